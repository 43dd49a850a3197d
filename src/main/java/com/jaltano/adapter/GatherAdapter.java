/*
 * Renders each saved payment method row. The OTC payment method id picks the label, secondary text
 * and icon, then the account id, the on/off switch and two click targets are bound.
 */
package com.jaltano.adapter;

import android.widget.Switch;
import android.widget.TextView;

import bigone.api.R;

import app.util.ExtensionsKt;

import com.chad.library.adapter.base.BaseViewHolder;
import com.jaltano.otc.Constants;
import com.jaltano.otc.IOTCGather;

public class GatherAdapter extends BaseAdapter<IOTCGather, BaseViewHolder>{

    public GatherAdapter() {
        super(R.layout.row_gathering_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, IOTCGather item) {
        TextView gatherKind = helper.itemView.findViewById(R.id.gather_kind);
        TextView cardKind = helper.itemView.findViewById(R.id.card_kind);
        TextView cardNumber = helper.itemView.findViewById(R.id.card_number);
        Switch button = helper.itemView.findViewById(R.id.fingerprint_login_switch);
        int paymentMethodId = item.getPaymentMethodId();
        String accountId = item.getAccountId();
        // Only bank accounts get their number reformatted into space-separated groups and show the
        // bank name; the other handled types show the account name and the raw account id.
        if (paymentMethodId == Constants.OTCPaymentType.BANK.getValue()) {
            gatherKind.setText(R.string.otc_trade_pay_bank);
            cardKind.setText(item.getBank());
            helper.setImageResource(R.id.gather_Icon, R.drawable.ic_payment_bank);
            accountId = ExtensionsKt.formatGroupedSpaces(item.getAccountId());

        } else if (paymentMethodId == Constants.OTCPaymentType.ALIPAY.getValue()) {
            gatherKind.setText(R.string.otc_trade_pay_alipay);
            cardKind.setText(item.getAccountName());
            helper.setImageResource(R.id.gather_Icon, R.drawable.ic_payment_alipay);

        } else if (paymentMethodId == Constants.OTCPaymentType.WECHAT.getValue()) {
            gatherKind.setText(R.string.wechat);
            cardKind.setText(item.getAccountName());
            helper.setImageResource(R.id.gather_Icon, R.drawable.ic_payment_wechat);

        } else if (paymentMethodId == Constants.OTCPaymentType.PIX.getValue()) {
            gatherKind.setText(R.string.otc_gather_payment_pix);
            cardKind.setText(item.getAccountName());
            helper.setImageResource(R.id.gather_Icon, R.drawable.ic_gather_pix);

        }
        // For an id outside the four handled types, the label, secondary text and icon are not set
        // in this call, yet the account id and switch still are.
        cardNumber.setText(accountId);
        button.setChecked(item.isOn());
        // Registered child clicks reach the adapter's item-child click listener, which can tell an
        // edit tap from a switch tap by view id.
        helper.addOnClickListener(R.id.edit_icon);
        helper.addOnClickListener(R.id.fingerprint_login_switch_container);
    }
}
