/*
 * Immutable device entry that pairs a category and a name with an image resource ID, all fixed at
 * construction.
 */
package com.veldador.ifbot.bean;

public class HomeDeviceBean {
    private String category;
    /**
     * Kept as a resource ID rather than a Drawable, so the bean holds no Context.
     */
    private int imgResId;
    private String name;

    public HomeDeviceBean(String category, int imgResId, String name) {
        this.category = category;
        this.imgResId = imgResId;
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public int getImgResId() {
        return imgResId;
    }

    public String getName() {
        return name;
    }
}
