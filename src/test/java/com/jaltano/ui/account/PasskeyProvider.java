/*
 * Serves the platform Credential Manager's create and get calls as a Robolectric shadow, answering
 * androidx.credentials' JSON requests as a platform authenticator would. Creation reads the
 * relying party, user id and challenge, makes a P-256 key pair and a random 16-byte id, and
 * encodes authenticator data inside a CBOR "none" attestation. It then records the passkey and
 * returns the registration JSON. A sign-in finds a recorded passkey whose relying party and id the
 * request allows, signs the authenticator data with the client-data hash, and returns the
 * assertion JSON. Both paths report through the caller's executor, and recorded passkeys last
 * until reset runs between tests.
 */
package com.jaltano.ui.account;

import android.content.Context;
import android.content.pm.PackageManager;
import android.credentials.CreateCredentialException;
import android.credentials.CreateCredentialRequest;
import android.credentials.CreateCredentialResponse;
import android.credentials.Credential;
import android.credentials.CredentialManager;
import android.credentials.GetCredentialException;
import android.credentials.GetCredentialRequest;
import android.credentials.GetCredentialResponse;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.OutcomeReceiver;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import co.nstant.in.cbor.CborBuilder;
import co.nstant.in.cbor.CborEncoder;

/**
 * The phone's passkey provider behind the platform's Credential Manager (the system service that
 * Android 14 and later hands androidx.credentials' requests to; Robolectric's binder for it answers
 * nothing). It stands in for the provider a user picks in the system sheet, the user confirming at
 * once: a new passkey is an EC P-256 key pair kept in this process for the relying party, and a sign-in
 * signs the challenge with a passkey the request allows (WebAuthn, "none" attestation).
 */
@Implements(CredentialManager.class)
public class PasskeyProvider {
    /**
     * The credential type set on the returned Credential, and the bundle key under which
     * androidx.credentials places the request JSON for both creating and getting.
     */
    private static final String PUBLIC_KEY = "androidx.credentials.TYPE_PUBLIC_KEY_CREDENTIAL";
    private static final String REQUEST_JSON = "androidx.credentials.BUNDLE_KEY_REQUEST_JSON";

    /**
     * One stored credential: id is matched against the request's allowCredentials entries, and
     * userHandle holds the decoded bytes of the request's user.id, returned base64url in
     * assertions.
     */
    private static final class Passkey {
        final String rpId;
        final byte[] id;
        final byte[] userHandle;
        final KeyPair keys;

        Passkey(String rpId, byte[] id, byte[] userHandle, KeyPair keys) {
            this.rpId = rpId;
            this.id = id;
            this.userHandle = userHandle;
            this.keys = keys;
        }
    }

    /**
     * Static, so a passkey created through one shadow instance is found by a later sign-in through
     * another.
     */
    private static final List<Passkey> passkeys = new ArrayList<>();

    @Resetter
    public static void reset() {
        // Robolectric calls this between tests, so one test's passkeys never answer another test's
        // sign-in.
        passkeys.clear();
    }

    /** the passkeys the provider keeps */
    static int count() {
        return passkeys.size();
    }

    @Implementation
    protected void createCredential(Context context, CreateCredentialRequest request, CancellationSignal cancel, Executor executor,
                                    OutcomeReceiver<CreateCredentialResponse, CreateCredentialException> callback) {
        try {
            // A missing "rp", "user" or "challenge" key throws here; the catch then reports a
            // TYPE_UNKNOWN error and nothing is stored.
            JSONObject options = new JSONObject(request.getCredentialData().getString(REQUEST_JSON));
            String rpId = options.getJSONObject("rp").getString("id");
            byte[] id = new byte[16];
            new SecureRandom().nextBytes(id);
            KeyPairGenerator g = KeyPairGenerator.getInstance("EC");
            g.initialize(new ECGenParameterSpec("secp256r1"));
            Passkey p = new Passkey(rpId, id, b64(options.getJSONObject("user").getString("id")), g.generateKeyPair());

            ECPublicKey key = (ECPublicKey) p.keys.getPublic();
            ByteArrayOutputStream cose = new ByteArrayOutputStream();
            // COSE key map: label 1 = 2 (EC2 key type), 3 = -7 (ES256), -1 = 1 (P-256 curve), and
            // -2 and -3 carry the x and y coordinates.
            new CborEncoder(cose).encode(new CborBuilder().addMap().put(1, 2).put(3, -7).put(-1, 1)
                    .put(-2, coordinate(key.getW().getAffineX().toByteArray())).put(-3, coordinate(key.getW().getAffineY().toByteArray()))
                    .end().build());
            // 37 = 32-byte rpId hash + 1 flags byte + 4-byte counter, then 16 bytes of AAGUID and
            // a 2-byte id length; with the id and COSE bytes the buffer fills exactly, so array()
            // holds no trailing zeros.
            ByteBuffer auth = ByteBuffer.allocate(37 + 16 + 2 + id.length + cose.size());
            // Flags 0x45 mark user present, user verified and attested credential data included;
            // the counter and AAGUID are zero.
            auth.put(sha256(rpId.getBytes(StandardCharsets.UTF_8))).put((byte) 0x45).putInt(0).put(new byte[16])
                    .putShort((short) id.length).put(id).put(cose.toByteArray());
            ByteArrayOutputStream attestation = new ByteArrayOutputStream();
            new CborEncoder(attestation).encode(new CborBuilder().addMap().put("fmt", "none").putMap("attStmt").end()
                    .put("authData", auth.array()).end().build());

            JSONObject response = new JSONObject()
                    .put("clientDataJSON", clientData(context, "webauthn.create", options.getString("challenge")))
                    .put("attestationObject", b64(attestation.toByteArray()))
                    .put("transports", new JSONArray().put("internal").put("hybrid"));
            Bundle data = new Bundle();
            // credProps.rk = true reports the credential as discoverable.
            data.putString("androidx.credentials.BUNDLE_KEY_REGISTRATION_RESPONSE_JSON", credential(p, response)
                    .put("clientExtensionResults", new JSONObject().put("credProps", new JSONObject().put("rk", true))).toString());
            // Stored only after the whole response is built, so any failure above leaves the list
            // unchanged.
            passkeys.add(p);
            executor.execute(() -> callback.onResult(new CreateCredentialResponse(data)));
        } catch (Exception e) {
            executor.execute(() -> callback.onError(new CreateCredentialException(CreateCredentialException.TYPE_UNKNOWN, e.toString())));
        }
    }

    @Implementation
    protected void getCredential(Context context, GetCredentialRequest request, CancellationSignal cancel, Executor executor,
                                 OutcomeReceiver<GetCredentialResponse, GetCredentialException> callback) {
        try {
            // Only the first credential option of the request is read.
            JSONObject options = new JSONObject(request.getCredentialOptions().get(0).getCredentialRetrievalData().getString(REQUEST_JSON));
            String rpId = options.getString("rpId");
            JSONArray allowed = options.optJSONArray("allowCredentials");
            Passkey p = null;
            for (Passkey k : passkeys) {
                // Every stored passkey is tested against every allowed id, and the last match
                // wins; without allowCredentials nothing can match, so the request ends with
                // TYPE_NO_CREDENTIAL.
                for (int i = 0; allowed != null && i < allowed.length(); i++) {
                    if (k.rpId.equals(rpId) && Arrays.equals(k.id, b64(allowed.getJSONObject(i).getString("id")))) p = k;
                }
            }
            if (p == null) {
                executor.execute(() -> callback.onError(new GetCredentialException(GetCredentialException.TYPE_NO_CREDENTIAL, "no passkey for " + rpId)));
                return;
            }
            // 37 bytes: rpId hash, flags 0x05 (user present and verified, with no attested data),
            // and a counter of 1 on every sign-in.
            byte[] auth = ByteBuffer.allocate(37).put(sha256(rpId.getBytes(StandardCharsets.UTF_8))).put((byte) 0x05).putInt(1).array();
            String clientData = clientData(context, "webauthn.get", options.getString("challenge"));
            Signature s = Signature.getInstance("SHA256withECDSA");
            s.initSign(p.keys.getPrivate());
            s.update(auth);
            // clientData is base64url text; decoding it recovers the JSON bytes, so the signature
            // covers the authenticator data followed by the SHA-256 of the client data JSON.
            s.update(sha256(b64(clientData)));
            JSONObject response = new JSONObject().put("clientDataJSON", clientData).put("authenticatorData", b64(auth))
                    .put("signature", b64(s.sign())).put("userHandle", b64(p.userHandle));
            Bundle data = new Bundle();
            data.putString("androidx.credentials.BUNDLE_KEY_AUTHENTICATION_RESPONSE_JSON",
                    credential(p, response).put("clientExtensionResults", new JSONObject()).toString());
            executor.execute(() -> callback.onResult(new GetCredentialResponse(new Credential(PUBLIC_KEY, data))));
        } catch (Exception e) {
            executor.execute(() -> callback.onError(new GetCredentialException(GetCredentialException.TYPE_UNKNOWN, e.toString())));
        }
    }

    private static JSONObject credential(Passkey p, JSONObject response) throws Exception {
        // id and rawId are the same base64url text of the 16-byte id, the form the request's
        // allowCredentials is matched against.
        return new JSONObject().put("id", b64(p.id)).put("rawId", b64(p.id)).put("type", "public-key")
                .put("authenticatorAttachment", "platform").put("response", response);
    }

    /** the client data the platform makes for the calling app: its origin is the hash of the app's signing key */
    private static String clientData(Context app, String type, String challenge) throws Exception {
        // The app's package must have at least one signature; otherwise the index fails, and the
        // caller's catch reports an error.
        byte[] cert = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
        JSONObject c = new JSONObject().put("type", type).put("challenge", challenge)
                .put("origin", "android:apk-key-hash:" + b64(sha256(cert))).put("androidPackageName", app.getPackageName());
        return b64(c.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** an EC coordinate in 32 bytes */
    private static byte[] coordinate(byte[] b) {
        // BigInteger.toByteArray can give 33 bytes (a leading sign byte) or fewer than 32. For 33
        // bytes, n = 32 and bytes 1..32 fill r; for 31 bytes, n = 31 and they land in r[1..31],
        // leaving r[0] zero.
        byte[] r = new byte[32];
        int n = Math.min(b.length, 32);
        System.arraycopy(b, b.length - n, r, 32 - n, n);
        return r;
    }

    private static byte[] sha256(byte[] b) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(b);
    }

    private static String b64(byte[] b) {
        // The URL-safe alphabet without padding, as WebAuthn JSON fields expect.
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    /** Base64 in either alphabet, padded or not */
    private static byte[] b64(String s) {
        // Converts URL-safe characters to the standard alphabet, strips padding and re-pads. A
        // 22-character t gets "==" (22 % 4 = 2, so (4 - 2) % 4 = 2), a 23-character t gets "=",
        // and a 24-character t gets none.
        String t = s.replace('-', '+').replace('_', '/').replace("=", "");
        return Base64.getDecoder().decode(t + "==".substring(0, (4 - t.length() % 4) % 4));
    }
}
