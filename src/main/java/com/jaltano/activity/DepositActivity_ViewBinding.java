/*
 * Connects the deposit screen's view fields to the views of an inflated layout, and later detaches
 * them. The constructor looks up each view by its resource id within the given root view and
 * stores it directly into a field of the activity. unbind() sets each of those same fields back to
 * null and drops the activity reference. The two must be called in that order, once each: calling
 * unbind() on an already cleared binding throws.
 */
package com.jaltano.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bigone.api.R;

import butterknife.Unbinder;

import com.bramemex.lib.ditto.DittoTextView;
import com.jaltano.ui.DashTextView;
import com.jaltano.ui.DotTextView;

import butterknife.internal.Utils;

/**
 * Holds the activity only between construction and unbind(); a null target is what marks the
 * binding as cleared.
 */
public class DepositActivity_ViewBinding implements Unbinder {
    private DepositActivity target;

    /**
     * Every lookup is required: a missing id makes ButterKnife throw an exception that names the
     * field from the quoted description, so the layout passed in must contain all twenty-four ids.
     * The AsType calls also cast each view to the field's declared class and fail if the layout
     * holds a view of another type at that id.
     */
    public DepositActivity_ViewBinding(DepositActivity depositActivity, View view) {
        this.target = depositActivity;
        depositActivity.back = Utils.findRequiredViewAsType(view, R.id.back, "field 'back'", ImageView.class);
        depositActivity.history = Utils.findRequiredViewAsType(view, R.id.history, "field 'history'", ImageView.class);
        depositActivity.qrcodeIv = Utils.findRequiredViewAsType(view, R.id.qrcode_ima, "field 'qrcodeIv'", ImageView.class);
        depositActivity.addressTv = Utils.findRequiredViewAsType(view, R.id.address, "field 'addressTv'", TextView.class);
        // markingTips, mainContentLayout and emptyLayout use the untyped lookup, so any View
        // subclass at those ids is accepted.
        depositActivity.markingTips = Utils.findRequiredView(view, R.id.tv_marking_tip, "field 'markingTips'");
        depositActivity.tvMarking = Utils.findRequiredViewAsType(view, R.id.tv_marking, "field 'tvMarking'", TextView.class);
        depositActivity.mAccountSelectLl = Utils.findRequiredViewAsType(view, R.id.accountSelectLl, "field 'mAccountSelectLl'", LinearLayout.class);
        depositActivity.symbolName = Utils.findRequiredViewAsType(view, R.id.symbolName, "field 'symbolName'", TextView.class);
        depositActivity.sendCoinTv = Utils.findRequiredViewAsType(view, R.id.sendCoinTv, "field 'sendCoinTv'", TextView.class);
        depositActivity.gatewayName = Utils.findRequiredViewAsType(view, R.id.dep_network_name, "field 'gatewayName'", TextView.class);
        // Here, and at subNotice, subCancel, saveIma, shareAddress and rechargeError, the declared
        // class is a custom text view, so the layout must use that class or a subclass at these
        // ids.
        depositActivity.minDepositAmount = Utils.findRequiredViewAsType(view, R.id.min_deposit_amount, "field 'minDepositAmount'", DotTextView.class);
        depositActivity.mainContentLayout = Utils.findRequiredView(view, R.id.mainContentLayout, "field 'mainContentLayout'");
        depositActivity.emptyLayout = Utils.findRequiredView(view, R.id.emptyLayout, "field 'emptyLayout'");
        depositActivity.emptyIcon = Utils.findRequiredViewAsType(view, R.id.emptyIcon, "field 'emptyIcon'", TextView.class);
        depositActivity.subNotice = Utils.findRequiredViewAsType(view, R.id.subNotice, "field 'subNotice'", DittoTextView.class);
        depositActivity.subCancel = Utils.findRequiredViewAsType(view, R.id.subCancelTv, "field 'subCancel'", DashTextView.class);
        depositActivity.symbolIv = Utils.findRequiredViewAsType(view, R.id.symbolIv, "field 'symbolIv'", ImageView.class);
        depositActivity.memoLayout = Utils.findRequiredViewAsType(view, R.id.memoLayout, "field 'memoLayout'", LinearLayout.class);
        depositActivity.saveIma = Utils.findRequiredViewAsType(view, R.id.saveIma, "field 'saveIma'", DittoTextView.class);
        depositActivity.shareAddress = Utils.findRequiredViewAsType(view, R.id.shareAddress, "field 'shareAddress'", DittoTextView.class);
        depositActivity.accountTypeTv = Utils.findRequiredViewAsType(view, R.id.accountTypeTv, "field 'accountTypeTv'", TextView.class);
        depositActivity.tipsContainer = Utils.findRequiredViewAsType(view, R.id.tipsContainer, "field 'tipsContainer'", LinearLayout.class);
        depositActivity.rechargeError = Utils.findRequiredViewAsType(view, R.id.rechargeError, "field 'rechargeError'", DashTextView.class);
        depositActivity.noAddressTip = Utils.findRequiredViewAsType(view, R.id.noAddressTip, "field 'noAddressTip'", TextView.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        // Copied to a local so the target field can be cleared first while the activity's fields
        // stay reachable through the local.
        DepositActivity depositActivity = this.target;
        if (depositActivity != null) {
            this.target = null;
            // Nulling every field drops the activity's references to the views, so they can be
            // collected even if the activity object is still referenced; later reads of these
            // fields in the activity see null.
            depositActivity.back = null;
            depositActivity.history = null;
            depositActivity.qrcodeIv = null;
            depositActivity.addressTv = null;
            depositActivity.markingTips = null;
            depositActivity.tvMarking = null;
            depositActivity.mAccountSelectLl = null;
            depositActivity.symbolName = null;
            depositActivity.sendCoinTv = null;
            depositActivity.gatewayName = null;
            depositActivity.minDepositAmount = null;
            depositActivity.mainContentLayout = null;
            depositActivity.emptyLayout = null;
            depositActivity.emptyIcon = null;
            depositActivity.subNotice = null;
            depositActivity.subCancel = null;
            depositActivity.symbolIv = null;
            depositActivity.memoLayout = null;
            depositActivity.saveIma = null;
            depositActivity.shareAddress = null;
            depositActivity.accountTypeTv = null;
            depositActivity.tipsContainer = null;
            depositActivity.rechargeError = null;
            depositActivity.noAddressTip = null;
            return;
        }
        // Reached only when target is already null, that is, on a second unbind() call.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
