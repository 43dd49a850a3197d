/*
 * Tests walk from the drawer to the about screen, the help centre and the customer-service form,
 * with AppStandIn.run before each test. webPage checks the next WebViewActivity in three ways: the
 * address in its intent, the address its WebView loaded, and that the title bar starts at the top
 * of the content area. followLink hands a made-up link request to the view's WebViewClient, and
 * askToken calls the page bridge's token method by reflection and reads the last script the view
 * ran. Together these show which addresses stay in the view and which pages receive the user's
 * token. The form test hands the picked question back with receiveResult and reads the last
 * message Chat.INSTANCE received.
 */
package com.jaltano.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.jaltano.MainActivity;
import com.jaltano.account.biz.LoginUser;
import com.jaltano.activity.WebViewActivity;
import com.jaltano.ui.index.AboutActivity;
import com.jaltano.ui.index.CustomerServiceMessageActivity;
import com.jaltano.ui.index.SelectQuestionActivity;

import backend.AppStandIn;
import backend.Backend;
import bigone.api.R;
import zendesk.chat.Chat;
import static org.robolectric.shadows.ShadowView.clickOn;

/** about, the help centre and customer service, from the drawer */
@RunWith(RobolectricTestRunner.class)
public class HelpJobTest {

    /**
     * Runs before every test, so each one starts from AppStandIn.run.
     */
    @Before
    public void start() throws Exception {
        AppStandIn.run();
    }

    /** the web page the app opens next, built with the intent it started */
    private static WebViewActivity webPage(String address) throws InterruptedException {
        // The same address must reach both the web_url extra and the view's last loaded URL, so
        // the intent and the actual loading are both checked.
        WebViewActivity page = AccountJobs.opened(WebViewActivity.class);
        assertEquals(address, page.getIntent().getStringExtra("web_url"));
        assertEquals(address, shadowOf(((android.webkit.WebView) page.findViewById(R.id.wb_container_main))).getLastLoadedUrl());
        // getLocationInWindow fills each array with x and then y, so index 1 holds the top edge.
        int[] title = new int[2], screen = new int[2];
        page.findViewById(R.id.titleText).getLocationInWindow(title);
        page.findViewById(android.R.id.content).getLocationInWindow(screen);
        assertEquals(screen[1], title[1]); // the title bar heads the screen, the page under it
        return page;
    }

    @Test
    public void userReadsAboutItsAgreementAndTheHelpCentre() throws Exception {
        MainActivity main = AccountJobs.guest();
        AboutActivity about = AccountJobs.fromDrawer(main, R.id.aboutLayout, AboutActivity.class);
        // Only the ending is compared, because the label may put other text before the version.
        assertTrue(((TextView) about.findViewById(R.id.id_t_version)).getText().toString().endsWith("v2.4.6 (258)"));
        assertTrue(about.findViewById(R.id.id_newest).isShown()); // the server offers nothing newer
        assertFalse(about.findViewById(R.id.id_update).isShown());

        clickOn(about.findViewById(R.id.id_agreement));
        // The agreement link opens this address in the in-app web page.
        WebViewActivity agreement = webPage("https://h5.primary.example/agreement");
        clickOn(agreement.findViewById(R.id.back)); // nothing to go back to in the page: the page closes
        assertTrue(agreement.isFinishing());

        // The list of started activities is cleared here, so opening the help centre next is not
        // confused with an earlier start.
        AccountJobs.passStarted();
        AppStandIn.openDrawer(main);
        clickOn(main.findViewById(R.id.helpCenter));
        // The help centre opens an article on the support site inside the same web page screen.
        webPage("https://support.example/hc/en-us/articles/forgot-pin");
    }

    @Test
    public void aPictureThePageDownloadsAsADataAddressWithNoParametersLeavesThePageRunning() throws Exception {
        MainActivity main = AccountJobs.guest();
        AboutActivity about = AccountJobs.fromDrawer(main, R.id.aboutLayout, AboutActivity.class);
        clickOn(about.findViewById(R.id.id_agreement));
        WebViewActivity page = webPage("https://h5.primary.example/agreement");
        android.webkit.WebView web = page.findViewById(R.id.wb_container_main);
        // no ";" ends the media type: its extension is read up to the ","
        shadowOf(web).getDownloadListener().onDownloadStart("data:image/png,iVBORw0KGgo=", "", "", "image/png", 12);
        // Work the download listener posts to the main looper runs here, before the page is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The page must still be open after the download, with no crash or finish.
        assertFalse(page.isFinishing());
    }

    /** a link the page follows: the view's client decides where it opens */
    private static void followLink(android.webkit.WebView web, String address) {
        // The request stands in for a tapped main-frame GET with no redirect. Its return value is
        // ignored; the outcome is read from the view's last loaded URL and from the next started
        // intent.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new android.webkit.WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(address); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        });
    }

    /** the page's script asks for the user's token, to the callback named; returns what the view answers it (null: nothing) */
    private static String askToken(android.webkit.WebView web, String callback) throws Exception {
        // The bridge is the object the page added under the name BigONE.
        Object bridge = shadowOf(web).getJavascriptInterface("BigONE");
        // getMethod finds only public methods, and setAccessible lets the call go through even
        // when the bridge's class itself is not public.
        java.lang.reflect.Method ask = bridge.getClass().getMethod("jsCallNativeToGetUserToken", String.class, boolean.class);
        ask.setAccessible(true);
        ask.invoke(bridge, callback, false);
        // The answer may be posted to the main looper, so it runs before the last script is read.
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(web).getLastEvaluatedJavascript();
        // Only a script calling the named callback counts. For "onAppToken" the prefix is
        // "javascript:WebViewBigONEBridge.onAppToken(". Using different callback names in each
        // call keeps a script from an earlier call from passing as the answer.
        return js != null && js.startsWith("javascript:WebViewBigONEBridge." + callback + "(") ? js : null;
    }

    @Test
    public void helpCentreLinksToOtherSitesOpenOutsideAndOnlyTheAppsPagesGetTheToken() throws Exception {
        MainActivity main = AccountJobs.signedIn(AppStandIn.newEmail("help2"), "secret-pass-53");
        // The token is read now, so the answer can be matched against the signed-in user's exact
        // token.
        String token = LoginUser.getInstance().getToken();
        AppStandIn.openDrawer(main);
        clickOn(main.findViewById(R.id.helpCenter));
        android.webkit.WebView web = webPage("https://support.example/hc/en-us/articles/forgot-pin").findViewById(R.id.wb_container_main);
        assertNull(askToken(web, "onHelpToken")); // the help centre's script is not the app's: no token for it

        followLink(web, "https://support.example/hc/en-us/articles/deposit"); // another article stays in the view
        // A link to another article on the same site loads inside the view.
        assertEquals("https://support.example/hc/en-us/articles/deposit", shadowOf(web).getLastLoadedUrl());
        followLink(web, "https://forum.example/thread/7"); // another site opens outside, the view stays on the article
        assertEquals("https://support.example/hc/en-us/articles/deposit", shadowOf(web).getLastLoadedUrl());
        // The other site goes to an outside app as an ACTION_VIEW intent carrying the link's
        // address.
        Intent outside = AccountJobs.next();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://forum.example/thread/7", outside.getDataString());

        // Backend.API_HOST is the app's own host, so this page loads in the view.
        followLink(web, "https://" + Backend.API_HOST + "/vip"); // the app's own page loads in the view and gets the token
        assertEquals("https://" + Backend.API_HOST + "/vip", shadowOf(web).getLastLoadedUrl());
        String answer = askToken(web, "onAppToken");
        // The answer must hold the token field with exactly one space after the colon, as the
        // script writes it.
        assertTrue(answer, answer != null && answer.contains("\"token\": \"" + token + "\""));
    }

    @Test
    public void userPicksAQuestionAndWhatTheyWriteReachesTheChatService() throws Exception {
        MainActivity main = AccountJobs.guest();
        CustomerServiceMessageActivity form = AccountJobs.fromDrawer(main, R.id.customerService, CustomerServiceMessageActivity.class);
        TextView submit = form.findViewById(R.id.submit);
        ((EditText) form.findViewById(R.id.phoneInputView)).setText("help1@example.org");
        ((EditText) form.findViewById(R.id.accountInputView)).setText("10086");
        // The contact and account fields alone do not enable submit.
        assertFalse(submit.isEnabled()); // no question picked yet

        clickOn(form.findViewById(R.id.selectQuestion));
        // The question list is built from the intent the form started, so its result can be handed
        // back against that same intent.
        Intent pick = AccountJobs.started(SelectQuestionActivity.class);
        SelectQuestionActivity questions = Robolectric.buildActivity(SelectQuestionActivity.class, pick).setup().get();
        AppJobs.tapText(questions, form.getString(R.string.str_withdraw));
        assertTrue(questions.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(questions).getResultCode());
        // Hand-built activities do not pass results to each other, so the picked question is
        // delivered to the form here.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(questions).getResultIntent());
        assertEquals(form.getString(R.string.str_withdraw), ((TextView) form.findViewById(R.id.questionTv)).getText().toString());
        assertTrue(submit.isEnabled());

        clickOn(submit);
        assertTrue(form.isFinishing());
        List<String> received = Chat.INSTANCE.received();
        // Only the newest message is checked, whatever came before it.
        String message = received.get(received.size() - 1);
        assertEquals(form.getString(R.string.account_customer_service_account_cid) + "：10086\n"
                + form.getString(R.string.account_customer_service_phone_email) + "：help1@example.org\n"
                + form.getString(R.string.account_customer_service_question_type) + "：" + form.getString(R.string.str_withdraw), message);
    }
}
