package com.jaltano.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaltano.MainActivity;
import com.jaltano.fragment.MarketsFragment;
import com.jaltano.kline.MarketTradeDetailActivity;
import com.jaltano.model.MyAssetPair;
import com.jaltano.ui.index.XNTradeFragment;

import backend.AppStandIn;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/** What the market tests share: the screens a tap opens from the main screen, and what lists show. */
final class Screens {
    private Screens() {
    }

    /** the activity that a tap on {@code from} started, built with exactly the intent the app made */
    static <T extends Activity> T opened(Activity from, Class<T> type) throws InterruptedException {
        Intent intent = started(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * the activity that {@code tap} on {@code from} starts, built as the system hands it over: with its intent
     * as written out when it was started (the extras are copies, which the app's later changes to its own
     * objects don't reach)
     */
    static <T extends Activity> T openedBy(Activity from, Runnable tap, Class<T> type) throws InterruptedException {
        Intent[] sent = new Intent[1];
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        Instrumentation.ActivityMonitor handOver = new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Intent intent) {
                Parcel parcel = Parcel.obtain();
                intent.writeToParcel(parcel, 0);
                parcel.setDataPosition(0);
                sent[0] = Intent.CREATOR.createFromParcel(parcel);
                parcel.recycle();
                return null;
            }
        };
        instrumentation.addMonitor(handOver);
        try {
            tap.run();
        } finally {
            instrumentation.removeMonitor(handOver);
        }
        assertEquals(type.getName(), started(from).getComponent().getClassName());
        return Robolectric.buildActivity(type, sent[0]).setup().get();
    }

    /**
     * the main screen that shows what {@code from} started for the open {@code main}, handed over as a phone does:
     * main's declared launch mode, with the intent's flags, decides whether the open main gets the intent
     * (onNewIntent) or, as in the standard mode, is closed (CLEAR_TOP) for a new main made from the intent
     */
    static MainActivity toMain(MainActivity main, Activity from) throws Exception {
        Intent intent = started(from);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        int mode = main.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        boolean singleTop = mode == ActivityInfo.LAUNCH_SINGLE_TOP || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        if (mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE || singleTop && (clearTop || from == main)) {
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, intent);
            return main;
        }
        if (clearTop) main.finish();
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** where the view's top stands in its window */
    static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    /** how many colours the pixels of the bitmap's rows from {@code from} to {@code to} take */
    static long colours(android.graphics.Bitmap bitmap, int from, int to) {
        java.util.Set<Integer> seen = new java.util.HashSet<>();
        for (int y = from; y < to; y++) for (int x = 0; x < bitmap.getWidth(); x++) seen.add(bitmap.getPixel(x, y));
        return seen.size();
    }

    /** the pair named on main's spot trade page once it shows */
    static String tradePagePair(MainActivity main) throws InterruptedException {
        return AppStandIn.awaitValue(() -> {
            XNTradeFragment page = find(main, XNTradeFragment.class);
            return page != null && page.requireView().isShown() ? ((TextView) page.requireView().findViewById(R.id.assetPairName)).getText().toString() : null;
        });
    }

    /** the intent of the next screen of the app that was started (a system permission request passed over) */
    static Intent started(Activity from) throws InterruptedException {
        return AppStandIn.awaitValue(() -> {
            for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
                if (i.getComponent() != null) return i;
            }
            return null;
        });
    }

    /** taps the shown view with this text (or the nearest of its parents that takes taps) */
    static void tap(View root, String text) throws InterruptedException {
        AppStandIn.await(() -> AppStandIn.withText(root, text) != null);
        View v = AppStandIn.withText(root, text);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        clickOn(v);
    }

    /**
     * Goes through the chart indicator editors from their settings page as a user does: {@code editors} holds per
     * editor its row on the settings page, its class, its confirm word, the labels the settings page shows its
     * periods under and its default periods. Each editor shows one set of controls (one back arrow, each field
     * between its - and its +, one Cancel, one confirm, and Reset only once a period changes); each + and - steps
     * its field, a typed 5000 is kept at 1000, confirm saves what the fields show, and Reset brings the defaults
     * back at once (kept through Cancel).
     */
    @SuppressWarnings("unchecked")
    static void indicatorEditors(Activity settings, Object[][] editors) throws InterruptedException {
        Class<? extends Activity> settingsType = settings.getClass();
        for (Object[] e : editors) {
            String confirm = (String) e[2];
            String[] labels = (String[]) e[3];
            clickOn(settings.findViewById((Integer) e[0]));
            Activity editor = opened(settings, (Class<? extends Activity>) e[1]);
            View root = editor.findViewById(android.R.id.content);
            List<EditText> fields = shown(root, EditText.class, new ArrayList<>());
            assertEquals(labels.length, fields.size());
            assertEquals(1, shown(root, ImageView.class, new ArrayList<>()).size()); // one back arrow
            assertEquals(labels.length, shown(root, "+"));
            assertEquals(labels.length, shown(root, "-"));
            assertEquals(1, shown(root, "Cancel"));
            assertEquals(1, shown(root, confirm));
            assertEquals(0, shown(root, "Reset"));
            for (EditText field : fields) {
                ViewGroup row = (ViewGroup) field.getParent(); // - field +
                assertEquals(3, row.getChildCount());
                assertEquals(field, row.getChildAt(1));
                int was = Integer.parseInt(field.getText().toString());
                tap(row.getChildAt(2), "+");
                assertEquals(String.valueOf(was + 1), field.getText().toString());
                tap(row.getChildAt(0), "-");
                assertEquals(String.valueOf(was), field.getText().toString());
            }
            assertEquals(1, shown(root, "Reset"));
            tap(((ViewGroup) fields.get(0).getParent()).getChildAt(2), "+");
            fields.get(fields.size() - 1).setText("5000");
            assertEquals("1000", fields.get(fields.size() - 1).getText().toString());
            String[] saved = new String[labels.length];
            for (int i = 0; i < saved.length; i++) saved[i] = labels[i] + fields.get(i).getText();
            tap(root, confirm);
            settings = opened(editor, settingsType);
            for (String label : saved) assertTrue(label, shown(settings.findViewById(android.R.id.content), label) > 0);

            clickOn(settings.findViewById((Integer) e[0]));
            editor = opened(settings, (Class<? extends Activity>) e[1]);
            root = editor.findViewById(android.R.id.content);
            fields = shown(root, EditText.class, new ArrayList<>());
            for (int i = 0; i < saved.length; i++) assertEquals(saved[i], labels[i] + fields.get(i).getText());
            tap(((ViewGroup) fields.get(0).getParent()).getChildAt(2), "+");
            tap(root, "Reset");
            int[] defaults = (int[]) e[4];
            for (int i = 0; i < defaults.length; i++) assertEquals(String.valueOf(defaults[i]), fields.get(i).getText().toString());
            assertEquals(0, shown(root, "Reset"));
            tap(root, "Cancel");
            settings = opened(editor, settingsType);
            for (int i = 0; i < defaults.length; i++) assertTrue(shown(settings.findViewById(android.R.id.content), labels[i] + defaults[i]) > 0);
        }
    }

    /**
     * The chart indicator settings page as a user sees it, before any change: one back arrow and one row per editor
     * of {@code editors} (as for indicatorEditors), named MA, EMA, BOLL, MACD, KDJ and RSI, which shows its default
     * periods beside its name and opens its editor; the back arrow closes the page and opens {@code back}.
     */
    @SuppressWarnings("unchecked")
    static void indicatorSettings(Activity settings, Object[][] editors, Class<? extends Activity> back) throws InterruptedException {
        View root = settings.findViewById(android.R.id.content);
        String[] names = {"MA", "EMA", "BOLL", "MACD", "KDJ", "RSI"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], 1, shown(root, names[i]));
            View row = AppStandIn.withText(root, names[i]);
            while (!row.hasOnClickListeners() && row.getParent() instanceof View) row = (View) row.getParent();
            assertEquals(settings.findViewById((Integer) editors[i][0]), row);
            String[] labels = (String[]) editors[i][3];
            int[] defaults = (int[]) editors[i][4];
            for (int j = 0; j < labels.length; j++) assertEquals(labels[j] + defaults[j], 1, shown(row, labels[j] + defaults[j]));
            clickOn(row);
            opened(settings, (Class<? extends Activity>) editors[i][1]);
        }
        List<ImageView> arrows = shown(root, ImageView.class, new ArrayList<>());
        assertEquals(1, arrows.size());
        clickOn(arrows.get(0));
        assertEquals(back.getName(), started(settings).getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    /** the shown views of that type under root, in the order they show */
    private static <T extends View> List<T> shown(View root, Class<T> type, List<T> found) {
        if (!root.isShown()) return found;
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) shown(((ViewGroup) root).getChildAt(i), type, found);
        }
        return found;
    }

    /** how many shown text views under root show exactly this text */
    private static int shown(View root, String text) {
        int n = 0;
        for (TextView v : shown(root, TextView.class, new ArrayList<>())) if (!(v instanceof EditText) && text.contentEquals(v.getText())) n++;
        return n;
    }

    /** the pair's detail, opened from the featured pairs of the home tab, where the main screen starts */
    static MarketTradeDetailActivity detail(MainActivity main, String pairName) throws InterruptedException {
        tap(main.findViewById(R.id.topAssetPairViewPager), pairName.replace('-', '/'));
        return opened(main, MarketTradeDetailActivity.class);
    }

    /** the markets tab of the main screen, once tapped */
    static MarketsFragment marketsTab(MainActivity main) throws InterruptedException {
        clickOn(main.findViewById(R.id.tab_markets));
        AppStandIn.await(() -> find(main, MarketsFragment.class) != null);
        return find(main, MarketsFragment.class);
    }

    /** taps the markets tab's page tab i (its pager shows that page), once the pages are there */
    static void page(MarketsFragment markets, int i) throws InterruptedException {
        com.google.android.material.tabs.TabLayout tabs = markets.getView().findViewById(R.id.tabLayout);
        AppStandIn.await(() -> tabs.getTabCount() > i);
        clickOn(tabs.getTabAt(i).view);
    }

    /** the shown fragment of that class under the activity (at any depth), or null */
    static <T extends Fragment> T find(androidx.fragment.app.FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager().getFragments(), type);
    }

    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
            if (f.isAdded()) {
                T inner = find(f.getChildFragmentManager().getFragments(), type);
                if (inner != null) return inner;
            }
        }
        return null;
    }

    /** whether a text view under root shows exactly this text (shown or not, a snackbar's message, say) */
    static boolean shows(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return true;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) if (shows(group.getChildAt(i), text)) return true;
        }
        return false;
    }

    /** the row a list shows for that position */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** the row the list shows for that position, once scrolled to as a user does (a row to tap) */
    static View shownRow(RecyclerView list, int position) throws InterruptedException {
        list.scrollToPosition(position);
        return AppStandIn.awaitValue(() -> list.getLayoutManager().findViewByPosition(position));
    }

    /** runs the main looper until the condition holds (the contract tests in this package use it) */
    static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        AppStandIn.await(condition);
    }

    /** a pair as the markets the launcher loads hold it (the contract tests in this package use it) */
    static MyAssetPair pair(String name) throws InterruptedException {
        app.shell.FavouriteMarkets markets = app.shell.FavouriteMarkets.getInstance();
        markets.getMarketsObservable().subscribe();
        AppStandIn.await(() -> markets.getPairByName(name) != null);
        return markets.getPairByName(name);
    }

    /** the names of the pairs a list holds */
    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (Object p : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) names.add(((MyAssetPair) p).getName());
        return names;
    }
}
