/*
 * Registers mock handlers on the given MainApi for passkeys, devices and login history, sessions,
 * phone unbinding, QR login tickets, Mixin wallet binding and transfers, and later KYC steps. Most
 * handlers hand work to Account or Exchange and turn the results into JSON. Some read or change
 * shared user state while holding the Exchange object's lock. Besides the routes, the storage
 * host's upload and PUT are answered by passing their key, token and bytes to the Exchange.
 */
package backend;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The main API's account security endpoints over {@link Account} and the users of {@link Exchange}:
 * passkeys, devices and sessions, the web's QR login, the third-party wallet binding, and the KYC
 * steps after the first (photos, submission, the advanced step).
 */
class AccountApi {
    final Account account;
    private final Exchange ex;
    private MainApi api;

    AccountApi(Account account) {
        this.account = account;
        this.ex = account.ex;
    }

    void addTo(MainApi api) {
        this.api = api;
        api.accountApi = this;
        // passkeys
        api.route("GET", "uc/v2/me/passkeys", c -> {
            JsonArray a = new JsonArray();
            for (Account.Passkey p : account.passkeys(c.session().userId)) a.add(passkey(p));
            JsonObject o = new JsonObject();
            o.add("passkeys", a);
            return o;
        });
        api.route("POST", "uc/v2/me/passkeys/create_options", c -> publicKey(account.createOptions(c.session().userId,
                c.body("two_fa_channel"), c.body("two_fa_code"))));
        api.route("POST", "uc/v2/me/passkeys", c -> passkey(account.create(c.session().userId, c.body())));
        api.route("PUT", "uc/v2/me/passkeys/{id}", c -> {
            String name = c.body("name");
            if (name == null || name.isBlank() || name.length() > 32) throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, "a name of 1 to 32 characters");
            synchronized (ex) {
                Account.Passkey p = account.passkey(c.session().userId, c.path(1));
                p.name = name.trim();
                return passkey(p);
            }
        });
        api.route("DELETE", "uc/v2/me/passkeys/{id}", c -> {
            synchronized (ex) {
                account.passkeys.remove(account.passkey(c.session().userId, c.path(1)));
            }
            return new JsonObject();
        });
        api.route("POST", "uc/v2/passkeys/login_options", c -> publicKey(account.loginOptions(c.body("identity"))));
        api.route("POST", "uc/v2/passkeys/login", c -> {
            Exchange.User u = account.login(c.body());
            JsonObject t = new JsonObject();
            t.addProperty("token", MainApi.signIn(c, u).token);
            return t;
        });
        // devices and sessions
        api.route("GET", "uc/v2/me/devices", c -> {
            String userId = c.session().userId;
            JsonArray a = new JsonArray();
            JsonObject r = new JsonObject();
            synchronized (ex) {
                for (Exchange.Device d : ex.user(userId).devices) {
                    JsonObject o = device(d, d.lastLoginAt);
                    Exchange.Session s = ex.sessionOn(userId, d);
                    if (s != null) o.addProperty("session_id", String.valueOf(s.sid));
                    a.add(o);
                }
                r.addProperty("device_authenticate", ex.user(userId).deviceAuthenticate);
            }
            r.add("devices", a);
            return r;
        });
        api.route("DELETE", "uc/v2/me/devices/{id}", c -> {
            ex.deleteDevice(c.session().userId, Integer.parseInt(c.path(1)));
            return new JsonObject();
        });
        api.route("PUT", "uc/v2/me/device_authenticate/enable", c -> {
            ex.setDeviceAuthenticate(c.session().userId, true, form(c).get("verification_code"));
            return new JsonObject();
        });
        api.route("PUT", "uc/v2/me/device_authenticate/disable", c -> {
            ex.setDeviceAuthenticate(c.session().userId, false, form(c).get("verification_code"));
            return new JsonObject();
        });
        api.route("GET", "uc/v2/me/sessions/login_histories", c -> {
            Exchange.User u = ex.user(c.session().userId);
            // the app URL-encodes the encrypted PIN before the query encodes it again
            String pin = c.query("encrypted_asset_pin");
            pin = pin == null ? null : URLDecoder.decode(pin, StandardCharsets.UTF_8);
            synchronized (ex) {
                if (u.assetPinHash == null) throw new Exchange.Refused(400, 40019, "set an asset PIN first");
                if (pin == null || !u.assetPinHash.equals(Exchange.hash(u.salt, AppKey.decrypt(pin)))) {
                    throw new Exchange.Refused(400, Exchange.PIN_INCORRECT, "the asset PIN is incorrect");
                }
                JsonArray a = new JsonArray();
                List<Exchange.Login> logins = u.logins;
                for (int i = logins.size() - 1; i >= 0; i--) a.add(device(logins.get(i).device, logins.get(i).at));
                return a;
            }
        });
        api.route("DELETE", "uc/v2/me/sessions/{sid}", c -> {
            ex.closeSession(c.session().userId, Integer.parseInt(c.path(1)));
            return new JsonObject();
        });
        api.route("DELETE", "uc/v3/me/mobile", c -> {
            String userId = c.session().userId;
            synchronized (ex) {
                Exchange.User u = ex.user(userId);
                if (u.mobile == null || u.email == null) throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, "the phone is the account's only identity");
                ex.checkTwoFactor(userId, "unbind_mobile", "EMAIL", c.body("email_verification_code"));
                ex.checkTwoFactor(userId, "unbind_mobile", "SMS", c.body("mobile_verification_code"));
                if (u.otpSecret != null) ex.checkTwoFactor(userId, "unbind_mobile", "GA", c.body("ga_verification_code"));
                u.mobile = null;
                u.nationCode = null;
            }
            return new JsonObject();
        });
        // web login by QR code
        api.route("PATCH", "uc/v2/me/login_tickets/{guid}", c -> account.scan(c.session().userId, c.path(1)));
        api.route("PATCH", "uc/v2/me/login_tickets/{guid}/{action}", c -> {
            account.decide(c.session().userId, c.path(1), c.path(2));
            return new JsonObject();
        });
        // third-party wallet binding
        api.route("POST", "uc/v2/me/oauth/state", c -> {
            JsonObject o = new JsonObject();
            o.addProperty("client_id", Account.OAUTH_CLIENT_ID);
            o.addProperty("scope", "PROFILE:READ");
            o.addProperty("state", account.oauthState(c.session().userId));
            return o;
        });
        api.route("GET", "uc/v2/me/oauth/mixin", c -> {
            // as MixinOAuthState
            Account.Binding b = account.binding(c.session().userId);
            JsonObject o = new JsonObject();
            o.addProperty("state", b == null ? "UNAUTHORIZED" : "AUTHORIZED");
            if (b != null) {
                o.addProperty("mixin_mobile", b.mobile);
                o.addProperty("authorized_at", Instant.ofEpochMilli(b.authorizedAt).toString());
            }
            o.addProperty("is_safe_mixin", b != null && b.safe);
            return o;
        });
        api.route("DELETE", "uc/v2/me/oauth/mixin", c -> {
            account.unbind(c.session().userId);
            return new JsonObject();
        });
        // transfers out to the bound Mixin wallet, looked up by their id or the app's trace id (as MixinTransferResult)
        api.route("POST", "uc/v2/me/mixin/transfer_out", c -> mixinTransfer(account.transferOut(c.session().userId, c.body("binding_asset_guid"),
                c.body("target_account"), c.body("amount"), c.body("encrypted_asset_pin"), c.body("guid"))));
        api.route("GET", "uc/v2/me/mixin/transfers/{id}", c -> mixinTransfer(account.mixinTransfer(c.session().userId, c.path(1))));
        // transfers in: what the app hands to the Mixin app to pay (its recipient, the asset, amount, memo and trace id)
        api.route("POST", "uc/v2/me/mixin/transfer_in", c -> mixinTransfer(account.transferIn(c.session().userId, c.body("binding_asset_guid"),
                c.body("target_account"), c.body("amount"))));
        api.route("GET", "uc/v2/me/mixin/transfer_info", c -> {
            // as MixinTransferInfo: the asset's free daily amount out, and the transfers in waiting for payment
            String userId = c.session().userId;
            account.wallet(userId);
            Exchange.Asset a = ex.asset(c.query("binding_asset_guid"));
            BigDecimal[] q = account.quota(userId, a);
            List<Account.MixinTransfer> pending = account.pendingIn(userId, a.uuid);
            JsonObject o = new JsonObject();
            o.addProperty("total", q[0].toPlainString());
            o.addProperty("used", q[1].toPlainString());
            o.addProperty("remain", q[0].subtract(q[1]).max(BigDecimal.ZERO).toPlainString());
            o.addProperty("total_in_btc", api.btc.apply(a, q[0]).toPlainString());
            o.addProperty("used_in_btc", api.btc.apply(a, q[1]).toPlainString());
            o.addProperty("target_account", pending.isEmpty() ? null : pending.get(0).target);
            o.addProperty("transfer_in_pending_count", pending.size());
            return o;
        });
        // the bound wallet's accounts (classic under mixin, Safe under mixin_safe; the other kind's list is empty), as MixinAccount
        for (String kind : new String[]{"mixin", "mixin_safe"}) {
            boolean safe = kind.equals("mixin_safe");
            api.route("GET", "uc/v2/me/" + kind + "/accounts", c -> mixinAccounts(c.session().userId, safe, null));
            api.route("GET", "uc/v2/me/" + kind + "/accounts/summary", c -> {
                BigDecimal total = BigDecimal.ZERO;
                for (com.google.gson.JsonElement a : mixinAccounts(c.session().userId, safe, null)) {
                    total = total.add(a.getAsJsonObject().get("estimated_btc").getAsBigDecimal());
                }
                JsonObject o = new JsonObject();
                o.addProperty("total_btc", total.toPlainString());
                return o;
            });
            api.route("GET", "uc/v2/me/" + kind + "/accounts/{guid}", c -> {
                JsonArray a = mixinAccounts(c.session().userId, safe, ex.asset(c.path(1)));
                if (a.isEmpty()) throw new Exchange.Refused(404, Exchange.NOT_FOUND, "the wallet carries no such asset");
                return a.get(0);
            });
        }
        // KYC after step 1
        api.route("POST", "uc/v3/kyc/basic/attachments", c -> {
            Map<String, Buffer> parts = multipart(c);
            ex.addKycAttachment(c.session().userId, parts.containsKey("slug") ? parts.get("slug").readUtf8() : null,
                    parts.containsKey("file") ? parts.get("file").size() : 0);
            return new JsonObject();
        });
        api.route("POST", "uc/v3/kyc/basic/submit", c -> {
            ex.submitBasicKyc(c.session().userId);
            return new JsonObject();
        });
        api.route("POST", "uc/v3/kyc/advanced/start", c -> ex.startAdvancedKyc(c.session().userId));
        api.route("POST", "uc/v3/kyc/advanced/submit", c -> {
            ex.submitAdvancedKyc(c.session().userId);
            return new JsonObject();
        });
    }

    /** the storage host's upload (key, token and file as a multipart form), answered as the storage service does */
    MockResponse upload(RecordedRequest request) {
        try {
            Map<String, Buffer> parts = multipart(new Router.Call(ex, request, null, null));
            String key = parts.containsKey("key") ? parts.get("key").readUtf8() : null;
            JsonObject r = new JsonObject();
            r.addProperty("key", key);
            r.addProperty("hash", ex.storeUpload(key, parts.containsKey("token") ? parts.get("token").readUtf8() : null,
                    parts.containsKey("file") ? parts.get("file").readByteString() : null));
            return Backend.json(200, r);
        } catch (Exchange.Refused e) {
            JsonObject r = new JsonObject();
            r.addProperty("error", e.getMessage());
            return Backend.json(e.status, r);
        }
    }

    /** the storage host's PUT of a file to an address it gave: the key its path, the token in its query */
    MockResponse put(RecordedRequest request, String key) {
        try {
            ex.storeUpload(key, request.getRequestUrl().queryParameter("token"), request.getBody().readByteString());
            return new MockResponse();
        } catch (Exchange.Refused e) {
            JsonObject r = new JsonObject();
            r.addProperty("error", e.getMessage());
            return Backend.json(e.status, r);
        }
    }

    /** a multipart body's parts by name */
    static Map<String, Buffer> multipart(Router.Call c) {
        Map<String, Buffer> parts = new HashMap<>();
        MediaType type = MediaType.parse(String.valueOf(c.request.getHeader("Content-Type")));
        String boundary = type == null ? null : type.parameter("boundary");
        if (boundary == null) throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, "a multipart body is required");
        try (MultipartReader reader = new MultipartReader(c.request.getBody().clone(), boundary)) {
            MultipartReader.Part part;
            while ((part = reader.nextPart()) != null) {
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"")
                        .matcher(String.valueOf(part.headers().get("Content-Disposition")));
                Buffer b = new Buffer();
                part.body().readAll(b);
                parts.put(m.find() ? m.group(1) : "", b);
            }
        } catch (IOException e) {
            throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, "not a multipart body");
        }
        return parts;
    }

    /** a form body (application/x-www-form-urlencoded) */
    private static Map<String, String> form(Router.Call c) {
        Map<String, String> f = new HashMap<>();
        for (String pair : c.request.getBody().clone().readUtf8().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) f.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return f;
    }

    private static JsonObject publicKey(JsonObject options) {
        JsonObject o = new JsonObject();
        o.add("public_key", options);
        return o;
    }

    private static JsonObject passkey(Account.Passkey p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("name", p.name);
        o.addProperty("credential_id", p.credential());
        o.addProperty("is_android", true);
        o.addProperty("created_at", Instant.ofEpochMilli(p.createdAt).toString());
        if (p.lastUsedAt > 0) o.addProperty("latest_used_at", Instant.ofEpochMilli(p.lastUsedAt).toString());
        return o;
    }

    /** as Device: a device, or one login of the history, at the given time */
    private static JsonObject device(Exchange.Device d, long at) {
        JsonObject o = new JsonObject();
        o.addProperty("id", d.id);
        o.addProperty("device", d.name);
        o.addProperty("ip", d.ip);
        o.addProperty("location", "");
        o.addProperty("time", Instant.ofEpochMilli(at).toString());
        o.addProperty("last_login_at", Instant.ofEpochMilli(at).toString());
        return o;
    }

    /** the user's accounts in the bound wallet when it is of this kind (of one asset, or all with null), as MixinAccount; 40352 when none is bound */
    JsonArray mixinAccounts(String userId, boolean safe, Exchange.Asset only) {
        Account.Binding b = account.wallet(userId);
        JsonArray list = new JsonArray();
        for (Exchange.Asset a : account.walletAssets(userId, safe)) if (only == null || only == a) list.add(mixinAccount(b, a));
        return list;
    }

    private JsonObject mixinAccount(Account.Binding b, Exchange.Asset a) {
        BigDecimal held;
        synchronized (ex) {
            held = b.balances.getOrDefault(a.uuid, BigDecimal.ZERO);
        }
        JsonObject chain = new JsonObject();
        chain.addProperty("id", a.uuid);
        chain.addProperty("name", a.name);
        chain.addProperty("icon_url", "");
        JsonObject mixinAsset = new JsonObject();
        mixinAsset.addProperty("id", a.uuid);
        mixinAsset.addProperty("symbol", a.symbol);
        mixinAsset.addProperty("icon_url", "");
        mixinAsset.addProperty("scale", a.scale);
        mixinAsset.add("chain", chain);
        JsonObject binding = new JsonObject();
        binding.addProperty("guid", a.uuid);
        binding.add("asset", MainApi.asset(a));
        binding.addProperty("display_name", a.name);
        binding.addProperty("gateway_name", a.symbol);
        binding.addProperty("withdrawal_scale", a.scale);
        JsonObject o = new JsonObject();
        o.addProperty("balance", held.toPlainString());
        o.add("binding_asset", binding);
        o.addProperty("estimated_btc", api.btc.apply(a, held).toPlainString());
        o.add("mixin_asset", mixinAsset);
        o.addProperty("is_transferable", true);
        o.addProperty("transferable_amount", held.toPlainString());
        return o;
    }

    private JsonObject mixinTransfer(Account.MixinTransfer t) {
        Account.Binding b = account.wallet(t.userId);
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        o.addProperty("trace_id", t.traceId);
        o.addProperty("direction", t.direction);
        o.addProperty("amount", t.amount);
        o.addProperty("mixin_asset_id", t.assetUuid);
        o.add("binding_mixin_asset", mixinAccount(b, ex.asset(t.assetUuid)));
        // a transfer out goes to the user's wallet; one in is paid to the app's own Mixin account, the memo naming the transfer
        o.addProperty("mixin_recipient_id", "OUT".equals(t.direction) ? b.mobile : Account.OAUTH_CLIENT_ID);
        o.addProperty("memo", t.id);
        o.addProperty("target_account", t.target);
        o.addProperty("state", t.state);
        o.addProperty("created_at", Instant.ofEpochMilli(t.createdAt).toString());
        o.addProperty("started_at", Instant.ofEpochMilli(t.createdAt).toString());
        if (t.completedAt > 0) o.addProperty("completed_at", Instant.ofEpochMilli(t.completedAt).toString());
        return o;
    }
}
