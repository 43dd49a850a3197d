/*
 * Shows a five-page introductory carousel and then hands off to the main screen. onCreate inflates
 * five copies of one animation layout, loads a different Lottie asset into each, and serves those
 * prebuilt views through a ViewPager adapter. A page-change listener then updates the title,
 * description, dot indicators and button visibility, plays that page's animation, and records the
 * selected index in currentPage. Back steps to the previous page until the first, and skip or
 * start trade stores a preference flag, opens MainActivity and finishes this activity.
 */
package com.jaltano.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import bigone.api.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.bramemex.lib.ditto.DittoTextView;
import com.jaltano.MainActivity;

import app.util.PreferenceStore;

import app.util.AppUtils;

public class GuideActivity extends BaseActivity {

    /**
     * Each holds the Lottie view from one page's inflated layout; set in setupAnimations and
     * played in onPageSelected.
     */
    private LottieAnimationView otcAnimation;
    private LottieAnimationView currencyAnimation;
    private LottieAnimationView contractAnimation;
    private LottieAnimationView financialAnimation;
    private LottieAnimationView xnAnimation;

    @BindView(R.id.guide_title)
    TextView mGuideTitle;

    @BindView(R.id.guide_content)
    TextView mGuideContent;

    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    @BindView(R.id.skip)
    TextView mSkip;

    @BindView(R.id.start_trade)
    DittoTextView mStartTrade;

    @BindView(R.id.dot1)
    View mDot1;

    @BindView(R.id.dot2)
    View mDot2;

    @BindView(R.id.dot3)
    View mDot3;

    @BindView(R.id.dot4)
    View mDot4;

    @BindView(R.id.dot5)
    View mDot5;

    /**
     * Null until resetDotWidths() first runs; onPageSelected reuses the cached object to widen the
     * selected dot after the reset.
     */
    private ViewGroup.LayoutParams dot1LayoutParams;
    private ViewGroup.LayoutParams dot2LayoutParams;
    private ViewGroup.LayoutParams dot3LayoutParams;
    private ViewGroup.LayoutParams dot4LayoutParams;
    private ViewGroup.LayoutParams dot5LayoutParams;

    @BindView(R.id.guide_ima)
    ImageView mGuideIma;

    /**
     * The pages are built once and kept for the whole activity, so the adapter hands back the same
     * instance each time a page is instantiated.
     */
    private View guidePage1View = null;
    private View guidePage2View = null;
    private View guidePage3View = null;
    private View guidePage4View = null;
    private View guidePage5View = null;
    /**
     * Index of the selected page, written only by onPageSelected and read by onBackPressed.
     */
    private int currentPage = 0;

    @Override
    public boolean isFullScreen() {
        return true;
    }

    private View inflateAnimationView() {
        // With a null root the attachToRoot flag has no effect, and the inflated layout's own root
        // is returned unattached, ready for the adapter to add.
        return getLayoutInflater().inflate(R.layout.view_guide_animation, null, true);
    }

    /**
     * Puts all five dots in the unselected state, with the unselected background and an 8 dp
     * width, before the caller marks one. A selected dot is 16 dp wide, so selecting index 2
     * leaves dot3 at 16 dp and the other four at 8 dp.
     */
    private void resetDotWidths() {
        mDot1.setBackground(getDrawable(R.drawable.bg_guide_got_unselect));
        mDot2.setBackground(getDrawable(R.drawable.bg_guide_got_unselect));
        mDot3.setBackground(getDrawable(R.drawable.bg_guide_got_unselect));
        mDot4.setBackground(getDrawable(R.drawable.bg_guide_got_unselect));
        mDot5.setBackground(getDrawable(R.drawable.bg_guide_got_unselect));
        dot1LayoutParams = mDot1.getLayoutParams();
        dot1LayoutParams.width = AppUtils.dpToPxInt(8);
        mDot1.setLayoutParams(dot1LayoutParams);
        dot2LayoutParams = mDot2.getLayoutParams();
        dot2LayoutParams.width = AppUtils.dpToPxInt(8);
        mDot2.setLayoutParams(dot2LayoutParams);
        dot3LayoutParams = mDot3.getLayoutParams();
        dot3LayoutParams.width = AppUtils.dpToPxInt(8);
        mDot3.setLayoutParams(dot3LayoutParams);
        dot4LayoutParams = mDot4.getLayoutParams();
        dot4LayoutParams.width = AppUtils.dpToPxInt(8);
        mDot4.setLayoutParams(dot4LayoutParams);
        dot5LayoutParams = mDot5.getLayoutParams();
        dot5LayoutParams.width = AppUtils.dpToPxInt(8);
        mDot5.setLayoutParams(dot5LayoutParams);
    }

    /**
     * Must run after createAnimationViews, since it reads the five page views and would fail on
     * null. Each page gets its own asset name, which Lottie loads from the app's assets; the
     * animation_bg view is hidden on the first four pages and shown only on the fifth.
     */
    private void setupAnimations() {
        currencyAnimation = guidePage1View.findViewById(R.id.animation_view);
        currencyAnimation.setAnimation("currency.json");
        guidePage1View.findViewById(R.id.animation_bg).setVisibility(View.GONE);
        otcAnimation = guidePage2View.findViewById(R.id.animation_view);
        otcAnimation.setAnimation("otc.json");
        guidePage2View.findViewById(R.id.animation_bg).setVisibility(View.GONE);
        xnAnimation = guidePage3View.findViewById(R.id.animation_view);
        xnAnimation.setAnimation("xn.json");
        guidePage3View.findViewById(R.id.animation_bg).setVisibility(View.GONE);
        contractAnimation = guidePage4View.findViewById(R.id.animation_view);
        contractAnimation.setAnimation("contract.json");
        guidePage4View.findViewById(R.id.animation_bg).setVisibility(View.GONE);
        financialAnimation = guidePage5View.findViewById(R.id.animation_view);
        financialAnimation.setAnimation("financial.json");
        guidePage5View.findViewById(R.id.animation_bg).setVisibility(View.VISIBLE);
    }

    private void createAnimationViews() {
        guidePage1View = inflateAnimationView();
        guidePage2View = inflateAnimationView();
        guidePage3View = inflateAnimationView();
        guidePage4View = inflateAnimationView();
        guidePage5View = inflateAnimationView();
    }

    @Override // android.app.Activity
    public void onBackPressed() {
        // On the first page, back behaves as usual and leaves the screen. On any other page it
        // moves one page back, which fires onPageSelected and updates currentPage.
        int i = this.currentPage;
        if (i == 0) {
            super.onBackPressed();
        } else {
            this.mViewPager.setCurrentItem(i - 1);
        }
    }

    @OnClick({R.id.start_trade, R.id.skip})
    public void onClick(View view) {
        int id = view.getId();
        // Both buttons end the guide the same way. The flag is stored before leaving, then
        // MainActivity starts, and finish() removes this activity so back from the main screen
        // does not return here.
        if (id == R.id.skip || id == R.id.start_trade) {
            PreferenceStore.put("have_show_guide_page", Boolean.TRUE);
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_guide);
        ButterKnife.bind(this);
        // Lays content behind the status and navigation bars and hides the navigation bar; the
        // sticky immersive flag lets a swipe reveal the bar briefly before it hides again.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // Order matters: the views must exist before setupAnimations looks up their children.
        createAnimationViews();
        setupAnimations();
        // A limit of 4 with 5 pages keeps every page attached once it has been created, so pages
        // are normally not destroyed and re-added while swiping.
        this.mViewPager.setOffscreenPageLimit(4);
        this.mViewPager.setAdapter(new PagerAdapter() {

            @Override
            public void destroyItem(ViewGroup viewGroup, int position, Object object) {
                viewGroup.removeView((View) object);
            }

            @Override
            public int getCount() {
                // Must stay equal to the number of prebuilt page views and dots; instantiateItem
                // and onPageSelected map any position above 3 to the fifth page.
                return 5;
            }

            @Override
            public Object instantiateItem(ViewGroup viewGroup, int position) {
                View view;
                if (position == 0) {
                    view = GuideActivity.this.guidePage1View;
                } else if (position == 1) {
                    view = GuideActivity.this.guidePage2View;
                } else if (position == 2) {
                    view = GuideActivity.this.guidePage3View;
                } else if (position == 3) {
                    view = GuideActivity.this.guidePage4View;
                } else {
                    view = GuideActivity.this.guidePage5View;
                }
                // Adding works only while the view has no parent, which holds because destroyItem
                // removes it before it can be instantiated again.
                viewGroup.addView(view);
                return view;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page object returned by instantiateItem is the view itself, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public int getItemPosition(Object object) {
                // On a data-set change, every page is treated as
                // removed and instantiated again.
                return PagerAdapter.POSITION_NONE;
            }
        });
        ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

            // Every branch follows the same steps: set the title and description, reset the dots
            // and then widen and highlight the selected one, toggle skip and start trade, and play
            // that page's animation. Only the last branch, index 4 or anything above 3, hides skip
            // and shows start trade.
            @Override
            public void onPageSelected(int i) {
                super.onPageSelected(i);
                GuideActivity.this.currentPage = i;
                if (i == 0) {
                    GuideActivity titleActivity = GuideActivity.this;
                    titleActivity.mGuideTitle.setText(titleActivity.getString(R.string.guide_bigone_currency));
                    GuideActivity contentActivity = GuideActivity.this;
                    contentActivity.mGuideContent.setText(contentActivity.getString(R.string.guide_not_just_asset_safety));
                    // The reset must come before the width change: it fills dot1LayoutParams,
                    // which is null before the first call, and running it afterwards would
                    // overwrite the 16 dp width with 8 dp.
                    GuideActivity.this.resetDotWidths();
                    GuideActivity dotActivity = GuideActivity.this;
                    dotActivity.mDot1.setBackground(dotActivity.getDrawable(R.drawable.bg_guide_dot_select));
                    GuideActivity.this.dot1LayoutParams.width = AppUtils.dpToPxInt(16);
                    GuideActivity dotParamsActivity = GuideActivity.this;
                    dotParamsActivity.mDot1.setLayoutParams(dotParamsActivity.dot1LayoutParams);
                    GuideActivity.this.mSkip.setVisibility(View.VISIBLE);
                    GuideActivity.this.mStartTrade.setVisibility(View.GONE);

                    GuideActivity.this.currencyAnimation.playAnimation();
                } else if (i == 1) {
                    GuideActivity titleActivity = GuideActivity.this;
                    titleActivity.mGuideTitle.setText(titleActivity.getString(R.string.otc_trade));
                    GuideActivity contentActivity = GuideActivity.this;
                    contentActivity.mGuideContent.setText(contentActivity.getString(R.string.guide_currency_safe_simple_fast_entry));
                    GuideActivity.this.resetDotWidths();
                    GuideActivity dotActivity = GuideActivity.this;
                    dotActivity.mDot2.setBackground(dotActivity.getDrawable(R.drawable.bg_guide_dot_select));
                    GuideActivity.this.dot2LayoutParams.width = AppUtils.dpToPxInt(16);
                    GuideActivity dotParamsActivity = GuideActivity.this;
                    dotParamsActivity.mDot2.setLayoutParams(dotParamsActivity.dot2LayoutParams);
                    GuideActivity.this.mSkip.setVisibility(View.VISIBLE);
                    GuideActivity.this.mStartTrade.setVisibility(View.GONE);

                    GuideActivity.this.otcAnimation.playAnimation();
                } else if (i == 2) {
                    GuideActivity titleActivity = GuideActivity.this;
                    titleActivity.mGuideTitle.setText(titleActivity.getString(R.string.coin_to_coin_exchange));
                    GuideActivity contentActivity = GuideActivity.this;
                    contentActivity.mGuideContent.setText(contentActivity.getString(R.string.guide_millisecond_matchmaking_3_times_leverage));
                    GuideActivity.this.resetDotWidths();
                    GuideActivity dotActivity = GuideActivity.this;
                    dotActivity.mDot3.setBackground(dotActivity.getDrawable(R.drawable.bg_guide_dot_select));
                    GuideActivity.this.dot3LayoutParams.width = AppUtils.dpToPxInt(16);
                    GuideActivity dotParamsActivity = GuideActivity.this;
                    dotParamsActivity.mDot3.setLayoutParams(dotParamsActivity.dot3LayoutParams);
                    GuideActivity.this.mSkip.setVisibility(View.VISIBLE);
                    GuideActivity.this.mStartTrade.setVisibility(View.GONE);

                    GuideActivity.this.xnAnimation.playAnimation();
                } else if (i == 3) {
                    GuideActivity titleActivity = GuideActivity.this;
                    titleActivity.mGuideTitle.setText(titleActivity.getString(R.string.str_contract_trade));
                    GuideActivity contentActivity = GuideActivity.this;
                    contentActivity.mGuideContent.setText(contentActivity.getString(R.string.guide_two_position_100_times_the_lever));
                    GuideActivity.this.resetDotWidths();
                    GuideActivity dotActivity = GuideActivity.this;
                    dotActivity.mDot4.setBackground(dotActivity.getDrawable(R.drawable.bg_guide_dot_select));
                    GuideActivity.this.dot4LayoutParams.width = AppUtils.dpToPxInt(16);
                    GuideActivity dotParamsActivity = GuideActivity.this;
                    dotParamsActivity.mDot4.setLayoutParams(dotParamsActivity.dot4LayoutParams);
                    GuideActivity.this.mSkip.setVisibility(View.VISIBLE);
                    GuideActivity.this.mStartTrade.setVisibility(View.GONE);

                    GuideActivity.this.contractAnimation.playAnimation();
                } else {
                    GuideActivity titleActivity = GuideActivity.this;
                    titleActivity.mGuideTitle.setText(titleActivity.getString(R.string.guide_financial_services));
                    GuideActivity contentActivity = GuideActivity.this;
                    contentActivity.mGuideContent.setText(contentActivity.getString(R.string.guide_defi_wealth_enhancement));
                    GuideActivity.this.resetDotWidths();
                    GuideActivity dotActivity = GuideActivity.this;
                    dotActivity.mDot5.setBackground(dotActivity.getDrawable(R.drawable.bg_guide_dot_select));
                    GuideActivity.this.dot5LayoutParams.width = AppUtils.dpToPxInt(16);
                    GuideActivity dotParamsActivity = GuideActivity.this;
                    dotParamsActivity.mDot5.setLayoutParams(dotParamsActivity.dot5LayoutParams);
                    GuideActivity.this.mSkip.setVisibility(View.GONE);
                    GuideActivity.this.mStartTrade.setVisibility(View.VISIBLE);

                    GuideActivity.this.financialAnimation.playAnimation();
                }
            }
        };
        this.mViewPager.addOnPageChangeListener(pageChangeListener);
        // ViewPager does not call onPageSelected for the initial item, so it is called directly to
        // set up the first page's text, dots and animation.
        pageChangeListener.onPageSelected(this.mViewPager.getCurrentItem());
        addIgnoreBroadcastAction("action_token_has_expired");
        addIgnoreBroadcastAction("action_new_version");
    }
}
