/*
 * Wraps the articles array as a list of Announcement; getAnnouncements returns null, not an empty
 * list, when the key is missing.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AnnouncementResult {
    @SerializedName("articles")
    private List<Announcement> announcements;

    public List<Announcement> getAnnouncements() {
        return announcements;
    }
}
