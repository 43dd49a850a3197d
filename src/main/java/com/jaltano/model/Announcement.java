/*
 * Maps one announcement: the title and the link read from the html_url key, each null when its key
 * is absent.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

public class Announcement {
    @SerializedName("html_url")
    private String link;

    @SerializedName("title")
    private String title;

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }
}
