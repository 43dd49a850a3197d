/*
 * Checks the pair detail's latest-trades and coin-profile tabs against the backend's exchange
 * data. Each test opens the ETH-USDT detail from the main screen through Screens. The last test
 * first changes ETH's coin profile so the screen loads a white-paper link with no scheme, then
 * taps that link and reads the intent it starts.
 */
package com.jaltano.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.jaltano.activity.WebViewActivity;
import com.jaltano.kline.MarketTradeDetailActivity;

import java.math.RoundingMode;

import backend.AppStandIn;
import backend.Backend;
import backend.Exchange;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/** The pair detail's lower tabs: the latest trades of the pair, and the profile of its coin. */
@RunWith(RobolectricTestRunner.class)
public class DetailTabsJobTest {

    /**
     * Set fresh for each test by setUp; the tests read trades and coin profiles from its exchange.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppStandIn.run();
    }

    @Test
    public void latestTradesTabListsTheLastTrade() throws Exception {
        MarketTradeDetailActivity screen = Screens.detail(AppStandIn.main(), "ETH-USDT");
        Exchange.Pair pair = backend.exchange.pair("ETH-USDT");
        // get(0) is taken as the newest trade. Its price is cut with RoundingMode.DOWN to the
        // pair's quote scale and written without an exponent, so 1234.5678 at scale 2 becomes
        // "1234.56".
        String last = backend.exchange.trades(pair).get(0).price.setScale(pair.quoteScale, RoundingMode.DOWN).toPlainString();

        clickOn(screen.findViewById(R.id.switch_latest_trade));

        // the tab's area shows the trades' rows
        AppStandIn.await(() -> AppStandIn.withText(screen.findViewById(R.id.latest_trade_area), last) != null);
    }

    @Test
    public void coinTabShowsTheCoinsProfile() throws Exception {
        MarketTradeDetailActivity screen = Screens.detail(AppStandIn.main(), "ETH-USDT");
        TextView name = screen.findViewById(R.id.tv_asset_info_name);
        // Waiting for the coin's name shows that the profile has loaded before the tab is
        // switched.
        AppStandIn.await(() -> "Ethereum".contentEquals(name.getText()));
        assertFalse(screen.findViewById(R.id.asset_detail_area).isShown()); // the order book's tab is the one open

        clickOn(screen.findViewById(R.id.switch_asset_detail));

        View coin = screen.findViewById(R.id.asset_detail_area);
        assertEquals(View.VISIBLE, coin.getVisibility());
        // The release date and the website from the ETH profile appear in the area.
        assertTrue(Screens.shows(coin, "2015-07-30"));
        assertTrue(Screens.shows(coin, "https://eth.example"));
        // no cap on the supply: no total row
        assertFalse(Screens.shows(coin, screen.getString(R.string.str_asset_info_total_amount)));
    }

    @Test
    public void whitePaperWithoutASchemeOpensInTheApp() throws Exception {
        Exchange.CoinProfile eth = backend.exchange.coinProfiles.get("ETH");
        // Replaces ETH's profile with one that keeps every other field but has a white-paper link
        // without a scheme.
        backend.exchange.coinProfiles.put("ETH", new Exchange.CoinProfile(eth.description, eth.releaseDate, eth.totalSupply, eth.website, "eth.example/paper"));
        MarketTradeDetailActivity screen = Screens.detail(AppStandIn.main(), "ETH-USDT");
        TextView name = screen.findViewById(R.id.tv_asset_info_name);
        AppStandIn.await(() -> "Ethereum".contentEquals(name.getText()));
        clickOn(screen.findViewById(R.id.switch_asset_detail));

        View coin = screen.findViewById(R.id.asset_detail_area);
        // Waits for the link's text, then looks up the same view again for the tap.
        AppStandIn.await(() -> AppStandIn.withText(coin, "eth.example/paper") != null);
        TextView paper = (TextView) AppStandIn.withText(coin, "eth.example/paper");
        // The layout and width must exist before positions inside the text can be measured.
        AppStandIn.await(() -> paper.getLayout() != null && paper.getWidth() > 0);
        // a tap on the middle of the link
        float x = paper.getTotalPaddingLeft() + paper.getLayout().getPrimaryHorizontal(paper.length() / 2);
        // y is halfway down the first line, shifted by the top padding.
        float y = paper.getTotalPaddingTop() + paper.getLayout().getLineBottom(0) / 2f;
        long now = SystemClock.uptimeMillis();
        // A DOWN, then an UP 50 ms later at the same point, makes a tap on the link.
        paper.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        paper.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

        // Screens.started returns the intent the screen started after the tap.
        Intent page = Screens.started(screen);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The url arrives unchanged in the web_url extra, with no scheme added.
        assertEquals("eth.example/paper", page.getStringExtra("web_url"));
    }
}
