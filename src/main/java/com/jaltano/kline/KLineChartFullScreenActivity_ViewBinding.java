package com.jaltano.kline;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bigone.api.R;

import butterknife.Unbinder;

import com.github.jalvitra.klinechart.KLineChartView;
import com.jaltano.view.DiyFontTextView;

import viewbinding.ViewBindingUtils;

public class KLineChartFullScreenActivity_ViewBinding implements Unbinder {
  private KLineChartFullScreenActivity target;

  public KLineChartFullScreenActivity_ViewBinding(KLineChartFullScreenActivity target, View source) {
    this.target = target;

    target.marketNameTv = ViewBindingUtils.findRequiredViewAsType(source, R.AppIds.market_name, "field 'marketNameTv'", TextView.class);
    target.currentPriceTv = ViewBindingUtils.findRequiredViewAsType(source, R.AppIds.current_price, "field 'currentPriceTv'", DiyFontTextView.class);
    target.changePercentTv = ViewBindingUtils.findRequiredViewAsType(source, R.AppIds.change_percent, "field 'changePercentTv'", DiyFontTextView.class);
    target.legal = ViewBindingUtils.findRequiredViewAsType(source, R.AppIds.legal, "field 'legal'", DiyFontTextView.class);
    target.highTv = ViewBindingUtils.findRequiredViewAsType(source, R.AppIds.high, "field 'highTv'", DiyFontTextView.class);
    target.lowTv = ViewBindingUtils.findRequiredViewAsType(source, R.AppIds.low, "field 'lowTv'", DiyFontTextView.class);
    target.vol24hTv = ViewBindingUtils.findRequiredViewAsType(source, R.AppIds.vol, "field 'vol24hTv'", DiyFontTextView.class);
    target.ivCloseBtn = ViewBindingUtils.findRequiredViewAsType(source, R.AppIds.iv_close_btn, "field 'ivCloseBtn'", ImageView.class);
    target.kLineChartView = ViewBindingUtils.findRequiredViewAsType(source, R.AppIds.fullkLineChartView, "field 'kLineChartView'", KLineChartView.class);
    target.maText = ViewBindingUtils.findRequiredViewAsType(source, R.AppIds.maText, "field 'maText'", TextView.class);
    target.emaText = ViewBindingUtils.findRequiredViewAsType(source, R.AppIds.emaText, "field 'emaText'", TextView.class);
    target.bollText = ViewBindingUtils.findRequiredViewAsType(source, R.AppIds.bollText, "field 'bollText'", TextView.class);
    target.macdText = ViewBindingUtils.findRequiredViewAsType(source, R.AppIds.macdText, "field 'macdText'", TextView.class);
    target.kdjText = ViewBindingUtils.findRequiredViewAsType(source, R.AppIds.kdjText, "field 'kdjText'", TextView.class);
    target.rsiText = ViewBindingUtils.findRequiredViewAsType(source, R.AppIds.rsiText, "field 'rsiText'", TextView.class);
    target.periodsLayout = ViewBindingUtils.findRequiredViewAsType(source, R.AppIds.candle_chart_time, "field 'periodsLayout'", LinearLayout.class);
    target.indexText = ViewBindingUtils.findRequiredView(source, R.AppIds.indexText, "field 'indexText'");
  }

  @Override
  public void unbind() {
    KLineChartFullScreenActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.marketNameTv = null;
    target.currentPriceTv = null;
    target.changePercentTv = null;
    target.legal = null;
    target.highTv = null;
    target.lowTv = null;
    target.vol24hTv = null;
    target.ivCloseBtn = null;
    target.kLineChartView = null;
    target.maText = null;
    target.emaText = null;
    target.bollText = null;
    target.macdText = null;
    target.kdjText = null;
    target.rsiText = null;
    target.periodsLayout = null;
    target.indexText = null;
  }
}
