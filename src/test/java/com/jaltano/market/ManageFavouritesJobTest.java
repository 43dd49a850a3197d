package com.jaltano.market;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaltano.model.MyAssetPair;
import com.jaltano.widget.MarketManageActivity;

import java.util.ArrayList;
import java.util.List;

import app.shell.FavouriteMarkets;
import backend.AppStandIn;
import backend.Backend;
import bigone.api.R;

/** Managing the favourites: one moved to the top, one selected and removed, on the server as in the list. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ManageFavouritesJobTest {

    @Test
    public void favouriteMovedToTopAndAnotherRemoved() throws Exception {
        Backend backend = AppStandIn.start();
        String userId = AppStandIn.signIn("manage1@example.org", "secret-pass-25").getCustomer().getId();
        FavouriteMarkets favourites = FavouriteMarkets.getInstance();
        for (String name : List.of("BTC-USDT", "ETH-USDT", "ETH-BTC")) {
            favourites.addFavourite(Screens.pair(name).getUuid());
            Screens.await(() -> backend.exchange.favourites(userId).contains(backend.exchange.pair(name).uuid));
        }
        MarketManageActivity screen = Robolectric.buildActivity(MarketManageActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.list);
        assertEquals(List.of("ETH-BTC", "ETH-USDT", "BTC-USDT"), names(list));

        row(list, 2).findViewById(R.id.favTop).performClick();
        Screens.await(() -> names(list).equals(List.of("BTC-USDT", "ETH-BTC", "ETH-USDT")));
        Screens.await(() -> backend.exchange.favourites(userId).equals(uuids(backend, "BTC-USDT", "ETH-BTC", "ETH-USDT")));

        row(list, 1).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_remove).getVisibility());
        screen.findViewById(R.id.btn_remove).performClick();
        Screens.await(() -> names(list).equals(List.of("BTC-USDT", "ETH-USDT")));
        Screens.await(() -> backend.exchange.favourites(userId).equals(uuids(backend, "BTC-USDT", "ETH-USDT")));
    }

    /** the row the list shows for that position */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static List<String> uuids(Backend backend, String... names) {
        List<String> uuids = new ArrayList<>();
        for (String name : names) uuids.add(backend.exchange.pair(name).uuid);
        return uuids;
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (Object p : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) names.add(((MyAssetPair) p).getName());
        return names;
    }
}
