package com.jaltano.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import com.jaltano.account.biz.LoginUser;

import backend.AppStandIn;
import backend.Backend;
import backend.Exchange;
import bigone.api.R;

/** KYC, its first step: the user's name, country and document number */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class KycJobTest {
    private static Backend backend;

    @BeforeClass
    public static void start() throws Exception {
        backend = AppStandIn.start();
    }

    private static NewKYCActivity identity(String name, String idNumber) {
        NewKYCActivity a = Robolectric.buildActivity(NewKYCActivity.class).setup().get();
        ((AccountInputView) a.findViewById(R.id.nameInputView)).<EditText>findViewById(R.id.editText).setText(name);
        ((AccountInputView) a.findViewById(R.id.cardInputView)).<EditText>findViewById(R.id.editText).setText(idNumber);
        a.findViewById(R.id.tvNext).performClick();
        return a;
    }

    /** the step shown: the fragment of the container that is not hidden */
    private static Class<?> step(NewKYCActivity a) {
        for (androidx.fragment.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) return f.getClass();
        }
        return null;
    }

    @Test
    public void userGivesNameAndIdAndGoesOnToTheDocumentPhotos() throws Exception {
        AppStandIn.signIn("kyc1@example.org", "secret-pass-95");
        NewKYCActivity a = identity("Ivan Petrov", "4510123456");

        AccountJobs.await(() -> step(a) != com.jaltano.ui.kyc.NewKYCBaseFragment.class);
        assertEquals("NewKYCIDCardFragment", step(a).getSimpleName());
        Exchange.User u = backend.exchange.user(LoginUser.getInstance().getUserId());
        assertEquals("Ivan Petrov", u.identity.get("name").getAsString());
        assertEquals("RUS", u.identity.get("nation").getAsString()); // the country the step starts with
        assertEquals("ID_CARD", u.identity.get("document_type").getAsString());
        assertFalse(a.getLivenessEnabled());
    }

    @Test
    public void anIdOfAnotherAccountIsRefused() throws Exception {
        AppStandIn.signIn("kyc2@example.org", "secret-pass-96");
        NewKYCActivity first = identity("Anna Petrova", "4510654321");
        AccountJobs.await(() -> step(first) != com.jaltano.ui.kyc.NewKYCBaseFragment.class);

        AppStandIn.signIn("kyc3@example.org", "secret-pass-97");
        NewKYCActivity a = identity("Other Person", "4510654321");
        AccountJobs.await(() -> AccountJobs.message(a) != null);
        assertEquals(a.getString(R.string.account_identity_id_already), AccountJobs.message(a));
        assertEquals(com.jaltano.ui.kyc.NewKYCBaseFragment.class, step(a));
        assertNull(backend.exchange.user(LoginUser.getInstance().getUserId()).identity);
    }

    @Test
    public void userStartsBasicVerificationFromTheIdentityScreen() throws Exception {
        AppStandIn.signIn("kyc4@example.org", "secret-pass-98");
        IdentityActivity a = Robolectric.buildActivity(IdentityActivity.class).setup().get();
        a.findViewById(R.id.baseToVerify).performClick(); // the record the server has waits for step 1, so the steps open

        AccountJobs.await(() -> org.robolectric.Shadows.shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(NewKYCActivity.class.getName(), org.robolectric.Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
