/*
 * Write-only holder whose fields exist to be serialized; it has setters but no getters.
 */
package com.veldador.ifbot.bean;

import java.util.List;

/**
 * One X1 frame report, sent as JSON. The location fields stay null without a fix.
 */
public class ReportBean {
    private String deviceName;
    private String time;
    private String orderType;
    /**
     * Integers rather than bytes, so the frame appears in the JSON as a list of numbers.
     */
    private List<Integer> messages;
    /**
     * Boxed Double while the setters take double, so these fields stay null until set, and Gson
     * leaves null fields out by default.
     */
    private Double latitude;
    private Double longitude;
    private String address;

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setMessages(List<Integer> messages) {
        this.messages = messages;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
