/*
 * A process-wide cache of markets, asset pairs and margin pairs, plus the store for the user's
 * favourite pair uuids. Market data is fetched on an IO thread by fetchMarkets and packed into a
 * four-slot Object[]. On the main thread applyMarkets replaces the lists and the uuid and name
 * lookup maps. Favourites live in PreferenceStore: one local list while logged out and a per-user
 * remote list while logged in. Every change is saved, sent to the API when logged in, and followed
 * by a listener notification posted to the main looper. The singleton registers with the default
 * EventBus and fetches markets again when the user logs out.
 */
package app.shell;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jaltano.account.biz.LoginUser;
import com.jaltano.app.FiatPrice;
import com.jaltano.app.MarketFirstGotEvent;
import com.jaltano.model.AssetPair;
import com.jaltano.model.BindMixinAsset;
import com.jaltano.model.MarginAssetPair;
import com.jaltano.model.Market;
import com.jaltano.model.MyAssetPair;
import com.jaltano.model.MyMarket;
import com.jaltano.model.RecommendFavMarket;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.disposables.Disposable;

import app.util.PreferenceStore;

import com.jaltano.app.UserLoginEvent;
import com.jaltano.app.UserLogoutEvent;

import app.util.AppUtils;
import app.util.ExtensionsKt;
import app.util.FloatWindowController;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class FavouriteMarkets {
    /**
     * Created on the first call to getInstance.
     */
    private static FavouriteMarkets instance;
    /**
     * This list is filled in place by applyMarkets and handed out directly by getMyMarkets and the
     * markets observable, so callers hold the live list.
     */
    private final List<MyMarket> myMarkets = new ArrayList<>();
    private final List<MyAssetPair> myAssetPairs = new ArrayList<>();
    /**
     * Maps a margin pair name to its leverage. It is rebuilt from scratch on each
     * applyMarginPairs.
     */
    private final HashMap<String, String> marginLeverages = new HashMap<>();
    public final ArrayList<MarginAssetPair> marginAssetPairs = new ArrayList<>();
    public final ArrayList<BindMixinAsset> mixinAssets = new ArrayList<>();
    /**
     * The chain is built once in the field initializer, but Single.create is cold, so every
     * subscription calls the markets API again and re-applies the result.
     */
    private final Observable<List<MyMarket>> marketsObservable = createMarketsObservable();
    /**
     * The lookup maps are swapped whole for the maps built in fetchMarkets, not cleared and
     * refilled.
     */
    private HashMap<String, MyAssetPair> pairsByUuid = new HashMap<>();
    private HashMap<String, MyAssetPair> pairsByName = new HashMap<>();
    /**
     * This holds the running margin refresh so refreshMarginPairs starts at most one at a time.
     */
    private Disposable refreshDisposable;
    private final List<MarketListener> listeners = new ArrayList<>();
    /**
     * Bound to the main looper so listener callbacks run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface MarketListener {
        void onChanged();
    }

    /**
     * Sorts markets by ascending getIndex.
     */
    private static int compareByIndex(MyMarket p1, MyMarket p2) {
        return p1.getIndex().compareTo(p2.getIndex());
    }

    /**
     * The set is copied to a list for fetchRate. The Completable completes only after the fetch
     * returns, and a thrown exception becomes its error.
     */
    private static void fetchRates(Set set, CompletableEmitter emitter) throws Exception {
        FiatPrice.INSTANCE.fetchRate(new ArrayList(set));
        emitter.onComplete();
    }

    /**
     * The slot order is 0 markets, 1 all pairs, 2 pairs by uuid, 3 pairs by name, and applyMarkets
     * reads it in the same order.
     */
    private static void fetchMarkets(SingleEmitter emitter) throws Exception {
        List<Market> list = AppUtils.getApi().getMarkets();
        List<MyMarket> tmpMyMarkets = new ArrayList<>();
        List tmpAssetPairs = new ArrayList();
        HashMap tmpMyAssetPairsByUuid = new HashMap();
        HashMap tmpMyAssetPairsByName = new HashMap();
        Object[] data = new Object[]{tmpMyMarkets, tmpAssetPairs,
                tmpMyAssetPairsByUuid, tmpMyAssetPairsByName};
        Set set = new HashSet();
        for (Market i : list) {
            // A market with no asset pairs is left out of every collection.
            if (i.getAssetPairs().isEmpty()) {
                continue;
            }
            MyMarket myMarket = new MyMarket(i);
            tmpMyMarkets.add(myMarket);
            tmpAssetPairs.addAll(myMarket.getAssetPairs());
            for (MyAssetPair pair : myMarket.getAssetPairs()) {
                // If two pairs share a uuid or name, the later one wins in the map while the pair
                // list keeps both.
                tmpMyAssetPairsByUuid.put(pair.getUuid(), pair);
                tmpMyAssetPairsByName.put(pair.getName(), pair);
                // Each distinct quote asset name is collected once, because set is a HashSet.
                set.add(pair.getQuoteName());
            }
        }

        // An empty result skips sorting and the rate fetch, but the empty data is still emitted
        // and clears the cached lists.
        if (!tmpMyMarkets.isEmpty()) {
            Collections.sort(tmpMyMarkets, (p1, p2) -> compareByIndex(p1, p2));

            // Fetch fiat rates for the quote assets
            set.add("USDT");
            set.add("BTC");
            // The rate fetch runs on its own IO subscription and its errors are dropped. Markets
            // are emitted without waiting for it.
            Completable.create(rateEmitter -> fetchRates(set, rateEmitter))
                    .subscribeOn(Schedulers.io())
                    .subscribe(() -> { }, error -> { });
        }

        // Nothing is emitted if the subscriber has already disposed.
        if (!emitter.isDisposed()) {
            emitter.onSuccess(data);
        }
    }

    /**
     * This runs on the main thread through map. The empty check comes before the clear, so
     * MarketFirstGotEvent is posted whenever the previous load left no pairs.
     */
    private List applyMarkets(Object[] data) throws Exception {
        if (myAssetPairs.isEmpty()) {
            // First got asset pairs
            AppUtils.postEvent(new MarketFirstGotEvent());
        }
        myAssetPairs.clear();
        myAssetPairs.addAll(AppUtils.cast(data[1]));
        pairsByUuid = AppUtils.cast(data[2]);
        pairsByName = AppUtils.cast(data[3]);
        // The float window check must run before myMarkets is refilled. The window is shown only
        // on a load that finds myMarkets empty, with "float_window_on" set to true.
        if (myMarkets.isEmpty()) {
            boolean floatWindowOn = PreferenceStore.get("float_window_on", Boolean.FALSE);
            if (floatWindowOn) {
                // Start the floating window on the first market load when it is switched on
                FloatWindowController.Companion.show();
            }
        }
        myMarkets.clear();
        myMarkets.addAll(AppUtils.cast(data[0]));

        // The shared list itself is returned, not a copy.
        return myMarkets;
    }

    /**
     * Only used by {@link #createAssetPairsObservable()}
     */
    private static void fetchAssetPairs(SingleEmitter emitter) throws Exception {
        // Each server AssetPair is wrapped in a MyAssetPair, keeping the server order.
        List<AssetPair> list = AppUtils.getApi().getAssetPairs();
        List myAssetPairs = new ArrayList();
        for (AssetPair i : list) {
            myAssetPairs.add(new MyAssetPair(i));
        }
        if (!emitter.isDisposed()) {
            emitter.onSuccess(myAssetPairs);
        }
    }

    /**
     * Only used by {@link #createAssetPairsObservable()}
     */
    private List rememberAssetPairs(List myAssetPairs) throws Exception {
        // Every fetched pair's uuid becomes the remote favourite list in server order.
        // saveRemoteFavourites ignores this while logged out.
        List<String> uuids = new ArrayList<>();
        for (MyAssetPair i : (List<MyAssetPair>) myAssetPairs) {
            uuids.add(i.getUuid());
        }
        saveRemoteFavourites(uuids);
        return myAssetPairs;
    }

    /**
     * Recommended markets are fetched on the subscribing thread and emitted only if the subscriber
     * is still active.
     */
    private static void fetchRecommended(SingleEmitter emitter) throws Exception {
        List<RecommendFavMarket> recommended = AppUtils.getApi().getRecommendFavMarkets();
        if (!emitter.isDisposed()) {
            emitter.onSuccess(recommended);
        }
    }

    /**
     * Only uuids of type "SPOT" are stored, but the full unfiltered list is returned to
     * subscribers.
     */
    private static List saveRecommendedSpot(List list) throws Exception {
        List<String> result = new ArrayList<>();
        for (RecommendFavMarket i : (List<RecommendFavMarket>) list) {
            if (i.type.equals("SPOT")) {
                result.add(i.uuid);
            }
        }
        PreferenceStore.put("pxn_recommend_favourite_market_list", result);
        return list;
    }

    /**
     * This loops over the live list, so a listener must not add or remove listeners inside
     * onChanged.
     */
    private void notifyListeners() {
        for (MarketListener listener : listeners) {
            listener.onChanged();
        }
    }

    /**
     * The API call runs inside Single.create, so its exceptions become the Single's error.
     */
    private static void fetchMarginPairs(SingleEmitter emitter) throws Exception {
        ExtensionsKt.emitSuccessIfActive(emitter, AppUtils.getApi().getMarginAssetPairs());
    }

    /**
     * The leverage map is rebuilt from the same list, so both stay in step. A repeated name keeps
     * the last pair's leverage.
     */
    private void applyMarginPairs(List list) throws Exception {
        marginAssetPairs.clear();
        marginAssetPairs.addAll(list);
        marginLeverages.clear();
        for (MarginAssetPair i : (List<MarginAssetPair>) list) {
            marginLeverages.put(i.getName(), i.getLeverage());
        }
    }

    /**
     * Posting delays the callbacks until the main looper's next turn, even when called on the main
     * thread.
     */
    private void scheduleNotify() {
        mainHandler.post(() -> notifyListeners());
    }

    /**
     * Fetching and packing run on the IO scheduler, and applying runs on the main thread, so the
     * shared collections are written on the main thread.
     */
    private Observable<List<MyMarket>> createMarketsObservable() {
        return Single.<Object[]>create(emitter -> fetchMarkets(emitter))
                .toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(data -> applyMarkets(data));
    }

    /**
     * Each subscription fetches the full pair list and stores its uuids as the remote favourites.
     */
    public Observable<List<MyAssetPair>> createAssetPairsObservable() {
        return Single.<List<MyAssetPair>>create(emitter -> fetchAssetPairs(emitter))
                .toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(list -> rememberAssetPairs(list));
    }

    /**
     * Each subscription refreshes the stored SPOT recommendations.
     */
    public Observable<List<RecommendFavMarket>> createRecommendedObservable() {
        return Single.<List<RecommendFavMarket>>create(emitter -> fetchRecommended(emitter))
                .toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(list -> saveRecommendedSpot(list));
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private FavouriteMarkets() {
        // Registration makes the @Subscribe methods receive login and logout events.
        EventBus.getDefault().register(this);
    }

    /**
     * The instance is created on first use and the same one is returned afterwards.
     */
    public static FavouriteMarkets getInstance() {
        if (instance == null) {
            instance = new FavouriteMarkets();
        }

        return instance;
    }

    /**
     * The live map is returned, so it changes when margin pairs are refreshed.
     */
    public HashMap<String, String> getMarginLeverages() {
        return marginLeverages;
    }

    public Observable<List<MyMarket>> getMarketsObservable() {
        return marketsObservable;
    }

    /**
     * Returns null before markets load or for an unknown name.
     */
    public MyAssetPair getPairByName(String name) {
        return pairsByName.get(name);
    }

    /**
     * Returns null before markets load or for an unknown uuid.
     */
    public MyAssetPair getPairByUuid(String uuid) {
        return pairsByUuid.get(uuid);
    }

    /**
     * The live list is returned. It is empty until the first markets load.
     */
    public List<MyAssetPair> getAssetPairs() {
        return myAssetPairs;
    }

    /**
     * The live list is returned, sorted by index after each load.
     */
    public List<MyMarket> getMyMarkets() {
        return myMarkets;
    }

    /**
     * The key holds the list used while no user is logged in. It defaults to an empty list.
     */
    public List<String> getLocalFavourites() {
        return PreferenceStore.get("pxn_local_favourite_market_list", new ArrayList<>());
    }

    public void saveLocalFavourites(List<String> data) {
        // The list is saved first, and listeners are told afterwards on the main thread.
        PreferenceStore.put("pxn_local_favourite_market_list", data);
        scheduleNotify();
    }

    /**
     * Logged out gives an empty list. Logged in uses a key suffixed with the user id, so each user
     * keeps a separate list.
     */
    public List<String> getRemoteFavourites() {
        if (!AppUtils.isLoggedIn()) {
            return new ArrayList<>();
        } else {
            String key = "pxn_remote_favourite_market_list_" + LoginUser.getInstance().getUserId();
            return PreferenceStore.get(key, new ArrayList<>());
        }
    }

    /**
     * While logged out, nothing is saved and no listener is notified.
     */
    public void saveRemoteFavourites(List<String> data) {
        if (AppUtils.isLoggedIn()) {
            String key = "pxn_remote_favourite_market_list_" + LoginUser.getInstance().getUserId();
            PreferenceStore.put(key, data);
            scheduleNotify();
        }
    }

    public List<String> getRecommendedFavourites() {
        // When nothing is stored, a fetch starts in the background and the empty list is returned
        // now. A later call sees the stored result.
        List<String> recommended = PreferenceStore.get("pxn_recommend_favourite_market_list", new ArrayList<>());
        if (recommended.isEmpty()) {
            // Request recommended list in advance
            createRecommendedObservable().subscribe(list -> { }, error -> { });
        }

        return recommended;
    }

    /**
     * The logged-in state chooses between the per-user list and the local list.
     */
    public List<String> getFavourites() {
        if (AppUtils.isLoggedIn()) {
            return getRemoteFavourites();
        }
        return getLocalFavourites();
    }

    /**
     * The result follows favourite order. A uuid with no loaded pair is skipped, so the list is
     * empty before markets load.
     */
    public List<MyAssetPair> getFavouritePairs() {
        List<MyAssetPair> myAssetPairs = new ArrayList<>();
        for (String uuid : getFavourites()) {
            for (MyAssetPair assetPair : getAssetPairs()) {
                if (assetPair.getUuid().equals(uuid)) {
                    myAssetPairs.add(assetPair);
                    break;
                }
            }
        }
        return myAssetPairs;
    }

    /**
     * This checks the list for the current login state.
     */
    public boolean isFavourite(String pairUuid) {
        return getFavourites().contains(pairUuid);
    }

    public String getMarginLeverage(String name) {
        return marginLeverages.get(name);
    }

    /**
     * Null or empty uuids and ones already present are ignored. A new uuid goes to the front: with
     * [a, b], adding c gives [c, a, b].
     */
    public void addFavourite(String pairUuid) {
        if (TextUtils.isEmpty(pairUuid)) {
            return;
        }

        List<String> favourites = getFavourites();
        if (!favourites.contains(pairUuid)) {
            favourites.add(0, pairUuid);
            if (AppUtils.isLoggedIn()) {
                saveRemoteFavourites(favourites);
                // The local list is saved before the server call is made.
                AppUtils.getApi().addFavourite(pairUuid, null);
            } else {
                saveLocalFavourites(favourites);
            }
        }
    }

    /**
     * Nothing happens when the uuid is not in the list.
     */
    public void removeFavourite(String pairUuid) {
        List<String> favourites = getFavourites();
        if (favourites.contains(pairUuid)) {
            favourites.remove(pairUuid);
            if (AppUtils.isLoggedIn()) {
                saveRemoteFavourites(favourites);
                AppUtils.getApi().removeFavourite(pairUuid, null);
            } else {
                saveLocalFavourites(favourites);
            }
        }
    }

    public void refreshMarginPairs() {
        // A new refresh starts only when none exists yet or the last one has ended.
        if (refreshDisposable == null || refreshDisposable.isDisposed()) {
            // Errors are dropped, so the previous margin data stays in place.
            refreshDisposable = ExtensionsKt.toObservableIo(Single.<List<MarginAssetPair>>create(emitter -> fetchMarginPairs(emitter)))
                    .subscribe(list -> applyMarginPairs(list), error -> { });
        }
    }

    @Subscribe
    public void onUserLogoutEvent(UserLogoutEvent event) {
        // Results are discarded here, but the observable's map step still reloads the cached
        // markets through applyMarkets.
        getMarketsObservable().subscribe(list -> { }, error -> { });
    }

    /**
     * A login event changes nothing here.
     */
    @Subscribe
    public void onUserLoginEvent(UserLoginEvent event) {
    }

    /**
     * Null is ignored, but duplicates are kept, so a listener added twice is called twice.
     */
    public void addListener(MarketListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Each call removes one occurrence of the listener.
     */
    public void removeListener(MarketListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * The given list replaces the stored favourites whole, in its own order.
     */
    public void replaceFavourites(List<String> assetPairUuids) {
        if (AppUtils.isLoggedIn()) {
            saveRemoteFavourites(assetPairUuids);
            AppUtils.getApi().replaceFavourites(assetPairUuids);
        } else {
            saveLocalFavourites(assetPairUuids);
        }
    }

    /**
     * With [a, b, c], moving c gives [c, a, b]. A uuid not in the list is ignored.
     */
    public void moveFavouriteToTop(String pairUuid) {
        List<String> favourites = getFavourites();
        if (favourites.contains(pairUuid)) {
            favourites.remove(pairUuid);
            favourites.add(0, pairUuid);
            if (AppUtils.isLoggedIn()) {
                saveRemoteFavourites(favourites);
                AppUtils.getApi().moveFavouriteToTop(pairUuid);
            } else {
                saveLocalFavourites(favourites);
            }
        }
    }

    /**
     * Uuids not in the list are skipped. The list is still saved and, when logged in, the API is
     * called even if nothing was removed.
     */
    public void removeFavourites(List<String> uuids) {
        List<String> favourites = getFavourites();
        for (String uuid : uuids) {
            favourites.remove(uuid);
        }
        if (AppUtils.isLoggedIn()) {
            saveRemoteFavourites(favourites);
            AppUtils.getApi().removeFavourites(uuids);
        } else {
            saveLocalFavourites(favourites);
        }
    }
}
