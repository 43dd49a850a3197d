/*
 * Favourites are seeded on the backend for a signed-in user, and the test waits until the markets
 * tab's favourite list shows all three. The edit icon then opens the manage screen. After moving a
 * row to the top and after removing a selected row, the names in the manage list and the backend's
 * favourites (compared as pair uuids) must both show the same new order.
 */
package com.jaltano.market;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.jaltano.MainActivity;
import com.jaltano.fragment.MarketsFragment;
import com.jaltano.ui.index.FavMarketListFragment;
import com.jaltano.widget.MarketManageActivity;

import java.util.ArrayList;
import java.util.List;

import backend.AppStandIn;
import backend.Backend;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/** Managing the favourites: one moved to the top, one selected and removed, on the server as in the list. */
@RunWith(RobolectricTestRunner.class)
public class ManageFavouritesJobTest {

    @Test
    public void favouriteMovedToTopAndAnotherRemoved() throws Exception {
        Backend backend = AppStandIn.run();
        String userId = AppStandIn.signIn(AppStandIn.newEmail("manage1"), "secret-pass-25").getCustomer().getId();
        // favourites the user keeps on the server (added on another device), newest first
        for (String name : List.of("BTC-USDT", "ETH-USDT", "ETH-BTC")) backend.exchange.favour(userId, backend.exchange.pair(name).uuid, true);
        MainActivity main = AppStandIn.main();
        MarketsFragment markets = Screens.marketsTab(main);
        AppStandIn.await(() -> Screens.find(main, FavMarketListFragment.class) != null
                && Screens.names(Screens.find(main, FavMarketListFragment.class).getView().findViewById(R.id.rc_market_list)).size() == 3);
        clickOn(markets.getView().findViewById(R.id.favEditIv));
        MarketManageActivity screen = Screens.opened(main, MarketManageActivity.class);
        RecyclerView list = screen.findViewById(R.id.list);
        // The seeding loop added BTC-USDT, ETH-USDT, ETH-BTC in that order, so the list shows them
        // reversed.
        assertEquals(List.of("ETH-BTC", "ETH-USDT", "BTC-USDT"), Screens.names(list));
        View row = Screens.shownRow(list, 0); // one line: the pair's name whole, not broken over two
        assertEquals(row.findViewById(R.id.favBaseName).getTop(), row.findViewById(R.id.favQuoteName).getTop());

        // Row 2 is BTC-USDT. Its top control moves it to index 0, so [ETH-BTC, ETH-USDT, BTC-USDT]
        // becomes [BTC-USDT, ETH-BTC, ETH-USDT].
        clickOn(Screens.shownRow(list, 2).findViewById(R.id.favTop));
        AppStandIn.await(() -> Screens.names(list).equals(List.of("BTC-USDT", "ETH-BTC", "ETH-USDT")));
        // The server's list must end in the same order, built as uuids by the helper below.
        AppStandIn.await(() -> backend.exchange.favourites(userId).equals(uuids(backend, "BTC-USDT", "ETH-BTC", "ETH-USDT")));

        // After the move, row 1 is ETH-BTC; tapping it selects it, which must bring up the remove
        // button.
        clickOn(Screens.shownRow(list, 1));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_remove).getVisibility());
        clickOn(screen.findViewById(R.id.btn_remove));
        AppStandIn.await(() -> Screens.names(list).equals(List.of("BTC-USDT", "ETH-USDT")));
        AppStandIn.await(() -> backend.exchange.favourites(userId).equals(uuids(backend, "BTC-USDT", "ETH-USDT")));
    }

    /**
     * Maps pair names to their backend uuids, keeping the order given, so the result can be
     * compared with favourites(userId) as a list.
     */
    private static List<String> uuids(Backend backend, String... names) {
        List<String> uuids = new ArrayList<>();
        for (String name : names) uuids.add(backend.exchange.pair(name).uuid);
        return uuids;
    }
}
