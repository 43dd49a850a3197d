/*
 * Maps the settings object of a response: service URLs, feature flags, and per-language upgrade
 * announcement paths. JSON keys mix camelCase (zendeskUrl, convertEnabled) and snake_case
 * (coupon_url, show_price_push), and Gson matches names exactly, so each annotation must keep the
 * server's spelling. Everything is read-only after parsing.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

public class AppSettingsResult {
    @SerializedName("settings")
    private AppSetting appSetting;

    public static class AppSetting {
        /**
         * Read from the zendeskUrl key but exposed through getZendeskDomain.
         */
        @SerializedName("zendeskUrl")
        private String zendeskUrl;

        @SerializedName("mixinUrl")
        private String mixinUrl;

        @SerializedName("coupon_url")
        private String couponUrl;

        @SerializedName("etf_protocol_url")
        private String etfProtocolUrl;

        /**
         * Primitive booleans; every flag in this class reads as false when its key is absent.
         */
        @SerializedName("convertEnabled")
        private boolean convertEnabled;

        /**
         * A nested object with one path per locale, see UpgradeAnnouncementUrl.
         */
        @SerializedName("upgrade_announcement_paths")
        private UpgradeAnnouncementUrl upgradePath;

        @SerializedName("profit_loss_warning_enable")
        private boolean showProfitLossWarning;

        @SerializedName("is_mixin_wallet_enabled")
        private boolean isMixinWalletEnabled;

        @SerializedName("is_local_man_machine")
        private boolean isLocalManMachine;

        @SerializedName("contractProtocolUrl")
        private String contractProtocolUrl;

        @SerializedName("leverageProtocolUrl")
        private String leverageProtocolUrl;

        @SerializedName("show_price_push")
        private boolean isShowPricePush;

        public String getContractProtocolUrl() {
            return contractProtocolUrl;
        }

        public String getCouponUrl() {
            return couponUrl;
        }

        public String getEtfProtocolUrl() {
            return etfProtocolUrl;
        }

        /**
         * The getter is named getIsShowPricePush, not isShowPricePush, unlike the other flag
         * getters.
         */
        public boolean getIsShowPricePush() {
            return isShowPricePush;
        }

        public String getLeverageProtocolUrl() {
            return leverageProtocolUrl;
        }

        public String getMixinUrl() {
            return mixinUrl;
        }

        public UpgradeAnnouncementUrl getUpgradePath() {
            return upgradePath;
        }

        public String getZendeskDomain() {
            return zendeskUrl;
        }

        public boolean isConvertEnabled() {
            return convertEnabled;
        }

        public boolean isLocalManMachine() {
            return isLocalManMachine;
        }

        public boolean isMixinWalletEnabled() {
            return isMixinWalletEnabled;
        }

        public boolean isShowProfitLossWarning() {
            return showProfitLossWarning;
        }
    }

    /**
     * Holds only the zhCN and enUS entries; Gson ignores any other locale keys in the same object,
     * and a missing entry yields null.
     */
    public static class UpgradeAnnouncementUrl {
        @SerializedName("zhCN")
        private String zhCN;

        @SerializedName("enUS")
        private String enUS;

        public String getEnUS() {
            return enUS;
        }

        public String getZhCN() {
            return zhCN;
        }
    }

    /**
     * Null when the response has no settings key.
     */
    public AppSetting getAppSetting() {
        return appSetting;
    }
}
