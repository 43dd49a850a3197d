package backend;

import static backend.StandInClient.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ServerAccountTest {
    private Backend backend;
    private StandInClient client;

    @Before
    public void start() throws Exception {
        backend = new Backend().start(0);
        client = new StandInClient(backend);
    }

    @After
    public void stop() throws Exception {
        backend.close();
    }

    @Test
    public void registeredUserLogsInWithThatPassword() throws Exception {
        String id = client.register(backend, "ann@example.org", "secret-pass-1")
                .data().getAsJsonObject().getAsJsonObject("customer").get("id").getAsString();
        client.token = null;

        StandInClient.Reply login = client.call("POST", "uc/v2/login", json("identity", "ann@example.org", "password", "secret-pass-1"));

        assertEquals(200, login.status);
        String token = login.data().getAsJsonObject().get("token").getAsString();
        // the app reads id and exp from the token's middle part
        JsonObject payload = JsonParser.parseString(new String(Base64.getDecoder().decode(token.split("\\.")[1]), StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals(id, payload.get("id").getAsString());
        assertTrue(payload.get("exp").getAsLong() > System.currentTimeMillis() / 1000);
        client.token = token;
        assertEquals("ann@example.org", client.call("GET", "uc/v2/me/profile", null).data().getAsJsonObject().get("email").getAsString());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        client.register(backend, "bob@example.org", "secret-pass-2");

        StandInClient.Reply login = client.call("POST", "uc/v2/login", json("identity", "bob@example.org", "password", "secret-pass-3"));

        assertEquals(400, login.status);
        assertEquals(Exchange.WRONG_LOGIN, login.body.get("code").getAsInt());
    }

    @Test
    public void encryptedPasswordMustBeThePasswordUnderTheAppsKey() throws Exception {
        client.register(backend, "eve@example.org", "secret-pass-4");
        client.token = null;
        String appKey = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("src/main/assets/app_config.json")),
                StandardCharsets.UTF_8)).getAsJsonObject().get("rsa_public_key").getAsString();
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(appKey))));
        String encrypted = Base64.getEncoder().encodeToString(rsa.doFinal("secret-pass-4".getBytes(StandardCharsets.UTF_8)));

        assertEquals(200, client.call("POST", "uc/v2/login", json("identity", "eve@example.org", "password", "secret-pass-4",
                "encrypted_password", encrypted)).status);
        StandInClient.Reply garbled = client.call("POST", "uc/v2/login", json("identity", "eve@example.org", "password", "secret-pass-4",
                "encrypted_password", encrypted.substring(0, 40) + (encrypted.charAt(40) == 'A' ? 'B' : 'A') + encrypted.substring(41)));
        assertEquals(Exchange.WRONG_LOGIN, garbled.body.get("code").getAsInt());
    }

    @Test
    public void wrongVerificationCodeIsRefused() throws Exception {
        client.call("POST", "uc/v2/verifications", json("channel", "EMAIL", "type", "register", "email", "cy@example.org"));
        String wrong = String.format("%06d", (Integer.parseInt(backend.exchange.lastCode("cy@example.org")) + 1) % 1000000);

        StandInClient.Reply verify = client.call("PATCH", "uc/v2/verifications/verify", json("type", "register", "email", "cy@example.org", "code", wrong));

        assertEquals(Exchange.CODE_WRONG, verify.body.get("code").getAsInt());
    }

    @Test
    public void requestWithoutSessionIsRefused() throws Exception {
        StandInClient.Reply profile = client.call("GET", "uc/v2/me/profile", null);

        assertEquals(401, profile.status);
        assertEquals(Exchange.TOKEN_INVALID, profile.body.get("code").getAsInt());
    }
}
