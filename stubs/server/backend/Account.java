package backend;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.AlgorithmParameters;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import co.nstant.in.cbor.CborDecoder;
import co.nstant.in.cbor.model.ByteString;
import co.nstant.in.cbor.model.NegativeInteger;
import co.nstant.in.cbor.model.UnicodeString;

/**
 * The account's security state beside {@link Exchange}'s users: passkeys (WebAuthn credentials
 * kept per user, registered from an attestation and checked on login against their public key),
 * the web's QR login tickets, and the binding to the third-party wallet (its OAuth states). All
 * state changes happen under the exchange's lock.
 */
public class Account {
    /** the relying party the passkeys are made for (the app's API host) */
    static final String RP_ID = Backend.API_HOST;
    static final long CHALLENGE_MILLIS = 5 * 60 * 1000L;
    static final long TICKET_MILLIS = 2 * 60 * 1000L;
    static final int PASSKEY_FAILED = 150000; // LoginActivity's "passkey login failed"
    static final int TICKET_STATE = 40024, TICKET_EXPIRED = 40403; // ScanActivity, ScanResultActivity
    static final int MAX_PASSKEYS = 10;
    /** the third-party wallet's id of this app (what its OAuth screen is opened with) */
    public static final String OAUTH_CLIENT_ID = "6f1c2e6a-5d0e-4c1b-9a57-3f2b1d0c8e11";

    public static class Passkey {
        public final String id = UUID.randomUUID().toString();
        public final String userId;
        final byte[] credentialId;
        final PublicKey key;
        public String name;
        final long createdAt = System.currentTimeMillis();
        public long lastUsedAt;

        Passkey(String userId, byte[] credentialId, PublicKey key, String name) {
            this.userId = userId;
            this.credentialId = credentialId;
            this.key = key;
            this.name = name;
        }

        /** the credential id as the app reads it (standard Base64) */
        String credential() {
            return Base64.getEncoder().encodeToString(credentialId);
        }
    }

    /** A QR code the web's login page shows: NEW until a signed-in user scans it, then CONFIRMED or REJECTED. */
    public static class Ticket {
        final String guid = UUID.randomUUID().toString();
        final String ip;
        final String deviceType;
        final long expiresAt = System.currentTimeMillis() + TICKET_MILLIS;
        public String state = "NEW";
        public String userId;
        /** the web's session, once confirmed */
        public String token;

        Ticket(String ip, String deviceType) {
            this.ip = ip;
            this.deviceType = deviceType;
        }
    }

    /** a user's binding to the third-party wallet, and that wallet: its kind, as the third party made it, and what it holds */
    public static class Binding {
        public String mobile;
        public long authorizedAt;
        /** a Safe wallet (the third party's newer kind), not a classic one */
        public boolean safe;
        /** asset uuid -> what the wallet holds of it */
        public final Map<String, BigDecimal> balances = new HashMap<>();
    }

    final Exchange ex;
    private final SecureRandom random = new SecureRandom();
    public final List<Passkey> passkeys = new ArrayList<>();
    /** challenge -> "create|userId" or "login|userId" (or "login|" for an unknown identity), with its expiry */
    private final Map<String, Object[]> challenges = new HashMap<>();
    final Map<String, Ticket> tickets = new HashMap<>();
    /** OAuth state handed to the app -> the user it was made for */
    private final Map<String, String> oauthStates = new HashMap<>();
    final Map<String, Binding> bindings = new HashMap<>();
    /** the assets the third-party wallets carry (by symbol), each with the amount a user may transfer out to one free in 24 hours */
    final Map<String, BigDecimal> mixinDailyQuota = new LinkedHashMap<>();
    /** the main API's switch for the third-party wallets (the wallet tab's partner page) */
    public boolean mixinWalletEnabled = true;

    Account(Exchange ex) {
        this.ex = ex;
        mixinDailyQuota.put("BTC", new BigDecimal("0.5"));
        mixinDailyQuota.put("ETH", new BigDecimal("20"));
        mixinDailyQuota.put("USDT", new BigDecimal("50000"));
    }

    // ---------------------------------------------------------------- passkeys

    public List<Passkey> passkeys(String userId) {
        synchronized (ex) {
            List<Passkey> l = new ArrayList<>();
            for (Passkey p : passkeys) if (p.userId.equals(userId)) l.add(p);
            return l;
        }
    }

    Passkey passkey(String userId, String id) {
        for (Passkey p : passkeys(userId)) if (p.id.equals(id)) return p;
        throw new Exchange.Refused(404, Exchange.NOT_FOUND, "no such passkey");
    }

    private String challenge(String purpose) {
        byte[] b = new byte[32];
        random.nextBytes(b);
        String c = Base64.getUrlEncoder().withoutPadding().encodeToString(b);
        challenges.put(c, new Object[]{purpose, System.currentTimeMillis() + CHALLENGE_MILLIS});
        return c;
    }

    /** takes a challenge made for this purpose (once); false when unknown, spent or expired */
    private boolean spend(String challenge, String purpose) {
        Object[] c = challenge == null ? null : challenges.remove(challenge);
        return c != null && c[0].equals(purpose) && (Long) c[1] >= System.currentTimeMillis();
    }

    /** the options to make a passkey with, once the user's second factor for create_passkeys is shown */
    JsonObject createOptions(String userId, String channel, String code) {
        synchronized (ex) {
            ex.checkTwoFactor(userId, "create_passkeys", channel, code);
            if (passkeys(userId).size() >= MAX_PASSKEYS) throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, "10 passkeys at most");
            Exchange.User u = ex.user(userId);
            JsonObject o = new JsonObject();
            o.addProperty("challenge", challenge("create|" + userId));
            JsonObject rp = new JsonObject();
            rp.addProperty("id", RP_ID);
            rp.addProperty("name", "Jaltano");
            o.add("rp", rp);
            JsonObject user = new JsonObject();
            user.addProperty("id", Base64.getUrlEncoder().withoutPadding().encodeToString(userId.getBytes(StandardCharsets.UTF_8)));
            user.addProperty("name", u.email != null ? u.email : u.mobile);
            user.addProperty("display_name", u.email != null ? u.email : u.mobile);
            o.add("user", user);
            com.google.gson.JsonArray params = new com.google.gson.JsonArray();
            JsonObject es256 = new JsonObject();
            es256.addProperty("type", "public-key");
            es256.addProperty("alg", -7);
            params.add(es256);
            o.add("pub_key_cred_params", params);
            JsonObject sel = new JsonObject();
            sel.addProperty("authenticator_attachment", "platform");
            sel.addProperty("resident_key", "required");
            sel.addProperty("require_resident_key", true);
            sel.addProperty("user_verification", "required");
            o.add("authenticator_selection", sel);
            o.addProperty("timeout", CHALLENGE_MILLIS);
            o.addProperty("attestation", "none");
            return o;
        }
    }

    /**
     * Registers the credential of a registration response (WebAuthn: the client data names the
     * challenge given, the attestation's authenticator data is made for this relying party and
     * carries the credential id and its EC P-256 public key).
     */
    Passkey create(String userId, JsonObject r) {
        synchronized (ex) {
            try {
                JsonObject response = r.getAsJsonObject("response");
                JsonObject clientData = JsonParser.parseString(new String(b64(response.get("client_data_json").getAsString()),
                        StandardCharsets.UTF_8)).getAsJsonObject();
                if (!"webauthn.create".equals(clientData.get("type").getAsString())
                        || !spend(clientData.get("challenge").getAsString(), "create|" + userId)) {
                    throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, "the challenge is not valid: start again");
                }
                co.nstant.in.cbor.model.Map att = (co.nstant.in.cbor.model.Map) CborDecoder.decode(b64(response.get("attestation_object").getAsString())).get(0);
                byte[] auth = ((ByteString) att.get(new UnicodeString("authData"))).getBytes();
                checkRp(auth);
                int idLength = ((auth[53] & 0xff) << 8) | (auth[54] & 0xff);
                byte[] credentialId = Arrays.copyOfRange(auth, 55, 55 + idLength);
                if (!Arrays.equals(credentialId, b64(r.get("id").getAsString()))) {
                    throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, "the credential id does not match");
                }
                for (Passkey p : passkeys) {
                    if (Arrays.equals(p.credentialId, credentialId)) throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, "this passkey is added already");
                }
                co.nstant.in.cbor.model.Map cose = (co.nstant.in.cbor.model.Map) new CborDecoder(
                        new ByteArrayInputStream(auth, 55 + idLength, auth.length - 55 - idLength)).decodeNext();
                byte[] x = ((ByteString) cose.get(new NegativeInteger(-2))).getBytes();
                byte[] y = ((ByteString) cose.get(new NegativeInteger(-3))).getBytes();
                AlgorithmParameters ap = AlgorithmParameters.getInstance("EC");
                ap.init(new ECGenParameterSpec("secp256r1"));
                PublicKey key = KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(
                        new ECPoint(new BigInteger(1, x), new BigInteger(1, y)), ap.getParameterSpec(ECParameterSpec.class)));
                String name = r.has("name") ? r.get("name").getAsString() : "Passkey";
                Passkey p = new Passkey(userId, credentialId, key, name);
                passkeys.add(p);
                return p;
            } catch (Exchange.Refused e) {
                throw e;
            } catch (Exception e) {
                throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, "not a registration response: " + e);
            }
        }
    }

    /** the options of a passkey login: a challenge and the credentials of the account with this identity (none for an unknown one) */
    JsonObject loginOptions(String identity) {
        synchronized (ex) {
            Exchange.User u = ex.find(identity);
            JsonObject o = new JsonObject();
            o.addProperty("challenge", challenge("login|" + (u == null ? "" : u.id)));
            o.addProperty("rp_id", RP_ID);
            com.google.gson.JsonArray allow = new com.google.gson.JsonArray();
            if (u != null) {
                for (Passkey p : passkeys(u.id)) {
                    JsonObject c = new JsonObject();
                    c.addProperty("type", "public-key");
                    c.addProperty("id", p.credential());
                    c.addProperty("is_android", true);
                    allow.add(c);
                }
            }
            o.add("allow_credentials", allow);
            o.addProperty("user_verification", "required");
            o.addProperty("timeout", CHALLENGE_MILLIS);
            return o;
        }
    }

    /**
     * Checks an assertion (WebAuthn: the client data names a login challenge given for this account,
     * the authenticator data is made for this relying party with the user verified, and the passkey's
     * key signed both); returns the passkey's user.
     */
    Exchange.User login(JsonObject a) {
        synchronized (ex) {
            Exchange.User u = ex.find(a.has("identity") ? a.get("identity").getAsString() : null);
            try {
                byte[] credentialId = b64(a.get("id").getAsString());
                Passkey p = null;
                for (Passkey x : passkeys) if (u != null && x.userId.equals(u.id) && Arrays.equals(x.credentialId, credentialId)) p = x;
                JsonObject response = a.getAsJsonObject("response");
                byte[] clientDataJson = b64(response.get("client_data_json").getAsString());
                JsonObject clientData = JsonParser.parseString(new String(clientDataJson, StandardCharsets.UTF_8)).getAsJsonObject();
                byte[] auth = b64(response.get("authenticator_data").getAsString());
                if (p == null || !"webauthn.get".equals(clientData.get("type").getAsString())
                        || !spend(clientData.get("challenge").getAsString(), "login|" + u.id)) {
                    throw new IllegalArgumentException("unknown credential or challenge");
                }
                checkRp(auth);
                Signature s = Signature.getInstance("SHA256withECDSA");
                s.initVerify(p.key);
                s.update(auth);
                s.update(MessageDigest.getInstance("SHA-256").digest(clientDataJson));
                if (!s.verify(b64(response.get("signature").getAsString()))) throw new IllegalArgumentException("bad signature");
                p.lastUsedAt = System.currentTimeMillis();
                return u;
            } catch (Exception e) {
                throw new Exchange.Refused(400, PASSKEY_FAILED, "passkey login failed: " + e.getMessage());
            }
        }
    }

    /** authenticator data for this relying party, the user present and verified */
    private static void checkRp(byte[] auth) throws Exception {
        byte[] rpHash = MessageDigest.getInstance("SHA-256").digest(RP_ID.getBytes(StandardCharsets.UTF_8));
        if (auth.length < 37 || !Arrays.equals(Arrays.copyOf(auth, 32), rpHash) || (auth[32] & 0x05) != 0x05) {
            throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, "the authenticator data is not for " + RP_ID);
        }
    }

    /** Base64 in either alphabet, padded or not */
    private static byte[] b64(String s) {
        String t = s.replace('-', '+').replace('_', '/').replace("=", "");
        return Base64.getDecoder().decode(t + "==".substring(0, (4 - t.length() % 4) % 4));
    }

    // ---------------------------------------------------------------- web login by QR code

    /** the web's login page asks for a QR code to show (its address and kind of device) */
    public String newLoginTicket(String ip, String deviceType) {
        synchronized (ex) {
            Ticket t = new Ticket(ip, deviceType);
            tickets.put(t.guid, t);
            return t.guid;
        }
    }

    public Ticket ticket(String guid) {
        synchronized (ex) {
            return tickets.get(guid);
        }
    }

    private Ticket live(String guid) {
        Ticket t = tickets.get(guid);
        if (t == null) throw new Exchange.Refused(404, Exchange.NOT_FOUND, "no such login code");
        if (t.expiresAt < System.currentTimeMillis()) throw new Exchange.Refused(400, TICKET_EXPIRED, "the login code has expired");
        return t;
    }

    /** a signed-in user scanned the code: it is theirs to confirm; the answer tells where the login comes from */
    JsonObject scan(String userId, String guid) {
        synchronized (ex) {
            Ticket t = live(guid);
            if (!"NEW".equals(t.state)) throw new Exchange.Refused(400, TICKET_STATE, "the login code was scanned already");
            t.state = "SCANNED";
            t.userId = userId;
            boolean known = false;
            for (Exchange.Device d : ex.user(userId).devices) known |= t.ip.equals(d.ip);
            JsonObject o = new JsonObject();
            o.addProperty("guid", t.guid);
            o.addProperty("is_unusual", !known);
            o.addProperty("device_type", t.deviceType);
            o.addProperty("ip_address", t.ip);
            o.addProperty("ip_location", "");
            return o;
        }
    }

    /** the scanning user confirms (the web gets a session of theirs) or rejects the login */
    void decide(String userId, String guid, String action) {
        synchronized (ex) {
            Ticket t = live(guid);
            if (!"SCANNED".equals(t.state) || !userId.equals(t.userId)) throw new Exchange.Refused(400, TICKET_STATE, "the login code is not waiting for you");
            if ("confirm".equals(action)) {
                t.state = "CONFIRMED";
                t.token = ex.signIn(userId, null, t.deviceType, t.ip).token;
            } else if ("reject".equals(action)) {
                t.state = "REJECTED";
            } else {
                throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, "confirm or reject");
            }
        }
    }

    // ---------------------------------------------------------------- third-party wallet binding

    /** an OAuth state for the user to take to the third party's sign-in */
    String oauthState(String userId) {
        synchronized (ex) {
            String s = UUID.randomUUID().toString();
            oauthStates.put(s, userId);
            return s;
        }
    }

    /**
     * The third party's sign-in (a stand-in: its own service is not part of this build): its user,
     * known there by a phone number, signs in and authorizes the app, and the third party calls back
     * with the OAuth state it was given; the user the state was made for is then bound to that account.
     */
    public void thirdPartyAuthorized(String state, String mobile) {
        thirdPartyAuthorized(state, mobile, false, Map.of());
    }

    /** ... to the third party's wallet of that kind (Safe or classic), which holds these amounts (symbol -> amount) */
    public void thirdPartyAuthorized(String state, String mobile, boolean safe, Map<String, String> holdings) {
        synchronized (ex) {
            String userId = oauthStates.remove(state);
            if (userId == null) throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, "unknown OAuth state");
            for (Iterator<Map.Entry<String, Binding>> i = bindings.entrySet().iterator(); i.hasNext(); ) {
                if (mobile.equals(i.next().getValue().mobile)) throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, "bound to another account");
            }
            Binding b = new Binding();
            b.mobile = mobile;
            b.authorizedAt = System.currentTimeMillis();
            b.safe = safe;
            for (Map.Entry<String, String> h : holdings.entrySet()) b.balances.put(ex.asset(h.getKey()).uuid, new BigDecimal(h.getValue()));
            bindings.put(userId, b);
        }
    }

    public Binding binding(String userId) {
        synchronized (ex) {
            return bindings.get(userId);
        }
    }

    void unbind(String userId) {
        synchronized (ex) {
            if (bindings.remove(userId) == null) throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, "nothing is bound");
        }
    }

    /**
     * A transfer between the user's bound Mixin wallet and their funding (or spot) account: OUT to the
     * wallet (the app's trace id is its guid), or IN from it (paid in the Mixin app with the trace id
     * the stand-in gave), PENDING until done, then CONFIRMED.
     */
    public static class MixinTransfer {
        public final String id = UUID.randomUUID().toString();
        public String traceId, userId, assetUuid, target, amount, direction, state = "PENDING";
        public long createdAt, completedAt;
    }

    final List<MixinTransfer> mixinTransfers = new ArrayList<>();

    /** the user's bound wallet (40352 when none is bound) */
    Binding wallet(String userId) {
        Binding b = binding(userId);
        if (b == null) throw new Exchange.Refused(400, 40352, "no Mixin wallet is bound");
        return b;
    }

    /** the assets the wallet carries, when the user's bound wallet is of this kind (none otherwise, or for no user) */
    public List<Exchange.Asset> walletAssets(String userId, boolean safe) {
        synchronized (ex) {
            Binding b = userId == null ? null : bindings.get(userId);
            List<Exchange.Asset> l = new ArrayList<>();
            if (b != null && b.safe == safe) for (String symbol : mixinDailyQuota.keySet()) l.add(ex.asset(symbol));
            return l;
        }
    }

    /** {the asset's free daily amount, what of it the user transferred out in the last 24 hours} */
    BigDecimal[] quota(String userId, Exchange.Asset a) {
        synchronized (ex) {
            BigDecimal used = BigDecimal.ZERO;
            for (MixinTransfer t : mixinTransfers) {
                if (t.userId.equals(userId) && t.assetUuid.equals(a.uuid) && "OUT".equals(t.direction)
                        && t.createdAt > System.currentTimeMillis() - 24 * 3600_000L) used = used.add(new BigDecimal(t.amount));
            }
            return new BigDecimal[]{mixinDailyQuota.getOrDefault(a.symbol, BigDecimal.ZERO), used};
        }
    }

    /** the user's transfers in of the asset still waiting for their payment in the Mixin app */
    List<MixinTransfer> pendingIn(String userId, String assetUuid) {
        synchronized (ex) {
            List<MixinTransfer> l = new ArrayList<>();
            for (MixinTransfer t : mixinTransfers) if (t.userId.equals(userId) && t.assetUuid.equals(assetUuid) && "IN".equals(t.direction) && "PENDING".equals(t.state)) l.add(t);
            return l;
        }
    }

    /** the amount leaves the user's funding (or spot) account for the bound Mixin wallet, once the asset PIN matches, within the free daily amount */
    MixinTransfer transferOut(String userId, String assetUuid, String target, String amount, String encryptedPin, String traceId) {
        synchronized (ex) {
            Binding b = wallet(userId);
            Exchange.User u = ex.user(userId);
            if (u.assetPinHash == null || encryptedPin == null || !u.assetPinHash.equals(Exchange.hash(u.salt, AppKey.decrypt(encryptedPin)))) {
                throw new Exchange.Refused(400, Exchange.PIN_INCORRECT, "the asset PIN is incorrect");
            }
            for (MixinTransfer t : mixinTransfers) if (t.traceId.equals(traceId)) throw new Exchange.Refused(400, 40323, "already submitted");
            java.math.BigDecimal a = new java.math.BigDecimal(amount);
            java.math.BigDecimal[] from = ex.slot(userId, "SPOT".equals(target) ? "SPOT" : "FUND", ex.asset(assetUuid).uuid);
            if (a.signum() <= 0 || from[0].compareTo(a) < 0) throw new Exchange.Refused(400, Exchange.TRANSFER_NOT_ENOUGH, "insufficient balance");
            BigDecimal[] q = quota(userId, ex.asset(assetUuid));
            if (q[1].add(a).compareTo(q[0]) > 0) throw new Exchange.Refused(400, 40319, "over the free daily amount");
            from[0] = from[0].subtract(a);
            MixinTransfer t = transfer(userId, assetUuid, target, a, "OUT", traceId);
            b.balances.merge(t.assetUuid, a, BigDecimal::add);
            t.state = "CONFIRMED";
            t.completedAt = t.createdAt;
            return t;
        }
    }

    private MixinTransfer transfer(String userId, String assetUuid, String target, BigDecimal amount, String direction, String traceId) {
        MixinTransfer t = new MixinTransfer();
        t.traceId = traceId;
        t.userId = userId;
        t.assetUuid = ex.asset(assetUuid).uuid;
        t.target = "SPOT".equals(target) ? "SPOT" : "FUNDING";
        t.amount = amount.toPlainString();
        t.direction = direction;
        t.createdAt = System.currentTimeMillis();
        mixinTransfers.add(t);
        return t;
    }

    /** a transfer in from the bound wallet, of at most what it holds: it waits for the user to pay it in the Mixin app */
    MixinTransfer transferIn(String userId, String assetUuid, String target, String amount) {
        synchronized (ex) {
            BigDecimal a = new BigDecimal(amount);
            if (a.signum() <= 0 || wallet(userId).balances.getOrDefault(ex.asset(assetUuid).uuid, BigDecimal.ZERO).compareTo(a) < 0) {
                throw new Exchange.Refused(400, Exchange.TRANSFER_NOT_ENOUGH, "the wallet holds less");
            }
            return transfer(userId, assetUuid, target, a, "IN", UUID.randomUUID().toString());
        }
    }

    /**
     * The Mixin app pays a transfer in (a stand-in: its own service is not part of this build): the
     * amount leaves the wallet for the account the transfer names.
     */
    public void mixinPaid(String traceId) {
        synchronized (ex) {
            for (MixinTransfer t : mixinTransfers) {
                if (!t.traceId.equals(traceId) || !"IN".equals(t.direction) || !"PENDING".equals(t.state)) continue;
                Map<String, BigDecimal> held = wallet(t.userId).balances;
                BigDecimal a = new BigDecimal(t.amount);
                if (held.getOrDefault(t.assetUuid, BigDecimal.ZERO).compareTo(a) < 0) throw new Exchange.Refused(400, Exchange.TRANSFER_NOT_ENOUGH, "the wallet holds less");
                held.merge(t.assetUuid, a.negate(), BigDecimal::add);
                ex.credit(t.userId, "SPOT".equals(t.target) ? "SPOT" : "FUND", t.assetUuid, a);
                t.state = "CONFIRMED";
                t.completedAt = System.currentTimeMillis();
                return;
            }
            throw new Exchange.Refused(404, 40402, "no such transfer waits for payment");
        }
    }

    /** the user's transfer out by its id or by the trace id the app sent with it */
    MixinTransfer mixinTransfer(String userId, String id) {
        synchronized (ex) {
            for (MixinTransfer t : mixinTransfers) if (t.userId.equals(userId) && (t.id.equals(id) || t.traceId.equals(id))) return t;
            throw new Exchange.Refused(404, 40402, "no such transfer");
        }
    }
}
