/*
 * Mutable model for a password-reset step, handled through Gson: a reset token, a verification
 * token, whether two-factor checking passed, and a list of ChannelsBean entries, each with a
 * symbol and a prompt. Both classes expose plain getters and setters and override toString to
 * print every field.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResetPassword {

    @SerializedName("reset_password_token")
    private String                 resetPasswordToken;

    /**
     * Defaults to false when the key is absent.
     */
    @SerializedName("two_fa_verified")
    private boolean                twoFaVerified;

    @SerializedName("verification_token")
    private String                 verificationToken;

    /**
     * Null when the key is absent; getChannels returns this same list, so changes a caller makes
     * to it show up here.
     */
    @SerializedName("channels")
    private List<ChannelsBean>     channels;

    public static class ChannelsBean {

        @SerializedName("prompt")
        private String prompt;

        @SerializedName("symbol")
        private String symbol;

        public String getPrompt() {
            return prompt;
        }

        public String getSymbol() {
            return symbol;
        }

        public void setPrompt(String prompt) {
            this.prompt = prompt;
        }

        public void setSymbol(String symbol) {
            this.symbol = symbol;
        }

        /**
         * Prints symbol before prompt, each in quotes; a null field prints as null inside the
         * quotes.
         */
        @Override
        public String toString() {
            return "ChannelsBean{" +
                    "symbol='" + symbol + '\'' +
                    ", prompt='" + prompt + '\'' +
                    '}';
        }
    }

    public List<ChannelsBean> getChannels() {
        return channels;
    }

    public String getResetPasswordToken() {
        return resetPasswordToken;
    }

    public String getVerificationToken() {
        return verificationToken;
    }

    public boolean isTwoFaVerified() {
        return twoFaVerified;
    }

    public void setChannels(List<ChannelsBean> channels) {
        this.channels = channels;
    }

    public void setResetPasswordToken(String resetPasswordToken) {
        this.resetPasswordToken = resetPasswordToken;
    }

    public void setTwoFaVerified(boolean twoFaVerified) {
        this.twoFaVerified = twoFaVerified;
    }

    public void setVerificationToken(String verificationToken) {
        this.verificationToken = verificationToken;
    }

    /**
     * Channels print through List.toString, which calls ChannelsBean.toString for each entry.
     */
    @Override
    public String toString() {
        return "ResetPassword{" +
                "resetPasswordToken='" + resetPasswordToken + '\'' +
                ", twoFaVerified=" + twoFaVerified +
                ", verificationToken='" + verificationToken + '\'' +
                ", channels=" + channels +
                '}';
    }
}
