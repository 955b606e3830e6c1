/*
 * Write-only holder for serialization, with setters and no getters. orders and reports are
 * separate lists, so a report that fills one leaves the other null.
 */
package com.veldador.ifbot.bean;

import java.util.List;

/**
 * One X2 report, sent as JSON: the frame written (orders) or received (reports).
 */
public class WashReportBean {
    private String deviceName;
    private String time;
    private List<Integer> orders;
    private List<Integer> reports;
    /**
     * Boxed so that an unset location stays null; the primitive double setters box the value on
     * assignment.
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

    public void setOrders(List<Integer> orders) {
        this.orders = orders;
    }

    public void setReports(List<Integer> reports) {
        this.reports = reports;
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
