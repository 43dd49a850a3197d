package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;

import com.jaltano.model.AccessToken;
import com.jaltano.model.AssetPair;
import com.jaltano.model.CreateLoginInput;
import com.jaltano.model.CreateRegisterInput;
import com.jaltano.model.CreateSendVerificationCodeInput;
import com.jaltano.model.CreateVerificationVerifyInput;
import com.jaltano.model.DepthPatch;
import com.jaltano.model.LoginResult;
import com.jaltano.model.Market;
import com.jaltano.model.PriceQuantity;
import com.jaltano.model.RegisterResult;
import com.jaltano.model.TickerPatch;

import api.Subscription;
import app.res.ApiClient;
import app.res.ApiException;
import app.res.HttpException;
import app.res.JaltanoWebSocket;

/**
 * The app's own network layer (ApiClient, JaltanoWebSocket) against the backend stand-in, pointed
 * at it as a run is: the host names through the hosts file named by -Djdk.net.hosts.file (see the
 * surefire argLine), the certificate through the trust store properties, the domain as the App's
 * start hands it on, and the stand-in on the default HTTPS port. Conscrypt is off: as a security provider
 * in the sandbox it breaks the JDK's TLS that the stand-in serves with.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AppNetworkTest {
    private static Backend backend;

    @BeforeClass
    public static void start() throws Exception {
        // AppStandIn.start returns the same Backend while it still holds port 443 for this JVM;
        // otherwise it closes the holder named in the system properties and starts its own on 443.
        backend = AppStandIn.start();
    }

    @Test
    public void marketsComeBackAsTheModelsTheMarketListReads() {
        List<Market> markets = ApiClient.getInstance().getMarkets();

        boolean found = false;
        for (Market m : markets) {
            for (AssetPair p : m.getAssetPairs()) {
                if (p.getUuid().equals(backend.exchange.pair("BTC-USDT").uuid)) found = "BTC-USDT".equals(p.getName());
            }
        }
        assertTrue(found);
    }

    @Test
    public void userRegisteredThroughTheAppLogsInWithThatPassword() throws Exception {
        // the calls the register screens make: send the code (the captcha token is empty), verify it, register
        String email = AppStandIn.newEmail("gus");
        ApiClient api = ApiClient.getInstance();
        // The code must be sent before lastCode reads it for this e-mail; verifyCode then returns
        // the AccessToken whose token register takes as its verificationToken.
        api.sendVerificationCode(null, new CreateSendVerificationCodeInput.Builder()
                .channel(CreateSendVerificationCodeInput.Channel.EMAIL).type(CreateSendVerificationCodeInput.Type.register)
                .email(email).token("").build());
        AccessToken proof = api.verifyCode(new CreateVerificationVerifyInput.Builder()
                .type(CreateVerificationVerifyInput.Type.register)
                .code(backend.exchange.lastCode(email)) // the code as the user reads it in the e-mail
                .email(email).build());
        RegisterResult registered = api.register(new CreateRegisterInput.Builder()
                .registerType(CreateRegisterInput.RegisterType.EMAIL).email(email)
                .password("secret-pass-7").verificationToken(proof.getToken()).invitationCode("").build());

        // The login succeeds only if register stored this password, and the customer id must match
        // the one register returned.
        LoginResult r = api.login(null, new CreateLoginInput.Builder()
                .identity(email).password("secret-pass-7").build());

        assertEquals(registered.getCustomer().getId(), r.getCustomer().getId());
        assertEquals(email, r.getCustomer().getEmail());
        assertTrue(r.getToken() != null && !r.getToken().isEmpty());
    }

    @Test
    public void wrongPasswordComesBackAsHttpExceptionWithTheServerCode() throws Exception {
        String email = AppStandIn.newEmail("hal");
        new StandInClient(backend).register(backend, email, "secret-pass-8");
        try {
            ApiClient.getInstance().login(null, new CreateLoginInput.Builder()
                    .identity(email).password("not-the-password").build());
            fail("login with a wrong password succeeded");
        } catch (HttpException e) {
            assertEquals(Exchange.WRONG_LOGIN, e.getErrorCode());
        }
    }

    @Test
    public void depthSubscriptionDeliversSnapshotThenTheUpdateAnOrderMakes() throws Exception {
        String market = backend.exchange.pair("BTC-USDT").uuid;
        BlockingQueue<DepthPatch> snapshots = new LinkedBlockingQueue<>();
        BlockingQueue<DepthPatch> updates = new LinkedBlockingQueue<>();
        // The market is subscribed by pair uuid; the listener gets one snapshot, then updates,
        // each pushed into its own queue.
        Subscription sub = JaltanoWebSocket.getInstance(RuntimeEnvironment.getApplication())
                .subscribeDepth(market, new JaltanoWebSocket.PatchListener<DepthPatch, DepthPatch>() {
                    @Override
                    public void snapshot(DepthPatch data) {
                        snapshots.add(data);
                    }

                    @Override
                    public void update(DepthPatch data) {
                        updates.add(data);
                    }

                    @Override
                    public void onError(ApiException cause) {
                        fail(cause.toString());
                    }
                });
        DepthPatch snapshot = poll(snapshots);
        // The seeded book must already hold asks before any order of this test is placed.
        assertTrue(!snapshot.getAsks().isEmpty());

        StandInClient client = new StandInClient(backend);
        client.register(backend, AppStandIn.newEmail("ida"), "secret-pass-9");
        // Moves 1000 USDT from FUND to SPOT, enough for the bid below: 1000 × 0.5 = 500 USDT.
        client.call("POST", "uc/v3/me/transfers", StandInClient.json("asset_uuid", backend.exchange.asset("USDT").uuid,
                "from_account_type", "FUND", "to_account_type", "SPOT", "amount", "1000"));
        client.call("POST", "xn/v1/me/orders", StandInClient.json("asset_pair_uuid", market, "side", "BID",
                "type", "LIMIT", "price", "1000", "amount", "0.5"));

        boolean bidShown = false;
        // Only the first update is read: its bid level at 1000 must carry 0.5; compareTo makes
        // 1000.00 equal 1000, where equals would not.
        for (PriceQuantity q : poll(updates).getBids()) {
            if (new BigDecimal(q.getPrice()).compareTo(new BigDecimal("1000")) == 0) bidShown = new BigDecimal(q.getQuantity()).compareTo(new BigDecimal("0.5")) == 0;
        }
        assertTrue(bidShown);
        sub.unsubscribe();
    }

    @Test
    public void tickerSubscriptionDeliversSnapshotThenTheUpdateATradeMakes() throws Exception {
        BlockingQueue<List<TickerPatch>> snapshots = new LinkedBlockingQueue<>();
        BlockingQueue<TickerPatch> updates = new LinkedBlockingQueue<>();
        // by name, as the market lists subscribe
        Subscription sub = JaltanoWebSocket.getInstance(RuntimeEnvironment.getApplication())
                .subscribeTickers(Collections.singletonList("BTC-USDT"), new JaltanoWebSocket.PatchListener<List<TickerPatch>, TickerPatch>() {
                    @Override
                    public void snapshot(List<TickerPatch> data) {
                        snapshots.add(data);
                    }

                    @Override
                    public void update(TickerPatch data) {
                        updates.add(data);
                    }

                    @Override
                    public void onError(ApiException cause) {
                        fail(cause.toString());
                    }
                });
        List<TickerPatch> snapshot = poll(snapshots);
        assertEquals("BTC-USDT", snapshot.get(0).getAssetPairName());
        // The close must differ from 60010 before the trade, or the loop below could end on an
        // update the trade did not cause.
        assertTrue(new BigDecimal(snapshot.get(0).getClose()).compareTo(new BigDecimal("60010")) != 0);

        // two users' orders cross at 60010, inside the seeded spread
        String market = backend.exchange.pair("BTC-USDT").uuid;
        StandInClient seller = new StandInClient(backend);
        seller.register(backend, AppStandIn.newEmail("jan"), "secret-pass-10");
        // 0.1 BTC in SPOT covers the 0.01 BTC ask; the buyer's 1000 USDT covers 60010 × 0.01 =
        // 600.10 USDT.
        seller.call("POST", "uc/v3/me/transfers", StandInClient.json("asset_uuid", backend.exchange.asset("BTC").uuid,
                "from_account_type", "FUND", "to_account_type", "SPOT", "amount", "0.1"));
        seller.call("POST", "xn/v1/me/orders", StandInClient.json("asset_pair_uuid", market, "side", "ASK",
                "type", "LIMIT", "price", "60010", "amount", "0.01"));
        StandInClient buyer = new StandInClient(backend);
        buyer.register(backend, AppStandIn.newEmail("kim"), "secret-pass-11");
        buyer.call("POST", "uc/v3/me/transfers", StandInClient.json("asset_uuid", backend.exchange.asset("USDT").uuid,
                "from_account_type", "FUND", "to_account_type", "SPOT", "amount", "1000"));
        // The bid at the ask's price crosses it, so the trade happens at 60010.
        buyer.call("POST", "xn/v1/me/orders", StandInClient.json("asset_pair_uuid", market, "side", "BID",
                "type", "LIMIT", "price", "60010", "amount", "0.01"));

        // the ask alone updates the ticker too; the trade's update carries its price as the last one
        TickerPatch update;
        // Updates whose close is not 60010 (the ask's own update, say) are skipped; each poll
        // throws if nothing comes within 10 s, which bounds the wait.
        do {
            update = poll(updates);
            assertEquals("BTC-USDT", update.getAssetPairName());
        } while (new BigDecimal(update.getClose()).compareTo(new BigDecimal("60010")) != 0);
        sub.unsubscribe();
    }

    /** waits for the next delivery, running the main looper in case the listener is called on it */
    private static <T> T poll(BlockingQueue<T> queue) throws InterruptedException {
        // The 10-second deadline counts from each call, so a test waiting on several deliveries
        // can take longer in all.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Callbacks posted to the main looper run only when it is idled, so each round idles
            // it before the queue is checked.
            ShadowLooper.idleMainLooper();
            // The 100 ms wait per round gives about 100 rounds before the deadline; a delivery
            // from another thread ends the wait early.
            T t = queue.poll(100, TimeUnit.MILLISECONDS);
            if (t != null) return t;
        }
        // AssertionError fails the calling test like a failed assertion, with the reason in its
        // message.
        throw new AssertionError("nothing delivered in 10 s");
    }
}
