// Stand-in for the YModem library's listener, written from its callers in this app.
package com.bw.yml;

public interface YModemListener {

    void onDataReady(byte[] data);

    void onProgress(int current, int total);

    void onSuccess();

    void onFailed(String reason);
}
