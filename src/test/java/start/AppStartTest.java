/*
 * Drives the app under Robolectric against the Backend that AppStandIn.start builds once for the
 * class, and calls AppStandIn.run before each test. The tests read a screen as its shown,
 * non-empty texts in view-tree order. They wait with idleFor, which takes turns between real
 * sleeps for background threads and main-looper time. What is shown is then compared with the
 * backend's own exchange data.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.math.BigDecimal;
import java.time.Duration;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.jaltano.MainActivity;
import com.jaltano.activity.LauncherActivity;
import com.jaltano.app.App;
import com.jaltano.fragment.MarketsFragment;
import com.jaltano.index.IndexFragment;
import com.jaltano.ui.index.TradeFragment;
import com.jaltano.ui.index.contract.ContractTradeFragment;
import com.jaltano.ui.wallet.WalletFragment;

import backend.AppStandIn;
import backend.Backend;
import backend.Exchange;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/**
 * The program's start: the stand-in server, then the Application and the launcher from the
 * manifest. The launcher's integrity check refuses an unsigned build (as under Robolectric), so it
 * stops at its "app modified" dialog; the main screen is then started directly behind that gate, as
 * the launcher starts it after the gate, and its first page fills from the stand-in. Prints the
 * visible texts of each screen and writes target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    /**
     * Static, so the one backend built in startStandIn serves both tests; the first test reads its
     * exchange to know what the screen must show.
     */
    private static Backend backend;

    @BeforeClass
    public static void startStandIn() throws Exception {
        backend = AppStandIn.start();
    }

    @Before
    public void runOnADevice() throws Exception {
        AppStandIn.run();
    }

    @Test
    public void launcherStopsAtTheGateAndTheMainScreenShowsTheStandInsMarkets() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);

        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
        // The dialog that the launcher opened during setup is the gate.
        Dialog gate = ShadowDialog.getLatestDialog();
        List<String> gateTexts = visibleTexts(gate.getWindow().getDecorView());
        print("Launcher", gateTexts);
        assertTrue(gate.isShowing());
        assertTrue(gateTexts.contains(launcher.get().getString(R.string.system_app_modified_alert)));
        idleFor(4000); // past the splash time: the launcher goes nowhere
        // Even after the splash time, the launcher has started no other activity.
        assertNull(shadowOf(launcher.get()).getNextStartedActivity());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = main.getWindow().getDecorView();
        Exchange.Pair btc = backend.exchange.pair("BTC-USDT");
        // The main screen names a pair by its base and quote symbols joined with a slash.
        String name = btc.base.symbol + "/" + btc.quote.symbol;
        List<String> texts = waitForText(screen, name);
        print("Main screen", texts);
        writePng(screen, new File("target/main-screen.png"));
        int at = texts.indexOf(name); // the featured pair, its last price next
        assertTrue(texts.toString(), at >= 0);
        // Grouping commas are removed so that BigDecimal can parse the shown price, and compareTo
        // ignores scale, so "100.50" matches 100.5.
        assertEquals(0, new BigDecimal(texts.get(at + 1).replace(",", "")).compareTo(backend.exchange.trades(btc).get(0).price));
    }

    @Test
    public void eachBottomTabOpensItsPageAndTheWalletShowsTheBalance() throws Exception {
        AppStandIn.signIn(AppStandIn.newEmail("tabs"), "Tabs-pass-1234"); // the wallet tab sends a guest to log in
        MainActivity main = AppStandIn.main();
        // The three arrays run in parallel: index i holds a tab, the page class it must show and
        // the word on the tab.
        int[] tabs = {R.id.tab_markets, R.id.tab_trade, R.id.tab_wallet, R.id.tab_contract, R.id.tab_index};
        Class<?>[] pages = {MarketsFragment.class, TradeFragment.class, WalletFragment.class, ContractTradeFragment.class, IndexFragment.class};
        int[] words = {R.string.str_markets, R.string.main_tab_trade, R.string.str_wallet, R.string.main_tab_contract, R.string.main_tab_home};
        for (int i = 0; i < tabs.length; i++) {
            assertTrue(AppStandIn.withText(main.findViewById(tabs[i]), main.getString(words[i])) != null); // the tab shows its word
            clickOn(main.findViewById(tabs[i]));
            // Gives the fragment transaction and its frames time to run before the shown page is
            // read.
            idleFor(300);
            assertEquals(pages[i], shownPage(main).getClass());
            if (tabs[i] == R.id.tab_wallet) { // the welcome deposit, valued in BTC
                TextView total = main.findViewById(R.id.totalBTCTv);
                AppStandIn.await(() -> total.getText().length() > 0 && new BigDecimal(total.getText().toString().replace(",", "")).signum() > 0);
                print("Wallet", visibleTexts(main.getWindow().getDecorView()));
            }
        }
    }

    /**
     * Returns the first fragment in R.id.container that is visible, or null when there is none.
     */
    private static Fragment shownPage(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.container && f.isVisible()) return f;
        }
        return null;
    }

    private static List<String> waitForText(View root, String text) throws InterruptedException {
        // Wall-clock limit of 20 seconds; the texts are returned when the limit passes even
        // without a match, so the caller's assertion decides.
        long deadline = System.currentTimeMillis() + 20000;
        List<String> texts = visibleTexts(root);
        while (!texts.contains(text) && System.currentTimeMillis() < deadline) {
            idleFor(200);
            texts = visibleTexts(root);
        }
        return texts;
    }

    /**
     * Always runs at least one round, because of the do-while. Each round is a 50 ms sleep and
     * then 50 ms of main-looper time, repeated until the wall clock passes the end. For example,
     * idleFor(300) does at most six rounds, and fewer when looper work takes real time.
     */
    private static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            Thread.sleep(50); // the io threads' time
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the main looper's, with its frames
        } while (System.currentTimeMillis() < end);
    }

    private static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View v, List<String> texts) {
        // isShown is false when the view or any ancestor is hidden or detached, so the whole
        // hidden subtree is skipped.
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            String t = ((TextView) v).getText().toString().trim();
            if (!t.isEmpty()) texts.add(t);
        }
        // Depth-first, with a parent's text before its children's, so a label and the value laid
        // out after it come out next to each other, as the featured-pair check relies on.
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), texts);
        }
    }

    private static void print(String title, List<String> texts) {
        System.out.println("== " + title + " ==");
        for (String t : texts) System.out.println(t);
    }

    private static void writePng(View view, File file) throws Exception {
        // The view must already be laid out; a zero width or height makes createBitmap throw. The
        // class's NATIVE graphics mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Creates target/ when it is missing, so the stream can open.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== wrote " + file + " (" + view.getWidth() + "x" + view.getHeight() + ") ==");
    }
}
