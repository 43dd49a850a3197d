/*
 * Wraps one Mixin account balance from JSON and picks each display value from one of two sources.
 * When mixinId is empty, the chain, the scale and transferability come from the nested mixinAsset
 * and the single is_transferable flag; otherwise they come from the top-level fields. Name, symbol
 * and logo first try the binding asset and fall back to mixinAsset on any exception.
 */
package com.jaltano.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MixinAccount implements Serializable {

    @SerializedName("balance")
    private String balance;

    @SerializedName("binding_asset")
    private MixinBindingAsset bindingAsset;

    @SerializedName("estimated_btc")
    private String btc;

    @SerializedName("mixin_chain")
    private MixinAsset.MixinChain chain;

    @SerializedName("is_transfer_in_enabled")
    private boolean isTransferInEnabled;

    @SerializedName("is_transfer_out_enabled")
    private boolean isTransferOutEnabled;

    @SerializedName("is_transferable")
    private boolean isTransferable;

    @SerializedName("mixin_asset")
    private MixinAsset mixinAsset;

    @SerializedName("mixin_id")
    private String mixinId;

    @SerializedName("mixin_scale")
    private int scale;

    @SerializedName("transferable_amount")
    private String transferableAmount;

    public String getBTC() {
        // TextUtils.isEmpty treats both null and "" as empty, so either case returns null.
        return TextUtils.isEmpty(this.btc)?null:btc;
    }

    public String getBalance() {
        return balance;
    }

    public MixinBindingAsset getBindingAsset() {
        return bindingAsset;
    }

    public MixinAsset.MixinChain getChain() {
        return chain;
    }

    public String getChainIcon() {
        // This branch expects mixinAsset and its chain to be non-null; only the other branch
        // checks for a missing chain.
        if (TextUtils.isEmpty(mixinId)) {
            return mixinAsset.getChain().getIcon();
        } else {
            return getChain() != null? getChain().getIcon(): null;
        }
    }

    public String getChainName() {
        if (TextUtils.isEmpty(mixinId)) {
            return mixinAsset.getChain().getName();
        } else {
            return getChain() != null? getChain().getName(): null;
        }
    }

    public String getLogo() {
        try {
            // A null bindingAsset, asset or logo throws NullPointerException here, and the catch
            // turns that into the mixinAsset icon URL.
            return bindingAsset.getAsset().getLogo().getDefault();
        } catch (Exception e) {
            return mixinAsset.getIconUrl();
        }
    }

    public MixinAsset getMixinAsset() {
        return mixinAsset;
    }

    public String getName() {
        try {
            return bindingAsset.getAsset().getName();
        } catch (Exception e) {
            return mixinAsset.getSymbol();
        }
    }

    public int getScale() {
        // With an empty mixinId the top-level mixin_scale is ignored and the scale of the nested
        // asset is used instead.
        if (TextUtils.isEmpty(mixinId)) {
            return mixinAsset.getScale();
        } else {
            return scale;
        }
    }

    public String getSymbol() {
        try {
            return bindingAsset.getAsset().getSymbol();
        } catch (Exception e) {
            return mixinAsset.getSymbol();
        }
    }

    public String getTransferableAmount() {
        return transferableAmount;
    }

    public boolean isTransferable() {
        if (TextUtils.isEmpty(mixinId)) {
            return isTransferable;
        } else {
            // For example, with transfer-in enabled and transfer-out disabled, the account still
            // counts as transferable.
            return isTransferInEnabled || isTransferOutEnabled;
        }
    }
}
