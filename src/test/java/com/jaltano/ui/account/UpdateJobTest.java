package com.jaltano.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import com.jaltano.MainActivity;
import com.jaltano.dialog.CommonDialog;
import com.jaltano.manager.ApkDownloadReceiverService;
import com.jaltano.ui.index.AboutActivity;
import com.jaltano.ui.index.AllEntriesActivity;

import app.dialog2.UpdateDialog;
import backend.AppStandIn;
import backend.Backend;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/** the app update: the check from the home page's entries, the download the system makes, the installer */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobTest {
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = AppStandIn.run();
        AppJobs.freshFileProvider();
        synchronized (backend.exchange) { // the server offers a newer build than this one (258)
            // 259 is the build that the downloaded manifest must name later, next to the version
            // text.
            backend.exchange.latestBuild = 259;
            // This version text is what the offer dialog prints in tvLatestVersion, and what the
            // manifest check expects in the form "2.4.7 (259)".
            backend.exchange.latestVersion = "2.4.7";
        }
    }

    @After
    public void noUpdate() {
        // All writes to these fields happen in blocks synchronized on the exchange. lowestBuild is
        // reset here too, even though only the later tests set it.
        synchronized (backend.exchange) {
            backend.exchange.latestBuild = null;
            backend.exchange.latestVersion = null;
            backend.exchange.lowestBuild = null;
        }
    }

    /**
     * Taps the check-update entry by its visible text and returns the UpdateDialog that follows.
     * InterruptedException is passed on from AccountJobs.shown.
     */
    private static UpdateDialog checkUpdate(AllEntriesActivity entries) throws InterruptedException {
        AppJobs.tapText(entries, entries.getString(R.string.str_check_update));
        return AccountJobs.shown(UpdateDialog.class);
    }

    @Test
    public void userSkipsTheUpdateThenChecksAgainDownloadsItAndTheInstallerGetsTheBuild() throws Exception {
        AllEntriesActivity entries = AppJobs.allEntries(AppStandIn.main());

        // the offered version; "don't remind me" skips it, but a check of the user's own offers it again
        UpdateDialog offer = checkUpdate(entries);
        assertEquals("2.4.7", ((TextView) offer.findViewById(R.id.tvLatestVersion)).getText().toString());
        // An alpha of 255 means the window background is a fully opaque colour, so the dialog
        // paints its own panel rather than a see-through one.
        assertEquals(255, ((ColorDrawable) offer.getWindow().getDecorView().getBackground()).getAlpha()); // the dialog draws its panel
        clickOn(offer.findViewById(R.id.updateNoRemind));
        assertFalse(offer.isShowing());
        UpdateDialog again = checkUpdate(entries);
        // The identity test shows that the second check built a new dialog rather than reshowing
        // the dismissed one.
        assertTrue(again != offer && again.isShowing());

        Application app = RuntimeEnvironment.getApplication();
        clickOn(again.findViewById(R.id.tvUpdate));
        assertEquals(entries.getString(R.string.str_app_update_start), ShadowToast.getTextOfLatestToast());
        // Robolectric only records started services and does not run them, so the test takes the
        // recorded intent and runs the service by hand.
        Intent watch = shadowOf(app).getNextStartedService();
        assertEquals(ApkDownloadReceiverService.class.getName(), watch.getComponent().getClassName());
        // create followed by startCommand(0, 1) passes flags 0 and start id 1, as the system would
        // for a first start.
        ServiceController<ApkDownloadReceiverService> service = Robolectric.buildService(ApkDownloadReceiverService.class, watch)
                .create().startCommand(0, 1);

        // the phone's download manager fetches the address the update gave, from the server, and says it is done
        long id = watch.getLongExtra("download_id", -1);
        DownloadManager.Request request = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id);
        ShadowDownloadManager.ShadowRequest download = shadowOf(request);
        assertTrue(download.getUri().toString(), download.getUri().getHost().equals(Backend.API_HOST));
        File file = new File(download.getDestination().getPath());
        // The shadow download manager does not fetch anything, so the test writes the file itself.
        // Files.copy fails if the parent directory is missing or the file already exists, which is
        // why the directories are made first.
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(download.getUri().toString()).openStream()) {
            Files.copy(in, file.toPath());
        }
        // The status is set before the broadcast, so any query made on completion already finds
        // the download successful.
        download.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));

        // the installer is handed the downloaded build through the app's file provider
        Intent install = AccountJobs.next();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri apk = install.getData();
        assertEquals("content", apk.getScheme());
        assertEquals("bigone.api.fileprovider", apk.getAuthority());
        // Without the read grant, the installer could not open the content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The URI's last segment is the file's name, which ties the provider URI to the exact file
        // that was downloaded.
        assertEquals(file.getName(), apk.getLastPathSegment());
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(file.toPath()))) {
            // The build is a zip archive whose first entry must be the manifest. Its text naming
            // "2.4.7 (259)" proves these bytes are the offered build.
            assertEquals("META-INF/MANIFEST.MF", zip.getNextEntry().getName());
            String manifest = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(manifest, manifest.contains("2.4.7 (259)"));
        }
        // Ends the service that the test created by hand.
        service.destroy();
    }

    /** the notice that this build is no longer accepted; its confirm closes the screen it is over */
    private static void noLongerAccepted(android.app.Activity screen) throws InterruptedException {
        CommonDialog notice = AccountJobs.shown(CommonDialog.class);
        assertEquals(screen.getString(R.string.str_version_unavailable), ((TextView) notice.findViewById(R.id.message)).getText().toString());
        clickOn(notice.findViewById(R.id.ok));
        // isFinishing is already true right after the tap, so the confirm itself closes the
        // screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theOfferIsWithdrawnAndThisBuildNoLongerAcceptedAboutAndTheCheckSaySo() throws Exception {
        MainActivity main = AppStandIn.main();
        // The start's automatic check has to be closed first, or its dialog would be the one the
        // later lookups find.
        clickOn(AccountJobs.shown(UpdateDialog.class).findViewById(R.id.updateClose)); // the start's check offered 2.4.7
        synchronized (backend.exchange) {
            backend.exchange.latestBuild = null;
            // 259 is above the running build, so that build is refused, and with no latestBuild
            // there is nothing to offer.
            backend.exchange.lowestBuild = 259;
        }
        AboutActivity about = AccountJobs.fromDrawer(main, R.id.aboutLayout, AboutActivity.class);
        clickOn(about.findViewById(R.id.id_update));
        noLongerAccepted(about);
        AllEntriesActivity entries = AppJobs.allEntries(main);
        AppJobs.tapText(entries, entries.getString(R.string.str_check_update));
        noLongerAccepted(entries);
    }

    @Test
    public void onAStoreBuildTheOptionalOfferCanBePutOffAndTheForcedOneCannot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This has to come before MainActivity starts, because the start's check already shows the
        // store form of the offer.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending"); // installed from the store
        MainActivity main = AppStandIn.main();
        CommonDialog offer = AccountJobs.shown(CommonDialog.class); // the start's check offers 2.4.7 from the store
        assertEquals(main.getString(R.string.str_app_update_google_play), ((TextView) offer.findViewById(R.id.message)).getText().toString());
        clickOn(offer.findViewById(R.id.cancel));
        assertFalse(offer.isShowing());

        synchronized (backend.exchange) {
            // latestBuild is still 259 from the setup, so the check sees both a newer build and a
            // refused current one.
            backend.exchange.lowestBuild = 259; // this build is no longer accepted
        }
        AllEntriesActivity entries = AppJobs.allEntries(main);
        AppJobs.tapText(entries, entries.getString(R.string.str_check_update));
        CommonDialog forced = AccountJobs.shown(CommonDialog.class);
        // With the build refused, cancel is hidden, so the only way out is the store.
        assertFalse(forced.findViewById(R.id.cancel).isShown());
        // The back press is sent before the assertions, to show that back does not close the
        // forced offer either.
        forced.onBackPressed();
        clickOn(forced.findViewById(R.id.ok));
        assertEquals("com.android.vending", AccountJobs.next().getPackage()); // the store opens at the app, and the offer stays
        // Both the store intent and the dialog still showing are checked, so going to the store
        // does not lift the block.
        assertTrue(forced.isShowing());
    }
}
