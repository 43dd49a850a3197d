package backend;

import java.io.File;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * What a run is started with, made before the first test (surefire's listener): the stand-in's root
 * certificate in the trust store that the JVM's TLS reads once, at its first connection, which the
 * App's start may open before any test class starts the stand-in. {@link AppStandIn} serves under
 * this root.
 */
public class TrustStandIn extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        Backend backend = new Backend();
        System.setProperty(AppStandIn.ROOT, backend.rootPem());
        File trustStore = new File("target/stand-in-test/truststore.p12");
        backend.writeTrustStore(trustStore);
        Backend.writeHostsFile(new File(System.getProperty("jdk.net.hosts.file")));
        System.setProperty("javax.net.ssl.trustStore", trustStore.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", Backend.TRUST_STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }
}
