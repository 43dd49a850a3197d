package com.jaltano.market;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

import com.google.gson.Gson;
import com.jaltano.model.MyAssetPair;

import app.shell.FavouriteMarkets;

/** What the market tests share: waiting for the app's io work, and the markets the screens read. */
final class Screens {
    private Screens() {
    }

    /** runs the main looper until the condition holds (10 s at most) */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("not reached in 10 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** the markets loaded as the launcher loads them, then the pair as the lists hand it to its screens */
    static MyAssetPair pair(String name) {
        FavouriteMarkets markets = FavouriteMarkets.getInstance();
        markets.getMarketsObservable().subscribe();
        await(() -> markets.getPairByName(name) != null);
        return markets.getPairByName(name);
    }

    static String json(MyAssetPair pair) {
        return new Gson().toJson(pair);
    }
}
