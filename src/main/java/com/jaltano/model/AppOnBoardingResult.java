/*
 * Wraps one onboarding screen read from the onboarding_screen key: an image URL, an activation and
 * an expiry Date, and a language code. The outer getter returns null when that key is absent.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class AppOnBoardingResult {
    @SerializedName("onboarding_screen")
    private OnBoardingScreen onboardingScreen;

    public OnBoardingScreen getOnBoardingScreen() {
        return onboardingScreen;
    }

    public static class OnBoardingScreen {
        /**
         * Parsed into Dates by Gson; null when the key is missing, so callers comparing against
         * the current time must handle null.
         */
        @SerializedName("activated_at")
        private Date activatedAt;

        @SerializedName("expired_at")
        private Date expiredAt;

        @SerializedName("image_url")
        private String imgUrl;

        /**
         * The JSON key begins with an underscore. This is the only field with a setter, so callers
         * can overwrite the language code after parsing.
         */
        @SerializedName("_language_code")
        private String languageCode;

        public Date getActivatedAt() {
            return activatedAt;
        }

        public Date getExpiredAt() {
            return expiredAt;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getLanguageCode() {
            return languageCode;
        }

        public void setLanguageCode(String languageCode) {
            this.languageCode = languageCode;
        }
    }
}
