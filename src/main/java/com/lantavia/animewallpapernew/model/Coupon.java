/*
 * A colour entry filled by Gson; the string from getColor is passed to Color.parseColor in
 * ColorAdapter.
 */
package com.lantavia.animewallpapernew.model;

/**
 * A colour: its name and its hex value, such as "#FF0000".
 */
public class Coupon {
    private Integer id;
    private String name;
    private String color;

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }
}
