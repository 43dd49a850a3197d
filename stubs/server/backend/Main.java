package backend;

import java.io.File;

/**
 * Starts the backend stand-in by itself: listens on the loopback address (port 443 by default, or
 * the first argument) and writes, under the directory of the second argument (default
 * target/stand-in), the trust store holding its certificate and the hosts file that point a JVM at
 * it (-Djavax.net.ssl.trustStore, -Djdk.net.hosts.file). Runs until killed.
 */
public class Main {
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
        File dir = new File(args.length > 1 ? args[1] : "target/stand-in");
        Backend backend = new Backend();
        backend.writeTrustStore(new File(dir, "truststore.p12"));
        Backend.writeHostsFile(new File(dir, "hosts"));
        backend.start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                backend.close();
            } catch (Exception ignored) {
            }
        }));
        System.out.println("[stand-in] listening on port " + backend.port() + " for " + String.join(", ", Backend.HOSTS));
        System.out.println("[stand-in] trust store " + new File(dir, "truststore.p12") + " (password "
                + Backend.TRUST_STORE_PASSWORD + "), hosts file " + new File(dir, "hosts"));
        Thread.currentThread().join();
    }
}
