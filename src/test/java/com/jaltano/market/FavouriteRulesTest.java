package com.jaltano.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.shell.FavouriteMarkets;
import app.util.AppUtils;
import backend.AppStandIn;
import backend.Backend;

/** Where favourites live: on this device while signed out, on the server (and per user) while signed in; new ones in front, none twice. */
@RunWith(RobolectricTestRunner.class)
public class FavouriteRulesTest {

    @Test
    public void favouritesFollowTheSignedInUser() throws Exception {
        Backend backend = AppStandIn.run();
        FavouriteMarkets favourites = FavouriteMarkets.getInstance();
        String btc = backend.exchange.pair("BTC-USDT").uuid, eth = backend.exchange.pair("ETH-USDT").uuid;
        String userId = AppStandIn.signIn(AppStandIn.newEmail("rules1"), "secret-pass-30").getCustomer().getId();

        favourites.addFavourite(btc);
        favourites.addFavourite(eth);
        favourites.addFavourite(btc);
        assertEquals(List.of(eth, btc), favourites.getFavourites());
        // the two requests run side by side, so the server may get them in either order
        AppStandIn.await(() -> new HashSet<>(backend.exchange.favourites(userId)).equals(Set.of(eth, btc)));

        // signed out, favourites stay on the device
        AppUtils.getLoginUser().logout();
        favourites.addFavourite(eth);
        assertEquals(List.of(eth), favourites.getLocalFavourites());
        assertEquals(Set.of(eth, btc), new HashSet<>(backend.exchange.favourites(userId)));

        // another user starts with none of the first one's
        AppStandIn.signIn(AppStandIn.newEmail("rules2"), "secret-pass-31");
        assertTrue(favourites.getFavourites().isEmpty());
    }
}
