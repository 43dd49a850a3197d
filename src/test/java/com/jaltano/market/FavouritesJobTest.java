package com.jaltano.market;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.jaltano.MainActivity;
import com.jaltano.ui.index.FavMarketListFragment;

import java.util.List;

import backend.AppStandIn;
import backend.Backend;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/** The favourites page of a user with none: it offers the promoted pairs, and adding them keeps them on the server and lists them. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesJobTest {

    @Test
    public void promotedPairsAddedBecomeTheListedFavourites() throws Exception {
        Backend backend = AppStandIn.run();
        String userId = AppStandIn.signIn(AppStandIn.newEmail("fav1"), "secret-pass-23").getCustomer().getId();
        MainActivity main = AppStandIn.main();
        Screens.marketsTab(main);
        AppStandIn.await(() -> Screens.find(main, FavMarketListFragment.class) != null);
        View page = Screens.find(main, FavMarketListFragment.class).getView();
        RecyclerView offered = page.findViewById(R.id.recommendRecyclerView);
        // the first look asks for the promotion; the page looks again 5 s later
        AppStandIn.await(() -> offered.getAdapter().getItemCount() >= 2);
        assertEquals(List.of("BTC-USDT", "ETH-USDT"), Screens.names(offered));

        clickOn(page.findViewById(R.id.addFavoritesTv));

        RecyclerView listed = page.findViewById(R.id.rc_market_list);
        AppStandIn.await(() -> Screens.names(listed).size() == 2);
        assertEquals(List.of("BTC-USDT", "ETH-USDT"), Screens.names(listed));
        assertEquals(List.of(backend.exchange.pair("BTC-USDT").uuid, backend.exchange.pair("ETH-USDT").uuid), backend.exchange.favourites(userId));
        assertEquals(View.VISIBLE, page.findViewById(R.id.listRootLayout).getVisibility());
    }
}
