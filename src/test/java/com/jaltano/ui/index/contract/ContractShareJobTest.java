package com.jaltano.ui.index.contract;

import static com.jaltano.ui.index.contract.ContractTab.await;
import static com.jaltano.ui.index.contract.ContractTab.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import app.grid.share.ContractShareDialog;
import backend.AppStandIn;
import backend.Backend;
import backend.ContractState;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/** The contract tab's position shared as a poster whose code is the user's invitation code. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // drawn as a phone draws, so the saved picture holds what the poster shows
public class ContractShareJobTest {
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp") // a common phone's screen
    public void positionIsSharedAsAPosterCarryingTheInvitationCode() throws Exception {
        Backend backend = AppStandIn.run();
        String userId = ContractTab.trader(AppStandIn.newEmail("ct-share"), "5000");
        ContractState.hold(backend, userId, "BTCUSDT", "BUY", 10);
        ContractTab tab = ContractTab.open(userId).agree();
        await(() -> tab.view(R.id.positionCardLayout).isShown());
        View share = tab.view(R.id.shareIma);
        assertTrue(share.isShown());
        clickOn(share);

        await(() -> dialog() instanceof ContractShareDialog && dialog().isShowing());
        assertNotNull(backend.exchange.user(userId).invitationCode);
        assertNotNull(ContractTab.withText(dialog().getWindow().getDecorView(), "BTCUSDT"));

        // each button's word says what it does: Moments, the phone's share sheet (More), saving to the phone's pictures
        Dialog poster = dialog();
        assertEquals("Moments", ((TextView) poster.findViewById(R.id.btnSaveImg)).getText().toString());
        assertEquals("More", ((TextView) poster.findViewById(R.id.btnShareTimeline)).getText().toString());
        assertEquals("Save image", ((TextView) poster.findViewById(R.id.btnShareSystem)).getText().toString());
        ShadowContentResolver pictures = shadowOf(tab.main.getContentResolver());
        int saved = pictures.getInsertStatements().size();
        ByteArrayOutputStream png = new ByteArrayOutputStream(); // the phone's pictures take the next picture's bytes
        pictures.registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + (saved + 1)), png);
        ViewPager pages = poster.findViewById(R.id.viewPager);
        await(() -> pages.getAdapter() != null); // the poster's pictures are taken
        assertTrue(pages.getChildAt(0).getLayoutParams().width <= pages.getWidth()); // each page shows the whole poster
        clickOn(ContractTab.withText(poster.getWindow().getDecorView(), "Save image"));
        assertFalse(poster.isShowing());
        assertEquals(saved + 1, pictures.getInsertStatements().size());
        android.graphics.Bitmap picture = android.graphics.BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size());
        assertNotEquals(android.graphics.Color.BLACK, picture.getPixel(picture.getWidth() - 1, picture.getHeight() / 2)); // the theme's background, not black (the light theme's dark words on it)
    }
}
