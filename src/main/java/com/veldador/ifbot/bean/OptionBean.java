/*
 * Immutable pair of an id and a display name, both strings fixed at construction.
 */
package com.veldador.ifbot.bean;

public class OptionBean {
    private String id;
    private String name;

    public OptionBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
