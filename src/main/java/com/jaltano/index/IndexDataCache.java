/*
 * Loads home-screen data for the index screen and keeps it on one shared instance and in
 * PreferenceStore: a short list of announcements, an index config chosen by the current theme, a
 * mid-button banner entry with its image, and a list of featured asset pairs. The blocking fetch
 * methods run inside RxJava Single emitters that the public methods wrap, and each writes its
 * results to language-keyed preference entries before emitting. getCachedAnnouncements and
 * getAllAnnouncementUrl later read those entries synchronously without any network call.
 * fetchIndexConfig also sets the indexConfig and specialAssetPairs fields and starts a separate
 * background download whose file is copied into the app files directory.
 */
package com.jaltano.index;

import android.text.TextUtils;

import com.jaltano.app.AppKt;
import com.jaltano.app.AppSettingsManager;
import com.jaltano.model.Announcement;
import com.jaltano.model.AssetPair;
import com.jaltano.model.IndexTopAssetPair;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import app.util.PreferenceStore;

import app.util.LanguageUtils;
import app.util.AppUtils;
import app.util.ExtensionsKt;

import app.api.OtcAccountHelper;

public class IndexDataCache {
    /**
     * Created lazily by getInstance; every caller shares the fields below, which fetchIndexConfig
     * writes.
     */
    private static IndexDataCache instance;
    IndexTopAssetPair indexConfig;
    /**
     * Gates getIndexConfig, which returns null while this is false even when indexConfig is
     * already set.
     */
    boolean configLoaded = false;

    /**
     * Starts empty and is replaced only by a non-empty fetch result, so an empty fetch keeps the
     * earlier pairs.
     */
    List<AssetPair> specialAssetPairs = new ArrayList<>();

    private IndexDataCache() {
    }

    public static IndexDataCache getInstance() {
        if (instance == null) {
            instance = new IndexDataCache();
        }
        return instance;
    }


    /**
     * No schedulers are set here; getAnnouncements adds them before anyone subscribes.
     */
    private Observable<List<Announcement>> createAnnouncementsObservable() {
        return Single.create(IndexDataCache::fetchAnnouncements).toObservable();
    }

    /**
     * Blocking request for the five newest articles (per_page=5, sorted by created_at descending).
     * Entries lacking a link or a title are dropped, and the rest are cached under a key ending in
     * the current language, e.g. "zendesk_announcements_cache_" + "ko-kr".
     */
    private static void fetchAnnouncements(SingleEmitter<List<Announcement>> emitter) throws Exception {
        String lang = LanguageUtils.getCurrentLanguage(AppKt.app);
        String cacheKey = "zendesk_announcements_cache_" + lang;
        List<Announcement> announcements = AppUtils.getApi().getZendeskArticles(
                ExtensionsKt.toRequestUrl("https://" + AppSettingsManager.INSTANCE.getZendeskDomain() +
                        "/api/v2/help_center/zh-cn/categories/900000022243/articles.json?sort_by=created_at&sort_order=desc&per_page=5")).getAnnouncements();

        // A subscriber that went away during the request gets nothing, and the cache is left
        // untouched.
        if (emitter.isDisposed()) {
            return;
        }
        // When the API returns a null list, nothing is cached and nothing is emitted.
        if (announcements != null) {
            List<Announcement> result = new ArrayList<>();
            for (Announcement announcement : announcements) {
                if (announcement.getLink() == null || announcement.getTitle() == null) {
                    continue;
                }
                result.add(announcement);
            }
            // Stored even when every entry was filtered out; getCachedAnnouncements treats an
            // empty stored list as no cache.
            PreferenceStore.put(cacheKey, result);
            emitter.onSuccess(result);
        }
    }

    private static void loadBannerImage(IndexTopAssetPair.ConfigsBean.BannerBean bannerBean, SingleEmitter<File> emitter) throws Exception {
        File file = OtcAccountHelper.downloadImage(bannerBean.getImageUrl());
        emitter.onSuccess(file);
    }

    // Copies the downloaded mid-button image into the app's files directory.
    private static void cacheMidButtonImage(File file) throws Exception {
        // Fixed name, so each call replaces the previous copy.
        File destFile = new File(AppKt.app.getFilesDir(), "MID_BUTTON_IMAGE_CACHE_FILE.data");
        if (destFile.exists()) {
            destFile.delete();
        }
        FileInputStream inputStream = new FileInputStream(file);
        try {
            FileOutputStream outputStream = new FileOutputStream(destFile);
            try {
                FileChannel inChannel = inputStream.getChannel();
                FileChannel outChannel = outputStream.getChannel();
                // Copies the whole source file, starting at position 0, channel to channel.
                inChannel.transferTo(0, inChannel.size(), outChannel);
            } finally {
                // Output is closed before input, and each is closed even if the copy throws.
                outputStream.close();
            }
        } finally {
            inputStream.close();
        }
    }

    /**
     * Blocking fetch that stores the config on the instance, caches the banner entry and the
     * announcements URL, and may refresh specialAssetPairs before emitting the config.
     */
    private void fetchIndexConfig(SingleEmitter<IndexTopAssetPair> emitter) throws Exception {
        String lang = LanguageUtils.getCurrentLanguage(AppKt.app);
        indexConfig = AppUtils.getApi().fetchIndexTopAssetPair(AppUtils.isLightTheme() ? "light" : "dark");
        IndexTopAssetPair.ConfigsBean.BannerBean bannerBean = indexConfig.getConfigs().getMidButtonEntry();
        // A missing or unavailable entry stores an empty BannerBean, which overwrites any earlier
        // entry.
        if (bannerBean == null || !bannerBean.isAvailable()) {
            PreferenceStore.put("mid_button_entry", new IndexTopAssetPair.ConfigsBean.BannerBean());
        } else {
            PreferenceStore.put("mid_button_entry", bannerBean);
            // Runs on its own io-thread subscription and is not awaited, so the emitter can
            // succeed before the image is cached; errors are only printed.
            Single.<File>create(e -> loadBannerImage(bannerBean, e))
                    .toObservable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(IndexDataCache::cacheMidButtonImage, Throwable::printStackTrace);
        }
        String allAnnouncementUrl = indexConfig.getConfigs().getAllAnnouncementUrl();
        // Only a non-empty URL is stored; otherwise getAllAnnouncementUrl falls back to a built
        // default.
        if (!TextUtils.isEmpty(allAnnouncementUrl)) {
            PreferenceStore.put("zendesk_all_url_cache_" + lang, allAnnouncementUrl);
        }
        // Featured pairs are fetched only when the service is available and the config lists at
        // least one uuid.
        if (AppUtils.isServiceAvailable()) {
            List<String> uuids = indexConfig.getConfigs().getEspeciallyAssetPairUuids();
            if (uuids.size() > 0) {
                List<AssetPair> assetPairs = AppUtils.getApi().fetchAssetPairs(uuids.toArray(new String[0]));
                if (!assetPairs.isEmpty()) {
                    specialAssetPairs = assetPairs;
                }
            }
        }
        if (!emitter.isDisposed()) {
            emitter.onSuccess(indexConfig);
        }
    }

    Observable<List<Announcement>> getAnnouncements() {
        return ExtensionsKt.applyIoSchedulers(                createAnnouncementsObservable()        );
    }

    /**
     * Returns the cached URL for the current language or a built default. "zh-cn" and "ko-kr",
     * compared case-insensitively, build with their own code; any other language, e.g. "en",
     * builds with "hc".
     */
    String getAllAnnouncementUrl() {
        String lang = LanguageUtils.getCurrentLanguage(AppKt.app);
        if (lang.equalsIgnoreCase("zh-cn")) {
            return PreferenceStore.get("zendesk_all_url_cache_" + lang,
                    ExtensionsKt.buildZendeskUrl("zh-cn"));
        } else if (lang.equalsIgnoreCase("ko-kr")) {
            return PreferenceStore.get("zendesk_all_url_cache_" + lang,
                    ExtensionsKt.buildZendeskUrl("ko-kr"));
        } else {
            return PreferenceStore.get("zendesk_all_url_cache_" + lang,
                    ExtensionsKt.buildZendeskUrl("hc"));
        }
    }

    /**
     * Returns the cached list only when it is non-empty and its first element is non-null; an
     * empty list or a null first entry gives null.
     */
    List<Announcement> getCachedAnnouncements() {
        String lang = LanguageUtils.getCurrentLanguage(AppKt.app);
        String cacheKey = "zendesk_announcements_cache_" + lang;

        List<Announcement> cache = PreferenceStore.get(cacheKey, null);
        if (cache == null || cache.isEmpty()) {
            return null;
        }
        Announcement announcement = cache.get(0);
        if (announcement != null) {
            return cache;
        }
        return null;
    }

    /**
     * Same Single-to-Observable pattern as the announcements, with io scheduling applied by
     * toObservableIo.
     */
    public Observable<IndexTopAssetPair> loadIndexConfig() {
        return ExtensionsKt.toObservableIo(                Single.create(this::fetchIndexConfig)
        );
    }

    public IndexTopAssetPair getIndexConfig() {
        if (!configLoaded) {
            return null;
        }
        return indexConfig;
    }
}
