/*
 * Result of starting a liveness check: an id plus a config that lists the actions to perform in
 * order, a complexity level and a voice flag. Gson fills it from JSON and exposes it only through
 * getters.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LivenessVerifyResult {
    @SerializedName("id")
    private String id;
    @SerializedName("config")
    private LinkFaceConfig linkFaceConfig;

    public String getId() {
        return id;
    }

    public LinkFaceConfig getLinkFaceConfig() {
        return linkFaceConfig;
    }

    public static class LinkFaceConfig {
        /**
         * Order matters because the list keeps the JSON array order. Any entry that matches no
         * Action constant by exact name becomes a null element.
         */
        @SerializedName("sequence")
        private List<Action> actionSequence;
        @SerializedName("complexity")
        private Complexity complexity;
        /**
         * Read as false when "voice" is absent.
         */
        @SerializedName("voice")
        private boolean voice;

        public List<Action> getActionSequence() {
            return actionSequence;
        }

        public Complexity getComplexity() {
            return complexity;
        }

        public boolean isVoice() {
            return voice;
        }

        public enum Complexity {
            EASY, NORMAL, HARD, HELL
        }

        public enum Action {
            BLINK, MOUTH, NOD, YAW
        }

    }
}
