/*
 * A read-only record that Gson fills from the API's JSON; there are no setters, and any field
 * missing from the JSON stays null. Because id and downloads are boxed Integers, getId and
 * getDownloads can return null, and unboxing them, as the tests do, needs the API to send both.
 */
package com.lantavia.animewallpapernew.model;

/**
 * One wallpaper as the API sends it. wallpaper is the full image URL the pager shows and the tasks
 * download; thumbnail is the small image the grid shows.
 */
public class Wallpaper {
    private Integer id;
    private String title;
    private String image;
    private Integer downloads;
    private String resolution;
    private String size;
    private String type;
    private String extension;
    private String wallpaper;
    private String thumbnail;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public Integer getDownloads() {
        return downloads;
    }

    public String getResolution() {
        return resolution;
    }

    public String getSize() {
        return size;
    }

    public String getType() {
        return type;
    }

    public String getExtension() {
        return extension;
    }

    public String getWallpaper() {
        return wallpaper;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
