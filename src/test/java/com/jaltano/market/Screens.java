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

    /** whether a text view under root shows exactly this text (a snackbar's message, say) */
    static boolean shows(android.view.View root, String text) {
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) return true;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) if (shows(group.getChildAt(i), text)) return true;
        }
        return false;
    }

    /** the row a list shows for that position */
    @SuppressWarnings("unchecked")
    static android.view.View row(androidx.recyclerview.widget.RecyclerView list, int position) {
        androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder> adapter =
                (androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>) list.getAdapter();
        androidx.recyclerview.widget.RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    static String json(MyAssetPair pair) {
        return new Gson().toJson(pair);
    }
}
