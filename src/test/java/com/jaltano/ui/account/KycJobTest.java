/*
 * Tests run the KYC screens against the Backend that AppStandIn.run returns, and check what the
 * app sent by reading the account's record through backend.exchange. steps signs in and opens the
 * basic step from the identity screen. identity types a name and ID number and taps next. step
 * finds the fragment on screen, so a test can wait for a given stage. pickPhoto answers the app's
 * pick intent with a small JPEG file. Some tests put the account straight into later states on
 * backend.exchange (accepted, rejected, already submitted) and then check what the identity screen
 * shows. Photos need the image permission granted first, and the video needs camera and audio
 * permissions.
 */
package com.jaltano.ui.account;

import static com.jaltano.ui.account.AccountJobs.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import com.jaltano.MainActivity;
import com.jaltano.account.biz.LoginUser;
import com.jaltano.model.AdvKYCInitInfo;
import com.jaltano.ui.kyc.AdvKYCActivity;
import com.jaltano.ui.kyc.AdvRecordVideoActivity;
import com.jaltano.ui.kyc.NewKYCBaseFragment;
import com.jaltano.ui.kyc.NewKYCFaceIDFragment;
import com.jaltano.ui.kyc.NewKYCIDCardFragment;
import com.jaltano.ui.kyc.NewKYCSubmittedActivity;

import app.util.AppUtils;
import backend.AppStandIn;
import backend.Backend;
import backend.Exchange;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/** KYC from the drawer's identity row: the basic step (name and document, its photos, a selfie), its review, then the advanced step's video */
@RunWith(RobolectricTestRunner.class)
public class KycJobTest {
    /**
     * Set fresh in start before every test. It gives each test the account records the app's
     * requests change.
     */
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = AppStandIn.run();
    }

    /** the identity screen, then its basic "verify" button: the steps open */
    private static NewKYCActivity steps(String email, String password) throws Exception {
        // The account is created and signed in, then the identity row in the drawer opens the
        // identity screen.
        IdentityActivity identity = AccountJobs.fromDrawer(AccountJobs.signedIn(email, password), R.id.identityLayout, IdentityActivity.class);
        clickOn(identity.findViewById(R.id.baseToVerify));
        return AccountJobs.opened(NewKYCActivity.class);
    }

    /**
     * Only types and taps next, without waiting. Callers wait for the next step themselves, since
     * the server's answer arrives later.
     */
    private static NewKYCActivity identity(NewKYCActivity a, String name, String idNumber) {
        type(a, R.id.nameInputView, name);
        type(a, R.id.cardInputView, idNumber);
        clickOn(a.findViewById(R.id.tvNext));
        return a;
    }

    /** an ID number no earlier try gave (the stand-in refuses one another account gave) */
    private static String newIdNumber() {
        // The remainder keeps up to 8 digits, and leading zeros are dropped, so the length varies.
        // A nanoTime of 123456789012 gives "4556789012", and a remainder of 42 gives "4542".
        return "45" + System.nanoTime() % 100000000;
    }

    /** the step shown: the fragment of the container that is not hidden */
    private static Fragment step(NewKYCActivity a) {
        // Steps are switched by hiding and showing fragments, so the first one not hidden, in the
        // manager's order, is the one on screen.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) return f;
        }
        // With no visible fragment this returns null, and an instanceof check on null is false, so
        // callers simply keep waiting.
        return null;
    }

    /** the gallery the app asks for a picture: the user picks a photo (a file on the phone) */
    private static void pickPhoto(Activity a, String name) throws Exception {
        // The app must have asked the gallery with ACTION_PICK as its next started intent.
        Intent pick = AccountJobs.next();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The file is named after the side it shows, so a second pick with the same name
        // overwrites the first.
        File photo = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank 64 by 48 bitmap saved as a JPEG at quality 90 gives a real image file the
            // app can read.
            android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The pick answers against the intent the app started, passing the photo back as a file
        // URI.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    @Test
    public void userGivesIdentityPhotosAndSelfieAndSubmitsForReviewThenStartsTheAdvancedStep() throws Exception {
        NewKYCActivity a = identity(steps(AppStandIn.newEmail("kyc1"), "secret-pass-95"), "Ivan Petrov", newIdNumber());
        String id = LoginUser.getInstance().getUserId();
        AppStandIn.await(() -> step(a) instanceof NewKYCIDCardFragment);
        // The test keeps this record and reads it again after each upload, waiting on its fields
        // to see what the app sent.
        Exchange.User u = backend.exchange.user(id);
        assertEquals("Ivan Petrov", u.identity.get("name").getAsString());
        assertEquals("ID_CARD", u.identity.get("document_type").getAsString());

        // the document's two sides, each picked from the gallery and uploaded at once
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppUtils.getImagePermission());
        View card = step(a).requireView();
        // each box names its side of the card
        assertEquals(card.findViewById(R.id.frontView).getParent(), AppStandIn.withText(card, a.getString(R.string.kyc_id_front)).getParent());
        assertEquals(card.findViewById(R.id.backView).getParent(), AppStandIn.withText(card, a.getString(R.string.kyc_id_back)).getParent());
        clickOn(card.findViewById(R.id.frontView));
        pickPhoto(a, "front");
        // The front is uploaded as soon as it is picked, before the back is chosen, and next stays
        // off with only one side.
        AppStandIn.await(() -> u.kycAttachments.contains("front"));
        assertFalse(card.findViewById(R.id.nextStep).isEnabled());
        clickOn(card.findViewById(R.id.backView));
        pickPhoto(a, "back");
        AppStandIn.await(() -> card.findViewById(R.id.nextStep).isEnabled());
        clickOn(card.findViewById(R.id.nextStep));

        // the selfie, from the gallery too; "next" asks to confirm, then uploads it and submits
        AppStandIn.await(() -> step(a) instanceof NewKYCFaceIDFragment);
        View face = step(a).requireView();
        clickOn(face.findViewById(R.id.selfieView));
        // The dialog's custom view holds a group of source options, and the second one is the
        // album.
        ViewGroup sources = (ViewGroup) ((ViewGroup) AccountJobs.shown(android.app.AlertDialog.class).findViewById(android.R.id.custom)).getChildAt(0);
        clickOn(sources.getChildAt(1)); // camera or album: the album
        pickPhoto(a, "selfie");
        AppStandIn.await(() -> face.findViewById(R.id.nextStep).isEnabled());
        clickOn(face.findViewById(R.id.nextStep));
        // Next opens a confirm dialog, and only its submit button uploads the selfie and sends the
        // step.
        AccountJobs.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), a.getString(R.string.account_submit));
        // The submitted screen opens in place of the steps, and the account's state becomes
        // SUBMITTED.
        AccountJobs.opened(NewKYCSubmittedActivity.class);
        assertTrue(a.isFinishing());
        assertEquals("SUBMITTED", u.kycState);

        // once the reviewers accept it, the identity screen offers the advanced step
        backend.exchange.reviewKyc(id, true);
        IdentityActivity identity = AccountJobs.fromDrawer(AppStandIn.main(), R.id.identityLayout, IdentityActivity.class);
        AppStandIn.await(() -> identity.findViewById(R.id.advanceToVerify).isShown());
        assertFalse(identity.findViewById(R.id.lookBaseVerifyFailed).isShown()); // no rejection to explain
        clickOn(identity.findViewById(R.id.advanceToVerify));
        AdvKYCActivity adv = AccountJobs.opened(AdvKYCActivity.class);
        // The advanced step's details come from the server: the text to read includes the user's
        // name, and the video's file name starts with kyc/ followed by the user id.
        AdvKYCInitInfo info = adv.getInitInfo();
        assertTrue(info.getTipText().contains("Ivan Petrov"));
        assertTrue(info.getVideoItem().getFileName().startsWith("kyc/" + id + "/"));

        // the advanced step: "next" waits for a video; the user records one reading the pledge, then it is uploaded and submitted
        AppStandIn.await(() -> adv.findViewById(R.id.nextButton) != null);
        assertFalse(adv.findViewById(R.id.nextButton).isEnabled());
        // Next must come after the video picture in their shared parent's child order.
        ViewGroup videoStep = (ViewGroup) adv.findViewById(R.id.nextButton).getParent(); // "next" under the video's picture
        assertTrue(videoStep.indexOfChild(adv.findViewById(R.id.nextButton)) > videoStep.indexOfChild(adv.findViewById(R.id.videoImage)));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        clickOn(adv.findViewById(R.id.videoImage));
        Intent record = AccountJobs.started(AdvRecordVideoActivity.class);
        AdvRecordVideoActivity recorder = Robolectric.buildActivity(AdvRecordVideoActivity.class, record).setup().get();
        assertEquals(info.getTipText(), ((TextView) recorder.findViewById(R.id.confirmText)).getText().toString());
        clickOn(recorder.findViewById(R.id.recordButton));
        // The clock moves 8 seconds between the two taps that start and stop the recording.
        ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(8));
        clickOn(recorder.findViewById(R.id.recordButton));
        AccountJobs.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), recorder.getString(R.string.str_confirm));
        assertTrue(recorder.isFinishing());
        // The recorded video returns to the advanced step through the recorder's result.
        shadowOf(adv).receiveResult(record, Activity.RESULT_OK, shadowOf(recorder).getResultIntent());
        AppStandIn.await(() -> adv.findViewById(R.id.nextButton).isEnabled());
        clickOn(adv.findViewById(R.id.nextButton));
        AppStandIn.await(adv::isFinishing);
        assertEquals("ADV_SUBMITTED", u.kycState);
        // The video must be uploaded under the file name the server gave before, and the state
        // becomes ADV_SUBMITTED.
        assertTrue(backend.exchange.uploads.containsKey(info.getVideoItem().getFileName()));
    }

    @Test
    public void aPickedSelfieStillAllowsNextAfterGoingBackAStep() throws Exception {
        NewKYCActivity a = identity(steps(AppStandIn.newEmail("kyc5"), "secret-pass-99"), "Olga Ivanova", newIdNumber());
        AppStandIn.await(() -> step(a) instanceof NewKYCIDCardFragment);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppUtils.getImagePermission());
        // The card and face views are kept across the back and forward moves. This works because
        // the steps are hidden, not rebuilt.
        View card = step(a).requireView();
        clickOn(card.findViewById(R.id.frontView));
        pickPhoto(a, "front");
        clickOn(card.findViewById(R.id.backView));
        pickPhoto(a, "back");
        AppStandIn.await(() -> card.findViewById(R.id.nextStep).isEnabled());
        clickOn(card.findViewById(R.id.nextStep));
        AppStandIn.await(() -> step(a) instanceof NewKYCFaceIDFragment);
        View face = step(a).requireView();
        clickOn(face.findViewById(R.id.selfieView));
        ViewGroup sources = (ViewGroup) ((ViewGroup) AccountJobs.shown(android.app.AlertDialog.class).findViewById(android.R.id.custom)).getChildAt(0);
        clickOn(sources.getChildAt(1));
        pickPhoto(a, "selfie");
        AppStandIn.await(() -> face.findViewById(R.id.nextStep).isEnabled());

        // back to the document step and on again: the picked selfie still counts
        clickOn(a.findViewById(R.id.backButton));
        AppStandIn.await(() -> step(a) instanceof NewKYCIDCardFragment);
        clickOn(card.findViewById(R.id.nextStep));
        AppStandIn.await(() -> step(a) instanceof NewKYCFaceIDFragment);
        assertTrue(face.findViewById(R.id.nextStep).isEnabled());
    }

    @Test
    public void aRejectionShowsTheReviewersReasons() throws Exception {
        MainActivity main = AccountJobs.signedIn(AppStandIn.newEmail("kyc4"), "secret-pass-98");
        String id = LoginUser.getInstance().getUserId();
        // The account is given a submitted identity, a front photo and a portrait directly on the
        // server, then rejected with one reason.
        backend.exchange.submitIdentity(id, "USA", "Mary Jones", "PASSPORT", newIdNumber());
        backend.exchange.addKycAttachment(id, "front", 1);
        backend.exchange.addKycAttachment(id, "portrait", 1);
        backend.exchange.submitBasicKyc(id);
        backend.exchange.reviewKyc(id, false, "The document photo is blurred");

        IdentityActivity identity = AccountJobs.fromDrawer(main, R.id.identityLayout, IdentityActivity.class);
        AppStandIn.await(() -> identity.findViewById(R.id.lookBaseVerifyFailed).isShown());
        // The user id row stays hidden, because it appears only once the basic data is accepted.
        assertFalse(identity.findViewById(R.id.tv_basic_kyc_user_id).isShown()); // the basic data's rows show once it is accepted
        clickOn(identity.findViewById(R.id.lookBaseVerifyFailed));
        android.app.AlertDialog reasons = AccountJobs.shown(android.app.AlertDialog.class);
        // The reasons are numbered from 1, so a single reason reads "1. " before its text.
        assertEquals("1. The document photo is blurred", ((TextView) reasons.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void anIdOfAnotherAccountIsRefused() throws Exception {
        // Both accounts use one ID number.
        String idNumber = newIdNumber();
        NewKYCActivity first = identity(steps(AppStandIn.newEmail("kyc2"), "secret-pass-96"), "Anna Petrova", idNumber);
        // The first account is past the base step once the server has accepted its ID number.
        AppStandIn.await(() -> !(step(first) instanceof NewKYCBaseFragment));

        NewKYCActivity a = identity(steps(AppStandIn.newEmail("kyc3"), "secret-pass-97"), "Other Person", idNumber);
        AppStandIn.await(() -> AccountJobs.message(a) != null);
        // The second account gets the already-used message, stays on the base step, and has no
        // identity stored on the server.
        assertEquals(a.getString(R.string.account_identity_id_already), AccountJobs.message(a));
        assertTrue(step(a) instanceof NewKYCBaseFragment);
        assertNull(backend.exchange.user(LoginUser.getInstance().getUserId()).identity);
    }
}
