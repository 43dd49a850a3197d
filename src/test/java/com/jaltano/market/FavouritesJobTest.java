package com.jaltano.market;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaltano.fragment.MarketsFragment;
import com.jaltano.model.MyAssetPair;
import com.jaltano.ui.index.FavMarketListFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.AppStandIn;
import backend.Backend;
import bigone.api.R;

/** The favourites page of a user with none: it offers the promoted pairs, and adding them keeps them on the server and lists them. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FavouritesJobTest {

    @Test
    public void promotedPairsAddedBecomeTheListedFavourites() throws Exception {
        Backend backend = AppStandIn.start();
        String userId = AppStandIn.signIn("fav1@example.org", "secret-pass-23").getCustomer().getId();
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        MarketsFragment markets = MarketsFragment.newInstance(true);
        host.getSupportFragmentManager().beginTransaction().add(R.id.container, markets).commitNow();
        Screens.await(() -> favPage(markets) != null);
        View page = favPage(markets).getView();
        RecyclerView offered = page.findViewById(R.id.recommendRecyclerView);
        // the first look asks for the promotion; the page looks again 5 s later
        long end = System.currentTimeMillis() + 10000;
        while (offered.getAdapter().getItemCount() < 2 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(20);
        }
        assertEquals(List.of("BTC-USDT", "ETH-USDT"), names(offered));

        page.findViewById(R.id.addFavoritesTv).performClick();

        RecyclerView listed = page.findViewById(R.id.rc_market_list);
        Screens.await(() -> names(listed).size() == 2);
        assertEquals(List.of("BTC-USDT", "ETH-USDT"), names(listed));
        assertEquals(List.of(backend.exchange.pair("BTC-USDT").uuid, backend.exchange.pair("ETH-USDT").uuid), backend.exchange.favourites(userId));
        assertEquals(View.VISIBLE, page.findViewById(R.id.listRootLayout).getVisibility());
    }

    private static Fragment favPage(MarketsFragment markets) {
        for (Fragment f : markets.getChildFragmentManager().getFragments()) {
            if (f instanceof FavMarketListFragment && f.getView() != null) return f;
        }
        return null;
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (Object p : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) names.add(((MyAssetPair) p).getName());
        return names;
    }
}
