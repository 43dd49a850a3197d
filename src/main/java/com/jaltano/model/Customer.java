/*
 * Models a customer record read from JSON by Gson: profile data, KYC and verification states,
 * agreement flags, security settings, and account-type flags. Fields are exposed through getters
 * only, with no setters or declared constructor, so Gson fills them by reflection. Primitive
 * boolean fields read as false when the JSON lacks their key. The Boolean and Integer fields stay
 * null in that case, so callers must check them before unboxing.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Customer {
    /**
     * Gson maps JSON strings to these constants by name; a value matching no constant becomes null
     * rather than failing the parse.
     */
    public enum VerificationState {
        INITIAL, VERIFIED,
        IDENTITY_SUBMITTED, IDENTITY_DENIED, IDENTITY_APPROVED
    }

    /**
     * Leverage and contract statuses are separate enums with the same two constants, so values of
     * one cannot be assigned to the other.
     */
    public enum LeverageAgreementStatus {
        AGREED, NOT_AGREED
    }

    public enum ContractAgreementStatus {
        AGREED, NOT_AGREED
    }

    public enum PinInterval {
        DISABLED, ALWAYS, TWO_HOURS
    }

    @SerializedName("id")
    private String id;
    @SerializedName("email")
    private String email;
    /**
     * Typed by IdentityInfo.State rather than by the VerificationState declared here; the two are
     * read from separate keys.
     */
    @SerializedName("kyc_state")
    private IdentityInfo.State kycState;
    @SerializedName("kyc_nation")
    private String kyc_nation;
    @SerializedName("is_agreed_etf")
    private boolean isAgreedETF;
    @SerializedName("is_agreed_amm")
    private boolean isAgreeAmm;
    @SerializedName("is_withdraw_only")
    private boolean isWithdrawOnly;
    @SerializedName("leverage_agreement_status")
    private LeverageAgreementStatus leverageAgreementStatus;
    @SerializedName("locale")
    private String locale;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("name")
    private String name;
    @SerializedName("nation_code")
    private String nationCode;
    /**
     * Boolean rather than boolean, so a missing is_otp_enabled key leaves null here;
     * isOTPEnabled() returns that null.
     */
    @SerializedName("is_otp_enabled")
    private Boolean isOTPEnabled;
    /**
     * Filled from is_password_expiring and read through isNeedModifyPwd().
     */
    @SerializedName("is_password_expiring")
    private boolean needModifyPwd;
    @SerializedName("trade_verify_pin_interval")
    private PinInterval pinInterval;
    @SerializedName("has_similar_password_warning")
    private boolean pwdSimilarWarning;
    /**
     * How the registered_at text becomes a Date depends on the date handling of the Gson instance
     * that parses it.
     */
    @SerializedName("registered_at")
    private Date regTime;
    /**
     * Integer, so it stays null when security_level is absent, and unboxing it then throws
     * NullPointerException.
     */
    @SerializedName("security_level")
    private Integer securityLevel;
    @SerializedName("username")
    private String username;
    @SerializedName("verification_state")
    private VerificationState verificationState;
    /**
     * The trade, withdrawal and asset-PIN flags are Boolean, so each can be true, false, or null
     * when its key is absent.
     */
    @SerializedName("is_trade_enabled")
    private Boolean tradeEnabled;
    @SerializedName("is_withdrawal_enabled")
    private Boolean withdrawalEnabled;
    @SerializedName("asset_pin_enabled")
    private Boolean assetPinEnabled;
    @SerializedName("is_corporate_account")
    private boolean isCorporate;
    @SerializedName("is_invalid")
    private boolean isInvalid;
    @SerializedName("is_subaccount")
    private boolean isSubAccount;

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public String getKYCNation() {
        return kyc_nation;
    }

    public IdentityInfo.State getKYCState() {
        return kycState;
    }

    public LeverageAgreementStatus getLeverageAgreementStatus() {
        return leverageAgreementStatus;
    }

    public String getLocale() {
        return locale;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getNationCode() {
        return nationCode;
    }

    public PinInterval getPinInterval() {
        return pinInterval;
    }

    public Date getRegTime() {
        return regTime;
    }

    public Integer getSecurityLevel() {
        return securityLevel;
    }

    public String getUsername() {
        return username;
    }

    public VerificationState getVerificationState() {
        return verificationState;
    }

    public boolean isAgreeAmm() {
        return isAgreeAmm;
    }

    /**
     * May return null; Boolean.TRUE.equals(...) tests it without unboxing.
     */
    public Boolean isAssetPinEnabled() {
        return assetPinEnabled;
    }

    public boolean isCorporate() {
        return isCorporate;
    }

    /**
     * Returns false when is_invalid was absent, since that is the primitive default.
     */
    public boolean isInvalid() {return isInvalid;}

    public boolean isNeedModifyPwd() {
        return needModifyPwd;
    }

    /**
     * May return null, and unboxing it in an if condition then throws NullPointerException.
     */
    public Boolean isOTPEnabled() {
        return isOTPEnabled;
    }

    public boolean isPwdSimilarWarning() {
        return pwdSimilarWarning;
    }

    public boolean isSubAccount() {
        return isSubAccount;
    }

    /**
     * May return null when is_trade_enabled was absent from the JSON.
     */
    public Boolean isTradeEnabled() {
        return tradeEnabled;
    }

    public boolean isAgreedETF() {
        return isAgreedETF;
    }

    public boolean isWithdrawOnly() {return isWithdrawOnly;}

    /**
     * May return null when is_withdrawal_enabled was absent from the JSON.
     */
    public Boolean isWithdrawalEnabled() {
        return withdrawalEnabled;
    }
}
