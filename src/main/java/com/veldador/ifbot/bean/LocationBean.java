/*
 * Immutable coordinates plus an address string; implementing LiveEvent lets instances travel on
 * LiveEventBus as events.
 */
package com.veldador.ifbot.bean;

import com.jeremyliao.liveeventbus.core.LiveEvent;

/**
 * A location fix, posted on LiveEventBus by LocationUtils.
 */
public class LocationBean implements LiveEvent {
    private double latitude;
    private double longitude;
    private String address;

    /**
     * No range check is made: latitude and longitude are stored exactly as passed, and address may
     * be null.
     */
    public LocationBean(double latitude, double longitude, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }
}
