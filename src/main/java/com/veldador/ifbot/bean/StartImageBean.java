/*
 * Holds one string, startImage, which stays null until setStartImage is called; the constructor
 * sets nothing.
 */
package com.veldador.ifbot.bean;

public class StartImageBean {
    private String startImage;

    public StartImageBean() {
        super();
    }

    public String getStartImage() {
        return startImage;
    }

    public void setStartImage(String startImage) {
        this.startImage = startImage;
    }
}
