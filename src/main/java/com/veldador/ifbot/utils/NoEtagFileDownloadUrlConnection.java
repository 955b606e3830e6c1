/*
 * A FileDownloader URL connection that passes every header through to the base class except
 * If-Match, which it drops so requests carry no ETag precondition. The constructors only forward
 * to the matching base constructors.
 */
package com.veldador.ifbot.utils;

import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;

import java.io.IOException;
import java.net.URL;

/**
 * 不发送 If-Match 请求头的下载连接。
 */
public class NoEtagFileDownloadUrlConnection extends FileDownloadUrlConnection {
    public NoEtagFileDownloadUrlConnection(String url, Configuration configuration)
            throws IOException {
        super(url, configuration);
    }

    public NoEtagFileDownloadUrlConnection(URL url, Configuration configuration)
            throws IOException {
        super(url, configuration);
    }

    public NoEtagFileDownloadUrlConnection(String url) throws IOException {
        super(url);
    }

    @Override
    public void addHeader(String name, String value) {
        // The match is exact and case-sensitive, so a name spelled "if-match" still passes
        // through.
        if ("If-Match".equals(name)) {
            // 忽略 Etag 校验头
            return;
        }
        super.addHeader(name, value);
    }
}
