package com.xx.business.fitness.bean;

/**
 * One sport action of the server's list; field names are its JSON keys.
 */
public class SportActionBean {
    private String name;
    private String icon;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
