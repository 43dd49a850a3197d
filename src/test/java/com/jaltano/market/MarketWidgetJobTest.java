/*
 * A star tap on the ETH-USDT detail makes that pair a favourite. The test then builds the widget's
 * RemoteViewsService directly with Robolectric and reads its factory's rows. The single row's text
 * must begin with the latest backend trade price. The next scheduled alarm is unwrapped to check
 * that it targets the widget provider's refresh action.
 */
package com.jaltano.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.jaltano.widget.ListAppWidgetProvider;
import com.jaltano.widget.ListWidgetService;

import backend.AppStandIn;
import backend.Backend;
import backend.Exchange;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/** The home-screen widget: one row per favourite with its last price, and a refresh it schedules for itself. */
@RunWith(RobolectricTestRunner.class)
public class MarketWidgetJobTest {

    @Test
    public void widgetListsTheFavouriteAndSchedulesItsRefresh() throws Exception {
        Backend backend = AppStandIn.run();
        String userId = AppStandIn.signIn(AppStandIn.newEmail("widget1"), "secret-pass-24").getCustomer().getId();
        // the star of a pair's detail makes it a favourite
        Exchange.Pair pair = backend.exchange.pair("ETH-USDT");
        clickOn(Screens.detail(AppStandIn.main(), "ETH-USDT").findViewById(R.id.market_collection_button));
        AppStandIn.await(() -> backend.exchange.favourites(userId).contains(pair.uuid));
        Context context = RuntimeEnvironment.getApplication();

        // The service is built and created by hand rather than bound by a widget host.
        // onDataSetChanged is called so the factory loads its rows before getCount is read.
        ListWidgetService service = Robolectric.buildService(ListWidgetService.class).create().get();
        RemoteViewsService.RemoteViewsFactory rows = service.onGetViewFactory(new Intent(context, ListWidgetService.class));
        rows.onDataSetChanged();

        assertEquals(1, rows.getCount());
        // apply inflates the RemoteViews into a real view. The row must be a single TextView that
        // starts with the pair name, two spaces, and the last trade's price in plain notation.
        TextView row = (TextView) rows.getViewAt(0).apply(context, new FrameLayout(context));
        assertTrue(row.getText().toString(), row.getText().toString().startsWith("ETH/USDT  " + backend.exchange.trades(pair).get(0).price.toPlainString()));
        AlarmManager alarms = context.getSystemService(AlarmManager.class);
        // The alarm's PendingIntent is opened through its shadow to reach the intent it will send.
        Intent refresh = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals("com.jaltano.widget.action.REFRESH_AUTO", refresh.getAction());
        assertEquals(ListAppWidgetProvider.class.getName(), refresh.getComponent().getClassName());
    }
}
