/*
 * Holds a list of investment records deserialized by Gson, where each record nests its mining
 * pool's terms, the invested asset with its logo links, and per-asset profits. Gson fills every
 * field by reflection from the snake_case or hyphenated JSON key in its @SerializedName, so the
 * Java names need not match the wire names. Money amounts stay as strings, while dates and the two
 * enums are converted during parsing. No field is checked or defaulted beyond Java's own defaults.
 * A key missing from the JSON leaves a reference field null and a primitive at 0 or false.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

/**
 * Top-level wrapper for the object whose "investments" array holds the records.
 */
public class InvestmentsList {
    /**
     * Stays null when the "investments" key is absent. An empty JSON array gives an empty list
     * instead.
     */
    @SerializedName("investments")
    private List<InvestmentsBean> investments;

    /**
     * Returns the list instance Gson created, not a copy, so any change a caller makes to it is
     * seen through this object.
     */
    public List<InvestmentsBean> getInvestments() {
        return investments;
    }

    public void setInvestments(List<InvestmentsBean> investments) {
        this.investments = investments;
    }

    @Override
    public String toString() {
        // Prints the label "DataBean" rather than the class name, followed by each record's own
        // toString.
        return "DataBean{" +
                "investments=" + investments +
                '}';
    }

    /**
     * One investment record. It links to its pool terms, the asset it was made in, a status, four
     * timestamps and the profits paid out.
     */
    public static class InvestmentsBean {
        /**
         * Primitive, so an absent "id" reads as 0 and cannot be told apart from a real id of 0.
         */
        @SerializedName("id")
        private int id;
        @SerializedName("mining_pool_detail")
        private MiningPoolDetailBean miningPoolDetail;
        /**
         * Kept as the decimal text sent in the JSON, so no binary rounding happens on parsing.
         * Callers must convert the text themselves before doing any arithmetic.
         */
        @SerializedName("amount")
        private String amount;
        @SerializedName("asset")
        private AssetBean asset;
        /**
         * Gson matches the JSON string to an InvestListStatus constant by its exact name, for
         * example "ACTIVATED". A value that matches no constant leaves status null, so callers
         * must expect null as well as the eight listed states.
         */
        @SerializedName("status")
        private InvestListStatus status;
        /**
         * An absent "is_repeat" reads as false. The accessor for it is isIsRepeat.
         */
        @SerializedName("is_repeat")
        private boolean isRepeat;
        @SerializedName("invest_period")
        private int investPeriod;
        /**
         * This and the next three Date fields are parsed by the Gson instance's date adapter. Text
         * that does not fit its configured format makes deserialization fail with a
         * JsonSyntaxException, and a missing key leaves the field null.
         */
        @SerializedName("invested_at")
        private Date investedAt;
        @SerializedName("started_at")
        private Date startedAt;
        @SerializedName("ended_at")
        private Date endedAt;
        @SerializedName("distributed_at")
        private Date distributedAt;
        /**
         * Like amount, this stays as unparsed text.
         */
        @SerializedName("exit_damages")
        private String exitDamages;
        /**
         * Null when "profits" is absent. Each entry pairs an asset symbol with a rate and an
         * amount.
         */
        @SerializedName("profits")
        private List<ProfitsBean> profits;

        public String getAmount() {
            return amount;
        }

        public AssetBean getAsset() {
            return asset;
        }

        public Date getDistributedAt() {
            return distributedAt;
        }

        public Date getEndedAt() {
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

        /**
         * Returns the live list, not a copy.
         */
        public List<ProfitsBean> getProfits() {
            return profits;
        }

        public Date getStartedAt() {
            return startedAt;
        }

        public InvestListStatus getStatus() {
            return status;
        }

        public boolean isIsRepeat() {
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

        public void setEndedAt(Date endedAt) {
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

        public void setIsRepeat(boolean isRepeat) {
            this.isRepeat = isRepeat;
        }

        public void setMiningPoolDetail(MiningPoolDetailBean miningPoolDetail) {
            this.miningPoolDetail = miningPoolDetail;
        }

        public void setProfits(List<ProfitsBean> profits) {
            this.profits = profits;
        }

        public void setStartedAt(Date startedAt) {
            this.startedAt = startedAt;
        }

        public void setStatus(InvestListStatus status) {
            this.status = status;
        }

        @Override
        public String toString() {
            // The status and the four dates are wrapped in single quotes. Dates print through
            // Date.toString, so they show in the JVM's default time zone rather than in the JSON's
            // original text.
            return "InvestmentsBean{" +
                    "id=" + id +
                    ", miningPoolDetail=" + miningPoolDetail +
                    ", amount=" + amount +
                    ", asset=" + asset +
                    ", status='" + status + '\'' +
                    ", isRepeat=" + isRepeat +
                    ", investPeriod=" + investPeriod +
                    ", investedAt='" + investedAt + '\'' +
                    ", startedAt='" + startedAt + '\'' +
                    ", endedAt='" + endedAt + '\'' +
                    ", distributedAt='" + distributedAt + '\'' +
                    ", exitDamages='" + exitDamages + '\'' +
                    ", profits=" + profits +
                    '}';
        }

        /**
         * Describes the asset an investment is made in. All of its values are plain strings except
         * the nested logo.
         */
        public static class AssetBean {
            @SerializedName("uuid")
            private String uuid;
            @SerializedName("symbol")
            private String symbol;
            @SerializedName("name")
            private String name;
            @SerializedName("logo")
            private LogoBean logo;
            /**
             * The "scale" value is also kept as text, and nothing here converts it to a number.
             */
            @SerializedName("scale")
            private String scale;

            public LogoBean getLogo() {
                return logo;
            }

            public String getName() {
                return name;
            }

            public String getScale() {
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

            public void setScale(String scale) {
                this.scale = scale;
            }

            public void setSymbol(String symbol) {
                this.symbol = symbol;
            }

            public void setUuid(String uuid) {
                this.uuid = uuid;
            }

            @Override
            public String toString() {
                // LogoBean does not override toString, so the logo part prints as Object's default
                // class-name-and-hash string rather than its URLs.
                return "AssetBean{" +
                        "uuid='" + uuid + '\'' +
                        ", symbol='" + symbol + '\'' +
                        ", name='" + name + '\'' +
                        ", logo=" + logo +
                        ", scale=" + scale +
                        '}';
            }

            public static class LogoBean {
                @SerializedName("default")
                private String defaultX;
                @SerializedName("white")
                private String white;

                public String getDefaultX() {
                    return defaultX;
                }

                public String getWhite() {
                    return white;
                }

                public void setDefaultX(String defaultX) {
                    this.defaultX = defaultX;
                }

                public void setWhite(String white) {
                    this.white = white;
                }
            }
        }

        /**
         * Terms of the mining pool an investment belongs to: its name in two locales, how it runs,
         * amount limits, cancel and repeat flags, a forecast schedule and its profit rates.
         */
        public static class MiningPoolDetailBean {
            @SerializedName("id")
            private int id;
            @SerializedName("name")
            private NameBean name;
            /**
             * Parsed against the runningType enum by exact constant name, for example "FIXED". An
             * unknown value leaves this null.
             */
            @SerializedName("running_type")
            private runningType runningType;
            @SerializedName("running_period")
            private int runningPeriod;
            /**
             * This and the other amount and limit fields below keep their JSON text as strings, so
             * no precision is lost on parsing.
             */
            @SerializedName("limit_amount")
            private String limitAmount;
            @SerializedName("customer_limit")
            private String customerLimit;
            @SerializedName("min_amount")
            private String minAmount;
            /**
             * The four boolean flags in this class read as false when their keys are absent.
             */
            @SerializedName("is_multiple_amount")
            private boolean isMultipleAmount;
            @SerializedName("invested_amount")
            private String investedAmount;
            @SerializedName("invested_times")
            private String investedTimes;
            @SerializedName("exit_period")
            private String exitPeriod;
            @SerializedName("is_cancelable")
            private boolean isCancelable;
            @SerializedName("is_quick_cancelable")
            private boolean isQuickCancelable;
            @SerializedName("is_repeatable")
            private boolean isRepeatable;
            /**
             * Schedule dates kept as raw strings; see ForecastCycleBean.
             */
            @SerializedName("forecast_cycle")
            private ForecastCycleBean forecastCycle;
            /**
             * Despite its name, this field holds the "profit_rates" list. It is read through
             * getProfitRates and written through setProfitRates.
             */
            @SerializedName("profit_rates")
            private List<ProfitRatesBean> setProfitRates;

            public String getCustomerLimit() {
                return customerLimit;
            }

            public String getExitPeriod() {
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

            public String getInvestedTimes() {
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
                return setProfitRates;
            }

            public int getRunningPeriod() {
                return runningPeriod;
            }

            public runningType getRunningType() {
                return runningType;
            }

            public boolean isIsCancelable() {
                return isCancelable;
            }

            public boolean isIsMultipleAmount() {
                return isMultipleAmount;
            }

            public boolean isIsQuickCancelable() {
                return isQuickCancelable;
            }

            public boolean isIsRepeatable() {
                return isRepeatable;
            }

            public void setCustomerLimit(String customerLimit) {
                this.customerLimit = customerLimit;
            }

            public void setExit_period(String exit_period) {
                this.exitPeriod = exit_period;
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

            public void setInvestedTimes(String investedTimes) {
                this.investedTimes = investedTimes;
            }

            public void setIsCancelable(boolean isCancelable) {
                this.isCancelable = isCancelable;
            }

            public void setIsMultipleAmount(boolean isMultipleAmount) {
                this.isMultipleAmount = isMultipleAmount;
            }

            public void setIsQuickCancelable(boolean isQuickCancelable) {
                this.isQuickCancelable = isQuickCancelable;
            }

            public void setIsRepeatable(boolean isRepeatable) {
                this.isRepeatable = isRepeatable;
            }

            public void setLimitAmount(String limitAmount) {
                this.limitAmount = limitAmount;
            }

            public void setMinAmount(String minAmount) {
                this.minAmount = minAmount;
            }

            public void setName(NameBean name) {
                this.name = name;
            }

            public void setProfitRates(List<ProfitRatesBean> setProfitRates) {
                this.setProfitRates = setProfitRates;
            }

            public void setRunningPeriod(int runningPeriod) {
                this.runningPeriod = runningPeriod;
            }

            public void setRunningType(runningType runningType) {
                this.runningType = runningType;
            }

            @Override
            public String toString() {
                // Only runningType is quoted here. The nested name, forecastCycle and profit-rate
                // entries print through their own toString methods.
                return "MiningPoolDetailBean{" +
                        "id=" + id +
                        ", name=" + name +
                        ", runningType='" + runningType + '\'' +
                        ", runningPeriod=" + runningPeriod +
                        ", limitAmount=" + limitAmount +
                        ", customerLimit=" + customerLimit +
                        ", minAmount=" + minAmount +
                        ", isMultipleAmount=" + isMultipleAmount +
                        ", investedAmount=" + investedAmount +
                        ", investedTimes=" + investedTimes +
                        ", exitPeriod=" + exitPeriod +
                        ", isCancelable=" + isCancelable +
                        ", isQuickCancelable=" + isQuickCancelable +
                        ", isRepeatable=" + isRepeatable +
                        ", forecastCycle=" + forecastCycle +
                        ", setProfitRates=" + setProfitRates +
                        '}';
            }

            /**
             * Forecast schedule dates. Unlike the Date fields on InvestmentsBean, they stay as
             * strings, so no date format applies and no parsing can fail here.
             */
            public static class ForecastCycleBean {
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

                @Override
                public String toString() {
                    return "ForecastCycleBean{" +
                            "joinDate='" + joinDate + '\'' +
                            ", interstStart='" + interstStart + '\'' +
                            ", interstEnd='" + interstEnd + '\'' +
                            ", grantDate='" + grantDate + '\'' +
                            '}';
                }
            }

            public static class NameBean {
                @SerializedName("zh-CN")
                private String zhcn;
                @SerializedName("en-US")
                private String enus;

                public String getEnus() {
                    return enus;
                }

                public String getZhcn() {
                    return zhcn;
                }

                public void setEnus(String enus) {
                    this.enus = enus;
                }

                public void setZhcn(String zhcn) {
                    this.zhcn = zhcn;
                }

                @Override
                public String toString() {
                    return "NameBean{" +
                            "zhcn='" + zhcn + '\'' +
                            ", enus='" + enus + '\'' +
                            '}';
                }
            }

            /**
             * One profit-rate entry: a profit type and an asset symbol as text, plus a rate bound
             * pair.
             */
            public static class ProfitRatesBean {
                @SerializedName("profit_type")
                private String profitType;
                @SerializedName("asset_symbol")
                private String assetSymbol;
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

                @Override
                public String toString() {
                    // RateBean does not override toString, so the rate part prints as Object's
                    // default identity string.
                    return "ProfitRatesBean{" +
                            "profitType='" + profitType + '\'' +
                            ", assetSymbol='" + assetSymbol + '\'' +
                            ", rate=" + rate +
                            '}';
                }

                /**
                 * Rate bounds as text, with isRange read as false when "is_range" is absent. The
                 * code stores both bounds whatever isRange holds.
                 */
                public static class RateBean {
                    @SerializedName("is_range")
                    private boolean isRange;
                    @SerializedName("maximum")
                    private String maximum;
                    @SerializedName("minimum")
                    private String minimum;

                    public String getMaximum() {
                        return maximum;
                    }

                    public String getMinimum() {
                        return minimum;
                    }

                    public boolean isIsRange() {
                        return isRange;
                    }

                    public void setIsRange(boolean isRange) {
                        this.isRange = isRange;
                    }

                    public void setMaximum(String maximum) {
                        this.maximum = maximum;
                    }

                    public void setMinimum(String minimum) {
                        this.minimum = minimum;
                    }
                }

            }
        }

        /**
         * A single profit line of an investment.
         */
        public static class ProfitsBean {
            @SerializedName("symbol")
            private String symbol;
            /**
             * Unlike the string amounts, this is a binary double, so a decimal such as 0.1 is not
             * held exactly. An absent "rate" reads as 0.0.
             */
            @SerializedName("rate")
            private double rate;
            @SerializedName("amount")
            private String amount;

            public String getAmount() {
                return amount;
            }

            public double getRate() {
                return rate;
            }

            public String getSymbol() {
                return symbol;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public void setRate(double rate) {
                this.rate = rate;
            }

            public void setSymbol(String symbol) {
                this.symbol = symbol;
            }

            @Override
            public String toString() {
                return "ProfitsBean{" +
                        "symbol='" + symbol + '\'' +
                        ", rate=" + rate +
                        ", amount=" + amount +
                        '}';
            }
        }
    }

    public enum InvestListStatus {
        COLLECTED,
        ACTIVATED,
        FINISH_SETTLED,
        CANCEL_SETTLED,
        QUICK_CANCEL_SETTLED,
        FINISHED,
        CANCELLED,
        QUICK_CANCELLED,
    }

    /**
     * Pool running modes, matched by exact constant name just like InvestListStatus.
     */
    public enum runningType {
        DEMAND,
        FIXED,
        UNCERTAINTY,
    }
}
