package backend;

import java.io.File;
import java.security.Security;

import com.jaltano.account.biz.model.User;
import com.jaltano.model.LoginResult;

import app.api.OtcAccountHelper;
import app.res.AppConfig2;
import app.util.AppUtils;

/**
 * The backend stand-in as the app's tests use it: one server on this machine's port 443 for the
 * whole test JVM, the app's host names pointed at it by the hosts file that surefire's argLine
 * names and its certificate trusted by the JVM, as a run does. A Robolectric sandbox of another
 * configuration loads this class anew, with a server and state of its own: the sandbox whose test
 * class runs takes port 443 over from the one that held it (kept JVM-wide in the system properties),
 * under the same root certificate. Test classes that use it need
 * {@code @ConscryptMode(OFF)}: Conscrypt as a provider breaks the JDK TLS the stand-in serves.
 */
public final class AppStandIn {
    private static final String KEY = "backend.AppStandIn.running";
    private static Backend backend;

    private AppStandIn() {
    }

    public static synchronized Backend start() throws Exception {
        Object running = System.getProperties().get(KEY);
        if (backend != null && running == backend) return backend;
        if (running instanceof AutoCloseable) ((AutoCloseable) running).close();
        if (backend == null) {
            // a sandbox of an earlier test class may have left Conscrypt installed in this JVM
            Security.removeProvider("Conscrypt");
            // the JVM reads the trust store once: a server started anew keeps the first one's root
            backend = new Backend(System.getProperty(KEY + ".root"));
            System.setProperty(KEY + ".root", backend.rootPem());
            File trustStore = new File("target/stand-in-test/truststore.p12");
            backend.writeTrustStore(trustStore);
            Backend.writeHostsFile(new File(System.getProperty("jdk.net.hosts.file")));
            System.setProperty("javax.net.ssl.trustStore", trustStore.getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", Backend.TRUST_STORE_PASSWORD);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            AppConfig2.setAccessToken(Backend.API_HOST);
            AppConfig2.setLanguage(Backend.API_HOST); // the contract host, as DomainHolder.changeDomain sets it
            AppConfig2.setUserAgent("Jaltano test");
            AppConfig2.setDeviceId("test-device");
        }
        backend.start(443);
        System.getProperties().put(KEY, backend);
        return backend;
    }

    /**
     * A user registered on the stand-in, then signed in through the app's own login call and kept
     * as the login screen keeps a successful login (the token for the clients, the signed-in user).
     */
    public static LoginResult signIn(String email, String password) throws Exception {
        new StandInClient(start()).register(backend, email, password);
        LoginResult result = OtcAccountHelper.INSTANCE.login(email, password, OtcAccountHelper.INSTANCE.encryptData(password),
                null, null, null, null, null).blockingFirst();
        AppConfig2.setToken2(result.getToken());
        AppUtils.getLoginUser().login(new User(result.getCustomer(), result.getToken()));
        return result;
    }

    /** Gives the user an asset PIN, as setting it on the PIN screen with its codes does. */
    public static void setAssetPin(String userId, String pin) {
        Exchange.User u = backend.exchange.user(userId);
        u.assetPinHash = Exchange.hash(u.salt, pin);
    }
}
