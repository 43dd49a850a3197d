/*
 * Describes a Mixin asset with its id, symbol, icon URL, scale and the chain it runs on, all
 * filled in by Gson. MixinAccount reads chain, scale, symbol and icon from here when its own
 * mixinId is empty.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MixinAsset implements Serializable {

    @SerializedName("chain")
    private MixinChain chain;

    @SerializedName("icon_url")
    private String iconUrl;

    @SerializedName("id")
    private String id;

    @SerializedName("scale")
    private int scale;

    @SerializedName("symbol")
    private String symbol;

    public MixinChain getChain() {
        return chain;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getId() {
        return id;
    }

    public int getScale() {
        return scale;
    }

    public String getSymbol() {
        return symbol;
    }

    /**
     * A nested chain record; MixinAccount also decodes its top-level mixin_chain into this type.
     */
    public static class MixinChain implements Serializable {

        /**
         * The JSON key is icon_url, and the value is read back through getIcon().
         */
        @SerializedName("icon_url")
        private String icon;

        @SerializedName("id")
        private String id;

        @SerializedName("name")
        private String name;

        public String getIcon() {
            return icon;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
