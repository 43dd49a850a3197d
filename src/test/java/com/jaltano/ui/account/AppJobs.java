package com.jaltano.ui.account;

import android.app.Activity;
import android.view.View;

import com.jaltano.MainActivity;

import backend.AppStandIn;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/** taps a user makes on the app's own screens (guide, update, server down, help, share), as those job tests need */
final class AppJobs {
    private AppJobs() {
    }

    /** taps what shows the text, once it shows: the row or button around it that takes the tap */
    static void tapText(Activity a, String text) throws InterruptedException {
        View shown = AppStandIn.awaitValue(() -> AppStandIn.withText(a.getWindow().getDecorView(), text));
        View v = shown;
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        clickOn(v);
    }

    /**
     * a new process for the library that hands files to other apps: it keeps the roots of the files it
     * may hand (the app's cache and download folders) per process, and each test's app has its own
     */
    static void freshFileProvider() throws ReflectiveOperationException {
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /** the home page's last quick entry, "more", opens the page of all entries */
    static com.jaltano.ui.index.AllEntriesActivity allEntries(MainActivity main) throws InterruptedException {
        AccountJobs.passStarted();
        tapText(main, main.getString(R.string.str_share_more));
        return AccountJobs.opened(com.jaltano.ui.index.AllEntriesActivity.class);
    }
}
