/*
 * Mutable state of one image grid cell: a display name, an int placeholder and two URL strings,
 * each set independently.
 */
package com.example.shunkapos.newprojectview.bean;

public class ImageGridBean {
    private String id;
    private String imagename;
    /**
     * This is the only int field, and it is 0 until setPlaceholderimage is called.
     */
    private int placeholderimage;
    private String url;
    /**
     * Kept apart from url, and each getter returns only its own field, null until set.
     */
    private String neturl;

    public void setId(String id) {
        this.id = id;
    }

    public String getImagename() {
        return imagename;
    }

    public void setImagename(String imagename) {
        this.imagename = imagename;
    }

    public int getPlaceholderimage() {
        return placeholderimage;
    }

    public void setPlaceholderimage(int placeholderimage) {
        this.placeholderimage = placeholderimage;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNeturl() {
        return neturl;
    }

    public void setNeturl(String neturl) {
        this.neturl = neturl;
    }
}
