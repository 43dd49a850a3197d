/*
 * Receives the text to show the user plus two upload descriptors, one for a selfie and one for a
 * video, each carrying a file name and a token. It implements Serializable, and so does Item, so
 * Java serialization can write the whole object.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdvKYCInitInfo implements Serializable {

    /**
     * Read from the pledge_text key but exposed as getTipText.
     */
    @SerializedName("pledge_text")
    private String tipText;

    @SerializedName("selfie_upload_token")
    private Item selfieItem;

    @SerializedName("adv_video_upload_token")
    private Item videoItem;

    /**
     * A non-static inner class; it must stay Serializable because selfieItem and videoItem are
     * written along with the outer object.
     */
    public class Item implements Serializable{

        @SerializedName("file_name")
        private String fileName;

        @SerializedName("token")
        private String token;

        public String getFileName() {
            return fileName;
        }

        public String getToken() {
            return token;
        }
    }

    public Item getSelfieItem() {
        return selfieItem;
    }

    public String getTipText() {
        return tipText;
    }

    public Item getVideoItem() {
        return videoItem;
    }
}
