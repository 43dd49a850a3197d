/*
 * Tests the drawer's share image dialog against a backend started before each test with a fresh
 * file provider. shareApp opens a new dialog for each action. Cancel closes it and opens nothing.
 * Save inserts a PNG into the media store, writes its bytes and reports success. System share
 * sends a chooser wrapping an ACTION_SEND whose stream is a readable image from the app's file
 * provider.
 */
package com.jaltano.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import com.jaltano.MainActivity;

import app.grid.share.ShareImageDialog;
import backend.AppStandIn;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/** the app's share image, from the drawer: saved to the phone's pictures, handed to another app */
@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {

    @Before
    public void start() throws Exception {
        AppStandIn.run();
        AppJobs.freshFileProvider();
        // the phone's share sheet, which the system offers for a chooser
        ResolveInfo sheet = new ResolveInfo();
        // A ResolveInfo is registered for ACTION_CHOOSER, so the chooser intent resolves to an
        // activity in Robolectric's package manager.
        sheet.activityInfo = new ActivityInfo();
        sheet.activityInfo.packageName = "android";
        sheet.activityInfo.name = "com.android.internal.app.ChooserActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), sheet);
    }

    /**
     * Opens the drawer, taps share and waits for the dialog to show; each call shows a new dialog,
     * since the one before was closed.
     */
    private static ShareImageDialog shareApp(MainActivity main) throws InterruptedException {
        AppStandIn.openDrawer(main);
        clickOn(main.findViewById(R.id.shareApp));
        return AccountJobs.shown(ShareImageDialog.class);
    }

    @Test
    public void userCancelsOnceThenSavesTheImageAndSharesItWithAnotherApp() throws Exception {
        MainActivity main = AccountJobs.guest();
        ShareImageDialog dialog = shareApp(main);
        clickOn(dialog.findViewById(R.id.cancelTv));
        assertFalse(dialog.isShowing());
        AccountJobs.nothingOpened();

        // saved to the phone's pictures, which the app tells
        ContentResolver resolver = main.getContentResolver();
        ShadowContentResolver pictures = shadowOf(resolver);
        // Inserts are counted before saving, so the new one is found at index saved and the total
        // must grow by exactly one.
        int saved = pictures.getInsertStatements().size();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream(); // the phone's pictures take the next picture's bytes
        // The stream is registered at the URI the test expects the next insert to get, ending in
        // saved + 1; with no inserts before, that is the content URI followed by "/1".
        pictures.registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + (saved + 1)), png);
        ShareImageDialog save = shareApp(main);
        AccountJobs.settle(); // the image it shows is laid out and taken
        clickOn(save.findViewById(R.id.saveTv));
        assertFalse(save.isShowing());
        assertEquals(saved + 1, pictures.getInsertStatements().size());
        ShadowContentResolver.InsertStatement insert = pictures.getInsertStatements().get(saved);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals("image/png", insert.getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
        AppStandIn.await(() -> main.getString(R.string.str_save_image_success).equals(AccountJobs.message(main)));
        // Bytes in the stream show that the image itself was written and not just the row.
        assertTrue(png.size() > 0);

        // handed to the app the user picks in the share sheet, through the app's file provider
        ShareImageDialog share = shareApp(main);
        AccountJobs.settle();
        clickOn(share.findViewById(R.id.systemShareTv));
        Intent chooser = AccountJobs.next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Without the read grant flag, the receiving app could not open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("bigone.api.fileprovider", image.getAuthority());
        // Decoding through the resolver shows the provider serves a real image with a nonzero
        // size.
        Bitmap shared = BitmapFactory.decodeStream(resolver.openInputStream(image));
        assertNotNull(shared);
        assertTrue(shared.getWidth() > 0 && shared.getHeight() > 0);
    }
}
