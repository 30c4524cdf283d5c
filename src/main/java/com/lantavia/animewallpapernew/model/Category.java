/*
 * Gson fills these fields from the categories JSON, and priority is 0 when the JSON leaves it out.
 * setPriority returns this so it can be chained.
 */
package com.lantavia.animewallpapernew.model;

/**
 * A category row: a name and an image. Priority 2 marks the entry that stands for the colours row.
 */
public class Category {
    private Integer id;
    private String name;
    private String image;
    private int priority;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public int getPriority() {
        return priority;
    }

    public Category setPriority(int priority) {
        this.priority = priority;
        return this;
    }
}
