/*
 * Gson binds an investment detail response into a tree of nested beans: the outer object holds
 * only the "investment" key, whose bean carries the amount, period, status, asset, pool settings,
 * profits and timestamps. The pool settings in turn hold a localized name, a forecast schedule and
 * a list of profit rates, each with its own rate bean. Every class declared here implements
 * Serializable, so the whole detail can be written out with Java serialization as well as parsed
 * from JSON. Keys that have no annotated field, such as created_at in the example, are skipped
 * during parsing.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * With no explicit serialVersionUID, the serialization id of this class and of each nested class
 * is computed from its structure. Adding or removing a field therefore stops instances written
 * before the change from being read back.
 */
public class InvestDetail implements Serializable {

    /**
     * investment : {"id":25,"created_at":1523929526,"updated_at":1524122910,"started_at":null,"distributed_at":null,
     * "ended_at":null,"amount":"5.000","invest_period":272,"status":"quick_cancelled","asset":{"uuid":"df175d49-d21c-4776
     * -9ed5-887e8f2b280e","name":"Ethereum","symbol":"ETH","scale":8,"logo":{"default":"...","white":"..."}},
     * "mining_pool_detail":{"id":26,"name":{"zh-CN":"sss"},"forecast_cycle":{"join_date":3,"interst_start":4,
     * "interst_end":10,"grant_date":12},"running_period":264,"running_type":"days","profit_rates":[
     * {"asset_symbol":"BTMC","profit_type":"bonus","rate":{"is_range":true,"minimum":10,"maximum":20}},
     * {"asset_symbol":"BTC","profit_type":"bonus","rate":{"is_range":false,"minimum":4,"maximum":0}},
     * {"asset_symbol":"BTC","profit_type":"interest","rate":{"is_range":false,"minimum":20,"maximum":0}}],
     * "invested_amount":"10.000","invested_times":2,"is_multiple_amount":false,"min_amount":"20.000",
     * "exit_period":3,"is_cancelable":true,"customer_limit":"5.000","limit_amount":"50.000"},
     * "exit_damages":"5.000","profits":[{"amount":"20.00000000","symbol":"ETH"},{"amount":"6.82877260","symbol":"ETH"}],
     * "is_repeat":false}
     */

    @SerializedName("investment")
    private InvestmentBean investment;

    /**
     * Returns null when the payload lacks an investment key, so any read of the nested values
     * should start with a null check.
     */
    public InvestmentBean getInvestment() {
        return investment;
    }

    public void setInvestment(InvestmentBean investment) {
        this.investment = investment;
    }

    /**
     * Holds one investment. The primitive fields id, invest_period and is_repeat fall back to 0 or
     * false when their keys are absent. Object, list, string and date fields stay null instead.
     */
    public static class InvestmentBean implements Serializable {
        /**
         * id : 25
         * created_at : 1523929526
         * updated_at : 1524122910
         * started_at : null
         * distributed_at : null
         * ended_at : null
         * amount : 5.000
         * invest_period : 272
         * status : quick_cancelled
         * asset : {"uuid":"df175d49-d21c-4776-9ed5-887e8f2b280e","name":"Ethereum","symbol":"ETH","scale":8,
         * "logo":{"default":"...","white":"..."}}
         * mining_pool_detail : {"id":26,"name":{"zh-CN":"sss"},
         * "forecast_cycle":{"join_date":3,"interst_start":4,"interst_end":10,"grant_date":12},"running_period":264,
         * "running_type":"days","profit_rates":[{"asset_symbol":"BTMC","profit_type":"bonus","rate":{"is_range":true,
         * "minimum":10,"maximum":20}},{"asset_symbol":"BTC","profit_type":"bonus","rate":{"is_range":false,"minimum":4,
         * "maximum":0}},{"asset_symbol":"BTC","profit_type":"interest","rate":{"is_range":false,"minimum":20,
         * "maximum":0}}],"invested_amount":"10.000","invested_times":2,"is_multiple_amount":false,
         * "min_amount":"20.000","exit_period":3,"is_cancelable":true,"customer_limit":"5.000","limit_amount":"50.000"}
         * exit_damages : 5.000
         * profits : [{"amount":"20.00000000","symbol":"ETH"},{"amount":"6.82877260","symbol":"ETH"}]
         * is_repeat : false
         */

        @SerializedName("id")
        private int id;
        /**
         * Kept as text so the payload's scale is preserved: "5.000" stays "5.000" instead of
         * becoming 5.0, as it would in a double.
         */
        @SerializedName("amount")
        private String amount;
        /**
         * Gson reads this as an integer, so 272 and "272" both give 272. A fractional value such
         * as 272.5 makes the parse fail.
         */
        @SerializedName("invest_period")
        private int investPeriod;
        /**
         * Gson matches the status string against each constant's serialized name. A value
         * that matches no constant leaves status null rather than failing the parse, so callers
         * can see null here.
         */
        @SerializedName("status")
        private investDetailStatus status;
        /**
         * Null when the asset key is missing. Its nested logo is a further object that is likewise
         * null when absent.
         */
        @SerializedName("asset")
        private AssetBean asset;
        /**
         * Nested pool settings, null when the key is missing. In that case the cancel flags and
         * profit rates cannot be reached at all.
         */
        @SerializedName("mining_pool_detail")
        private MiningPoolDetailBean miningPoolDetail;
        /**
         * Text like amount ("5.000" in the example). This class does no arithmetic on it, so
         * turning it into a number is left to callers.
         */
        @SerializedName("exit_damages")
        private String exitDamages;
        /**
         * Gson binds to the field itself, so the key stays is_repeat. JavaBeans introspection,
         * which goes through the isRepeat() and setRepeat() accessors, sees a property named
         * repeat instead.
         */
        @SerializedName("is_repeat")
        private boolean isRepeat;
        /**
         * Element order follows the JSON array. The field is null when the key is absent and empty
         * only when the payload sends [].
         */
        @SerializedName("profits")
        private List<ProfitsBean> profits;

        /**
         * Gson converts the value to a Date. A JSON null, as for started_at in the example, leaves
         * the field null, and the getter returns it unchanged.
         */
        @SerializedName("started_at")
        private Date startedAt;
        /**
         * Unlike the other timestamps, this one is text. Whatever the payload holds is stored as
         * given, and a numeric value arrives as its digits.
         */
        @SerializedName("ended_at")
        private String endedAt;
        /**
         * Each timestamp is read on its own, so one being set says nothing about the others.
         * distributed_at is null in the example.
         */
        @SerializedName("distributed_at")
        private Date distributedAt;
        /**
         * invested_at does not appear in the example, and an absent key leaves this null.
         */
        @SerializedName("invested_at")
        private Date investedAt;

        public String getAmount() {
            return amount;
        }

        public AssetBean getAsset() {
            return asset;
        }

        public Date getDistributedAt() {
            return distributedAt;
        }

        public String getEndedAt() {
            return endedAt;
        }

        public String getExitDamages() {
            return exitDamages;
        }

        public int getId() {
            return id;
        }

        public int getInvestPeriod() {
            return investPeriod;
        }

        public Date getInvestedAt() {
            return investedAt;
        }

        public MiningPoolDetailBean getMiningPoolDetail() {
            return miningPoolDetail;
        }

        public List<ProfitsBean> getProfits() {
            return profits;
        }

        public Date getStartedAt() {
            return startedAt;
        }

        /**
         * This may return null, as the field comment explains. A switch on a null enum throws
         * NullPointerException, so guard before switching.
         */
        public investDetailStatus getStatus() {
            return status;
        }

        public boolean isRepeat() {
            return isRepeat;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setAsset(AssetBean asset) {
            this.asset = asset;
        }

        public void setDistributedAt(Date distributedAt) {
            this.distributedAt = distributedAt;
        }

        public void setEndedAt(String endedAt) {
            this.endedAt = endedAt;
        }

        public void setExitDamages(String exitDamages) {
            this.exitDamages = exitDamages;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setInvestPeriod(int investPeriod) {
            this.investPeriod = investPeriod;
        }

        public void setInvestedAt(Date investedAt) {
            this.investedAt = investedAt;
        }

        public void setMiningPoolDetail(MiningPoolDetailBean miningPoolDetail) {
            this.miningPoolDetail = miningPoolDetail;
        }

        public void setProfits(List<ProfitsBean> profits) {
            this.profits = profits;
        }

        public void setRepeat(boolean repeat) {
            isRepeat = repeat;
        }

        public void setStartedAt(Date startedAt) {
            this.startedAt = startedAt;
        }

        public void setStatus(investDetailStatus status) {
            this.status = status;
        }

        /**
         * Describes the invested asset. scale is an int read straight from the payload (8 in the
         * example). Nothing here applies it to amount, so rounding or display to that many
         * decimals is up to callers.
         */
        public static class AssetBean implements Serializable {
            /**
             * uuid : df175d49-d21c-4776-9ed5-887e8f2b280e
             * name : Ethereum
             * symbol : ETH
             * scale : 8
             * logo : {"default":"...","white":"..."}
             */

            @SerializedName("uuid")
            private String uuid;
            @SerializedName("name")
            private String name;
            @SerializedName("symbol")
            private String symbol;
            @SerializedName("scale")
            private int scale;
            @SerializedName("logo")
            private LogoBean logo;

            public LogoBean getLogo() {
                return logo;
            }

            public String getName() {
                return name;
            }

            public int getScale() {
                return scale;
            }

            public String getSymbol() {
                return symbol;
            }

            public String getUuid() {
                return uuid;
            }

            public void setLogo(LogoBean logo) {
                this.logo = logo;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setScale(int scale) {
                this.scale = scale;
            }

            public void setSymbol(String symbol) {
                this.symbol = symbol;
            }

            public void setUuid(String uuid) {
                this.uuid = uuid;
            }

            /**
             * default is a reserved word in Java, so the field is named defaultLogo and the
             * annotation maps the JSON key default onto it. Its accessors are getDefaultX and
             * setDefaultX.
             */
            public static class LogoBean implements Serializable {
                @SerializedName("default")
                private String defaultLogo;
                @SerializedName("white")
                private String white;

                public String getDefaultX() {
                    return defaultLogo;
                }

                public String getWhite() {
                    return white;
                }

                public void setDefaultX(String defaultLogo) {
                    this.defaultLogo = defaultLogo;
                }

                public void setWhite(String white) {
                    this.white = white;
                }
            }
        }

        /**
         * Settings of the pool the investment belongs to. Booleans missing from the payload read
         * as false. Neither is_quick_cancelable nor is_repeatable appears in the example, so both
         * come back false for it.
         */
        public static class MiningPoolDetailBean implements Serializable {
            /**
             * id : 26
             * name : {"zh-CN":"sss"}
             * forecast_cycle : {"join_date":3,"interst_start":4,"interst_end":10,"grant_date":12}
             * running_period : 264
             * running_type : days
             * profit_rates : [{"asset_symbol":"BTMC","profit_type":"bonus","rate":{"is_range":true,"minimum":10,"maximum":20}},{"asset_symbol":"BTC","profit_type":"bonus","rate":{"is_range":false,"minimum":4,"maximum":0}},{"asset_symbol":"BTC","profit_type":"interest","rate":{"is_range":false,"minimum":20,"maximum":0}}]
             * invested_amount : 10.000
             * invested_times : 2
             * is_multiple_amount : false
             * min_amount : 20.000
             * exit_period : 3
             * is_cancelable : true
             * customer_limit : 5.000
             * limit_amount : 50.000
             */

            @SerializedName("id")
            private int id;
            /**
             * Bound to NameBean, which reads only the zh-CN key, so names in any other locale are
             * dropped.
             */
            @SerializedName("name")
            private NameBean name;
            /**
             * Null when forecast_cycle is absent. Its four entries are stored as text by
             * ForecastCycleBean.
             */
            @SerializedName("forecast_cycle")
            private ForecastCycleBean forecastCycle;
            /**
             * An int stored as-is, 264 in the example. The payload pairs it with running_type
             * ("days" in the example), whose type is declared in InvestmentsList.
             */
            @SerializedName("running_period")
            private int runningPeriod;
            @SerializedName("running_type")
            private InvestmentsList.runningType runningType;
            /**
             * The amounts and limits in this bean (invested_amount, min_amount, customer_limit,
             * limit_amount) are text with the payload's decimals. Compare them only after parsing
             * to numbers, because string order puts "5.000" after "20.000".
             */
            @SerializedName("invested_amount")
            private String investedAmount;
            /**
             * invested_times is an int count, 2 in the example, held apart from investedAmount.
             * Nothing here checks that the two agree.
             */
            @SerializedName("invested_times")
            private int investedTimes;
            @SerializedName("is_multiple_amount")
            private boolean isMultipleAmount;
            @SerializedName("min_amount")
            private String minAmount;
            @SerializedName("exit_period")
            private int exitPeriod;
            /**
             * is_cancelable and is_quick_cancelable are separate flags, and a payload may set one
             * without the other. The example sets only is_cancelable, to true.
             */
            @SerializedName("is_cancelable")
            private boolean isCancelable;
            @SerializedName("is_quick_cancelable")
            private boolean isQuickCancelable;
            @SerializedName("is_repeatable")
            private boolean isRepeatable;
            @SerializedName("customer_limit")
            private String customerLimit;
            @SerializedName("limit_amount")
            private String limitAmount;
            /**
             * A pool can list several rates for the same asset. The example has two BTC entries,
             * one bonus and one interest, so a lookup by symbol alone can match more than one
             * entry.
             */
            @SerializedName("profit_rates")
            private List<ProfitRatesBean> profitRates;

            public String getCustomerLimit() {
                return customerLimit;
            }

            public int getExitPeriod() {
                return exitPeriod;
            }

            public ForecastCycleBean getForecastCycle() {
                return forecastCycle;
            }

            public int getId() {
                return id;
            }

            public String getInvestedAmount() {
                return investedAmount;
            }

            public int getInvestedTimes() {
                return investedTimes;
            }

            public String getLimitAmount() {
                return limitAmount;
            }

            public String getMinAmount() {
                return minAmount;
            }

            public NameBean getName() {
                return name;
            }

            public List<ProfitRatesBean> getProfitRates() {
                return profitRates;
            }

            public int getRunningPeriod() {
                return runningPeriod;
            }

            public InvestmentsList.runningType getRunningType() {
                return runningType;
            }

            public boolean isCancelable() {
                return isCancelable;
            }

            public boolean isMultipleAmount() {
                return isMultipleAmount;
            }

            public boolean isQuickCancelable() {
                return isQuickCancelable;
            }

            public boolean isRepeatable() {
                return isRepeatable;
            }

            public void setCancelable(boolean cancelable) {
                isCancelable = cancelable;
            }

            public void setCustomerLimit(String customerLimit) {
                this.customerLimit = customerLimit;
            }

            public void setExitPeriod(int exitPeriod) {
                this.exitPeriod = exitPeriod;
            }

            public void setForecastCycle(ForecastCycleBean forecastCycle) {
                this.forecastCycle = forecastCycle;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setInvestedAmount(String investedAmount) {
                this.investedAmount = investedAmount;
            }

            public void setInvestedTimes(int investedTimes) {
                this.investedTimes = investedTimes;
            }

            public void setLimitAmount(String limitAmount) {
                this.limitAmount = limitAmount;
            }

            public void setMinAmount(String minAmount) {
                this.minAmount = minAmount;
            }

            public void setMultipleAmount(boolean multipleAmount) {
                isMultipleAmount = multipleAmount;
            }

            public void setName(NameBean name) {
                this.name = name;
            }

            public void setProfitRates(List<ProfitRatesBean> profitRates) {
                this.profitRates = profitRates;
            }

            public void setQuickCancelable(boolean quickCancelable) {
                isQuickCancelable = quickCancelable;
            }

            public void setRepeatable(boolean repeatable) {
                isRepeatable = repeatable;
            }

            public void setRunningPeriod(int runningPeriod) {
                this.runningPeriod = runningPeriod;
            }

            public void setRunningType(InvestmentsList.runningType runningType) {
                this.runningType = runningType;
            }

            /**
             * zh-CN contains a hyphen and cannot be a Java identifier, so the field is named zhCN
             * and the annotation carries the real key.
             */
            public static class NameBean implements Serializable {
                /**
                 * zh-CN : sss
                 */

                @SerializedName("zh-CN")
                private String zhCN;

                /**
                 * Returns null for a pool whose name object lacks zh-CN, even if it has other
                 * locales.
                 */
                public String getZhCN() {
                    return zhCN;
                }

                public void setZhCN(String zhCN) {
                    this.zhCN = zhCN;
                }
            }

            /**
             * The four keys arrive as numbers in the example (3, 4, 10, 12) but are stored as
             * text, so join_date 3 becomes "3". The annotation strings, including the spelling
             * interst, must match the payload keys exactly or the fields stay null.
             */
            public static class ForecastCycleBean implements Serializable {
                /**
                 * join_date : 3
                 * interst_start : 4
                 * interst_end : 10
                 * grant_date : 12
                 */

                @SerializedName("join_date")
                private String joinDate;
                @SerializedName("interst_start")
                private String interstStart;
                @SerializedName("interst_end")
                private String interstEnd;
                @SerializedName("grant_date")
                private String grantDate;

                public String getGrantDate() {
                    return grantDate;
                }

                public String getInterstEnd() {
                    return interstEnd;
                }

                public String getInterstStart() {
                    return interstStart;
                }

                public String getJoinDate() {
                    return joinDate;
                }

                public void setGrantDate(String grantDate) {
                    this.grantDate = grantDate;
                }

                public void setInterstEnd(String interstEnd) {
                    this.interstEnd = interstEnd;
                }

                public void setInterstStart(String interstStart) {
                    this.interstStart = interstStart;
                }

                public void setJoinDate(String joinDate) {
                    this.joinDate = joinDate;
                }
            }

            /**
             * profitType is plain text, not an enum. Any value the payload sends is kept without
             * checking; bonus and interest appear in the example.
             */
            public static class ProfitRatesBean implements Serializable {
                /**
                 * asset_symbol : BTMC
                 * profit_type : bonus
                 * rate : {"is_range":true,"minimum":10,"maximum":20}
                 */

                @SerializedName("asset_symbol")
                private String assetSymbol;
                @SerializedName("profit_type")
                private String profitType;
                @SerializedName("rate")
                private RateBean rate;

                public String getAssetSymbol() {
                    return assetSymbol;
                }

                public String getProfitType() {
                    return profitType;
                }

                public RateBean getRate() {
                    return rate;
                }

                public void setAssetSymbol(String assetSymbol) {
                    this.assetSymbol = assetSymbol;
                }

                public void setProfitType(String profitType) {
                    this.profitType = profitType;
                }

                public void setRate(RateBean rate) {
                    this.rate = rate;
                }

                /**
                 * minimum and maximum hold the text of the JSON numbers, so minimum 10 becomes
                 * "10". In the example, an entry with is_range true carries both bounds (10 to
                 * 20). Entries with is_range false carry their rate in minimum and 0 in maximum,
                 * so reading maximum without checking isRange() gives "0" for them.
                 */
                public static class RateBean implements Serializable {
                    /**
                     * is_range : true
                     * minimum : 10
                     * maximum : 20
                     */

                    @SerializedName("is_range")
                    private boolean isRange;
                    @SerializedName("minimum")
                    private String minimum;
                    @SerializedName("maximum")
                    private String maximum;

                    public String getMaximum() {
                        return maximum;
                    }

                    public String getMinimum() {
                        return minimum;
                    }

                    public boolean isRange() {
                        return isRange;
                    }

                    public void setMaximum(String maximum) {
                        this.maximum = maximum;
                    }

                    public void setMinimum(String minimum) {
                        this.minimum = minimum;
                    }

                    public void setRange(boolean range) {
                        isRange = range;
                    }
                }
            }
        }

        /**
         * One profit line. amount and symbol appear in the example; manage_fee and rate do not,
         * and they stay null unless the payload includes them.
         */
        public static class ProfitsBean implements Serializable {
            /**
             * amount : 20.00000000
             * symbol : ETH
             */

            @SerializedName("amount")
            private String amount;
            @SerializedName("symbol")
            private String symbol;
            @SerializedName("manage_fee")
            private String manageFee;
            /**
             * Here rate is text, unlike the structured RateBean used for pool profit rates. The
             * two share a key name but not a shape.
             */
            @SerializedName("rate")
            private String rate;

            public String getAmount() {
                return amount;
            }

            public String getManageFee() {
                return manageFee;
            }

            public String getRate() {
                return rate;
            }

            public String getSymbol() {
                return symbol;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public void setManageFee(String manageFee) {
                this.manageFee = manageFee;
            }

            public void setRate(String rate) {
                this.rate = rate;
            }

            public void setSymbol(String symbol) {
                this.symbol = symbol;
            }
        }
    }

    /**
     * Gson matches against each constant's serialized name, so changing one changes which status
     * strings it accepts. Reordering is harmless for both Gson and Java serialization, which use
     * names.
     */
    public enum investDetailStatus {
        /**
         * Calling name() or toString() on a constant gives the Java name, such as QUICK_CANCELLED,
         * not the wire string quick_cancelled. Only Gson uses the annotation.
         */
        @SerializedName("collected") COLLECTED,
        @SerializedName("activated") ACTIVATED,
        @SerializedName("finish_settled") FINISH_SETTLED,
        @SerializedName("cancel_settled") CANCEL_SETTLED,
        @SerializedName("quick_cancel_settled") QUICK_CANCEL_SETTLED,
        @SerializedName("finished") FINISHED,
        @SerializedName("cancelled") CANCELLED,
        @SerializedName("quick_cancelled") QUICK_CANCELLED
    }
}
