package com.jaltano.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.jaltano.MainActivity;
import com.jaltano.activity.GuideActivity;

import app.util.PreferenceStore;
import backend.AppStandIn;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/** the first-run guide, which the launcher opens behind its gate until the guide was once left */
@RunWith(RobolectricTestRunner.class)
public class GuideJobTest {

    private static String text(GuideActivity g, int id) {
        return ((TextView) g.findViewById(id)).getText().toString();
    }

    @Test
    public void newUserPagesThroughTheGuideGoesBackOnceAndStartsTrading() throws Exception {
        AppStandIn.run();
        assertFalse(PreferenceStore.getBoolean("have_show_guide_page", false)); // a first run: the launcher's pick
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class)).setup().get();
        ViewPager pager = guide.findViewById(R.id.view_pager);

        // the first page names itself as the later ones do; every page's animation loads and shows
        assertEquals(guide.getString(R.string.guide_bigone_currency), text(guide, R.id.guide_title));
        assertEquals(guide.getString(R.string.guide_not_just_asset_safety), text(guide, R.id.guide_content));
        assertTrue(guide.findViewById(R.id.skip).isShown());
        assertFalse(guide.findViewById(R.id.start_trade).isShown());
        View dot1 = guide.findViewById(R.id.dot1), dot2 = guide.findViewById(R.id.dot2); // the first page's dot is the wide one
        assertTrue(dot1.getBackground() != null && dot2.getBackground() != null && dot1.getLayoutParams().width > dot2.getLayoutParams().width);
        AppStandIn.await(() -> pager.getChildCount() == 5);
        for (int i = 0; i < 5; i++) {
            LottieAnimationView animation = pager.getChildAt(i).findViewById(R.id.animation_view);
            AppStandIn.await(() -> animation.getComposition() != null);
            assertTrue(animation.getComposition().getBounds().width() > 0);
            assertFalse(animation.getComposition().getLayers().isEmpty());
        }

        // two pages on, and back one (the back key pages back while not on the first page)
        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        assertEquals(guide.getString(R.string.coin_to_coin_exchange), text(guide, R.id.guide_title));
        guide.onBackPressed();
        assertFalse(guide.isFinishing());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(guide.getString(R.string.otc_trade), text(guide, R.id.guide_title));
        assertEquals(guide.getString(R.string.guide_currency_safe_simple_fast_entry), text(guide, R.id.guide_content));

        // the last page trades its skip for the start button, which opens the main screen for good
        pager.setCurrentItem(4);
        assertEquals(guide.getString(R.string.guide_financial_services), text(guide, R.id.guide_title));
        assertEquals(View.GONE, guide.findViewById(R.id.skip).getVisibility());
        clickOn(guide.findViewById(R.id.start_trade));
        AccountJobs.started(MainActivity.class);
        assertTrue(guide.isFinishing());
        assertTrue(PreferenceStore.getBoolean("have_show_guide_page", false));
    }
}
