/*
 * Keeps the application instance in a static field for global access. In onCreate it initialises
 * the utilcode Utils helper and sets up FileDownloader with 15-second connect and read timeouts.
 * Every connection FileDownloader opens is then built by the lambda given to connectionCreator,
 * which passes the shared timeout configuration along with the URL.
 */
package com.veldador.ifbot;

import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.veldador.ifbot.utils.NoEtagFileDownloadUrlConnection;

public class MyApplication extends Application {

    /**
     * Null until onCreate runs; after that it is set once and never cleared.
     */
    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
        // Library manifests are not merged, so utilcode's provider does not run: init it here.
        Utils.init(this);
        // Downloads go through NoEtagFileDownloadUrlConnection, which drops If-Match on resume.
        FileDownloadUrlConnection.Configuration configuration = new FileDownloadUrlConnection.Configuration()
                .connectTimeout(15_000)
                .readTimeout(15_000);
        FileDownloader.setupOnApplicationOnCreate(this)
                .connectionCreator(url -> new NoEtagFileDownloadUrlConnection(url, configuration))
                .commit();
    }
}
