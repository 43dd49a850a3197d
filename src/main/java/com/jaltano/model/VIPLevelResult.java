/*
 * Gson-mapped level result: the outer level key holds a VIPLevel, which carries a total score and
 * a nested Level with its start and end scores, title and logo.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

public class VIPLevelResult {

    @SerializedName("level")
    private VIPLevel level;

    public VIPLevel getLevel() {
        return level;
    }

    /**
     * All fields are public and every score stays a string, so any numeric comparison must parse
     * the values first.
     */
    public static class Level {
        @SerializedName("end_score")
        public String endScore;
        @SerializedName("level")
        public String level;
        @SerializedName("logo_url")
        public String logoUrl;
        @SerializedName("start_score")
        public String startScore;
        @SerializedName("title")
        public String title;
    }

    public static class VIPLevel {
        @SerializedName("level")
        public Level level;
        @SerializedName("total_score")
        public String totalScore;
    }

}
