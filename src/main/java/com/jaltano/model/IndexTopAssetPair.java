/*
 * Gson reads the home configuration into one ConfigsBean under configs, whose nested beans
 * describe banners, quick entries and the search hint. Each getter returns what was parsed. A list
 * or object the server leaves out is null, not empty, so readers check before use. Only
 * QuickEntriesBean can change after parsing, through its title and local icon setters, and those
 * setters are also how an entry made in code gets its values.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The home screen's configuration from the server: banners, quick entries, rankings, search hints
 * and promotion pop-ups, all under "configs".
 */
public class IndexTopAssetPair {
    /**
     * Null when the response has no configs key.
     */
    @SerializedName("configs")
    private ConfigsBean configs;

    public ConfigsBean getConfigs() {
        return configs;
    }

    /**
     * All eleven fields are filled by Gson only; none has a setter.
     */
    public static class ConfigsBean {
        @SerializedName("banners")
        private List<BannerBean> bannerBeanList;
        /**
         * The middle banners use the same BannerBean shape as the top banners.
         */
        @SerializedName("middle_banners")
        private List<BannerBean> middleBannersBeanList;
        /**
         * A single BannerBean, not a list.
         */
        @SerializedName("mid_button_entry")
        private BannerBean midButtonEntry;
        @SerializedName("all_announcement_url")
        private String allAnnouncementUrl;
        /**
         * The ids are kept in the order and form the server sent; nothing here removes duplicates.
         */
        @SerializedName("especially_asset_pair_uuids")
        private List<String> especiallyAssetPairUuids;
        @SerializedName("quick_entries")
        private List<QuickEntriesBean> quickEntries;
        @SerializedName("hot_search")
        private HotSearch hotSearch;
        /**
         * hotRank and newRank share one element type and are read the same way.
         */
        @SerializedName("hot_rank")
        private List<RecommendFavMarket> hotRank;
        @SerializedName("new_rank")
        private List<RecommendFavMarket> newRank;
        /**
         * barPop and midPop share the PromPop type, and either may be null.
         */
        @SerializedName("bar_pop")
        private PromPop barPop;
        @SerializedName("mid_pop")
        private PromPop midPop;

        public List<BannerBean> getBannerBeanList() {
            return bannerBeanList;
        }

        public List<BannerBean> getMiddleBannersBeanList() {
            return middleBannersBeanList;
        }

        public BannerBean getMidButtonEntry() {
            return midButtonEntry;
        }

        public String getAllAnnouncementUrl() {
            return allAnnouncementUrl;
        }

        public List<String> getEspeciallyAssetPairUuids() {
            return especiallyAssetPairUuids;
        }

        public List<QuickEntriesBean> getQuickEntries() {
            return quickEntries;
        }

        public HotSearch getHotSearch() {
            return hotSearch;
        }

        public List<RecommendFavMarket> getHotRank() {
            return hotRank;
        }

        public List<RecommendFavMarket> getNewRank() {
            return newRank;
        }

        public PromPop getBarPop() {
            return barPop;
        }

        public PromPop getMidPop() {
            return midPop;
        }

        /**
         * An image with the link it opens. The no-argument form is the empty entry stored when
         * the server sends none.
         */
        public static class BannerBean {
            @SerializedName("image_url")
            private String imageUrl;
            @SerializedName("link_url")
            private String linkUrl;
            /**
             * This is a primitive, so a banner without is_available reads as unavailable.
             */
            @SerializedName("is_available")
            private boolean available;

            public String getImageUrl() {
                return imageUrl;
            }

            public String getLinkUrl() {
                return linkUrl;
            }

            public boolean isAvailable() {
                return available;
            }
        }

        /**
         * A shortcut on the home screen. nativeUrl, when set, names an in-app event; otherwise
         * linkUrl is opened. localIcon is a drawable used when there is no iconUrl (the app's own
         * "more" entry).
         */
        public static class QuickEntriesBean {
            @SerializedName("title")
            private String title;
            @SerializedName("icon_url")
            private String iconUrl;
            @SerializedName("badge_url")
            private String badgeUrl;
            @SerializedName("native_url")
            private String nativeUrl;
            @SerializedName("link_url")
            private String linkUrl;
            /**
             * The field is transient, so Gson neither reads nor writes it. Parsed entries hold 0
             * until setLocalIcon is called.
             */
            private transient int localIcon;

            public String getTitle() {
                return title;
            }

            /**
             * There is no constructor that takes values, so an entry built in code gets only its
             * title and local icon. Its URLs stay null.
             */
            public void setTitle(String title) {
                this.title = title;
            }

            public String getIconUrl() {
                return iconUrl;
            }

            public String getBadgeUrl() {
                return badgeUrl;
            }

            public String getNativeUrl() {
                return nativeUrl;
            }

            public String getLinkUrl() {
                return linkUrl;
            }

            public int getLocalIcon() {
                return localIcon;
            }

            public void setLocalIcon(int localIcon) {
                this.localIcon = localIcon;
            }
        }

        /**
         * The search field's hint and the ids of the pairs suggested under it.
         */
        public static class HotSearch {
            @SerializedName("hint")
            private String hint;
            /**
             * Null, not empty, when hot_spot is missing.
             */
            @SerializedName("hot_spot")
            private List<String> hotSpot;

            public String getHint() {
                return hint;
            }

            public List<String> getHotSpot() {
                return hotSpot;
            }
        }
    }
}
