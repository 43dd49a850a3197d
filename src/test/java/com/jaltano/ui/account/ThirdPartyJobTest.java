/*
 * Tests binding a third-party wallet and moving funds with it, through Robolectric against a
 * backend started before each test. Binding starts from settings: the app opens a mixin URI
 * carrying the client id and an OAuth state, and the test answers it by authorizing that state on
 * backend.account with a phone, a safe flag and holdings. It then returns to the bind screen,
 * whose toggle then shows the phone. Once bound, the wallet tab gains a fifth, partner tab and the
 * summary shows a partner row. The tests check unbinding, a transfer out limited by a daily free
 * amount, a transfer in that arrives once the wallet side pays, the page for the safe kind and
 * hiding empty assets. The helpers bind, partnerPage, overviewShows and confirmed are shared by
 * the tests that follow.
 */
package com.jaltano.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.math.BigDecimal;
import java.util.Map;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.google.android.material.tabs.TabLayout;
import com.jaltano.MainActivity;
import com.jaltano.account.biz.LoginUser;
import com.jaltano.activity.SettingsActivity;
import com.jaltano.model.AccTypes;
import com.jaltano.ui.asset.spot.SpotAssetDetailActivity;
import com.jaltano.ui.transfer.AccountSelectorActivity;
import com.jaltano.ui.transfer.MixinTransferResultActivity;
import com.jaltano.ui.transfer.TransferActivity;
import com.jaltano.ui.wallet.MixinAccountListFragment;
import com.jaltano.ui.wallet.SummaryFragment;
import com.jaltano.ui.wallet.WalletMixinFragment;
import com.jaltano.ui.wallet.WalletSteps;
import com.jaltano.util.SuperSwipeRefreshLayout;

import backend.Account;
import backend.AppStandIn;
import backend.Backend;
import backend.OtcGridState;
import backend.WalletState;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/**
 * binding the third-party wallet from the settings: its sign-in authorizes the app, then the user unbinds it;
 * a bound wallet shows in the wallet tab and takes transfers out and in
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyJobTest {
    /**
     * The backend of the running test; its account side plays the wallet app and holds the
     * bindings.
     */
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = AppStandIn.run();
    }

    /**
     * The toggle's text carries the binding state: str_go_bind while unbound, and the phone in
     * parentheses first once bound.
     */
    private static String toggle(Bind3rdPartyActivity a) {
        return ((TextView) a.findViewById(R.id.tv_bind_toggle)).getText().toString();
    }

    @Test
    public void userBindsTheWalletThroughItsSignInThenUnbindsIt() throws Exception {
        MainActivity main = AccountJobs.signedIn(AppStandIn.newEmail("mix1"), "secret-pass-41");
        SettingsActivity settings = AccountJobs.fromDrawer(main, R.id.settings, SettingsActivity.class);
        String id = LoginUser.getInstance().getUserId();
        clickOn(settings.findViewById(R.id.bind3rd));
        Bind3rdPartyActivity a = AccountJobs.opened(Bind3rdPartyActivity.class);
        // The toggle's text appears only after the app has loaded the state, so the test waits for
        // the unbound text before tapping.
        AppStandIn.await(() -> a.getString(R.string.str_go_bind).equals(toggle(a)));

        // the wallet app opens with the app's id and an OAuth state; its user signs in there and allows it
        clickOn(a.findViewById(R.id.tv_bind_toggle));
        // The next started intent is the one opening the wallet app.
        Intent wallet = AccountJobs.next();
        Uri uri = wallet.getData();
        assertEquals("mixin", uri.getScheme());
        assertEquals(Account.OAUTH_CLIENT_ID, uri.getQueryParameter("id"));
        // Authorizing with the state read from the URI ties the binding to this user's request;
        // false selects the kind that is not safe, and the wallet holds 0.152 BTC.
        backend.account.thirdPartyAuthorized(uri.getQueryParameter("state"), "+8613800138041", false, Map.of("BTC", "0.152"));
        // Coming back to the bind screen is what makes it read the binding again.
        AccountJobs.backTo(a);
        AppStandIn.await(() -> toggle(a).startsWith("(+8613800138041)"));
        // the wallet's overview shows the partner wallet's total
        clickOn(main.findViewById(R.id.tab_wallet));
        overviewShows(main, "0.152");

        // unbinding asks first: "cancel" keeps it, "confirm" unbinds
        clickOn(a.findViewById(R.id.tv_bind_toggle));
        // Cancel must leave the binding on the backend untouched, as the next line checks.
        AccountJobs.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), a.getString(R.string.unbind_mixin_cancel));
        assertEquals("+8613800138041", backend.account.binding(id).mobile);
        clickOn(a.findViewById(R.id.tv_bind_toggle));
        AccountJobs.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), a.getString(R.string.unbind_mixin_confirm));
        AppStandIn.await(() -> a.getString(R.string.str_go_bind).equals(toggle(a)));
        assertEquals(a.getString(R.string.str_auth_unbind_suc), AccountJobs.message(a));
        // After confirming, the backend has no binding for the user.
        assertNull(backend.account.binding(id));
        // back on the wallet (from another tab), pulled, balances hidden and shown again: the partner row stays away
        clickOn(main.findViewById(R.id.tab_markets));
        clickOn(main.findViewById(R.id.tab_wallet));
        TabLayout tabs = WalletSteps.wallet(main).requireView().findViewById(R.id.mTabLayout);
        // Four tabs means no partner tab; partnerPage waits for five when bound.
        AppStandIn.await(() -> tabs.getTabCount() == 4);
        View summary = WalletSteps.page(main, SummaryFragment.class).requireView();
        assertFalse(summary.findViewById(R.id.mixinLayout).isShown());
        SuperSwipeRefreshLayout pull = summary.findViewById(R.id.refreshLayout);
        // A pull sets the layout refreshing and the test waits for it to end, so the row is
        // checked after a reload of the data.
        AppStandIn.pullDown(pull);
        assertTrue(pull.isRefreshing());
        AppStandIn.await(() -> !pull.isRefreshing());
        assertFalse(summary.findViewById(R.id.mixinLayout).isShown());
        // Two taps hide and then show the balances again; the partner row must stay hidden after
        // both.
        clickOn(summary.findViewById(R.id.hideLayout));
        clickOn(summary.findViewById(R.id.hideLayout));
        assertFalse(summary.findViewById(R.id.mixinLayout).isShown());
    }

    /** the user binds the wallet from the settings; the wallet app (the stand-in's) made it of the kind, holding these */
    private void bind(MainActivity main, String mobile, boolean safe, Map<String, String> holdings) throws Exception {
        // Runs the same steps as the first test, without its checks, for a wallet of the given
        // kind and holdings.
        SettingsActivity settings = AccountJobs.fromDrawer(main, R.id.settings, SettingsActivity.class);
        clickOn(settings.findViewById(R.id.bind3rd));
        Bind3rdPartyActivity a = AccountJobs.opened(Bind3rdPartyActivity.class);
        AppStandIn.await(() -> a.getString(R.string.str_go_bind).equals(toggle(a)));
        clickOn(a.findViewById(R.id.tv_bind_toggle));
        // The state is read straight from the next started intent, which is the wallet app's URI.
        backend.account.thirdPartyAuthorized(AccountJobs.next().getData().getQueryParameter("state"), mobile, safe, holdings);
        AccountJobs.backTo(a);
        // The toggle shows the given phone in parentheses once the app has taken the binding.
        AppStandIn.await(() -> toggle(a).startsWith("(" + mobile + ")"));
    }

    /** the wallet tab's partner page (the last tab), once it is added */
    private static <T extends androidx.fragment.app.Fragment> T partnerPage(MainActivity main, Class<T> page) throws Exception {
        // The partner tab exists only once bound, so the test waits for the fifth tab, checks its
        // label and taps it before fetching the page.
        TabLayout tabs = WalletSteps.wallet(main).requireView().findViewById(R.id.mTabLayout);
        AppStandIn.await(() -> tabs.getTabCount() == 5);
        assertTrue(AppStandIn.withText(tabs.getTabAt(4).view, main.getString(R.string.str_just_mixin_name)) != null);
        clickOn(tabs.getTabAt(4).view);
        return WalletSteps.page(main, page);
    }

    /** the overview's partner row shows the wallet's value in BTC */
    private static void overviewShows(MainActivity main, String btc) throws Exception {
        View summary = WalletSteps.page(main, SummaryFragment.class).requireView();
        TextView value = summary.findViewById(R.id.mixinBtcTv);
        // Both the row's visibility and the start of its text are awaited, so "0.25" also matches
        // a value shown with more characters after it.
        AppStandIn.await(() -> summary.findViewById(R.id.mixinLayout).isShown() && value.getText().toString().startsWith(btc));
    }

    /**
     * A result counts as confirmed when its done text has the green colour.
     */
    private static boolean confirmed(MixinTransferResultActivity r) {
        return ((TextView) r.findViewById(R.id.doneTv)).getCurrentTextColor() == r.getColor(R.color.green_2CC597);
    }

    @Test
    public void aBoundWalletShowsInTheWalletAndTakesATransferOutWithinItsFreeAmount() throws Exception {
        MainActivity main = AccountJobs.signedIn(AppStandIn.newEmail("mix2"), "secret-pass-42");
        String id = LoginUser.getInstance().getUserId();
        WalletState.secure(backend, id, "135790", "5550142"); // transfers out ask for the asset PIN and a bound phone
        OtcGridState.kycAccepted(backend, id, "Mia Chen"); // a user registered today transfers out once verified
        // A new phone number with this prefix, used for the binding.
        String mobile = AppStandIn.newPhone("+86139");
        bind(main, mobile, false, Map.of("BTC", "0.25"));
        // Backend balances are keyed by the asset's uuid and not its symbol.
        String btc = backend.exchange.asset("BTC").uuid;

        // the wallet tab: the overview's partner row and the partner tab with the wallet's balances
        MainActivity wallet = WalletSteps.openWallet();
        overviewShows(wallet, "0.25");
        MixinAccountListFragment page = partnerPage(wallet, MixinAccountListFragment.class);
        View row = WalletSteps.shown(page.requireView(), "BTC");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        // Climbing from the matched view up to the RecyclerView's child gives the whole row, which
        // holds the available count.
        assertEquals("0.25", ((TextView) row.findViewById(R.id.availableCount)).getText().toString());

        // a transfer from the funding account, the partner wallet picked as where it goes
        SpotAssetDetailActivity detail = WalletSteps.assetPage(R.id.tradeLayout, AccTypes.SPOT, "BTC", SpotAssetDetailActivity.class);
        clickOn(detail.findViewById(R.id.tvTransfer));
        TransferActivity screen = WalletSteps.next(detail, TransferActivity.class);
        clickOn(screen.findViewById(R.id.toAccountLayout));
        // The picker's intent is only recorded, so the test builds the picker from it and, at 571,
        // hands the picker's result back to the transfer screen.
        Intent toPicker = WalletSteps.nextIntent(screen, AccountSelectorActivity.class);
        AccountSelectorActivity picker = Robolectric.buildActivity(AccountSelectorActivity.class, toPicker).setup().get();
        // The first row of the picker's list carries the partner wallet section.
        View partner = WalletSteps.row(picker.findViewById(R.id.rv), 0).findViewById(R.id.mixinLayout);
        assertTrue(partner.isShown());
        // The picker shows the partner's BTC with eight decimals.
        assertTrue(AppStandIn.withText(partner, picker.getString(R.string.str_active) + ":  0.25000000 BTC") != null);
        clickOn(partner);
        shadowOf(screen).receiveResult(toPicker, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        TextView to = screen.findViewById(R.id.toAccountTv);
        AppStandIn.await(() -> screen.getString(R.string.str_mixin_account).contentEquals(to.getText()));

        // 0.3 of the free 0.5 a day: the PIN asked, then the result, confirmed
        ((EditText) screen.findViewById(R.id.amount)).setText("0.3");
        // Submit is enabled only after the form has checked the amount, so the test waits for it.
        AppStandIn.await(() -> screen.findViewById(R.id.submit).isEnabled());
        clickOn(screen.findViewById(R.id.submit));
        // Submit asks for the asset PIN in a dialog; the test waits until that dialog and its PIN
        // field exist.
        AppStandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.otcPin) != null);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.otcPin)).setText("135790");
        MixinTransferResultActivity result = WalletSteps.next(screen, MixinTransferResultActivity.class);
        AppStandIn.await(() -> confirmed(result));
        // The partner wallet grows from 0.25 to 0.55 after receiving 0.3.
        assertEquals(0, backend.account.binding(id).balances.get(btc).compareTo(new BigDecimal("0.55")));
        // The funding balance drops from 1 to 0.7; 1 is a new account's BTC funding balance, as
        // checked at 617.
        assertEquals(0, backend.exchange.balance(id, "FUND", btc)[0].compareTo(new BigDecimal("0.7")));

        // more than the 0.2 left free today is refused: the form says so and cannot be sent
        ((EditText) screen.findViewById(R.id.amount)).setText("0.3");
        TextView tip = screen.findViewById(R.id.transferTip);
        // With 0.5 free a day and 0.3 already sent, 0.2 is left, and a second 0.3 brings up the
        // free-amount tip with "0.2 BTC".
        AppStandIn.await(() -> tip.isShown() && tip.getText().toString().startsWith(screen.getString(R.string.mixin_transfer_free_amount, "0.2 BTC")));
        assertFalse(screen.findViewById(R.id.submit).isEnabled());
    }

    @Test
    public void aTransferInFromTheWalletArrivesOnceTheWalletAppPaysIt() throws Exception {
        MainActivity main = AccountJobs.signedIn(AppStandIn.newEmail("mix3"), "secret-pass-43");
        String id = LoginUser.getInstance().getUserId();
        bind(main, AppStandIn.newPhone("+86139"), false, Map.of("BTC", "0.25"));
        String btc = backend.exchange.asset("BTC").uuid;

        // the partner tab's BTC row opens the transfer from the wallet into the funding account
        MainActivity wallet = WalletSteps.openWallet();
        // Tapping the partner tab's BTC row opens a transfer from the wallet into the funding
        // account.
        WalletSteps.tapRow(partnerPage(wallet, MixinAccountListFragment.class).requireView(), "BTC");
        TransferActivity screen = WalletSteps.next(wallet, TransferActivity.class);
        TextView available = screen.findViewById(R.id.availableTv);
        // The available amount is the wallet's 0.25 BTC.
        AppStandIn.await(() -> available.getText().toString().startsWith("0.25"));
        ((EditText) screen.findViewById(R.id.amount)).setText("0.1");
        AppStandIn.await(() -> screen.findViewById(R.id.submit).isEnabled());
        clickOn(screen.findViewById(R.id.submit));

        // the wallet app opens with what to pay; once it paid, the user says so and the result ends confirmed
        Uri pay = AppStandIn.awaitValue(() -> {
            // Drains the started intents until one has a mixin URI; the lambda returns null until
            // then, so awaitValue keeps polling.
            for (Intent i; (i = shadowOf(screen).getNextStartedActivity()) != null; ) if (i.getData() != null && "mixin".equals(i.getData().getScheme())) return i.getData();
            return null;
        });
        // The payment goes to the app's client id for the amount typed.
        assertEquals(Account.OAUTH_CLIENT_ID, pay.getQueryParameter("recipient"));
        assertEquals("0.1", pay.getQueryParameter("amount"));
        // Opening the wallet app moves nothing yet: funding stays at 1 until the payment is made.
        assertEquals(0, backend.exchange.balance(id, "FUND", btc)[0].compareTo(BigDecimal.ONE));
        // The payment is marked done by the trace carried in the URI.
        backend.account.mixinPaid(pay.getQueryParameter("trace"));
        // The user tells the app the payment is made, and only then does the result screen open.
        AccountJobs.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.i_have_transfered));
        MixinTransferResultActivity result = WalletSteps.next(screen, MixinTransferResultActivity.class);
        AppStandIn.await(() -> confirmed(result));
        // Funding grows from 1 to 1.1 and the wallet shrinks from 0.25 to 0.15.
        assertEquals(0, backend.exchange.balance(id, "FUND", btc)[0].compareTo(new BigDecimal("1.1")));
        assertEquals(0, backend.account.binding(id).balances.get(btc).compareTo(new BigDecimal("0.15")));
    }

    @Test
    public void aSafeWalletShowsOnItsOwnPage() throws Exception {
        MainActivity main = AccountJobs.signedIn(AppStandIn.newEmail("mix4"), "secret-pass-44");
        // true binds the safe kind, whose partner page is WalletMixinFragment instead of
        // MixinAccountListFragment.
        bind(main, AppStandIn.newPhone("+86139"), true, Map.of("BTC", "0.4"));

        MainActivity wallet = WalletSteps.openWallet();
        overviewShows(wallet, "0.4");
        WalletMixinFragment page = partnerPage(wallet, WalletMixinFragment.class);
        TabLayout kinds = page.requireView().findViewById(R.id.tabLayout);
        // The safe kind's page opens on a tab labelled wallet_mixin_new.
        assertTrue(AppStandIn.withText(kinds.getTabAt(0).view, wallet.getString(R.string.wallet_mixin_new)) != null);
        View row = WalletSteps.shown(page.requireView(), "BTC");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        assertEquals("0.4", ((TextView) row.findViewById(R.id.availableCount)).getText().toString());
    }

    @Test
    public void hidingEmptyAssetsLeavesOnlyWhatTheWalletHolds() throws Exception {
        MainActivity main = AccountJobs.signedIn(AppStandIn.newEmail("mix5"), "secret-pass-45");
        bind(main, AppStandIn.newPhone("+86139"), false, Map.of("BTC", "0.25"));

        MainActivity wallet = WalletSteps.openWallet();
        MixinAccountListFragment page = partnerPage(wallet, MixinAccountListFragment.class);
        RecyclerView list = page.requireView().findViewById(R.id.recyclerView);
        WalletSteps.shown(list, "ETH"); // the wallet holds none of it
        // The header's hide-zero box filters the list; the finally block taps it again to show
        // everything.
        clickOn(WalletSteps.header(page, R.id.hideZeroCb));
        try {
            // The wallet holds only BTC, so a single asset row is awaited after hiding, and that
            // row must be BTC.
            WalletSteps.awaitRows(list, R.id.availableCount, 1);
            WalletSteps.shown(list, "BTC");
        } finally {
            clickOn(WalletSteps.header(page, R.id.hideZeroCb)); // shown again, for the tests after
        }
    }
}
