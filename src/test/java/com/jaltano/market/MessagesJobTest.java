/*
 * Each test runs against a fresh backend. Messages are produced by backend actions (sign-up, a
 * filled order, a posted message) and then read through the app's message centre, whose tabbed
 * pages each hold a RecyclerView found through the fragment manager. The helpers read the titles
 * in a list's adapter, find a message type's page, and tell whether a loading dialog is showing.
 * The first test calls AppStandIn.run a second time to reach a signed-in home screen, then checks
 * the server inbox after a single read, read-all and clear-all.
 */
package com.jaltano.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.jaltano.MainActivity;
import com.jaltano.activity.SettingsActivity;
import com.jaltano.app.push.PushRouterActivity;
import com.jaltano.dialog.LoadingDialog;
import com.jaltano.model.MsgType;
import com.jaltano.model.StationMsg;
import com.jaltano.ui.account.LoginActivity;
import com.jaltano.ui.index.NotifySettingsActivity;
import com.jaltano.ui.index.StationMsgActivity;
import com.jaltano.ui.index.StationMsgDetailActivity;
import com.jaltano.ui.index.StationMsgFragment;
import com.jaltano.ui.order.AllOrdersActivity;

import backend.AppStandIn;
import backend.Backend;
import backend.Exchange;
import backend.Inbox;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/** The message centre: what the server's events post to a user, read one by one or all at once, cleared; and the SMS settings. */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppStandIn.run();
    }

    @Test
    public void signUpAndFilledOrderMessagesAreListedReadAndCleared() throws Exception {
        // signed out, the envelope leads to the login first
        MainActivity guest = AppStandIn.main();
        // Before sign-in, the envelope leads to LoginActivity rather than the centre.
        clickOn(guest.findViewById(R.id.msgIv));
        Screens.opened(guest, LoginActivity.class);

        String userId = AppStandIn.signIn(AppStandIn.newEmail("msg1"), "secret-pass-40").getCustomer().getId();
        // the user's order fills against the book
        Exchange.Pair pair = backend.exchange.pair("ETH-USDT");
        // 1000 quote units moved from FUND to SPOT pay for the bid. The bid is priced at the best
        // ask, so its 0.1 meets the sell side of the book.
        backend.exchange.transfer(userId, pair.quote.uuid, "FUND", "SPOT", "1000");
        backend.exchange.placeOrder(userId, pair.uuid, "BID", "LIMIT",
                backend.exchange.levels(pair, "ASK", 1).keySet().iterator().next().toPlainString(), "0.1");

        // the app opened again, signed in: the launcher's loads, then the home
        AppStandIn.run();
        MainActivity main = AppStandIn.main();
        View dot = main.findViewById(R.id.msgDot);
        // The dot marks unread messages, and tapping the envelope must hide it.
        AppStandIn.await(() -> dot.getVisibility() == View.VISIBLE);
        clickOn(main.findViewById(R.id.msgIv));
        assertEquals(View.GONE, dot.getVisibility());
        StationMsgActivity centre = Screens.opened(main, StationMsgActivity.class);
        AppStandIn.await(() -> Screens.find(centre, StationMsgFragment.class) != null);
        RecyclerView list = Screens.find(centre, StationMsgFragment.class).getView().findViewById(R.id.orderList);
        // Newest first: the fill's message sits above the sign-up welcome.
        AppStandIn.await(() -> titles(list).equals(List.of("Order filled", "Welcome to Jaltano")));
        android.view.ViewGroup column = (android.view.ViewGroup) centre.findViewById(R.id.msgTab).getParent(); // the tabs above the list
        // The tabs have a lower child index than the pager in their shared parent, so they are
        // laid out above the list.
        assertTrue(column.indexOfChild(centre.findViewById(R.id.msgTab)) < column.indexOfChild(centre.findViewById(R.id.msgViewPager)));

        // the fill's message opens read, and its link opens the spot orders through the push router
        View fillRow = Screens.shownRow(list, 0);
        StationMsgDetailActivity detail = Screens.openedBy(centre, () -> clickOn(fillRow), StationMsgDetailActivity.class);
        assertEquals("Order filled", ((TextView) detail.findViewById(R.id.msgTitle)).getText().toString());
        // Message 0 of the unfiltered inbox is taken as the fill. Its state turning READED, with
        // one unread message left (the welcome), shows that opening the detail marks it read on
        // the server.
        Inbox.Message fill = backend.exchange.inbox.messages(userId, null, null).get(0);
        AppStandIn.await(() -> "READED".equals(fill.state));
        assertEquals(1, backend.exchange.inbox.messages(userId, "UNREAD", null).size());
        clickOn(detail.findViewById(R.id.msgLink));
        PushRouterActivity router = Screens.opened(detail, PushRouterActivity.class);
        AllOrdersActivity orders = Screens.opened(router, AllOrdersActivity.class);
        // The router forwards to AllOrdersActivity with orderType Coin.
        assertEquals(AllOrdersActivity.OrderType.Coin, orders.getIntent().getSerializableExtra("orderType"));

        // from a later tab, once the pager has settled there (the first page's view gone as its frames are drawn),
        // read all and clear all reload the pages with no error shown
        clickOn(((TabLayout) centre.findViewById(R.id.msgTab)).getTabAt(2).view);
        View screen = centre.getWindow().getDecorView();
        // Each poll draws the decor view into an offscreen bitmap, which lets the pager move on
        // and detach the first page's list.
        Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        AppStandIn.await(() -> {
            screen.draw(frame);
            return !list.isAttachedToWindow();
        });
        // The TRADE page's list is captured here so it can be checked after clear all empties it.
        RecyclerView trades = page(centre, MsgType.TRADE).findViewById(R.id.orderList);
        // This is the error text with a null message appended. Neither action may leave it on
        // screen.
        String failed = centre.getString(R.string.str_common_loading_error_message) + " null";
        assertFalse(centre.findViewById(R.id.msgReadAll).isShown() || centre.findViewById(R.id.msgClearAll).isShown()); // until edit mode
        // msgSetting switches the centre into edit mode, which shows read all and clear all.
        clickOn(centre.findViewById(R.id.msgSetting));
        clickOn(centre.findViewById(R.id.msgReadAll));
        // Waiting for loading() to be false ensures the reload dialog has closed before the error
        // text is checked.
        AppStandIn.await(() -> backend.exchange.inbox.messages(userId, "UNREAD", null).isEmpty() && !loading());
        assertFalse(Screens.shows(screen, failed));
        clickOn(centre.findViewById(R.id.msgClearAll));
        AppStandIn.await(() -> backend.exchange.inbox.messages(userId, null, null).isEmpty() && titles(trades).isEmpty());
        assertFalse(Screens.shows(screen, failed));
    }

    @Test
    public void aMessageWithAnImageAndAComparisonOpens() throws Exception {
        String userId = AppStandIn.signIn(AppStandIn.newEmail("msg3"), "secret-pass-42").getCustomer().getId();
        // The body is markdown holding an image and a literal "> =". The detail must still contain
        // the comparison text after rendering.
        backend.exchange.inbox.post(userId, "SYSTEM", "New fees", "![fees](https://jaltano.example/fees.png)\n\nMaker fee > = 0.1%", "", "");
        MainActivity main = AppStandIn.main();
        clickOn(main.findViewById(R.id.msgIv));
        StationMsgActivity centre = Screens.opened(main, StationMsgActivity.class);
        AppStandIn.await(() -> Screens.find(centre, StationMsgFragment.class) != null);
        RecyclerView list = Screens.find(centre, StationMsgFragment.class).getView().findViewById(R.id.orderList);
        AppStandIn.await(() -> titles(list).equals(List.of("New fees", "Welcome to Jaltano")));

        View row = Screens.shownRow(list, 0);
        StationMsgDetailActivity detail = Screens.openedBy(centre, () -> clickOn(row), StationMsgDetailActivity.class);
        assertTrue(((TextView) detail.findViewById(R.id.msgContent)).getText().toString().contains("Maker fee > = 0.1%"));
    }

    @Test
    public void smsSettingsAreKeptOnTheServer() throws Exception {
        String userId = AppStandIn.signIn(AppStandIn.newEmail("msg2"), "secret-pass-41").getCustomer().getId();
        MainActivity main = AppStandIn.main();
        AppStandIn.openDrawer(main);
        clickOn(main.findViewById(R.id.settings));
        SettingsActivity settings = Screens.opened(main, SettingsActivity.class);
        clickOn(settings.findViewById(R.id.notifications));
        NotifySettingsActivity screen = Screens.opened(settings, NotifySettingsActivity.class);
        SwitchCompat alert = screen.findViewById(R.id.alertSwitch), trade = screen.findViewById(R.id.tradeSwitch);
        // both on until the user turns one off, shown with their words once the settings are read
        AppStandIn.await(() -> alert.isChecked() && trade.isChecked() && trade.isShown());
        assertEquals(screen.getString(R.string.notify_sms_trade), trade.getText().toString());

        clickOn(trade);

        // Only the trade switch was tapped, so index 1 must turn false while index 0 stays true.
        AppStandIn.await(() -> !backend.exchange.inbox.smsSettings(userId)[1]);
        assertTrue(backend.exchange.inbox.smsSettings(userId)[0]);
        // opened again, the switches show what the server keeps
        clickOn(settings.findViewById(R.id.notifications));
        // This is a fresh activity whose switches are filled from the server's settings, so the
        // trade switch shows off.
        NotifySettingsActivity again = Screens.opened(settings, NotifySettingsActivity.class);
        SwitchCompat alertAgain = again.findViewById(R.id.alertSwitch);
        AppStandIn.await(alertAgain::isChecked);
        assertEquals(false, ((SwitchCompat) again.findViewById(R.id.tradeSwitch)).isChecked());
    }

    /** the view of the centre's page of that type */
    private static View page(StationMsgActivity centre, MsgType type) {
        // Returns the view of the first fragment whose msg_type argument equals the type, or null
        // if there is none. requireArguments throws for a fragment that has no arguments.
        for (Fragment f : centre.getSupportFragmentManager().getFragments()) {
            if (f.requireArguments().getSerializable("msg_type") == type) return f.requireView();
        }
        return null;
    }

    /** whether the loading dialog an action shows is still up */
    private static boolean loading() {
        return ShadowDialog.getLatestDialog() instanceof LoadingDialog && ShadowDialog.getLatestDialog().isShowing();
    }

    /**
     * Reads titles from the adapter's data in list order, casting each item to StationMsg, so rows
     * that are not on screen are included too.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (Object m : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) titles.add(((StationMsg) m).getTitle());
        return titles;
    }
}
