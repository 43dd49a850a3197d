/*
 * Market list adapter that fills the shared row through MarketRowHelper. When built with
 * showLeverage, it also adds a margin leverage tag and a New, Hot or DeFi mark tag, each drawn on
 * a bordered, rounded background built on every bind.
 */
package com.jaltano.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import bigone.api.R;

import app.shell.FavouriteMarkets;
import app.util.CommonUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.jaltano.model.MyAssetPair;

import rows.MarketRowHelper;

public class MarketListAdapter extends BaseAdapter<MyAssetPair, BaseViewHolder> {

    /**
     * When false, convert returns right after the shared row binding and never touches the
     * leverage or mark views.
     */
    private final boolean showLeverage;

    public MarketListAdapter(boolean showLeverage) {
        super(R.layout.row_market_list);
        this.showLeverage = showLeverage;
    }

    /**
     * Stroke width and corner radius are both 1dp converted to pixels for the current display.
     */
    private Drawable createTagBackground(int strokeColor, int solidColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(solidColor);
        drawable.setStroke(CommonUtils.dpToPx(mContext, 1.0F), strokeColor);
        drawable.setCornerRadius(CommonUtils.dpToPx(mContext, 1.0F));
        return drawable;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyAssetPair item) {
        if (item == null){
            return;
        }
        MarketRowHelper.bindRow(helper, item);
        if (!showLeverage) {
            return;
        }
        // Leverage is looked up by pair name; a value such as "3" is shown as "3X", and null hides
        // the tag.
        String marginLeverage = FavouriteMarkets.getInstance().getMarginLeverage(item.getAssetPair().getName());
        if (marginLeverage != null) {
            helper.setText(R.id.leverageTv, marginLeverage + "X");
            helper.getView(R.id.leverageTv).setBackground(createTagBackground(CommonUtils.getThemeAttrValue(mContext, R.attr.b1_blue), CommonUtils.getThemeAttrValue(mContext, R.attr.b1_10blue)));
            // setGone with true makes the view visible here; false hides it.
            helper.setGone(R.id.leverageTv, true);
        } else {
            helper.setGone(R.id.leverageTv, false);
        }

        String markStr = "";
        // Marks other than NEW, HOT and DEFI leave markStr empty, which hides the tag below.
        switch (item.getAssetPair().getMark()) {
            case NEW:
                markStr = "New";
                break;
            case HOT:
                markStr = "Hot";
                break;
            case DEFI:
                markStr = "DeFi";
                break;
        }
        if (!TextUtils.isEmpty(markStr)) {
            helper.setText(R.id.markTv, markStr);
            helper.getView(R.id.markTv).setBackground(createTagBackground(Color.parseColor("#FF9820"), Color.parseColor("#1AFF9820")));
            helper.setGone(R.id.markTv, true);
        } else {
            helper.setGone(R.id.markTv, false);
        }
    }

}
