package com.jaltano.ui.account;

import android.app.Activity;
import android.view.View;

import com.jaltano.MainActivity;

import backend.AppStandIn;
import bigone.api.R;

/** taps a user makes on the app's own screens (guide, update, server down, help, share), as those job tests need */
final class AppJobs {
    private AppJobs() {
    }

    /** taps what shows the text, once it shows: the row or button around it that takes the tap */
    static void tapText(Activity a, String text) throws InterruptedException {
        View shown = AppStandIn.awaitValue(() -> AppStandIn.withText(a.getWindow().getDecorView(), text));
        View v = shown;
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    /** the home page's last quick entry, "more", opens the page of all entries */
    static com.jaltano.ui.index.AllEntriesActivity allEntries(MainActivity main) throws InterruptedException {
        AccountJobs.passStarted();
        tapText(main, main.getString(R.string.str_share_more));
        return AccountJobs.opened(com.jaltano.ui.index.AllEntriesActivity.class);
    }
}
