/*
 * Has only getters, so version, fileUrl and fileName stay null unless the JSON reader fills them.
 */
package com.veldador.ifbot.bean;

/**
 * The firmware the server offers: its version, download URL and file name.
 */
public class OtaBean {
    private String version;
    private String fileUrl;
    private String fileName;

    public String getVersion() {
        return version;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFileName() {
        return fileName;
    }
}
