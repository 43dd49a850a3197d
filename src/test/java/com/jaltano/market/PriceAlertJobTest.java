package com.jaltano.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import com.jaltano.model.MyAssetPair;
import com.jaltano.ui.market.PriceWarningActivity;

import java.math.BigDecimal;

import backend.AppStandIn;
import backend.Backend;
import backend.Exchange;
import bigone.api.R;

/** Price alerts on one pair: set one above the last price, see it listed, delete it. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PriceAlertJobTest {

    @Test
    public void alertAboveTheLastPriceIsSetListedAndDeleted() throws Exception {
        Backend backend = AppStandIn.start();
        String userId = String.valueOf(AppStandIn.signIn("alert1@example.org", "secret-pass-21").getCustomer().getId());
        MyAssetPair pair = Screens.pair("BTC-USDT");
        PriceWarningActivity screen = Robolectric.buildActivity(PriceWarningActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PriceWarningActivity.class)
                        .putExtra("asset_pair_json", Screens.json(pair))).setup().get();
        String target = new BigDecimal(pair.getTicker().getClose()).add(new BigDecimal("1000")).toPlainString();

        ((EditText) screen.findViewById(R.id.warningPriceEt)).setText(target);
        screen.findViewById(R.id.submitBtn).performClick();

        RecyclerView list = screen.findViewById(R.id.recyclerView);
        Screens.await(() -> list.getAdapter().getItemCount() == 1);
        Exchange.PriceAlert alert = backend.exchange.alerts(userId, pair.getUuid()).get(0);
        assertEquals(0, alert.price.compareTo(new BigDecimal(target)));
        assertEquals("RISE", alert.type);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.savedWarning).getVisibility());

        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.warningDelete).performClick();
        Screens.await(() -> backend.exchange.alerts(userId, pair.getUuid()).isEmpty()
                && screen.findViewById(R.id.savedWarning).getVisibility() == View.GONE);
        assertTrue(backend.exchange.alerts(userId, null).isEmpty());
    }

    @Test
    public void refusedAlertsShowWhyAndSetNothing() throws Exception {
        Backend backend = AppStandIn.start();
        String userId = String.valueOf(AppStandIn.signIn("alert2@example.org", "secret-pass-26").getCustomer().getId());
        MyAssetPair pair = Screens.pair("BTC-USDT");
        PriceWarningActivity screen = Robolectric.buildActivity(PriceWarningActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PriceWarningActivity.class)
                        .putExtra("asset_pair_json", Screens.json(pair))).setup().get();
        EditText price = screen.findViewById(R.id.warningPriceEt);
        BigDecimal close = new BigDecimal(pair.getTicker().getClose());

        // a rise alert below the last price is refused before any request
        price.setText(close.subtract(BigDecimal.TEN).toPlainString());
        screen.findViewById(R.id.submitBtn).performClick();
        Screens.await(() -> Screens.shows(screen.getWindow().getDecorView(), screen.getString(R.string.market_trade_price_low)));
        assertTrue(backend.exchange.alerts(userId, null).isEmpty());

        // the same alert twice: the server refuses the second, and the screen says it exists
        String target = close.add(BigDecimal.TEN).setScale(pair.getQuoteScale(), java.math.RoundingMode.DOWN).toPlainString();
        app.util.AppUtils.getApi().createPriceWarning(new com.jaltano.model.PriceWarningBody(pair.getUuid(), target,
                com.jaltano.model.PriceType.COMMON, com.jaltano.model.PriceWarningType.RISE, com.jaltano.model.PriceWarningRemind.ONCE));
        price.setText(target);
        screen.findViewById(R.id.submitBtn).performClick();
        Screens.await(() -> Screens.shows(screen.getWindow().getDecorView(), screen.getString(R.string.market_trade_price_exist)));
        assertEquals(1, backend.exchange.alerts(userId, null).size());
    }

    @Test
    public void allAlertsListsEveryPairsAlertAndDeletesOne() throws Exception {
        Backend backend = AppStandIn.start();
        String userId = String.valueOf(AppStandIn.signIn("alert3@example.org", "secret-pass-27").getCustomer().getId());
        for (String name : new String[]{"BTC-USDT", "ETH-USDT"}) {
            String price = new BigDecimal(Screens.pair(name).getTicker().getClose()).add(BigDecimal.TEN).toPlainString();
            app.util.AppUtils.getApi().createPriceWarning(new com.jaltano.model.PriceWarningBody(Screens.pair(name).getUuid(), price,
                    com.jaltano.model.PriceType.COMMON, com.jaltano.model.PriceWarningType.RISE, com.jaltano.model.PriceWarningRemind.ONCE));
        }
        com.jaltano.ui.market.PriceWarningAllActivity screen = Robolectric.buildActivity(com.jaltano.ui.market.PriceWarningAllActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.warningRecyclerView);
        Screens.await(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(Screens.shows(Screens.row(list, 0), "BTC/USDT"));
        assertTrue(Screens.shows(Screens.row(list, 1), "ETH/USDT"));

        Screens.row(list, 0).findViewById(R.id.warningDelete).performClick();

        Screens.await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("ETH-USDT", backend.exchange.alerts(userId, null).get(0).pair.name());
        assertEquals(1, backend.exchange.alerts(userId, null).size());
    }
}
