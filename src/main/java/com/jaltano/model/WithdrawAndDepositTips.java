/*
 * Maps a list of tip texts, each tagged with the Location where it applies.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WithdrawAndDepositTips {

    public enum Location {
        DEPOSIT_ADDRESS_PAGE, WITHDRAWAL_FORM
    }

    @SerializedName("tips")
    private List<Tips> tips;

    public List<Tips> getTips() {
        return tips;
    }

    public class Tips {
        @SerializedName("content")
        private String content;
        /**
         * Gson reads an unknown locale string as null here, because it matches neither Location
         * constant.
         */
        @SerializedName("locale")
        private Location locale;

        public String getContent() {
            return content;
        }

        public Location getLocale() {
            return locale;
        }
    }
}
