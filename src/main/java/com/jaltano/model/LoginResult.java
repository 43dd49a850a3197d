/*
 * Login response carrying the customer, a session token, and two-factor data: a verification
 * token, a verified flag, an unusual-login challenge and the list of available channels. Channel
 * entries reuse CreateLoginInput.TwoFactorChannel for their symbol.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LoginResult implements Serializable {
    @SerializedName("customer")
    private Customer customer;
    @SerializedName("token")
    private String token;
    @SerializedName("verification_token")
    private String verificationToken;
    /**
     * A boxed Boolean, so a missing key yields null rather than false. Unboxing the result of
     * isTwoFactorVerified in a boolean context then throws NullPointerException.
     */
    @SerializedName("two_fa_verified")
    private Boolean twoFactorVerified;
    @SerializedName("unusual_verification")
    private TwoFactorType unusualVerify;
    @SerializedName("channels")
    private List<TwoFactorType> channels;

    public List<TwoFactorType> getChannels() {
        return channels;
    }

    public Customer getCustomer() {
        return customer;
    }

    public String getToken() {
        return token;
    }

    public TwoFactorType getUnusualVerify() {
        return unusualVerify;
    }

    public String getVerificationToken() {
        return verificationToken;
    }

    public Boolean isTwoFactorVerified() {
        return twoFactorVerified;
    }

    public static class TwoFactorType implements Serializable {
        @SerializedName("symbol")
        private CreateLoginInput.TwoFactorChannel symbol;
        @SerializedName("prompt")
        private String prompt;

        public String getPrompt() {
            return prompt;
        }

        public CreateLoginInput.TwoFactorChannel getSymbol() {
            return symbol;
        }

        @Override
        public String toString() {
            // Produces a multi-line block that starts with a newline, so entries in a printed
            // channel list appear one under another.
            return "\n" +
                    "class TwoFactorType {\n" +
                    "  symbol: " + symbol + "\n" +
                    "  prompt: " + prompt + "\n" +
                    "}\n";
        }
    }

}
