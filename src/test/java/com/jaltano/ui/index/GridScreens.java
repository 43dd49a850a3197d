package com.jaltano.ui.index;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.jaltano.MainActivity;
import com.jaltano.model.StrategyFollows;
import com.jaltano.util.SuperSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.dialog.GridConfirmDialog;
import app.dialog.GridFollowDialog;
import backend.AppStandIn;
import backend.Backend;
import backend.GridPoolEarnState;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/** What the grid job tests share: a trader signed in, the way from the main screen to the grid screens. */
final class GridScreens {
    static Backend backend;

    private GridScreens() {
    }

    /** a new user signed in through the app, with 2000 of the welcome USDT moved to SPOT; returns the user's id */
    static String trader(String email) throws Exception {
        backend = AppStandIn.start();
        String userId = AppStandIn.signIn(email, "secret-pass-grid").getUserId();
        backend.exchange.transfer(userId, backend.exchange.asset("USDT").uuid, "FUND", "SPOT", "2000");
        return userId;
    }

    /** the first shown view with that id under root, or null */
    static View shown(View root, int id) {
        if (!root.isShown()) return null;
        if (root.getId() == id) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    static View shown(Activity a, int id) {
        return shown(a.getWindow().getDecorView(), id);
    }

    /** whether the view lies whole inside the list that holds it, none of it cut off by the list's bounds */
    static boolean wholeInList(View v) {
        View list = v;
        while (!(list instanceof RecyclerView)) list = (View) list.getParent();
        Rect at = new Rect(0, 0, v.getWidth(), v.getHeight());
        ((ViewGroup) list).offsetDescendantRectToMyCoords(v, at);
        return at.top >= 0 && at.bottom <= list.getHeight();
    }

    /**
     * The screen of that class the app started next, built with the intent it was started with. Other
     * starts on the way are passed over: the system's permission prompt, the fingerprint guidance the
     * sign-in leaves behind.
     */
    static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        Intent[] found = new Intent[1];
        AppStandIn.await(() -> {
            for (Intent i = shadowOf(from).getNextStartedActivity(); i != null && found[0] == null; i = shadowOf(from).getNextStartedActivity()) {
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) found[0] = i;
            }
            return found[0] != null;
        });
        ActivityController<T> screen = Robolectric.buildActivity(cls, found[0]).setup();
        opened.add(screen);
        return screen.get();
    }

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** closes the screens a test opened, as leaving them does (the app keeps a list of the open ones) */
    static void closeAll() {
        for (ActivityController<?> screen : opened) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
        opened.clear();
    }

    /** the texts a screen shows, for a failure's message */
    static String texts(View root) {
        StringBuilder s = new StringBuilder();
        if (root instanceof android.widget.TextView && root.isShown()) s.append(((android.widget.TextView) root).getText()).append(" | ");
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) s.append(texts(((ViewGroup) root).getChildAt(i)));
        }
        return s.toString();
    }

    /** the dialog shown last of those still showing (a loading dialog that came and went is passed over), else the latest */
    static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) return shown.get(i);
        }
        return ShadowDialog.getLatestDialog();
    }

    /** the markets tab's copy-trading page, another trader's running grid on it; returns the page's list */
    static RecyclerView followPage(MainActivity main) throws Exception {
        GridPoolEarnState.leaderGrid(backend, AppStandIn.newEmail("leader"));
        clickOn(main.findViewById(R.id.tab_markets));
        AppStandIn.await(() -> tabs(main.getWindow().getDecorView()) != null);
        clickOn(tabs(main.getWindow().getDecorView()).getTabAt(3).view);
        AppStandIn.await(() -> shown(main, R.id.grid_follow) != null);
        View list = shown(main, R.id.grid_follow);
        while (!(list instanceof RecyclerView)) list = (View) list.getParent();
        return (RecyclerView) list;
    }

    /** the Follow page pulled down to load again, and scrolled on until it lists a leader's grid made after all else: the page's list */
    static RecyclerView offered(MainActivity main) throws Exception {
        RecyclerView leaders = followPage(main);
        String newest = GridPoolEarnState.leaderGrid(backend, AppStandIn.newEmail("leader"));
        View list = leaders;
        while (!(list instanceof SuperSwipeRefreshLayout)) list = (View) list.getParent();
        SuperSwipeRefreshLayout pull = (SuperSwipeRefreshLayout) list;
        AppStandIn.pullDown(pull);
        AppStandIn.await(() -> !pull.isRefreshing());
        indexOf(leaders, newest);
        return leaders;
    }

    /** the position of the strategy in the Follow page's list, its next pages loaded (scrolled to its end) until it is there */
    static int indexOf(RecyclerView leaders, String id) throws Exception {
        while (!ids(leaders).contains(id)) {
            int loaded = ids(leaders).size();
            leaders.scrollToPosition(leaders.getAdapter().getItemCount() - 1);
            AppStandIn.await(() -> ids(leaders).size() > loaded);
        }
        return ids(leaders).indexOf(id);
    }

    /** the ids of the strategies the Follow page's list shows, in its order */
    static List<String> ids(RecyclerView leaders) {
        List<String> ids = new ArrayList<>();
        for (Object row : ((BaseQuickAdapter<?, ?>) leaders.getAdapter()).getData()) ids.add(((StrategyFollows) row).getId());
        return ids;
    }

    /** ... and the first row's follow button tapped */
    static GridFollowDialog followDialog(MainActivity main) throws Exception {
        return follow(main, followPage(main));
    }

    /** the follow button of the list's first shown row tapped: the follow dialog */
    static GridFollowDialog follow(MainActivity main, RecyclerView leaders) throws Exception {
        clickOn(shown(leaders, R.id.grid_follow));
        try {
            AppStandIn.await(() -> dialog() instanceof GridFollowDialog && dialog().isShowing());
        } catch (AssertionError e) {
            throw new AssertionError(dialog() + " " + texts(main.getWindow().getDecorView()));
        }
        return (GridFollowDialog) dialog();
    }

    /** the markets page's tab bar (favourites, spot, contract, follow, sectors) */
    private static TabLayout tabs(View root) {
        if (root instanceof TabLayout && ((TabLayout) root).getTabCount() == 5 && root.isShown()) return (TabLayout) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TabLayout found = tabs(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** types the follow amount and confirms, as the follow dialog asks */
    static void confirmFollow(GridFollowDialog follow, String quote) throws Exception {
        ((EditText) follow.findViewById(R.id.gridInputQuoteAmount)).setText(quote);
        AppStandIn.await(() -> follow.findViewById(R.id.follow_confirm).isEnabled());
        clickOn(follow.findViewById(R.id.follow_confirm));
    }

    /** the way in for a user who has not agreed yet: the follow dialog asks for the agreement, whose screen opens the grid list */
    static GridGroupActivity grids(MainActivity main) throws Exception {
        GridFollowDialog follow = followDialog(main);
        confirmFollow(follow, "100");
        GridAgreementActivity agreement = next(main, GridAgreementActivity.class);
        clickOn(follow.findViewById(R.id.follow_close));
        clickOn(agreement.<CheckBox>findViewById(R.id.agreeCheckBox));
        clickOn(agreement.findViewById(R.id.agreeBtn));
        return next(agreement, GridGroupActivity.class);
    }

    /** the create screen that an entry of the grid list (suggested or custom) opens */
    static GridCreateActivity create(int entry) throws Exception {
        GridGroupActivity grids = grids(AppStandIn.main());
        AppStandIn.await(() -> shown(grids, entry) != null);
        clickOn(shown(grids, entry));
        return next(grids, GridCreateActivity.class);
    }

    /** Create tapped and confirmed, until the user's grid is made */
    static void confirmCreate(GridCreateActivity create, String userId) throws Exception {
        clickOn(shown(create, R.id.gridCreate));
        AppStandIn.await(() -> dialog() instanceof GridConfirmDialog && dialog().isShowing());
        clickOn(dialog().findViewById(R.id.createConfirm));
        AppStandIn.await(() -> GridPoolEarnState.grids(backend, userId) == 1);
    }

    /** the custom grid's create screen with the AI's range and count taken, once they fill the min and max */
    static GridCreateActivity customWithAiRange() throws Exception {
        GridCreateActivity create = create(R.id.item_market_custom);
        AppStandIn.await(() -> shown(create, R.id.gridUseAiParams) != null);
        clickOn(shown(create, R.id.gridUseAiParams));
        EditText max = create.findViewById(R.id.gridInputMax), min = create.findViewById(R.id.gridInputMin);
        AppStandIn.await(() -> max.getText().length() > 0 && min.getText().length() > 0);
        return create;
    }

    /** 500 USDT typed in, once the form takes it, then Create tapped and confirmed */
    static void invest500(GridCreateActivity create, String userId) throws Exception {
        AppStandIn.await(() -> {
            ((EditText) shown(create, R.id.gridInputQuoteAmount)).setText("500");
            return create.findViewById(R.id.gridCreate).isEnabled();
        });
        confirmCreate(create, userId);
    }

    /** a trader's own running grid (4 grids around the price, 500 USDT in), on the running tab of the grid list the way in opens */
    static GridGroupActivity runningGrid(String userId) throws Exception {
        GridGroupActivity grids = grids(AppStandIn.main());
        GridPoolEarnState.ownGrid(backend, userId);
        clickOn(grids.findViewById(R.id.gridTabRecord1));
        AppStandIn.await(() -> shown(grids, R.id.grid_stop) != null);
        return grids;
    }

    /** the row on screen of the list with that id that shows the text */
    static View rowWith(Activity a, int listId, String text) {
        View list = shown(a, listId);
        if (!(list instanceof RecyclerView)) return null;
        for (int i = 0; i < ((RecyclerView) list).getChildCount(); i++) {
            View row = ((RecyclerView) list).getChildAt(i);
            if (AppStandIn.withText(row, text) != null) return row;
        }
        return null;
    }
}
