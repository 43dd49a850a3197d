package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.google.gson.JsonObject;

/**
 * The in-memory state of the backend stand-in: users, verification codes, sessions, assets, asset
 * pairs with their order books, orders, trades and per-account balances. Every change comes from a
 * request to one of its endpoints; all methods are synchronized, as MockWebServer serves requests on
 * several threads.
 */
public class Exchange {

    /** Thrown by an operation the server refuses; the API answers it with {code, message}. */
    public static class Refused extends RuntimeException {
        public final int status;
        public final int code;

        public Refused(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    // error codes the app's handlers read (LoginActivity, SessionExpiryHandler, ErrorHandler, ...)
    public static final int WRONG_LOGIN = 40102;
    public static final int TOKEN_INVALID = 40004;
    public static final int TOKEN_EXPIRED = 40106;
    public static final int CODE_WRONG = 40306;
    public static final int ALREADY_REGISTERED = 40005;
    public static final int PASSWORD_TOO_EASY = 42202;
    public static final int INPUT_INCORRECT = 40014;
    public static final int ORDER_CANCELLED = 40121;
    public static final int NOT_FOUND = 40400;
    public static final int INSUFFICIENT_BALANCE = 42201;
    /** a transfer of more than its account holds, as the transfer screen reads it */
    public static final int TRANSFER_NOT_ENOUGH = 42213;
    public static final int OLD_PASSWORD_WRONG = 40105;
    public static final int OLD_PIN_WRONG = 40104;
    public static final int OTP_WRONG = 40103;
    public static final int NO_ACCOUNT = 40007;
    public static final int RESET_INVALID = 40307;
    public static final int DOCUMENT_TAKEN = 40017;
    public static final int PIN_REQUIRED = 40015;
    public static final int PIN_INCORRECT = 40104;
    public static final int PIN_FROZEN = 40355;
    /** wrong asset PINs in a row before the PIN is frozen, and for how long */
    public static final int PIN_ATTEMPTS = 5;
    public static final long PIN_FREEZE_MILLIS = 2 * 3600 * 1000L;
    /** the BTC-USDT pair's uuid: the margin page's built-in pair names it */
    public static final String MARGIN_DEFAULT_PAIR = "550b34db-696e-4434-a126-196f827d9172";

    public static final long SESSION_SECONDS = 7 * 24 * 3600;
    public static final long CODE_MILLIS = 10 * 60 * 1000;
    public static final int CODE_ATTEMPTS = 5;

    public static class Asset {
        public final String uuid = UUID.randomUUID().toString();
        public final String symbol;
        public final String name;
        public final int scale;
        /** whether its network takes a memo: a deposit address carries its user's, a withdrawal names one */
        public boolean memoRequired;

        Asset(String symbol, String name, int scale) {
            this.symbol = symbol;
            this.name = name;
            this.scale = scale;
        }
    }

    public static class Pair {
        public String uuid = UUID.randomUUID().toString();
        public final Asset base;
        public final Asset quote;
        public final int baseScale;
        public final int quoteScale;
        public final BigDecimal minQuoteValue;
        /** the most one order may be worth, in the quote asset */
        public BigDecimal maxQuoteValue;
        /** resting orders, best first */
        final List<Order> bids = new ArrayList<>();
        final List<Order> asks = new ArrayList<>();
        public final List<Trade> trades = new ArrayList<>();
        /** bumped by every change of the book */
        public long sequence;
        /** an ETF's token: listed in the ETF market instead of its quote's */
        public boolean etf;
        /** when it opened: the stand-in lists its pairs as it starts */
        public final long listedAt = System.currentTimeMillis();

        Pair(Asset base, Asset quote, int baseScale, int quoteScale, String minQuoteValue) {
            this.base = base;
            this.quote = quote;
            this.baseScale = baseScale;
            this.quoteScale = quoteScale;
            this.minQuoteValue = new BigDecimal(minQuoteValue);
        }

        public String name() {
            return base.symbol + "-" + quote.symbol;
        }

        /** the market group it is listed in: its quote's, or ETF */
        public String market() {
            return etf ? "ETF" : quote.symbol;
        }
    }

    public static class User {
        public final String id;
        public String email;
        public String mobile;
        public String nationCode;
        final String salt;
        String passwordHash;
        public final long registeredAt = System.currentTimeMillis();
        /** the asset PIN (salted hash), null until set */
        String assetPinHash;
        /** the bound authenticator's secret (Base32), and the one offered for binding */
        public String otpSecret;
        String offeredOtpSecret;
        public String pinInterval = "ALWAYS";
        /** wrong asset PINs since the last right one, and the end of a freeze (ms; 0 when none) */
        public int wrongPins;
        public long pinFrozenUntil;
        /** whether the user agreed to the margin trading terms */
        public boolean leverageAgreed;
        /** the name the user chose (null: the email or phone) and the language the app last told */
        public String name;
        public String locale = "en";
        /** the code that invites others (made on the user's first ask) */
        public String invitationCode;
        /** agreed to the liquidity pools' (AMM) terms */
        public boolean agreedAmm;
        /** the basic KYC record (IdentityInfo's fields), null until the user gives it */
        public JsonObject identity;
        /**
         * the KYC state (IdentityInfo.State) the KYC steps move: PENDING until the basic step is submitted, SUBMITTED
         * while it is reviewed, ACCEPTED (or REJECTED), then ADV_SUBMITTED and ADV_ACCEPTED (or ADV_REJECTED);
         * and when each level was accepted (0: not yet)
         */
        public String kycState = "PENDING";
        public long basicAcceptedAt, advancedAcceptedAt;
        /** why the reviewers rejected the last submission (IdentityInfo.reasons), sent while it stays rejected */
        public List<String> kycReasons = List.of();
        /** the document photos given for the basic KYC step (slug: front, back, portrait) */
        public final java.util.Set<String> kycAttachments = new java.util.HashSet<>();
        /** the devices the user signed in from, and whether a login from a device not among them must be approved */
        public final List<Device> devices = new ArrayList<>();
        public boolean deviceAuthenticate;
        /** every login, oldest first (the login history) */
        public final List<Login> logins = new ArrayList<>();

        /** a KYC submission (basic, or advanced), reviewed at once: the stand-in has no reviewer, so it is accepted */
        public void kycSubmitted(boolean advanced) {
            kycState = advanced ? "ADV_ACCEPTED" : "ACCEPTED";
            if (advanced) advancedAcceptedAt = System.currentTimeMillis();
            else basicAcceptedAt = System.currentTimeMillis();
            if (identity != null) identity.addProperty("state", kycState);
        }

        /** 1 for the password, one more for each of email, phone, authenticator and asset PIN bound (2 low .. 5 strong) */
        public int securityLevel() {
            return 1 + (email != null ? 1 : 0) + (mobile != null ? 1 : 0) + (otpSecret != null ? 1 : 0) + (assetPinHash != null ? 1 : 0);
        }

        User(String id, String email, String mobile, String nationCode, String password) {
            this.id = id;
            this.email = email;
            this.mobile = mobile;
            this.nationCode = nationCode;
            this.salt = UUID.randomUUID().toString();
            this.passwordHash = hash(salt, password);
        }
    }

    public static class Order {
        public final String id;
        public final String userId;
        public final Pair pair;
        public final String side; // ASK or BID
        public final String type; // LIMIT, MARKET, STOP_LIMIT or STOP_MARKET
        public final BigDecimal price; // null for MARKET
        public final BigDecimal amount;
        public BigDecimal filled = BigDecimal.ZERO;
        public BigDecimal filledValue = BigDecimal.ZERO;
        /** quote (BID) or base (ASK) still locked for this order */
        BigDecimal locked;
        public String state = "PENDING";
        /** the account it trades from: SPOT, or a pair's margin account (bu MARGIN) */
        public String account = "SPOT";
        /** a stop order's stop price and the way the last price must cross it (GTE or LTE) */
        public BigDecimal stopPrice;
        public String operator;
        public final long insertedAt = System.currentTimeMillis();
        public long updatedAt = insertedAt;

        Order(String id, String userId, Pair pair, String side, String type, BigDecimal price, BigDecimal amount) {
            this.id = id;
            this.userId = userId;
            this.pair = pair;
            this.side = side;
            this.type = type;
            this.price = price;
            this.amount = amount;
        }

        public BigDecimal remaining() {
            return amount.subtract(spendsQuote() ? filledValue : filled);
        }

        /** a market buy: its amount is the quote it spends */
        public boolean spendsQuote() {
            return price == null && "BID".equals(side);
        }
    }

    public static class Trade {
        public final String id;
        public final BigDecimal price;
        public final BigDecimal amount;
        public final String takerSide;
        public final long time;
        /** the orders that traded (null for trades made elsewhere) */
        public Order taker, maker;

        Trade(String id, BigDecimal price, BigDecimal amount, String takerSide) {
            this(id, price, amount, takerSide, System.currentTimeMillis());
        }

        /** a trade made earlier (the OTC orders' candles) */
        Trade(String id, BigDecimal price, BigDecimal amount, String takerSide, long time) {
            this.id = id;
            this.price = price;
            this.amount = amount;
            this.takerSide = takerSide;
            this.time = time;
        }
    }

    public static class Session {
        public final String token;
        public final String userId;
        public final long expiresAt; // seconds
        /** its number (the devices' session_id) and the device it was opened from */
        public int sid;
        public Device device;

        Session(String token, String userId, long expiresAt) {
            this.token = token;
            this.userId = userId;
            this.expiresAt = expiresAt;
        }
    }

    private static class Code {
        final String code;
        final long expiresAt;
        int attempts;

        Code(String code, long expiresAt) {
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    /** A message the server "sent" (verification codes); the README run prints it, tests read it. */
    public static class Message {
        public final String to;
        public final String type;
        public final String code;

        Message(String to, String type, String code) {
            this.to = to;
            this.type = type;
            this.code = code;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final byte[] signingKey = new byte[32];
    private long nextId = 1000;

    public final Map<String, Asset> assets = new LinkedHashMap<>();
    public final Map<String, Pair> pairs = new LinkedHashMap<>();
    /** quote symbol of each market group (ETF: the ETF pairs), in display order */
    public final List<String> marketGroups = new ArrayList<>();
    /** the spot pairs offered to a user with no favourites yet (the MOBILE_FAVORITE promotion) */
    public final List<String> promotedFavourites = new ArrayList<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    /** verification token -> "type|identity" it proves */
    private final Map<String, String> verified = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    /** userId -> account type -> asset uuid -> [available, locked] */
    private final Map<String, Map<String, Map<String, BigDecimal[]>>> balances = new HashMap<>();
    /** every movement of those balances, for the asset detail pages */
    final Ledger ledger = new Ledger(this);
    public final List<Message> outbox = Collections.synchronizedList(new ArrayList<>());
    /** the users' in-app messages, posted by the events below (sign-up, an order filled) */
    public final Inbox inbox = new Inbox();
    /** what a newly registered user finds in the FUND account (a demo deposit) */
    public final Map<String, BigDecimal> welcomeDeposit = new LinkedHashMap<>();
    /** nation codes (alpha-2) the app is told are forbidden (its nation picker reads them); none by default */
    public final List<String> forbiddenNationCodes = new ArrayList<>();
    /** update setting: null = no update offered */
    public Integer latestBuild;
    public String latestVersion;
    public boolean updateMandatory;
    public String updateUrl;
    /** the lowest build the server still accepts: null = every build */
    public Integer lowestBuild;
    /** whether flash exchange (convert) is offered: the app settings tell the app */
    public boolean convertEnabled = true;
    /** A check a transfer out of an account must pass (the margin accounts' risk rate). */
    interface TransferCheck {
        void check(String userId, String fromType, String assetUuid, BigDecimal amount);
    }

    final List<TransferCheck> transferChecks = new ArrayList<>();
    /** maintenance: the system status the app checks ("ok" is up) and the modules under maintenance */
    public String systemStatus = "ok";
    public final java.util.Set<String> modulesInMaintenance = new java.util.LinkedHashSet<>();
    /** listeners told of every change of a pair's book or trades (the websocket) */
    public final List<java.util.function.Consumer<Pair>> bookListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    public Exchange() {
        random.nextBytes(signingKey);
        Asset usdt = addAsset("USDT", "Tether USD", 6);
        Asset btc = addAsset("BTC", "Bitcoin", 8);
        Asset eth = addAsset("ETH", "Ethereum", 8);
        addAsset(Trading.TOKEN, "One", 8); // the platform token small balances are converted into (it has no market here)
        asset(Trading.TOKEN).memoRequired = true; // on a network that tells users apart by the memo
        addPair(MARGIN_DEFAULT_PAIR, btc, usdt, 6, 2, "1", "1000000"); // the pair the margin page opens on first
        addPair(null, eth, usdt, 4, 2, "1", "1000000");
        addPair(null, eth, btc, 4, 6, "0.0001", "20");
        addPair(null, addAsset("BTC3L", "BTC 3x Long", 8), usdt, 2, 4, "1", "1000000");
        pair("BTC3L-USDT").etf = true;
        marketGroups.add("USDT");
        marketGroups.add("BTC");
        marketGroups.add("ETF");
        promotedFavourites.add(pair("BTC-USDT").uuid);
        promotedFavourites.add(pair("ETH-USDT").uuid);
        usdRates.put("USD", BigDecimal.ONE);
        usdRates.put("CNY", new BigDecimal("7.2"));
        usdRates.put("EUR", new BigDecimal("0.92"));
        usdRates.put("GBP", new BigDecimal("0.79"));
        usdRates.put("JPY", new BigDecimal("150"));
        usdRates.put("KRW", new BigDecimal("1350"));
        usdRates.put("RUB", new BigDecimal("90"));
        usdRates.put("VND", new BigDecimal("25000"));
        usdRates.put("IDR", new BigDecimal("16000"));
        usdRates.put("TRY", new BigDecimal("32"));
        usdRates.put("BRL", new BigDecimal("5"));
        usdRates.put("AED", new BigDecimal("3.67"));
        usdRates.put("TWD", new BigDecimal("32"));
        usdRates.put("HKD", new BigDecimal("7.8"));
        usdRates.put("INR", new BigDecimal("83"));
        circulatingSupply.put("BTC", new BigDecimal("19700000"));
        circulatingSupply.put("ETH", new BigDecimal("120000000"));
        coinProfiles.put("BTC", new CoinProfile("A peer-to-peer electronic cash system.", "2009-01-03",
                new BigDecimal("21000000"), "https://btc.example", "https://btc.example/paper.pdf"));
        coinProfiles.put("ETH", new CoinProfile("A chain that runs programs.", "2015-07-30", null,
                "https://eth.example", "https://eth.example/paper.pdf"));
        coinProfiles.put("USDT", new CoinProfile("A token kept at the value of a US dollar.", "2014-10-06", null,
                "https://usdt.example", "https://usdt.example/paper.pdf"));
        coinProfiles.put("BTC3L", new CoinProfile("A token that follows three times BTC's daily move.", "2020-06-01", null,
                "https://btc3l.example", "https://btc3l.example/paper.pdf"));
        sectors.add(new Sector(1, "Layer 1", "Base chains", "BTC", "ETH"));
        sectors.add(new Sector(2, "Payments", "Coins made for paying", "BTC"));
        sectors.add(new Sector(3, "Smart contracts", "Chains that run programs", "ETH"));
        welcomeDeposit.put("USDT", new BigDecimal("10000"));
        welcomeDeposit.put("BTC", new BigDecimal("1"));
        welcomeDeposit.put("ETH", new BigDecimal("10"));
        // A market maker gives every book some depth and a first trade, placed through the same
        // order path as a customer's orders.
        User maker = createUser("maker@stand-in.local", null, null, UUID.randomUUID().toString());
        seedBook(maker, "BTC-USDT", new BigDecimal("60000"), new BigDecimal("0.05"), new BigDecimal("50"));
        seedBook(maker, "ETH-USDT", new BigDecimal("3000"), new BigDecimal("0.5"), new BigDecimal("2"));
        seedBook(maker, "ETH-BTC", new BigDecimal("0.05"), new BigDecimal("0.5"), new BigDecimal("0.0001"));
        seedBook(maker, "BTC3L-USDT", new BigDecimal("2.5"), new BigDecimal("20"), new BigDecimal("0.01"));
    }

    private Asset addAsset(String symbol, String name, int scale) {
        Asset a = new Asset(symbol, name, scale);
        assets.put(a.uuid, a);
        return a;
    }

    private void addPair(String uuid, Asset base, Asset quote, int baseScale, int quoteScale, String minQuoteValue, String maxQuoteValue) {
        Pair p = new Pair(base, quote, baseScale, quoteScale, minQuoteValue);
        if (uuid != null) p.uuid = uuid;
        p.maxQuoteValue = new BigDecimal(maxQuoteValue);
        pairs.put(p.uuid, p);
    }

    private void seedBook(User maker, String pairName, BigDecimal mid, BigDecimal size, BigDecimal step) {
        Pair p = pair(pairName);
        credit(maker.id, "SPOT", p.base.uuid, size.multiply(BigDecimal.valueOf(20)));
        credit(maker.id, "SPOT", p.quote.uuid, mid.multiply(size).multiply(BigDecimal.valueOf(20)));
        placeOrder(maker.id, p.uuid, "BID", "LIMIT", mid.toPlainString(), size.toPlainString());
        placeOrder(maker.id, p.uuid, "ASK", "LIMIT", mid.toPlainString(), size.toPlainString());
        for (int i = 1; i <= 5; i++) {
            BigDecimal d = step.multiply(BigDecimal.valueOf(i));
            placeOrder(maker.id, p.uuid, "BID", "LIMIT", mid.subtract(d).toPlainString(), size.toPlainString());
            placeOrder(maker.id, p.uuid, "ASK", "LIMIT", mid.add(d).toPlainString(), size.toPlainString());
        }
    }

    // ---------------------------------------------------------------- lookups

    public synchronized Asset asset(String uuidOrSymbol) {
        Asset a = assets.get(uuidOrSymbol);
        if (a != null) return a;
        for (Asset x : assets.values()) if (x.symbol.equalsIgnoreCase(uuidOrSymbol)) return x;
        throw new Refused(404, NOT_FOUND, "asset not found: " + uuidOrSymbol);
    }

    public synchronized Pair pair(String uuidOrName) {
        Pair p = pairs.get(uuidOrName);
        if (p != null) return p;
        for (Pair x : pairs.values()) if (x.name().equalsIgnoreCase(uuidOrName)) return x;
        throw new Refused(404, NOT_FOUND, "asset pair not found: " + uuidOrName);
    }

    public synchronized User user(String id) {
        return users.get(id);
    }

    private User findUser(String identity) {
        if (identity == null) return null;
        for (User u : users.values()) {
            if (identity.equalsIgnoreCase(u.email) || identity.equals(u.mobile)) return u;
        }
        return null;
    }

    // ---------------------------------------------------------------- verification codes

    /** Makes a fresh 6-digit code for (type, identity) and "sends" it to the outbox. */
    public synchronized void sendCode(String type, String identity) {
        if (type == null || identity == null || identity.isEmpty()) {
            throw new Refused(400, INPUT_INCORRECT, "type and email or mobile are required");
        }
        String code = String.format(java.util.Locale.ROOT, "%06d", random.nextInt(1000000));
        codes.put(type + "|" + identity, new Code(code, System.currentTimeMillis() + CODE_MILLIS));
        outbox.add(new Message(identity, type, code));
        System.out.println("[stand-in] verification code for " + identity + " (" + type + "): " + code);
    }

    /** Checks a code once; on success returns a token proving (type, identity). */
    public synchronized String verifyCode(String type, String identity, String code) {
        String key = type + "|" + identity;
        Code c = codes.get(key);
        if (c == null || c.expiresAt < System.currentTimeMillis() || c.attempts >= CODE_ATTEMPTS) {
            codes.remove(key);
            throw new Refused(400, CODE_WRONG, "verification code is invalid or expired");
        }
        if (!c.code.equals(code)) {
            c.attempts++;
            throw new Refused(400, CODE_WRONG, "verification code is incorrect");
        }
        codes.remove(key);
        String token = UUID.randomUUID().toString();
        verified.put(token, key);
        return token;
    }

    public synchronized String lastCode(String identity) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            if (outbox.get(i).to.equals(identity)) return outbox.get(i).code;
        }
        return null;
    }

    // ---------------------------------------------------------------- users and sessions

    public synchronized User register(String email, String mobile, String nationCode, String password, String verificationToken) {
        String identity = email != null ? email : mobile;
        if (identity == null || identity.isEmpty()) throw new Refused(400, INPUT_INCORRECT, "email or mobile is required");
        String proven = verificationToken == null ? null : verified.get(verificationToken);
        if (!("register|" + identity).equals(proven)) {
            throw new Refused(400, CODE_WRONG, "the verification token does not match");
        }
        if (findUser(identity) != null) throw new Refused(400, ALREADY_REGISTERED, "already registered");
        if (password == null || password.length() < 8 || password.chars().allMatch(Character::isDigit)
                || password.chars().allMatch(Character::isLetter)) {
            throw new Refused(400, PASSWORD_TOO_EASY, "password is too easy");
        }
        verified.remove(verificationToken);
        User u = createUser(email, mobile, nationCode, password);
        for (Map.Entry<String, BigDecimal> e : welcomeDeposit.entrySet()) {
            credit(u.id, "FUND", asset(e.getKey()).uuid, e.getValue());
            ledger.record(u.id, "FUND", asset(e.getKey()).uuid, e.getValue(), Ledger.DEPOSIT, "");
        }
        inbox.post(u.id, "SYSTEM", "Welcome to Jaltano", "Your account is ready to trade.", "", "");
        return u;
    }

    /** a user without the registration checks: the seeded market makers, merchants and strategy accounts (caller holds the lock) */
    User createUser(String email, String mobile, String nationCode, String password) {
        User u = new User(String.valueOf(nextId++), email, mobile, nationCode, password);
        users.put(u.id, u);
        return u;
    }

    public synchronized User login(String identity, String password) {
        User u = findUser(identity);
        if (u == null || password == null || !u.passwordHash.equals(hash(u.salt, password))) {
            throw new Refused(400, WRONG_LOGIN, "wrong account or password");
        }
        return u;
    }

    /** A JWT-shaped token: the payload carries id and exp (seconds), as the app's websocket reads it. */
    public synchronized Session openSession(String userId) {
        long exp = System.currentTimeMillis() / 1000 + SESSION_SECONDS;
        JsonObject header = new JsonObject();
        header.addProperty("alg", "HS256");
        header.addProperty("typ", "JWT");
        JsonObject payload = new JsonObject();
        payload.addProperty("id", userId);
        payload.addProperty("exp", exp);
        payload.addProperty("jti", UUID.randomUUID().toString());
        // standard alphabet, as the app decodes the payload with android.util.Base64.DEFAULT
        Base64.Encoder enc = Base64.getEncoder().withoutPadding();
        String unsigned = enc.encodeToString(header.toString().getBytes(StandardCharsets.UTF_8)) + "."
                + enc.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8));
        String token = unsigned + "." + enc.encodeToString(hmac(unsigned));
        Session s = new Session(token, userId, exp);
        s.sid = ++lastSid;
        sessions.put(token, s);
        return s;
    }

    private int lastSid;

    /** The session of "Bearer <token>", refused when missing, unknown or expired. */
    public synchronized Session session(String authorization) {
        String token = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7).trim() : null;
        Session s = token == null ? null : sessions.get(token);
        if (s == null) throw new Refused(401, TOKEN_INVALID, "please log in");
        if (s.expiresAt < System.currentTimeMillis() / 1000) {
            sessions.remove(token);
            throw new Refused(401, TOKEN_EXPIRED, "session expired");
        }
        return s;
    }

    public synchronized void closeSession(Session s) {
        sessions.remove(s.token);
    }

    // ---------------------------------------------------------------- account security

    /**
     * A signed-in user's second factor for an action of the given type: the code sent to their
     * email or phone (channel EMAIL or SMS) for that type, or the authenticator's code (GA).
     */
    public synchronized void checkTwoFactor(String userId, String type, String channel, String code) {
        User u = user(userId);
        if ("GA".equals(channel)) {
            if (u.otpSecret == null || code == null || !otpFits(u.otpSecret, code)) {
                throw new Refused(400, CODE_WRONG, "verification code is incorrect");
            }
            return;
        }
        verified.remove(verifyCode(type, "SMS".equals(channel) ? u.mobile : u.email, code));
    }

    /** checkTwoFactor, then a token that proves the user's second factor for the type once (provenTwoFactor) */
    public synchronized String proveTwoFactor(String userId, String type, String channel, String code) {
        checkTwoFactor(userId, type, channel, code);
        String token = UUID.randomUUID().toString();
        verified.put(token, type + "|" + userId);
        return token;
    }

    /** whether the token proves the user's second factor for the type (proveTwoFactor's); it is used up */
    public synchronized boolean provenTwoFactor(String userId, String type, String token) {
        return token != null && (type + "|" + userId).equals(verified.remove(token));
    }

    public synchronized void changePassword(String userId, String oldPassword, String newPassword, String channel, String code) {
        User u = user(userId);
        if (oldPassword == null || !u.passwordHash.equals(hash(u.salt, oldPassword))) {
            throw new Refused(400, OLD_PASSWORD_WRONG, "the old password is incorrect");
        }
        checkTwoFactor(userId, "modify_password", channel, code);
        if (tooEasy(newPassword)) throw new Refused(400, PASSWORD_TOO_EASY, "password is too easy");
        u.passwordHash = hash(u.salt, newPassword);
    }

    /** sets the asset PIN (oldPin null) or changes it (oldPin must match the current one) */
    public synchronized void setAssetPin(String userId, String oldPin, String pin, String channel, String code) {
        User u = user(userId);
        if (oldPin != null && (u.assetPinHash == null || !u.assetPinHash.equals(hash(u.salt, oldPin)))) {
            throw new Refused(400, OLD_PIN_WRONG, "the old asset PIN is incorrect");
        }
        checkTwoFactor(userId, oldPin == null ? "set_pin" : "modify_pin", channel, code);
        if (pin == null || pin.length() < 6) throw new Refused(400, INPUT_INCORRECT, "the asset PIN needs 6 characters");
        u.assetPinHash = hash(u.salt, pin);
    }

    /** a fresh authenticator secret offered to the user for binding */
    public synchronized String offerOtpSecret(String userId) {
        StringBuilder secret = new StringBuilder();
        for (int i = 0; i < 16; i++) secret.append(BASE32.charAt(random.nextInt(32)));
        user(userId).offeredOtpSecret = secret.toString();
        return secret.toString();
    }

    /** binds the offered secret once the user shows the authenticator's code for it */
    public synchronized void bindOtp(String userId, String secret, String otpCode, String channel, String code) {
        User u = user(userId);
        if (u.offeredOtpSecret == null || !u.offeredOtpSecret.equals(secret)) {
            throw new Refused(400, INPUT_INCORRECT, "the secret was not offered");
        }
        if (otpCode == null || !otpFits(secret, otpCode)) {
            throw new Refused(400, OTP_WRONG, "the authenticator code is incorrect");
        }
        checkTwoFactor(userId, "set_otp", channel, code);
        u.otpSecret = secret;
        u.offeredOtpSecret = null;
    }

    private static final String BASE32 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";

    /** whether the code is the authenticator's for the current 30 s window or the one before (a code typed as it turns over) */
    private static boolean otpFits(String secret, String code) {
        long now = System.currentTimeMillis();
        return code.equals(otp(secret, now)) || code.equals(otp(secret, now - 30000));
    }

    /** the authenticator's code (RFC 6238: HMAC-SHA1, 30 s steps, 6 digits) for a Base32 secret */
    public static String otp(String secret, long millis) {
        byte[] key = new byte[secret.length() * 5 / 8];
        long bits = 0;
        int n = 0;
        int k = 0;
        for (char ch : secret.toUpperCase().toCharArray()) {
            bits = (bits << 5) | BASE32.indexOf(ch);
            n += 5;
            if (n >= 8) {
                key[k++] = (byte) (bits >> (n - 8));
                n -= 8;
            }
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key, "HmacSHA1"));
            byte[] h = mac.doFinal(java.nio.ByteBuffer.allocate(8).putLong(millis / 30000).array());
            int o = h[h.length - 1] & 0xf;
            int v = ((h[o] & 0x7f) << 24) | ((h[o + 1] & 0xff) << 16) | ((h[o + 2] & 0xff) << 8) | (h[o + 3] & 0xff);
            return String.format(java.util.Locale.ROOT, "%06d", v % 1000000);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Binds a phone (nationCode given) or an email the user has not got yet: the code sent to it
     * for bind_mobile or bind_email proves it, the user's second factor allows it.
     */
    public synchronized void bind(String userId, String email, String mobile, String nationCode, String code, String channel, String twoFaCode) {
        User u = user(userId);
        String type = mobile != null ? "bind_mobile" : "bind_email";
        String identity = mobile != null ? mobile : email;
        if (identity == null || identity.isEmpty()) throw new Refused(400, INPUT_INCORRECT, "email or mobile is required");
        if ((mobile != null ? u.mobile : u.email) != null) throw new Refused(400, INPUT_INCORRECT, "already bound");
        if (findUser(identity) != null) throw new Refused(400, ALREADY_REGISTERED, "already registered");
        verified.remove(verifyCode(type, identity, code));
        checkTwoFactor(userId, type, channel, twoFaCode);
        if (mobile != null) {
            u.mobile = mobile;
            u.nationCode = nationCode;
        } else {
            u.email = email;
        }
    }

    /** the user's KYC record; before step 1 one that waits for it (PENDING) with nothing given */
    public synchronized JsonObject identity(String userId) {
        User u = user(userId);
        JsonObject i = u.identity != null ? u.identity.deepCopy() : new JsonObject();
        i.addProperty("state", u.kycState);
        if (u.basicAcceptedAt != 0) i.addProperty("basic_accepted_at", java.time.Instant.ofEpochMilli(u.basicAcceptedAt).toString());
        if (u.advancedAcceptedAt != 0) i.addProperty("advanced_accepted_at", java.time.Instant.ofEpochMilli(u.advancedAcceptedAt).toString());
        i.addProperty("is_invalid", false);
        i.addProperty("is_liveness_verifiable", false);
        if (u.kycState.endsWith("REJECTED")) i.add("reasons", new com.google.gson.Gson().toJsonTree(u.kycReasons));
        return i;
    }

    /**
     * KYC step 1: the user's name, nation and document (ID_CARD or PASSPORT). A document another
     * user gave already is refused; the record waits (PENDING) for its photos and the submission.
     */
    public synchronized JsonObject submitIdentity(String userId, String nation, String name, String docType, String docNumber) {
        if (nation == null || nation.isEmpty() || name == null || name.isBlank() || docNumber == null || docNumber.isBlank()
                || !List.of("ID_CARD", "PASSPORT").contains(docType)) {
            throw new Refused(400, INPUT_INCORRECT, "nation, name, document_type and document_number are required");
        }
        for (User other : users.values()) {
            if (!other.id.equals(userId) && other.identity != null && docNumber.equals(other.identity.get("document_number").getAsString())
                    && nation.equals(other.identity.get("nation").getAsString())) {
                throw new Refused(400, DOCUMENT_TAKEN, "this document is used by another account");
            }
        }
        JsonObject i = new JsonObject();
        i.addProperty("state", "PENDING");
        i.addProperty("is_invalid", false);
        i.addProperty("nation", nation);
        i.addProperty("name", name);
        i.addProperty("document_type", docType);
        i.addProperty("document_number", docNumber);
        i.addProperty("is_liveness_verifiable", false); // the stand-in has no face check
        user(userId).identity = i;
        return i.deepCopy();
    }

    /** a photo of the basic KYC step (slug front, back or portrait), taken once step 1 is given and before submitting */
    public synchronized void addKycAttachment(String userId, String slug, long bytes) {
        User u = user(userId);
        if (u.identity == null || !List.of("PENDING", "REJECTED").contains(u.kycState)) {
            throw new Refused(400, INPUT_INCORRECT, "no basic verification waits for photos");
        }
        if (!List.of("front", "back", "portrait").contains(slug) || bytes <= 0) throw new Refused(400, INPUT_INCORRECT, "slug and file are required");
        u.kycAttachments.add(slug);
    }

    /** submits the basic step for review: it needs the document's sides (front, and back for an ID card) and the portrait */
    public synchronized void submitBasicKyc(String userId) {
        User u = user(userId);
        if (u.identity == null || !List.of("PENDING", "REJECTED").contains(u.kycState)) {
            throw new Refused(400, INPUT_INCORRECT, "no basic verification waits to be submitted");
        }
        List<String> needed = "ID_CARD".equals(u.identity.get("document_type").getAsString())
                ? List.of("front", "back", "portrait") : List.of("front", "portrait");
        if (!u.kycAttachments.containsAll(needed)) throw new Refused(400, INPUT_INCORRECT, "photos missing: " + needed);
        u.kycState = "SUBMITTED";
    }

    /** the reviewers' decision on what the user submitted (the basic step, then the advanced one), with why it is rejected */
    public synchronized void reviewKyc(String userId, boolean accept, String... reasons) {
        User u = user(userId);
        boolean advanced = "ADV_SUBMITTED".equals(u.kycState);
        if (!advanced && !"SUBMITTED".equals(u.kycState)) throw new Refused(400, INPUT_INCORRECT, "nothing waits for review");
        if (accept) {
            u.kycSubmitted(advanced);
        } else {
            u.kycState = advanced ? "ADV_REJECTED" : "REJECTED";
            u.kycReasons = List.of(reasons);
            if (!advanced) u.kycAttachments.clear();
        }
    }

    /** userId -> the file name the advanced step's video is uploaded under */
    private final Map<String, String> advancedKyc = new HashMap<>();
    // the storage service's side: the upload token issued for each key, and what was stored under it
    private final Map<String, String> uploadTokens = new HashMap<>();
    public final Map<String, okio.ByteString> uploads = new HashMap<>();

    /** starts the advanced step, open once the basic one is accepted: the pledge to read and where to upload */
    public synchronized JsonObject startAdvancedKyc(String userId) {
        User u = user(userId);
        if (!List.of("ACCEPTED", "ADV_REJECTED").contains(u.kycState)) {
            throw new Refused(400, INPUT_INCORRECT, "advanced verification needs the basic one accepted");
        }
        String file = "kyc/" + userId + "/" + UUID.randomUUID();
        advancedKyc.put(userId, file);
        JsonObject info = new JsonObject();
        info.addProperty("pledge_text", "I, " + u.identity.get("name").getAsString() + ", apply for advanced verification on "
                + java.time.LocalDate.now() + ".");
        for (String kind : new String[]{"selfie", "adv_video"}) {
            JsonObject t = new JsonObject();
            t.addProperty("file_name", file + "-" + kind);
            t.addProperty("token", UUID.randomUUID().toString());
            uploadTokens.put(file + "-" + kind, t.get("token").getAsString());
            info.add(kind + "_upload_token", t);
        }
        return info;
    }

    /** issues the token for one upload under the key */
    public synchronized String uploadToken(String key) {
        uploadTokens.put(key, UUID.randomUUID().toString());
        return uploadTokens.get(key);
    }

    /** stores a file under its key, for the token issued for that key; returns the file's hash */
    public synchronized String storeUpload(String key, String token, okio.ByteString file) {
        if (key == null || token == null || !token.equals(uploadTokens.get(key))) throw new Refused(401, INPUT_INCORRECT, "bad token");
        if (file == null || file.size() == 0) throw new Refused(400, INPUT_INCORRECT, "no file");
        uploads.put(key, file);
        return file.sha1().hex();
    }

    public synchronized void submitAdvancedKyc(String userId) {
        User u = user(userId);
        if (!advancedKyc.containsKey(userId) || !List.of("ACCEPTED", "ADV_REJECTED").contains(u.kycState)) {
            throw new Refused(400, INPUT_INCORRECT, "start the advanced verification first");
        }
        if (!uploads.containsKey(advancedKyc.get(userId) + "-adv_video")) {
            throw new Refused(400, INPUT_INCORRECT, "the video is not uploaded");
        }
        advancedKyc.remove(userId);
        u.kycState = "ADV_SUBMITTED";
    }

    /**
     * Replaces the bound email (or phone, nationCode given): a code sent to the old one for
     * rebind_email (rebind_mobile) and one sent to the new one for rebind_email_new (rebind_mobile_new).
     */
    public synchronized void rebind(String userId, String email, String mobile, String nationCode, String oldCode, String newCode) {
        User u = user(userId);
        String type = mobile != null ? "rebind_mobile" : "rebind_email";
        String identity = mobile != null ? mobile : email;
        String old = mobile != null ? u.mobile : u.email;
        if (old == null) throw new Refused(400, INPUT_INCORRECT, "nothing is bound to change");
        if (identity == null || identity.isEmpty()) throw new Refused(400, INPUT_INCORRECT, "email or mobile is required");
        if (findUser(identity) != null) throw new Refused(400, ALREADY_REGISTERED, "already registered");
        verified.remove(verifyCode(type, old, oldCode));
        verified.remove(verifyCode(type + "_new", identity, newCode));
        if (mobile != null) {
            u.mobile = mobile;
            u.nationCode = nationCode;
        } else {
            u.email = email;
        }
    }

    /** the user's open sessions, oldest first: the devices signed in to the account */
    public synchronized List<Session> sessionsOf(String userId) {
        List<Session> l = new ArrayList<>();
        for (Session s : sessions.values()) if (s.userId.equals(userId) && s.expiresAt >= System.currentTimeMillis() / 1000) l.add(s);
        l.sort(Comparator.comparingLong(s -> s.expiresAt));
        return l;
    }

    /** A device a user signed in from: the app's X-DEVICE-ID, or without one the client's name (a browser) */
    public static class Device {
        public final int id;
        public final String key;
        public final String name;
        public final String ip;
        public long lastLoginAt;

        Device(int id, String key, String name, String ip) {
            this.id = id;
            this.key = key;
            this.name = name;
            this.ip = ip;
        }
    }

    /** one login: the device and when */
    public static class Login {
        public final Device device;
        public final long at = System.currentTimeMillis();

        Login(Device device) {
            this.device = device;
        }
    }

    public static final int NEW_DEVICE = 40111;
    private int lastDeviceId;
    /** approval code sent by email -> the device waiting for it ("userId|key") */
    private final Map<String, String> deviceApprovals = new HashMap<>();

    /**
     * A login's session, opened from a device (its key, the name the client gives, its address). With
     * device authentication on, a device the user has not signed in from (or deleted) is refused
     * until the link the user is emailed approves it ({@link #approveDevice}).
     */
    public synchronized Session signIn(String userId, String key, String name, String ip) {
        User u = user(userId);
        String k = key != null && !key.isEmpty() ? key : name;
        Device d = null;
        for (Device x : u.devices) if (x.key.equals(k)) d = x;
        if (d == null && u.deviceAuthenticate && !deviceApprovals.containsValue("approved|" + u.id + "|" + k)) {
            String code = String.format(java.util.Locale.ROOT, "%06d", random.nextInt(1000000));
            deviceApprovals.put(code, u.id + "|" + k);
            outbox.add(new Message(u.email != null ? u.email : u.mobile, "new_device", code));
            throw new Refused(400, NEW_DEVICE, "This is a new device: approve it with the link we sent to your email, then log in again");
        }
        if (d == null) {
            d = new Device(++lastDeviceId, k, name, ip);
            u.devices.add(d);
        }
        d.lastLoginAt = System.currentTimeMillis();
        u.logins.add(new Login(d));
        Session s = openSession(userId);
        s.device = d;
        return s;
    }

    /** the emailed link of a refused login: the device may then sign in */
    public synchronized void approveDevice(String code) {
        String waiting = deviceApprovals.remove(code);
        if (waiting == null) throw new Refused(400, CODE_WRONG, "the link is not valid");
        deviceApprovals.put(UUID.randomUUID().toString(), "approved|" + waiting);
    }

    /** the open session from this device, or null (offline) */
    public synchronized Session sessionOn(String userId, Device d) {
        Session last = null;
        for (Session s : sessionsOf(userId)) if (s.device == d) last = s;
        return last;
    }

    /** forgets a device (it must be approved again) and ends its sessions */
    public synchronized void deleteDevice(String userId, int id) {
        User u = user(userId);
        Device d = null;
        for (Device x : u.devices) if (x.id == id) d = x;
        if (d == null) throw new Refused(404, NOT_FOUND, "no such device");
        u.devices.remove(d);
        Device gone = d;
        sessions.values().removeIf(s -> s.device == gone);
    }

    /** ends one of the user's sessions by its number */
    public synchronized void closeSession(String userId, int sid) {
        if (!sessions.values().removeIf(s -> s.userId.equals(userId) && s.sid == sid)) {
            throw new Refused(404, NOT_FOUND, "no such session");
        }
    }

    /** turns device authentication on or off with the code emailed for it */
    public synchronized void setDeviceAuthenticate(String userId, boolean on, String code) {
        checkTwoFactor(userId, on ? "enable_device_authenticate" : "disable_device_authenticate", "EMAIL", code);
        user(userId).deviceAuthenticate = on;
    }

    /** the user with this email or phone, or null */
    public synchronized User find(String identity) {
        return findUser(identity);
    }

    public synchronized boolean hasUser(String identity) {
        return findUser(identity) != null;
    }

    /** reset token -> the user whose password it may set once */
    private final Map<String, String> resetTokens = new HashMap<>();

    /**
     * The first step of a forgotten password: the code sent to the identity for reset_password
     * proves it; a second factor given on another channel (GA, or the other of email and phone)
     * is checked too. Returns the token that lets the password be set.
     */
    public synchronized String startPasswordReset(String identity, String code, String twoFaChannel, String twoFaCode) {
        User u = findUser(identity);
        if (u == null) throw new Refused(400, NO_ACCOUNT, "no account with this email or phone");
        verified.remove(verifyCode("reset_password", identity, code));
        String proven = identity.equals(u.mobile) ? "SMS" : "EMAIL";
        if (twoFaChannel != null && !twoFaChannel.isEmpty() && !twoFaChannel.equals(proven)) {
            checkTwoFactor(u.id, "reset_password", twoFaChannel, twoFaCode);
        }
        String token = UUID.randomUUID().toString();
        resetTokens.put(token, u.id);
        return token;
    }

    public synchronized void finishPasswordReset(String token, String password) {
        String userId = token == null ? null : resetTokens.get(token);
        if (userId == null) throw new Refused(400, RESET_INVALID, "the reset is not valid: start again");
        if (tooEasy(password)) throw new Refused(400, PASSWORD_TOO_EASY, "password is too easy");
        resetTokens.remove(token);
        User u = user(userId);
        u.passwordHash = hash(u.salt, password);
    }

    /** changes what is given (a null field keeps its value) */
    public synchronized User updateProfile(String userId, String name, String locale) {
        User u = user(userId);
        if (name != null) u.name = name;
        if (locale != null) u.locale = locale;
        return u;
    }

    /** userId -> the user's trade settings (TradePreference's fields), made with the defaults on first use */
    private final Map<String, JsonObject> tradeSettings = new HashMap<>();

    public synchronized JsonObject tradeSettings(String userId) {
        return tradeSettings.computeIfAbsent(userId, id -> {
            JsonObject s = new JsonObject();
            for (String bu : new String[]{"spot", "margin"}) {
                for (String t : new String[]{"limit", "market", "limit_trigger", "market_trigger"}) s.addProperty(bu + "_" + t + "_order_confirmation", true);
            }
            for (String t : new String[]{"limit", "market", "stop_limit", "stop_market"}) s.addProperty("contract_" + t + "_order_confirmation", true);
            s.addProperty("contract_price_protection", true);
            s.addProperty("contract_order_unit", "CONT");
            return s;
        }).deepCopy();
    }

    /** changes the settings the body names (unknown names are refused) and returns them all */
    public synchronized JsonObject updateTradeSettings(String userId, JsonObject changes) {
        JsonObject s = tradeSettings(userId);
        for (Map.Entry<String, com.google.gson.JsonElement> e : changes.entrySet()) {
            if (!s.has(e.getKey())) throw new Refused(400, INPUT_INCORRECT, "unknown setting " + e.getKey());
            if (e.getKey().equals("contract_order_unit") && !List.of("CONT", "COIN").contains(e.getValue().getAsString())) {
                throw new Refused(400, INPUT_INCORRECT, "contract_order_unit is CONT or COIN");
            }
            s.add(e.getKey(), e.getValue());
        }
        tradeSettings.put(userId, s);
        return s.deepCopy();
    }

    /** how often trading asks for the asset PIN (Customer.PinInterval), changed with the PIN itself */
    public synchronized void setPinInterval(String userId, String interval, String pin) {
        User u = user(userId);
        if (u.assetPinHash == null || pin == null || !u.assetPinHash.equals(hash(u.salt, pin))) {
            throw new Refused(400, OLD_PIN_WRONG, "the asset PIN is incorrect");
        }
        if (!List.of("DISABLED", "ALWAYS", "TWO_HOURS").contains(interval)) throw new Refused(400, INPUT_INCORRECT, "unknown interval " + interval);
        u.pinInterval = interval;
    }

    /**
     * Checks a trade's asset PIN: while the PIN is frozen every try is refused; a wrong one counts,
     * and the last of PIN_ATTEMPTS wrong ones in a row freezes it; a right one clears the count.
     */
    public synchronized void checkTradePin(String userId, String pin) {
        User u = user(userId);
        long now = System.currentTimeMillis();
        if (u.pinFrozenUntil > now) throw new Refused(400, PIN_FROZEN, "the asset PIN is frozen");
        if (pin != null && u.assetPinHash.equals(hash(u.salt, pin))) {
            u.wrongPins = 0;
            return;
        }
        if (u.pinFrozenUntil != 0) u.wrongPins = 0; // a freeze that has ended starts a new count
        u.pinFrozenUntil = ++u.wrongPins >= PIN_ATTEMPTS ? now + PIN_FREEZE_MILLIS : 0;
        throw new Refused(400, u.pinFrozenUntil != 0 ? PIN_FROZEN : PIN_INCORRECT, "trade PIN incorrect");
    }

    static boolean tooEasy(String password) {
        return password == null || password.length() < 8 || password.chars().allMatch(Character::isDigit)
                || password.chars().allMatch(Character::isLetter);
    }

    // ---------------------------------------------------------------- favourite pairs

    /** userId -> the uuids of the user's favourite asset pairs, in the user's order */
    private final Map<String, List<String>> favourites = new HashMap<>();

    public synchronized List<String> favourites(String userId) {
        return new ArrayList<>(favourites.getOrDefault(userId, List.of()));
    }

    /** adds the pair at the end, or (top) at the front, where a pair already there moves */
    public synchronized void favour(String userId, String pairUuid, boolean top) {
        String uuid = pair(pairUuid).uuid;
        List<String> list = favourites.computeIfAbsent(userId, k -> new ArrayList<>());
        if (top) {
            list.remove(uuid);
            list.add(0, uuid);
        } else if (!list.contains(uuid)) {
            list.add(uuid);
        }
    }

    public synchronized void unfavour(String userId, List<String> pairUuids) {
        favourites.computeIfAbsent(userId, k -> new ArrayList<>()).removeAll(pairUuids);
    }

    /** the user's favourites become the given pairs, in the given order */
    public synchronized void replaceFavourites(String userId, List<String> pairUuids) {
        List<String> list = new ArrayList<>();
        for (String id : pairUuids) {
            String uuid = pair(id).uuid;
            if (!list.contains(uuid)) list.add(uuid);
        }
        favourites.put(userId, list);
    }

    // ---------------------------------------------------------------- sectors

    /** a sector (the app's "concept"): assets, by symbol, that share a theme */
    public static class Sector {
        public final int id;
        public final String name;
        public final String description;
        public final List<String> symbols;

        public Sector(int id, String name, String description, String... symbols) {
            this.id = id;
            this.name = name;
            this.description = description;
            this.symbols = List.of(symbols);
        }
    }

    public final List<Sector> sectors = new ArrayList<>();
    /** the period the last sector ranking was asked for */
    public volatile String rankingPeriod;
    /** fiat -> units of it per US dollar, which a USDT is taken to be worth */
    public final Map<String, BigDecimal> usdRates = new LinkedHashMap<>();
    /** symbol -> coins in circulation, for an asset's market cap on the sector pages */
    public final Map<String, BigDecimal> circulatingSupply = new LinkedHashMap<>();

    /** what the pair detail tells of a coin beside its market: release date, total supply, website, white paper */
    public static class CoinProfile {
        public final String description;
        public final String releaseDate;
        public final BigDecimal totalSupply; // null when the supply has no cap
        public final String website;
        public final String whitePaper;

        public CoinProfile(String description, String releaseDate, BigDecimal totalSupply, String website, String whitePaper) {
            this.description = description;
            this.releaseDate = releaseDate;
            this.totalSupply = totalSupply;
            this.website = website;
            this.whitePaper = whitePaper;
        }
    }

    /** symbol -> profile, in the order of the coins' ranking */
    public final Map<String, CoinProfile> coinProfiles = new LinkedHashMap<>();

    // ---------------------------------------------------------------- price alerts

    public static final int ALERT_EXISTS = 50035;
    public static final int ALERT_LIMIT = 50036;
    public static final int ALERT_NOT_FOUND = 40413;
    /** alerts one user may keep on one pair */
    public static final int ALERTS_PER_PAIR = 4;

    public static class PriceAlert {
        public final int id;
        public final String userId;
        public final Pair pair;
        public final BigDecimal price;
        public final String priceType; // COMMON or AVG24H
        public final String type; // RISE or FALL
        public final String remind; // ONCE or REPEAT

        PriceAlert(int id, String userId, Pair pair, BigDecimal price, String priceType, String type, String remind) {
            this.id = id;
            this.userId = userId;
            this.pair = pair;
            this.price = price;
            this.priceType = priceType;
            this.type = type;
            this.remind = remind;
        }
    }

    private final Map<Integer, PriceAlert> alerts = new LinkedHashMap<>();
    private int lastAlertId;

    public synchronized PriceAlert addAlert(String userId, String pairUuid, String price, String priceType, String type, String remind) {
        Pair p = pair(pairUuid);
        BigDecimal value;
        try {
            value = new BigDecimal(price);
        } catch (RuntimeException e) {
            throw new Refused(400, INPUT_INCORRECT, "price is not a number");
        }
        List<PriceAlert> mine = alerts(userId, p.uuid);
        if (mine.size() >= ALERTS_PER_PAIR) throw new Refused(422, ALERT_LIMIT, "too many alerts on this pair");
        for (PriceAlert a : mine) {
            if (a.price.compareTo(value) == 0 && a.priceType.equals(priceType) && a.type.equals(type)) {
                throw new Refused(422, ALERT_EXISTS, "the alert exists");
            }
        }
        PriceAlert a = new PriceAlert(++lastAlertId, userId, p, value, priceType, type, remind);
        alerts.put(a.id, a);
        return a;
    }

    /** the user's alerts on one pair, or on every pair when pairUuid is null or empty */
    public synchronized List<PriceAlert> alerts(String userId, String pairUuid) {
        List<PriceAlert> list = new ArrayList<>();
        for (PriceAlert a : alerts.values()) {
            if (a.userId.equals(userId) && (pairUuid == null || pairUuid.isEmpty() || a.pair.uuid.equals(pairUuid))) list.add(a);
        }
        return list;
    }

    public synchronized void deleteAlert(String userId, int id) {
        PriceAlert a = alerts.get(id);
        if (a == null || !a.userId.equals(userId)) throw new Refused(404, ALERT_NOT_FOUND, "no such alert");
        alerts.remove(id);
    }

    // ---------------------------------------------------------------- disclaimers

    /** userId -> the business codes whose disclaimer the user agreed to (3: grid strategies) */
    private final Map<String, java.util.Set<String>> agreements = new HashMap<>();

    public synchronized void agree(String userId, String business) {
        if (business == null || business.isEmpty()) throw new Refused(400, INPUT_INCORRECT, "business is required");
        agreements.computeIfAbsent(userId, k -> new java.util.HashSet<>()).add(business);
        if ("2".equals(business)) user(userId).agreedAmm = true; // the liquidity pools' (AMM) agreement, which the profile tells
    }

    public synchronized boolean agreed(String userId, String business) {
        return agreements.getOrDefault(userId, java.util.Set.of()).contains(business);
    }

    // ---------------------------------------------------------------- balances

    /** the live [available, locked] of an account; the other areas (contract, OTC, ...) change it holding this lock */
    BigDecimal[] slot(String userId, String accountType, String assetUuid) {
        return balances.computeIfAbsent(userId, k -> new HashMap<>())
                .computeIfAbsent(accountType, k -> new HashMap<>())
                .computeIfAbsent(assetUuid, k -> new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO});
    }

    void credit(String userId, String accountType, String assetUuid, BigDecimal amount) {
        BigDecimal[] s = slot(userId, accountType, assetUuid);
        s[0] = s[0].add(amount);
    }

    /** [available, locked] */
    public synchronized BigDecimal[] balance(String userId, String accountType, String assetUuid) {
        BigDecimal[] s = slot(userId, accountType, assetUuid);
        return new BigDecimal[]{s[0], s[1]};
    }

    public synchronized void transfer(String userId, String assetUuid, String from, String to, String amount) {
        BigDecimal a = positive(amount);
        if (from == null || to == null || from.equals(to)) throw new Refused(400, INPUT_INCORRECT, "bad account types");
        BigDecimal[] src = slot(userId, from, asset(assetUuid).uuid);
        if (src[0].compareTo(a) < 0) throw new Refused(400, TRANSFER_NOT_ENOUGH, "insufficient balance");
        for (TransferCheck check : transferChecks) check.check(userId, from, asset(assetUuid).uuid, a);
        src[0] = src[0].subtract(a);
        credit(userId, to, asset(assetUuid).uuid, a);
        ledger.record(userId, from, asset(assetUuid).uuid, a.negate(), Ledger.TRANSFER, to);
        ledger.record(userId, to, asset(assetUuid).uuid, a, Ledger.TRANSFER, from);
    }

    // ---------------------------------------------------------------- orders and matching

    public synchronized Order placeOrder(String userId, String pairId, String side, String type, String price, String amount) {
        return placeOrder(userId, pairId, side, type, price, amount, "SPOT");
    }

    public synchronized Order placeOrder(String userId, String pairId, String side, String type, String price, String amount, String account) {
        return placeOrder(userId, pairId, side, type, price, amount, account, null, null);
    }

    /**
     * A limit or market order, or a stop order (STOP_LIMIT, STOP_MARKET): that one locks its funds
     * and waits (state FIRED, which the app shows as not triggered) until the last price reaches its
     * stop price (operator GTE: at or above it, LTE: at or below), then trades as its limit or market
     * order. A market buy's amount is the quote it spends, as the app's order form gives it.
     */
    public synchronized Order placeOrder(String userId, String pairId, String side, String type, String price, String amount,
                                         String account, String stopPrice, String operator) {
        Pair p = pair(pairId);
        if (!"ASK".equals(side) && !"BID".equals(side)) throw new Refused(400, INPUT_INCORRECT, "side must be ASK or BID");
        if (type == null) type = "LIMIT";
        if (!List.of("LIMIT", "MARKET", "STOP_LIMIT", "STOP_MARKET").contains(type)) throw new Refused(400, INPUT_INCORRECT, "unsupported order type " + type);
        boolean stop = type.startsWith("STOP_");
        if (stop && !"GTE".equals(operator) && !"LTE".equals(operator)) throw new Refused(400, INPUT_INCORRECT, "operator must be GTE or LTE");
        BigDecimal trigger = stop ? positive(stopPrice).setScale(p.quoteScale, RoundingMode.DOWN) : null;
        boolean spendsQuote = type.endsWith("MARKET") && "BID".equals(side);
        BigDecimal qty = positive(amount).setScale(spendsQuote ? p.quoteScale : p.baseScale, RoundingMode.DOWN);
        BigDecimal limit = type.endsWith("LIMIT") ? positive(price).setScale(p.quoteScale, RoundingMode.DOWN) : null;
        if (qty.signum() <= 0 || (limit != null && limit.signum() <= 0)) throw new Refused(400, INPUT_INCORRECT, "amount or price below the scale");
        // what the order may consume: BID locks quote, ASK locks base; its value where it is known
        BigDecimal need = "ASK".equals(side) || spendsQuote ? qty : limit.multiply(qty);
        BigDecimal value = limit != null ? limit.multiply(qty) : spendsQuote ? qty : null;
        if (value != null && value.compareTo(p.minQuoteValue) < 0) {
            throw new Refused(400, INPUT_INCORRECT, "order value below " + p.minQuoteValue.toPlainString() + " " + p.quote.symbol);
        }
        if (value != null && p.maxQuoteValue != null && value.compareTo(p.maxQuoteValue) > 0) {
            throw new Refused(400, INPUT_INCORRECT, "order value above " + p.maxQuoteValue.toPlainString() + " " + p.quote.symbol);
        }
        String lockAsset = "BID".equals(side) ? p.quote.uuid : p.base.uuid;
        BigDecimal[] acct = slot(userId, account, lockAsset);
        if (acct[0].compareTo(need) < 0) throw new Refused(400, INSUFFICIENT_BALANCE, "insufficient balance");
        acct[0] = acct[0].subtract(need);
        acct[1] = acct[1].add(need);
        Order o = new Order(String.valueOf(nextId++), userId, p, side, type, limit, qty);
        o.locked = need;
        o.account = account;
        o.stopPrice = trigger;
        o.operator = stop ? operator : null;
        orders.put(o.id, o);
        if (stop) {
            o.state = "FIRED";
            changed(p);
        } else {
            trade(o);
        }
        fireStops(p);
        return o;
    }

    /** an order meets the book: what is left of it rests (limit) or is given back (market) */
    private void trade(Order o) {
        match(o, "BID".equals(o.side) ? o.pair.asks : o.pair.bids);
        if (o.remaining().signum() > 0) {
            if (o.price != null) {
                rest(o);
            } else {
                o.state = o.filled.signum() > 0 ? "FILLED" : "CANCELLED";
                release(o);
            }
        }
        o.pair.sequence++;
        changed(o.pair);
    }

    /** trades the pair's waiting stop orders whose stop price the last price has reached, until none is */
    private void fireStops(Pair p) {
        for (boolean fired = true; fired && !p.trades.isEmpty(); ) {
            fired = false;
            BigDecimal last = p.trades.get(0).price;
            for (Order o : new ArrayList<>(orders.values())) {
                if (o.pair != p || !"FIRED".equals(o.state)) continue;
                if ("GTE".equals(o.operator) ? last.compareTo(o.stopPrice) >= 0 : last.compareTo(o.stopPrice) <= 0) {
                    o.state = "PENDING";
                    o.updatedAt = System.currentTimeMillis();
                    trade(o);
                    fired = true;
                    break; // its trades may have moved the last price
                }
            }
        }
    }

    private void match(Order taker, List<Order> book) {
        while (taker.remaining().signum() > 0 && !book.isEmpty()) {
            Order maker = book.get(0);
            boolean crosses = taker.price == null
                    || ("BID".equals(taker.side) ? taker.price.compareTo(maker.price) >= 0 : taker.price.compareTo(maker.price) <= 0);
            if (!crosses) break;
            BigDecimal q = (taker.spendsQuote() ? taker.remaining().divide(maker.price, taker.pair.baseScale, RoundingMode.DOWN)
                    : taker.remaining()).min(maker.remaining());
            if (q.signum() == 0) break; // a market buy whose quote left buys no unit of the base
            fill(taker, maker.price, q);
            fill(maker, maker.price, q);
            if (maker.remaining().signum() == 0) book.remove(0);
            Trade t = new Trade(String.valueOf(nextId++), maker.price, q, taker.side);
            t.taker = taker;
            t.maker = maker;
            taker.pair.trades.add(0, t);
        }
    }

    /** Settles one side of a fill: the locked asset is paid, the other asset is received. */
    private void fill(Order o, BigDecimal price, BigDecimal q) {
        Pair p = o.pair;
        BigDecimal value = price.multiply(q);
        o.filled = o.filled.add(q);
        o.filledValue = o.filledValue.add(value);
        o.updatedAt = System.currentTimeMillis();
        if ("BID".equals(o.side)) {
            slot(o.userId, o.account, p.quote.uuid)[1] = slot(o.userId, o.account, p.quote.uuid)[1].subtract(value);
            o.locked = o.locked.subtract(value);
            credit(o.userId, o.account, p.base.uuid, q);
            ledger.record(o.userId, o.account, p.quote.uuid, value.negate(), Ledger.TRADE, p.name());
            ledger.record(o.userId, o.account, p.base.uuid, q, Ledger.TRADE, p.name());
        } else {
            slot(o.userId, o.account, p.base.uuid)[1] = slot(o.userId, o.account, p.base.uuid)[1].subtract(q);
            o.locked = o.locked.subtract(q);
            credit(o.userId, o.account, p.quote.uuid, value);
            ledger.record(o.userId, o.account, p.base.uuid, q.negate(), Ledger.TRADE, p.name());
            ledger.record(o.userId, o.account, p.quote.uuid, value, Ledger.TRADE, p.name());
        }
        if (o.remaining().signum() == 0) {
            o.state = "FILLED";
            release(o); // a BID filled below its limit keeps the difference locked until now
            inbox.post(o.userId, "TRADE", "Order filled", ("BID".equals(o.side) ? "Buy " : "Sell ") + o.filled.toPlainString() + " "
                    + p.base.symbol + " on " + p.name() + " is filled.", "https://local?type=5002&uuid=" + p.uuid, "");
        }
    }

    private void rest(Order o) {
        List<Order> book = "BID".equals(o.side) ? o.pair.bids : o.pair.asks;
        Comparator<Order> better = "BID".equals(o.side)
                ? (a, b) -> b.price.compareTo(a.price)
                : (a, b) -> a.price.compareTo(b.price);
        int i = 0;
        while (i < book.size() && better.compare(book.get(i), o) <= 0) i++;
        book.add(i, o);
    }

    private void release(Order o) {
        if (o.locked.signum() == 0) return;
        String lockAsset = "BID".equals(o.side) ? o.pair.quote.uuid : o.pair.base.uuid;
        BigDecimal[] s = slot(o.userId, o.account, lockAsset);
        s[1] = s[1].subtract(o.locked);
        s[0] = s[0].add(o.locked);
        o.locked = BigDecimal.ZERO;
    }

    public synchronized Order cancel(String userId, String orderId) {
        Order o = orders.get(orderId);
        if (o == null || !o.userId.equals(userId)) throw new Refused(404, NOT_FOUND, "order not found");
        if ("CANCELLED".equals(o.state)) throw new Refused(400, ORDER_CANCELLED, "order is already cancelled");
        if (!"PENDING".equals(o.state) && !"FIRED".equals(o.state)) throw new Refused(400, INPUT_INCORRECT, "order is " + o.state);
        ("BID".equals(o.side) ? o.pair.bids : o.pair.asks).remove(o);
        o.state = "CANCELLED";
        o.updatedAt = System.currentTimeMillis();
        release(o);
        o.pair.sequence++;
        changed(o.pair);
        return o;
    }

    public synchronized List<Order> orders(String userId) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders.values()) if (o.userId.equals(userId)) list.add(0, o);
        return list;
    }

    /** price -> amount at each level, best first, at most limit levels */
    public synchronized Map<BigDecimal, BigDecimal> levels(Pair p, String side, int limit) {
        Map<BigDecimal, BigDecimal> m = "BID".equals(side) ? new TreeMap<>(Comparator.reverseOrder()) : new TreeMap<>();
        for (Order o : "BID".equals(side) ? p.bids : p.asks) m.merge(o.price, o.remaining(), BigDecimal::add);
        Map<BigDecimal, BigDecimal> out = new LinkedHashMap<>();
        for (Map.Entry<BigDecimal, BigDecimal> e : m.entrySet()) {
            if (limit > 0 && out.size() >= limit) break;
            out.put(e.getKey(), e.getValue());
        }
        return out;
    }

    public synchronized List<Trade> trades(Pair p) {
        return new ArrayList<>(p.trades);
    }

    private void changed(Pair p) {
        for (java.util.function.Consumer<Pair> l : bookListeners) l.accept(p);
    }

    // ---------------------------------------------------------------- helpers

    private static BigDecimal positive(String s) {
        try {
            BigDecimal d = new BigDecimal(s);
            if (d.signum() > 0) return d;
        } catch (RuntimeException ignored) {
        }
        throw new Refused(400, INPUT_INCORRECT, "not a positive number: " + s);
    }

    static String hash(String salt, String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            return Base64.getEncoder().encodeToString(md.digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private byte[] hmac(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(signingKey, "HmacSHA256"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
