/*
 * Wraps three Retrofit services behind one process-wide instance, so callers reach the backend
 * through plain Java methods. Most methods either pass a mainApi call to ApiResponses.unwrapData
 * and return what it yields, or enqueue the call and adapt the caller's Callback or ActionCallback
 * through ApiCallbacks. Many public methods only forward to another method under a second name,
 * sometimes renaming or reordering arguments on the way. ApiConfig must have a domain before the
 * first getInstance call. The private constructor reads the domain, timeouts, debug flag and extra
 * interceptors once, while the token, language, user agent and device id are read again on every
 * mainApi and stockApi request, so changing those takes effect without rebuilding anything.
 */
package app.res;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.internal.bind.DateTypeAdapter;
import com.jaltano.internal.ApiCallbacks;
import com.jaltano.internal.ApiResponses;
import com.jaltano.internal.ApiService;
import com.jaltano.internal.DomainHostInterceptor;
import com.jaltano.internal.KycApi;
import com.jaltano.internal.ExchangeApi;
import com.jaltano.model.AccessToken;
import com.jaltano.model.Account;
import com.jaltano.model.AccountMD;
import com.jaltano.model.AcctAccountSummary;
import com.jaltano.model.AcctContractSummaryAccounts;
import com.jaltano.model.AcctMarginSummaryAccounts;
import com.jaltano.model.AcctValuatedAccounts;
import com.jaltano.model.AddLiquidity;
import com.jaltano.model.AddLiquidityBody;
import com.jaltano.model.Address;
import com.jaltano.model.AdvKYCInitInfo;
import com.jaltano.model.AnnouncementResult;
import com.jaltano.model.AppOnBoardingResult;
import com.jaltano.model.AppSettingsResult;
import com.jaltano.model.Asset;
import com.jaltano.model.AssetBalanceMD;
import com.jaltano.model.AssetGroup;
import com.jaltano.model.AssetInfo;
import com.jaltano.model.AssetPair;
import com.jaltano.model.AssetPairRiskWarning;
import com.jaltano.model.AssetsAccounts;
import com.jaltano.model.BindMixinAsset;
import com.jaltano.model.Candle;
import com.jaltano.model.ChangeEmailBody;
import com.jaltano.model.ChangeMobileBody;
import com.jaltano.model.ChannelVerifyBody;
import com.jaltano.model.CofferAllPositionsMD;
import com.jaltano.model.CofferAssetDetail;
import com.jaltano.model.CofferProduct;
import com.jaltano.model.ConceptAssetsMD;
import com.jaltano.model.ConceptMD;
import com.jaltano.model.ConceptRankMD;
import com.jaltano.model.ContractAccount;
import com.jaltano.model.ContractAssetDetail;
import com.jaltano.model.CreateBasicIdentityInput;
import com.jaltano.model.CreateBindEmailInput;
import com.jaltano.model.CreateBindPhoneInput;
import com.jaltano.model.CreateFavouriteInput;
import com.jaltano.model.CreateLoginInput;
import com.jaltano.model.CreateMixinOAuthRequestInput;
import com.jaltano.model.CreateMixinOAuthRequestResult;
import com.jaltano.model.CreateModifyPasswordInput;
import com.jaltano.model.CreateOrderInput;
import com.jaltano.model.CreatePriceInput;
import com.jaltano.model.CreateRegisterInput;
import com.jaltano.model.CreateSendVerificationCodeInput;
import com.jaltano.model.CreateStrategyBody;
import com.jaltano.model.CreateTransferInput;
import com.jaltano.model.CreateUpdateAssetPinInput;
import com.jaltano.model.CreateUpdateOTPInput;
import com.jaltano.model.CreateVerificationVerifyInput;
import com.jaltano.model.CreateWhiteListBody;
import com.jaltano.model.CreateWithdrawalInput;
import com.jaltano.model.Customer;
import com.jaltano.model.DepNoteUpdateBody;
import com.jaltano.model.Deposit;
import com.jaltano.model.DepositCT;
import com.jaltano.model.DepositChannel;
import com.jaltano.model.Depth;
import com.jaltano.model.Device;
import com.jaltano.model.DeviceCtrlMD;
import com.jaltano.model.DomainInfo;
import com.jaltano.model.DualMD;
import com.jaltano.model.ETFAgreementInput;
import com.jaltano.model.ETFBaseNetValue;
import com.jaltano.model.ETFNetValue;
import com.jaltano.model.EarnMD;
import com.jaltano.model.ExchangeAsset;
import com.jaltano.model.ExchangeDetail;
import com.jaltano.model.ExchangeHistory;
import com.jaltano.model.FlashAsset;
import com.jaltano.model.FlashExcBody;
import com.jaltano.model.FlashRange;
import com.jaltano.model.FlashTrade;
import com.jaltano.model.FollowStrategyBody;
import com.jaltano.model.FollowStrategyDetail;
import com.jaltano.model.ForbiddenCodes;
import com.jaltano.model.FundAssetDetail;
import com.jaltano.model.GuidStatus;
import com.jaltano.model.HotDualMD;
import com.jaltano.model.HotEarnMD;
import com.jaltano.model.IPNationCode;
import com.jaltano.model.IdentityInfo;
import com.jaltano.model.IndexTopAssetPair;
import com.jaltano.model.InspectAddressBody;
import com.jaltano.model.InspectAddressMD;
import com.jaltano.model.InvitationCode;
import com.jaltano.model.LiquiditiyCalculationAmount;
import com.jaltano.model.Liquidity;
import com.jaltano.model.LiquidityDetails;
import com.jaltano.model.LiquidityReward;
import com.jaltano.model.LiquidityRewardAsset;
import com.jaltano.model.LiquidityTrade;
import com.jaltano.model.LiquidityUUIDBody;
import com.jaltano.model.LoanAssetsMD;
import com.jaltano.model.LoanInfo;
import com.jaltano.model.LoanInput;
import com.jaltano.model.LoanOrder;
import com.jaltano.model.LoanRepayment;
import com.jaltano.model.Location;
import com.jaltano.model.LoginResult;
import com.jaltano.model.MarginAccount;
import com.jaltano.model.MarginAssetDetail;
import com.jaltano.model.MarginAssetPair;
import com.jaltano.model.Market;
import com.jaltano.model.MarketConfig;
import com.jaltano.model.MatchAddressBody;
import com.jaltano.model.MatchNetworkMD;
import com.jaltano.model.MixinAccount;
import com.jaltano.model.MixinAccountSummary;
import com.jaltano.model.MixinAssetDetail;
import com.jaltano.model.MixinOAuthState;
import com.jaltano.model.MixinTransferInInput;
import com.jaltano.model.MixinTransferInfo;
import com.jaltano.model.MixinTransferOutInput;
import com.jaltano.model.MixinTransferResult;
import com.jaltano.model.MsgState;
import com.jaltano.model.MsgType;
import com.jaltano.model.MultiFavMarketInput;
import com.jaltano.model.MyLiquidity;
import com.jaltano.model.MyStrategy;
import com.jaltano.model.OTCAssetDetail;
import com.jaltano.model.OTCMarkets;
import com.jaltano.model.OTPSecretResult;
import com.jaltano.model.OpenPrice;
import com.jaltano.model.OpenPricesMD;
import com.jaltano.model.OpenTime;
import com.jaltano.model.Order;
import com.jaltano.model.OtcGathering;
import com.jaltano.model.Pagination;
import com.jaltano.model.PassKeyCreateMD;
import com.jaltano.model.PassKeyLoginOptions;
import com.jaltano.model.PassKeyMD;
import com.jaltano.model.PassKeyToken;
import com.jaltano.model.PaybackInfo;
import com.jaltano.model.PinIntervalInput;
import com.jaltano.model.PingFreezingState;
import com.jaltano.model.PolicyStatus;
import com.jaltano.model.PostSubscriptionsBody;
import com.jaltano.model.PreNoticeMD;
import com.jaltano.model.PriceItem;
import com.jaltano.model.PriceWarningBody;
import com.jaltano.model.PriceWarningMD;
import com.jaltano.model.QuoteResult;
import com.jaltano.model.RecommendFavMarket;
import com.jaltano.model.RegisterResult;
import com.jaltano.model.RemoveLiquidity;
import com.jaltano.model.RemoveLiquidityBody;
import com.jaltano.model.ResetComplete;
import com.jaltano.model.ResetPassword;
import com.jaltano.model.ResetPasswordParams;
import com.jaltano.model.RunningStrategy;
import com.jaltano.model.SMSSettings;
import com.jaltano.model.ServerStatus;
import com.jaltano.model.ServerTime;
import com.jaltano.model.SpotAssetDetail;
import com.jaltano.model.SpotTrade;
import com.jaltano.model.StationMsgMD;
import com.jaltano.model.StopStrategyBody;
import com.jaltano.model.Strategy;
import com.jaltano.model.StrategyAddBody;
import com.jaltano.model.StrategyAddCheckBody;
import com.jaltano.model.StrategyCheckMD;
import com.jaltano.model.StrategyDetail;
import com.jaltano.model.StrategyFollows;
import com.jaltano.model.StrategyMD;
import com.jaltano.model.StrategyProfit;
import com.jaltano.model.StrategyRangeBody;
import com.jaltano.model.StrategyRangeCheck;
import com.jaltano.model.StrategyRank;
import com.jaltano.model.StrategyRate;
import com.jaltano.model.StrategyRateBody;
import com.jaltano.model.StrategySort;
import com.jaltano.model.StrategyTrades;
import com.jaltano.model.StrategyTradesDetail;
import com.jaltano.model.StrategyType;
import com.jaltano.model.Subscriptions;
import com.jaltano.model.Ticker;
import com.jaltano.model.Trade;
import com.jaltano.model.TradePreference;
import com.jaltano.model.TradingFee;
import com.jaltano.model.TransferAccount;
import com.jaltano.model.TwoFactorVerify;
import com.jaltano.model.UnbindMobileBody;
import com.jaltano.model.UpdateCustomer;
import com.jaltano.model.UpdateInfo;
import com.jaltano.model.UpdatePLBody;
import com.jaltano.model.UpdatePassKey;
import com.jaltano.model.VIPEquitiesResult;
import com.jaltano.model.VIPLevelResult;
import com.jaltano.model.VerifyPinBody;
import com.jaltano.model.VerifyResultToken;
import com.jaltano.model.VisaCardOrder;
import com.jaltano.model.VisaChannels;
import com.jaltano.model.VisaCurrencies;
import com.jaltano.model.VisaQuote;
import com.jaltano.model.VisaQuoteConfirm;
import com.jaltano.model.VisaQuoteConfirmBody;
import com.jaltano.model.WhitelistAddress;
import com.jaltano.model.WhitelistWithAsset;
import com.jaltano.model.WithdrawAndDepositTips;
import com.jaltano.model.WithdrawQuota;
import com.jaltano.model.WithdrawQuotaKYC;
import com.jaltano.model.WithdrawVerifyType;
import com.jaltano.model.Withdrawal;
import com.jaltano.model.WithdrawalCT;
import com.jaltano.model.WithdrawalConfirmBody;
import com.jaltano.model.WithdrawalMD;
import com.jaltano.model.XNTradeRules;
import com.jaltano.otc.CreateAddPaymentInput;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import api.ApiConfig;
import app.util.EventListenerFactory;
import app.util.RequestInterceptor;

public class ApiClient {
    /**
     * One logging interceptor is shared by all three HTTP clients the constructor builds. It is
     * attached only when ApiConfig.isDebug() is true at construction time. At Level.BODY it
     * records request and response lines, headers and bodies. Each client adds it after its other
     * interceptors, so it sees each request as those interceptors left it. For example, it sees
     * the rewritten Accept and User-Agent headers on mainApi calls, and it never sees the TIMEOUT
     * header on zendeskApi calls because that header is stripped first.
     */
    private static final HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);

    /**
     * The instance is built on first access, when InstanceHolder is initialised. If the
     * constructor throws because no domain is set, this first call fails with
     * ExceptionInInitializerError, and every later call fails with NoClassDefFoundError. Setting
     * the domain afterwards cannot recover within the same class loader, so ApiConfig has to be
     * configured before anything calls this.
     */
    public static ApiClient getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Main service behind nearly every method here. Its client limits each whole call to
     * ApiConfig.getTimeout() milliseconds and rewrites the standard headers on every request.
     * Retrofit delivers its enqueued results through the main-looper executor set in the
     * constructor.
     */
    private final ExchangeApi mainApi;
    /**
     * Service on a separate client with a fixed base URL, no header rewriting and a per-request
     * TIMEOUT header override. Its responses go through executeRequest, not unwrapData. It is used
     * by getModulesStatusCode, getDomainInfo, getZendeskArticles, getServerTime(String) and
     * uploadFile.
     */
    private final ApiService zendeskApi;
    /**
     * Service used only by uploadImage. Its client has fixed 60-second connect, read and write
     * timeouts and may carry ApiConfig's upload interceptor in place of the general one.
     */
    private final KycApi stockApi;

    public OTPSecretResult getOtpSecret() {
        return ApiResponses.unwrapData(mainApi.generateOtpSecret());
    }

    public CofferAllPositionsMD getCofferAllPositions() {
        return ApiResponses.unwrapData(mainApi.getCofferHoldings());
    }

    public List<MarginAssetPair> getMarginAssetPairs() {
        return ApiResponses.unwrapData(mainApi.listAllMarginAssetPairs());
    }

    public StrategyDetail getStrategyDetail(String uuid) {
        return ApiResponses.unwrapData(mainApi.getStrategyDetail(uuid));
    }

    /**
     * Same request as getStrategyDetail. getRunningStrategy(String) forwards there too, so three
     * public names end at mainApi.getStrategyDetail.
     */
    public StrategyDetail fetchStrategyDetail(String uuid) {
        return getStrategyDetail(uuid);
    }

    public PassKeyMD getPassKeyMd() {
        return ApiResponses.unwrapData(mainApi.listPassKeys());
    }

    public PassKeyMD getPassKeyList() {
        return getPassKeyMd();
    }

    public Order createOrder(CreateOrderInput input) {
        return ApiResponses.unwrapData(mainApi.createOrder(input));
    }

    /**
     * Asynchronous pattern used by the paged methods here. The call is enqueued, and
     * ApiCallbacks.pageCallback adapts the Retrofit response so the caller's Callback receives a
     * Pagination of the list. The method returns at once, and the result arrives later on the main
     * looper. The six filter strings are forwarded in the same order as this signature.
     */
    public void fetchCofferAssetDetails(String assetPairUuid, String fromDatetime, String toDatetime, String direction, String reasonType, String pageToken, Callback<Pagination<List<CofferAssetDetail>>> callback) {
        mainApi.listCofferHistories(assetPairUuid, fromDatetime, toDatetime, direction, reasonType, pageToken).enqueue(ApiCallbacks.pageCallback(callback));
    }

    public MarketConfig getMarketConfig(String currency, String token) {
        return ApiResponses.unwrapData(mainApi.getOtcMarketConfig(currency, token));
    }

    public FollowStrategyDetail getFollowStrategyDetail(String uuid) {
        return ApiResponses.unwrapData(mainApi.getFollowStrategyDetail(uuid));
    }

    public FollowStrategyDetail getFollowDetail(String uuid) {
        return getFollowStrategyDetail(uuid);
    }

    /**
     * Builds a LoanInput from the three strings exactly as given. The amount is not parsed or
     * checked here, so its number format is up to the caller. The unwrapped result is discarded.
     * createLoan builds the same kind of body for a different endpoint.
     */
    public void repayLoan(String market_uuid, String asset_uuid, String amount) {
        ApiResponses.unwrapData(mainApi.repayLoan(new LoanInput.Builder().marketUuid(market_uuid).assetUuid(asset_uuid).amount(amount).build()));
    }

    /**
     * The JsonObject goes to createPassKey unchanged, and the untyped unwrapped result is handed
     * back as Object.
     */
    public Object savePassKey(JsonObject body) {
        return ApiResponses.unwrapData(mainApi.createPassKey(body));
    }

    public DualMD getDualBoards() {
        return ApiResponses.unwrapData(mainApi.getDualBoards());
    }

    public List<Market> getMarkets() {
        return ApiResponses.unwrapData(mainApi.listMarkets());
    }

    public void getStrategyFollows(StrategyType type, StrategySort sort, String pageToken, int limit, Callback<Pagination<List<StrategyFollows>>> callback) {
        mainApi.listFollowStrategies(type, sort, pageToken, limit).enqueue(ApiCallbacks.pageCallback(callback));
    }

    /**
     * Forwards prefix into the pageToken position of getStrategyFollows, and the other arguments
     * keep their places.
     */
    public void getFollowPage(StrategyType type, StrategySort sort, String prefix, int limit, Callback<Pagination<List<StrategyFollows>>> callback) {
        getStrategyFollows(type, sort, prefix, limit, callback);
    }

    public OtcGathering getOtcGathering(String uuid) {
        return ApiResponses.unwrapData(mainApi.getGatheringDetail(uuid));
    }

    public PassKeyCreateMD getPassKeyOptions(TwoFactorVerify body) {
        return ApiResponses.unwrapData(mainApi.getPassKeyCreateOptions(body));
    }

    public EarnMD fetchProducts(String[] uuids) {
        return ApiResponses.unwrapData(mainApi.listEarnProducts(uuids));
    }

    public EarnMD fetchEarnProducts() {
        // Calls fetchProducts with a null array, so listEarnProducts receives null instead of a
        // list of uuids.
        return fetchProducts(null);
    }

    public MatchNetworkMD matchNetwork(MatchAddressBody body) {
        return ApiResponses.unwrapData(mainApi.matchAddressNetwork(body));
    }

    /**
     * Alias of matchNetwork, sending the same MatchAddressBody to matchAddressNetwork.
     */
    public MatchNetworkMD matchAddress(MatchAddressBody body) {
        return matchNetwork(body);
    }

    public StrategyDetail getStoppedStrategy(String strategyUuid) {
        return ApiResponses.unwrapData(mainApi.getStrategyHistoryDetail(strategyUuid));
    }

    /**
     * Alias of getStoppedStrategy, which reads mainApi.getStrategyHistoryDetail. The live detail
     * lives under getStrategyDetail instead.
     */
    public StrategyDetail getStrategyHistoryDetail(String strategyUuid) {
        return getStoppedStrategy(strategyUuid);
    }

    public List<OtcGathering> listOtcGatherings() {
        return ApiResponses.unwrapData(mainApi.listGatherings());
    }

    /**
     * Both this and getOtcGatherList forward to listOtcGatherings, so all three names send one
     * request.
     */
    public List<OtcGathering> getOtcGatherings() {
        return listOtcGatherings();
    }

    public List<OtcGathering> getOtcGatherList() {
        return listOtcGatherings();
    }

    public Object createStrategy(CreateStrategyBody body) {
        return ApiResponses.unwrapData(mainApi.createStrategy(body));
    }

    public AssetInfo getAssetInfo(String uuid) {
        return ApiResponses.unwrapData(mainApi.getAssetInfo(uuid));
    }

    /**
     * Unlike most list methods here, this one pages synchronously: the caller passes pageToken and
     * limit and receives a StationMsgMD directly instead of a callback.
     */
    public StationMsgMD getStationMessages(MsgState state, MsgType type, String pageToken, int limit) {
        return ApiResponses.unwrapData(mainApi.listStationMessages(state, type, pageToken, limit));
    }

    public StrategyMD getStrategyMd(String name) {
        return ApiResponses.unwrapData(mainApi.listStrategiesByType(name));
    }

    public void disablePayment(String paymentUuid) {
        ApiResponses.unwrapData(mainApi.disablePayment(paymentUuid));
    }

    public void createTransfer(CreateTransferInput body) {
        ApiResponses.unwrapData(mainApi.createTransfer(body));
    }

    public ConceptAssetsMD getConceptAssets() {
        return ApiResponses.unwrapData(mainApi.getConceptAssets());
    }

    public MixinAccount getMixinAccount(String name) {
        return ApiResponses.unwrapData(mainApi.getMixinAccount(name));
    }

    /**
     * The string named type here is forwarded to listStrategiesV2; getStrategyMd sends its
     * argument to listStrategiesByType instead.
     */
    public StrategyMD getStrategyMdByUuid(String type) {
        return ApiResponses.unwrapData(mainApi.listStrategiesV2(type));
    }

    /**
     * Identical to deleteFavouriteAssetPair. The ActionCallback is wrapped by
     * ApiCallbacks.voidCallback, so only the outcome, not any data, is reported.
     */
    public void removeFavourite(String pairUuid, ActionCallback callback) {
        mainApi.deleteFavouriteAssetPair(pairUuid).enqueue(ApiCallbacks.voidCallback(callback));
    }

    public Object createWhiteList(CreateWhiteListBody body) {
        return ApiResponses.unwrapData(mainApi.addWithdrawalWhitelistAddress(body));
    }

    public ConceptRankMD getConceptRank(String uuid, String period) {
        return ApiResponses.unwrapData(mainApi.getConceptRank(uuid, period));
    }

    public MixinAccountSummary getMixinAccountSummary() {
        return ApiResponses.unwrapData(mainApi.getMixinAccountSummary());
    }

    public List<StrategyProfit> getStrategyProfits(String strategyUuid) {
        return ApiResponses.unwrapData(mainApi.listStrategyProfits(strategyUuid));
    }

    public void postSubscriptions(PostSubscriptionsBody body) {
        ApiResponses.unwrapData(mainApi.createSubscription(body));
    }

    public WithdrawalMD createWithdrawal(CreateWithdrawalInput request) {
        return ApiResponses.unwrapData(mainApi.createWithdrawal(request));
    }

    public ConceptMD getConcept() {
        return ApiResponses.unwrapData(mainApi.getConcepts());
    }

    public List<MixinAccount> listMixinAccounts() {
        return ApiResponses.unwrapData(mainApi.listMixinAccounts());
    }

    public List<StrategyRank> getStrategyRanks(String name) {
        return ApiResponses.unwrapData(mainApi.listTopStrategies(name));
    }

    public Object readAllStationMsg() {
        return ApiResponses.unwrapData(mainApi.markAllMessagesRead());
    }

    /**
     * Confirms a withdrawal created earlier; createWithdrawal returns a WithdrawalMD, and the uuid
     * here identifies the withdrawal to confirm.
     */
    public Withdrawal confirmWithdrawal(String uuid, WithdrawalConfirmBody body) {
        return ApiResponses.unwrapData(mainApi.confirmWithdrawal(uuid, body));
    }

    public ContractAccount getContractAccount(String uuid) {
        return ApiResponses.unwrapData(mainApi.getContractAccount(uuid));
    }

    /**
     * Pages by page and perPage numbers, not by a token. It uses dataCallback rather than
     * pageCallback, so the callback receives a MixinAssetDetail object, not a Pagination wrapper.
     */
    public void listMixinAssetDetails(String guid, String fromDatetime, String toDatetime, String direction, int page, int perPage, Callback<MixinAssetDetail> callback) {
        mainApi.listMixinTransfers(guid, fromDatetime, toDatetime, direction, page, perPage).enqueue(ApiCallbacks.dataCallback(callback));
    }

    public StrategyRate getStrategyRate(StrategyRateBody body) {
        // Unpacks the body into five separate values. The type goes over as the enum constant's
        // name(), so renaming a StrategyType constant changes the text sent. A null type throws
        // NullPointerException here, before any request is made.
        return ApiResponses.unwrapData(mainApi.getStrategyRate(body.getName(), body.getMax(), body.getMin(), body.getCount(), body.getType().name()));
    }

    public Object readStationMsg(int id) {
        return ApiResponses.unwrapData(mainApi.markMessageRead(id));
    }

    public Object deleteSubscription(int id) {
        return ApiResponses.unwrapData(mainApi.deleteSubscription(id));
    }

    /**
     * Alias of deleteSubscription, sent with the same int id.
     */
    public Object cancelSubscription(int id) {
        return deleteSubscription(id);
    }

    /**
     * Paged through pageCallback. The argument order here matches listContractHistories one to
     * one, with pageToken last.
     */
    public void listContractAssetDetails(String assetPairName, String direction, int limit, String reasonType, String fromDatetime, String toDatetime, String pageToken, Callback<Pagination<List<ContractAssetDetail>>> callback) {
        mainApi.listContractHistories(assetPairName, direction, limit, reasonType, fromDatetime, toDatetime, pageToken).enqueue(ApiCallbacks.pageCallback(callback));
    }

    public List<BindMixinAsset> listBindMixinAssets() {
        return ApiResponses.unwrapData(mainApi.listBindMixinAssets());
    }

    public void getStrategyTrades(String strategyUuid, int limit, String pageToken, Callback<Pagination<List<StrategyTrades>>> callback) {
        mainApi.listStrategyTrades(strategyUuid, limit, pageToken).enqueue(ApiCallbacks.pageCallback(callback));
    }

    /**
     * The access token comes from mainApi.getSession. The header interceptor reads
     * ApiConfig.getToken(), so this result affects requests only after the caller stores it there.
     */
    public AccessToken getAccessToken() {
        return ApiResponses.unwrapData(mainApi.getSession());
    }

    public void removeFavourites(List<String> assetPairs) {
        // Wraps the list in MultiFavMarketInput and enqueues with voidCallback(null). The method
        // returns immediately, and neither success nor failure reaches its caller.
        // replaceFavourites works the same way for updateFavouriteSequence.
        mainApi.deleteFavouriteMarkets(new MultiFavMarketInput(assetPairs)).enqueue(ApiCallbacks.voidCallback(null));
    }

    public Customer getCustomer() throws ApiException {
        return ApiResponses.unwrapData(mainApi.getProfile());
    }

    public Customer fetchCustomer() throws ApiException {
        return getCustomer();
    }

    public EarnMD fetchMixinProducts() {
        return ApiResponses.unwrapData(mainApi.getMixinFundProducts());
    }

    public List<StrategyTradesDetail> getStrategyTradesDetail(String strategyId) {
        return ApiResponses.unwrapData(mainApi.listStrategyTradeDetails(strategyId));
    }

    public RegisterResult register(CreateRegisterInput request) {
        return ApiResponses.unwrapData(mainApi.register(request));
    }

    public Object deletePassKey(String id) {
        return ApiResponses.unwrapData(mainApi.deletePassKey(id));
    }

    public LoanAssetsMD getLoanAssets() {
        return ApiResponses.unwrapData(mainApi.listLoanAssets());
    }

    /**
     * Same return type as fetchMixinProducts but reads getMixinKolProducts instead of
     * getMixinFundProducts.
     */
    public EarnMD fetchMixinProductsAlt() {
        return ApiResponses.unwrapData(mainApi.getMixinKolProducts());
    }

    public Subscriptions getSubscriptions() {
        return ApiResponses.unwrapData(mainApi.getSubscriptions());
    }

    public RemoveLiquidity removeLiquidity(RemoveLiquidityBody body) {
        return ApiResponses.unwrapData(mainApi.removeLiquidity(body));
    }

    /**
     * Same call as removeFavourite: one asset pair uuid is deleted, and the outcome goes to the
     * ActionCallback through voidCallback.
     */
    public void deleteFavouriteAssetPair(String assetPairUuid, ActionCallback callback) {
        mainApi.deleteFavouriteAssetPair(assetPairUuid).enqueue(ApiCallbacks.voidCallback(callback));
    }

    public Deposit getDeposit(String uuid) {
        return ApiResponses.unwrapData(mainApi.getDeposit(uuid));
    }

    public MixinOAuthState getMixinOAuthState() {
        return ApiResponses.unwrapData(mainApi.getMixinOAuthState());
    }

    public Ticker getTicker(String assetPairUuid) {
        return ApiResponses.unwrapData(mainApi.getTicker(assetPairUuid));
    }

    public Ticker fetchTicker(String orderUuid) {
        // The value named orderUuid is passed as the asset pair uuid of getTicker.
        return getTicker(orderUuid);
    }

    public void sendVerificationCode(String uuid, CreateSendVerificationCodeInput body) {
        ApiResponses.unwrapData(mainApi.sendVerificationCode(uuid, body));
    }

    public void deleteOtcGathering(String uuid) {
        ApiResponses.unwrapData(mainApi.deletePayment(uuid));
    }

    public void saveDepositChannel(String symbol, DepositChannel channel) {
        ApiResponses.unwrapData(mainApi.updateDepositChannel(symbol, channel));
    }

    public MixinTransferResult findMixinTransfer(String transferUuid) {
        return ApiResponses.unwrapData(mainApi.getMixinTransfer(transferUuid));
    }

    public void fetchTicker(String assetPairUuid, Callback<Ticker> callback) {
        // Asynchronous twin of getTicker(String): the same mainApi.getTicker call is enqueued, and
        // dataCallback hands the Ticker to the callback.
        mainApi.getTicker(assetPairUuid).enqueue(ApiCallbacks.dataCallback(callback));
    }

    public void resendVerificationCode(String validation, CreateSendVerificationCodeInput body) {
        // Uses sendVoiceVerificationCode, keyed by the validation string, whereas
        // sendVerificationCode sends the same body type keyed by a uuid.
        ApiResponses.unwrapData(mainApi.sendVoiceVerificationCode(validation, body));
    }

    public void deletePriceAlert(int index) {
        ApiResponses.unwrapData(mainApi.deletePriceAlert(index));
    }

    public void deletePriceWarning(int index) {
        // Alias of deletePriceAlert; the int is forwarded unchanged.
        deletePriceAlert(index);
    }

    public void listDepositCt(String assetUuid, boolean isFinished, Deposit.RechangeKind[] types, int page, int limit, Callback<DepositCT> callback) {
        // Filters by asset, finished state and an array of Deposit.RechangeKind values. Paging is
        // by page and limit numbers, and dataCallback delivers a DepositCT object.
        mainApi.listDeposits(assetUuid, isFinished, types, page, limit).enqueue(ApiCallbacks.dataCallback(callback));
    }

    public MixinTransferInfo getMixinTransferInfo(String capability) {
        return ApiResponses.unwrapData(mainApi.getMixinTransferInfo(capability));
    }

    public TradePreference getTradePreference() {
        return ApiResponses.unwrapData(mainApi.getTradePreference());
    }

    public void replaceFavourites(List<String> assetPairs) {
        // Sends the whole list as the new favourite order through updateFavouriteSequence. Like
        // removeFavourites, the enqueued result is dropped.
        mainApi.updateFavouriteSequence(new MultiFavMarketInput(assetPairs)).enqueue(ApiCallbacks.voidCallback(null));
    }

    public void deleteDevice(int deviceId) {
        ApiResponses.unwrapData(mainApi.deleteDevice(deviceId));
    }

    public void loadDepth(String market_uuid, int limit, Callback<Depth> callback) {
        // Asynchronous: the depth for market_uuid, with at most the given limit, is delivered to
        // the callback through dataCallback.
        mainApi.getDepth(market_uuid, limit).enqueue(ApiCallbacks.dataCallback(callback));
    }

    public String getModulesStatusCode() {
        String url = "https://" + ApiConfig.getDomain() + "/api/switch/v3/status";
        // This goes through zendeskApi with "text/plain" as the second argument. None of mainApi's
        // header rewriting applies, and the String is produced by executeRequest rather than
        // unwrapData.
        return ApiResponses.executeRequest(zendeskApi.getText(url, "text/plain"));
    }

    public XNTradeRules getTradeRules(String marketUuid) {
        return ApiResponses.unwrapData(mainApi.getTradingRule(marketUuid));
    }

    public Object stopStrategy(StopStrategyBody body) {
        return ApiResponses.unwrapData(mainApi.cancelStrategy(body));
    }

    public WhitelistAddress deleteWhitelistAddress(String id) {
        return ApiResponses.unwrapData(mainApi.deleteWhitelistAddress(id));
    }

    public DeviceCtrlMD getDeviceControl() {
        return ApiResponses.unwrapData(mainApi.listDevices());
    }

    public Map<String, List<Candle>> getCandles(String uuid) {

        // Always asks for Candle.Period.HOUR1 with the fixed value 12, so callers cannot choose
        // either. Use fetchCandles to control period, limit and time.
        return ApiResponses.unwrapData(mainApi.getCandleMap(uuid, Candle.Period.HOUR1, 12));
    }

    public List<XNTradeRules> listTradeRules(String asset, String category) {
        return ApiResponses.unwrapData(mainApi.listTradingRules(asset, category));
    }

    public Object addStrategy(StrategyAddBody body) {
        return ApiResponses.unwrapData(mainApi.addStrategyInvestment(body));
    }

    public void updateOtcGathering(String userUuid, String uuid, String accountBank, String accountNo, String accountName, String bankBranch, String icon, String paymentType, OtcGathering.PaymentType bankName, CreateLoginInput.TwoFactorChannel twoFactorChannel) {
        // CreateAddPaymentInput takes positional arguments. Here accountBank is first and uuid
        // second, while createOtcGathering passes accountNo first and uuid seventh, so check the
        // constructor before reordering either call. userUuid is passed separately to editPayment,
        // not inside the body.
        ApiResponses.unwrapData(mainApi.editPayment(userUuid, new CreateAddPaymentInput(accountBank, uuid, accountNo, accountName, bankBranch,
                icon,
                paymentType,
                bankName,
                twoFactorChannel
        )));

    }

    public DomainInfo getDomainInfo() {
        // Read through zendeskApi and executeRequest, so the request carries no Authorization or
        // device header from mainApi's interceptor.
        return ApiResponses.executeRequest(zendeskApi.getDomainInfo());
    }

    public List<MyLiquidity> listMyLiquidities() {
        return ApiResponses.unwrapData(mainApi.getMyLiquidities());
    }

    public void getTrades(String uuid, int limit, Callback<List<Trade>> callback) {
        // Asynchronous: dataCallback delivers a plain List of Trade with no paging token.
        mainApi.listAssetPairTrades(uuid, limit).enqueue(ApiCallbacks.dataCallback(callback));
    }

    public String checkMinInvest(StrategyAddCheckBody body) {
        // Unlike the other strategy calls, this returns a String, whatever unwrapData yields for
        // checkStrategyAddition.
        return ApiResponses.unwrapData(mainApi.checkStrategyAddition(body));
    }

    public List<ExchangeDetail> getExchangeDetails(int id) {
        return ApiResponses.unwrapData(mainApi.listOneExchangeDetails(id));
    }

    public List<ETFBaseNetValue> getEtfBaseNetValues() {
        return ApiResponses.unwrapData(mainApi.listEtfBaseNetValues());
    }

    public MyLiquidity getMyLiquidity(String uuid) {
        return ApiResponses.unwrapData(mainApi.getMyLiquidity(uuid));
    }

    public void getSpotTrades(String assetPairUuid, String baseAssetUuid, String assetPairName, String side, String startTime, String endTime, int limit, String pageToken, Callback<Pagination<List<SpotTrade>>> callback) {
        // The eight filters are forwarded in signature order. limit comes before pageToken, and
        // both come last before the callback.
        mainApi.listSpotTrades(assetPairUuid, baseAssetUuid, assetPairName, side, startTime, endTime, limit, pageToken).enqueue(ApiCallbacks.pageCallback(callback));
    }

    public Object submitRangeBody(StrategyRangeBody body) {
        return ApiResponses.unwrapData(mainApi.setStrategyPriceRange(body));
    }

    public void getExchangeHistory(int limit, String pageToken, Callback<Pagination<List<ExchangeHistory>>> callback) {
        mainApi.listOneExchangeHistories(limit, pageToken).enqueue(ApiCallbacks.pageCallback(callback));
    }

    public ETFNetValue getEtfNetValue(String uuid) {
        return ApiResponses.unwrapData(mainApi.getEtfNetValue(uuid));
    }

    public VIPEquitiesResult getVipEquityInfo() {
        return ApiResponses.unwrapData(mainApi.getVipEquities());
    }

    public TradingFee getTradingFee(String marketUuid) {
        return ApiResponses.unwrapData(mainApi.getTradingFee(marketUuid));
    }

    public StrategyRangeCheck fetchRangeCheck(StrategyRangeBody body) {
        return ApiResponses.unwrapData(mainApi.checkStrategyPriceRange(body));
    }

    public Object submitOneExchange(String type, JsonArray exchangeItems) {
        // The type string and JsonArray go to createOneExchange unchanged. No item is validated
        // here.
        return ApiResponses.unwrapData(mainApi.createOneExchange(type, exchangeItems));
    }

    public List<AssetPair> getEtfRank(int num, String datetime) throws ApiException {
        // Same shape as getRiseRank, but reads listEtfRank instead of listAssetPairRank.
        return ApiResponses.unwrapData(mainApi.listEtfRank(num, datetime));
    }

    public MixinAccount getMixinAccountByUuid(String uuid) {
        return ApiResponses.unwrapData(mainApi.getMixinSafeAccount(uuid));
    }

    public MixinAccount getNewMixinAccount(String uuid) {
        // Alias of getMixinAccountByUuid, which reads getMixinSafeAccount. getMixinAccount(String)
        // uses a different endpoint.
        return getMixinAccountByUuid(uuid);
    }

    public TransferAccount getTransferAccount(String uuid) {
        return ApiResponses.unwrapData(mainApi.getTransferableAccount(uuid));
    }

    public void submitAdvKYC() {
        ApiResponses.unwrapData(mainApi.submitAdvancedKyc());
    }

    public FlashTrade flashExchange(FlashExcBody body) {
        return ApiResponses.unwrapData(mainApi.executeFlashTrade(body));
    }

    public CofferProduct fetchEthGen2() {
        return ApiResponses.unwrapData(mainApi.getEarnProduct());
    }

    public MixinAccountSummary getMixinAccountBalance() {
        return ApiResponses.unwrapData(mainApi.getMixinSafeSummary());
    }

    public String uploadImageUrl() {
        // Returns the getValue() of the unwrapped object, not the object itself. The result is
        // used as a target URL, as uploadFile expects.
        return ApiResponses.unwrapData(mainApi.getPaymentImageUploadUrl()).getValue();
    }

    public void onKycSubmitted() {
        ApiResponses.unwrapData(mainApi.submitBasicKyc());
    }

    public Object followGridStrategy(FollowStrategyBody body) {
        // followMartingaleStrategy sends the same FollowStrategyBody type to followStrategy, while
        // this method uses followStrategyV1.
        return ApiResponses.unwrapData(mainApi.followStrategyV1(body));
    }

    public List<ExchangeAsset> getExchangeAssets(String type) {
        return ApiResponses.unwrapData(mainApi.listExchangeableAssets(type));
    }

    public List<MixinAccount> listAllMixinAccounts() {
        return ApiResponses.unwrapData(mainApi.listMixinSafeAccounts());
    }

    public List<LoginResult.TwoFactorType> getTwoFactorTypes(CreateSendVerificationCodeInput.Type type, String subject, String captcha) {
        return ApiResponses.unwrapData(mainApi.listVerificationTypes(type, subject, captcha));
    }

    public List<LoginResult.TwoFactorType> getVerificationTypes(CreateSendVerificationCodeInput.Type type, String subject, String captcha) {
        // Both this and getTwoFactorVerifyTypes forward to getTwoFactorTypes, keeping the argument
        // order.
        return getTwoFactorTypes(type, subject, captcha);
    }

    public List<LoginResult.TwoFactorType> getTwoFactorVerifyTypes(CreateSendVerificationCodeInput.Type type, String subject, String captcha) {
        return getTwoFactorTypes(type, subject, captcha);
    }

    public void addFavourite(String paymentUuid) {
        // No outcome reaches the caller; compare addFavourite with a callback, which passes the
        // caller's callback through.
        mainApi.addTopFavouriteMarket(new CreateFavouriteInput.Builder()
                .assetPairUuid(paymentUuid)
                .build()).enqueue(ApiCallbacks.voidCallback(null));
    }

    public void moveFavouriteToTop(String paymentUuid) {
        // Forwards to the no-callback addFavourite, so it uses addTopFavouriteMarket and gives the
        // caller no outcome.
        addFavourite(paymentUuid);
    }

    public Object followMartingaleStrategy(FollowStrategyBody body) {
        return ApiResponses.unwrapData(mainApi.followStrategy(body));
    }

    public List<AssetPair> getAssetPairs() {
        return ApiResponses.unwrapData(mainApi.listFavouriteAssetPairs());
    }

    public Account getAccount(String assetUuid) {
        return ApiResponses.unwrapData(mainApi.getOtcAccount(assetUuid));
    }

    public Account getOtcAccount(String assetUuid) {
        return getAccount(assetUuid);
    }

    public List<LoginResult.TwoFactorType> getTwoFactorTypesByUser(String validation, CreateSendVerificationCodeInput.Type type, String nationCode, String identity) {
        // Variant of getTwoFactorTypes keyed by a validation string with nation code and identity.
        // It reads listVerificationTypesWithValidation.
        return ApiResponses.unwrapData(mainApi.listVerificationTypesWithValidation(validation, type, nationCode, identity));
    }

    public MixinTransferResult transferIn(MixinTransferInInput body) {
        return ApiResponses.unwrapData(mainApi.transferInMixin(body));
    }

    public AcctAccountSummary getAcctAccountSummary() {
        return ApiResponses.unwrapData(mainApi.getAccountSummary());
    }

    public List<FlashAsset> getFlashAssets() {
        return ApiResponses.unwrapData(mainApi.listFlashAssets());
    }

    public List<Account> listAccounts() {
        return ApiResponses.unwrapData(mainApi.listOtcAccounts());
    }

    public VIPLevelResult getVipLevel() {
        return ApiResponses.unwrapData(mainApi.getVipLevel());
    }

    public VIPLevelResult vipLevel() {
        return getVipLevel();
    }

    public VIPLevelResult getVipInfo() {
        return getVipLevel();
    }

    public MixinTransferResult transferOut(MixinTransferOutInput body) {
        return ApiResponses.unwrapData(mainApi.transferOutMixin(body));
    }

    public AcctValuatedAccounts getCofferAccounts() {
        return ApiResponses.unwrapData(mainApi.getValuatedCofferAccounts());
    }

    public QuoteResult getQuote(String from, String to, String rfqSizeAsset, String rfqSize) {
        // Reads getMyFlashQuote. getQuoteByPair takes the same four strings but reads
        // getFlashQuote.
        return ApiResponses.unwrapData(mainApi.getMyFlashQuote(from, to, rfqSizeAsset, rfqSize));
    }

    public QuoteResult queryQuote(String asset_uuid, String funds, String market_uuid, String side) {
        // The arguments go through by position: asset_uuid becomes from, funds becomes to,
        // market_uuid becomes rfqSizeAsset, and side becomes rfqSize.
        return getQuote(asset_uuid, funds, market_uuid, side);
    }

    public List<OTCMarkets> getOtcMarkets() {
        return ApiResponses.unwrapData(mainApi.listOtcMarketList());
    }

    public void listVisaCardOrders(boolean buy, String digitalSym, VisaCardOrder.Status state, String startAt, String endAt, int limit, String pageToken, String channel, Callback<Pagination<List<VisaCardOrder>>> callback) {
        // The boolean becomes the side text: true sends "buy" and false sends "sell". The other
        // arguments keep their order, with channel moved after pageToken.
        mainApi.listVisaCardOrders(buy ? "buy" : "sell", digitalSym, state, startAt, endAt, limit, pageToken, channel).enqueue(ApiCallbacks.pageCallback(callback));
    }

    public Object unbindMixin() {
        return ApiResponses.unwrapData(mainApi.unbindMixinOAuth());
    }

    public void addFavourite(String paymentUuid, ActionCallback callback) {
        // Uses addFavouriteMarket, whereas the single-argument addFavourite uses
        // addTopFavouriteMarket. The two overloads hit different endpoints.
        CreateFavouriteInput favouriteInput = new CreateFavouriteInput.Builder()
                .assetPairUuid(paymentUuid)
                .build();
        mainApi.addFavouriteMarket(favouriteInput).enqueue(ApiCallbacks.voidCallback(callback));
    }

    public AcctContractSummaryAccounts getContractSummary() {
        return ApiResponses.unwrapData(mainApi.getContractSummaryAccounts());
    }

    public FlashRange getFlashRange(String from, String to) {
        return ApiResponses.unwrapData(mainApi.getFlashRange(from, to));
    }

    public FlashRange queryRange(String asset_uuid, String market_uuid) {
        // By position, asset_uuid becomes from and market_uuid becomes to.
        return getFlashRange(asset_uuid, market_uuid);
    }

    public List<OTCMarkets> listOtcMarketsByFlag(boolean useCache) {
        // getOTCMarkets and getOtcMarkets(boolean) both forward here, passing the cache flag
        // straight to listOtcMarkets.
        return ApiResponses.unwrapData(mainApi.listOtcMarkets(useCache));
    }

    public List<OTCMarkets> getOTCMarkets(boolean useCache) {
        return listOtcMarketsByFlag(useCache);
    }

    public List<OTCMarkets> getOtcMarkets(boolean useCache) {
        return listOtcMarketsByFlag(useCache);
    }

    public List<VisaChannels> getVisaChannels(String lang, String side) {
        return ApiResponses.unwrapData(mainApi.listVisaChannels(lang, side));
    }

    public void unbindMobile(UnbindMobileBody body) {
        ApiResponses.unwrapData(mainApi.unbindMobile(body));
    }

    public AddLiquidity addLiquidity(AddLiquidityBody body) {
        return ApiResponses.unwrapData(mainApi.addLiquidity(body));
    }

    public AcctValuatedAccounts fundAccounts() {
        // Valuated funding accounts; getFundingAccounts is its alias. otcAccounts, spotAccounts
        // and getCofferAccounts return the same type from other endpoints.
        return ApiResponses.unwrapData(mainApi.getValuatedFundingAccounts());
    }

    public AcctValuatedAccounts getFundingAccounts() {
        return fundAccounts();
    }

    public void fetchFlashTrades(int limit, String pageToken, Callback<Pagination<List<FlashTrade>>> callback) {
        mainApi.listFlashTrades(limit, pageToken).enqueue(ApiCallbacks.pageCallback(callback));
    }

    public void queryTrades(int limit, String sort, Callback<Pagination<List<FlashTrade>>> callback) {
        // Forwards sort into the pageToken position of fetchFlashTrades; getFlashTrades does the
        // same.
        fetchFlashTrades(limit, sort, callback);
    }

    public void getFlashTrades(int limit, String sort, Callback<Pagination<List<FlashTrade>>> callback) {
        fetchFlashTrades(limit, sort, callback);
    }

    public int getOrderBuCount(Order.Bu bu) {
        // The return type is int, so the unwrapped value is auto-unboxed. A null result throws
        // NullPointerException here, not in the caller.
        return ApiResponses.unwrapData(mainApi.getOpeningOrderCount(bu));
    }

    public VisaCurrencies getVisaCurrencies(String channel) {
        return ApiResponses.unwrapData(mainApi.listVisaCurrencies(channel));
    }

    public void updateAssetPin(CreateUpdateAssetPinInput body) {
        ApiResponses.unwrapData(mainApi.updateAssetPin(body));
    }

    public void addFavourites(List<String> assetPairs) {
        // Only the first 10 markets are sent
        if (assetPairs.size() > 10) {
            // subList returns a view over the caller's list. With 12 uuids, the request carries
            // indices 0 to 9, and the last two are dropped. Reassigning the parameter changes only
            // the local variable, not the caller's reference.
            assetPairs = assetPairs.subList(0, 10);
        }
        // Unlike removeFavourites and replaceFavourites, this add runs through unwrapData, so its
        // outcome is handled here instead of being dropped.
        ApiResponses.unwrapData(mainApi.addFavouriteMarkets(new MultiFavMarketInput(assetPairs)));
    }

    public void addFavoriteMarkets(List<String> assetPairs) {
        addFavourites(assetPairs);
    }


    public AcctMarginSummaryAccounts getMarginSummary(String uuid) {
        // This overload reads getMarginAccounts for one uuid; the no-argument getMarginSummary
        // reads getMarginSummaryAccounts.
        return ApiResponses.unwrapData(mainApi.getMarginAccounts(uuid));
    }

    public ForbiddenCodes getForbiddenCodes() {
        return ApiResponses.unwrapData(mainApi.getForbiddenNationCodes());
    }

    public ForbiddenCodes getPhoneForbiddenCodes() {
        return getForbiddenCodes();
    }

    public OpenPrice getOpenPrice(String uuid, String datetime) {
        return ApiResponses.unwrapData(mainApi.getOpenPrice(uuid, datetime));
    }


    public VisaQuote getVisaQuote(String channel,
                                  String currency,
                                  String project,
                                  String usdt_amount,
                                  String fiat_amount,
                                  VisaQuote.VisaSide side,
                                  String order_id
    ) {
        // All seven values go to mainApi.getVisaQuote in signature order. usdt_amount and
        // fiat_amount are passed as text without parsing.
        return ApiResponses.unwrapData(mainApi.getVisaQuote(channel, currency, project, usdt_amount, fiat_amount, side, order_id));
    }


    public IdentityInfo submitIdentity(CreateBasicIdentityInput body) {
        return ApiResponses.unwrapData(mainApi.submitBasicIdentity(body));
    }


    public void createOtcGathering(String bankName, String accountNo, String accountName, String bankBranch, String icon, String paymentType, String uuid, OtcGathering.PaymentType bankBin, CreateLoginInput.TwoFactorChannel twoFactorChannel) {
        // The positional order here begins accountNo, bankName, so the first two arguments are
        // swapped relative to this method's own parameter order. updateOtcGathering uses yet
        // another order.
        ApiResponses.unwrapData(mainApi.addPayment(new CreateAddPaymentInput(
                accountNo,
                bankName,
                accountName,
                bankBranch,
                icon,
                paymentType,
                uuid,
                bankBin,
                twoFactorChannel
        )));
    }

    public AcctMarginSummaryAccounts getMarginSummary() {
        return ApiResponses.unwrapData(mainApi.getMarginSummaryAccounts());
    }

    public ForbiddenCodes getKycForbiddenCodes() {
        return ApiResponses.unwrapData(mainApi.getForbiddenCountryCodes());
    }

    public OpenTime getAssetPairInfo(String uuid) {
        return ApiResponses.unwrapData(mainApi.getOpenTime(uuid));
    }

    public VisaQuoteConfirm confirmVisaQuote(VisaQuoteConfirmBody body) {
        return ApiResponses.unwrapData(mainApi.confirmVisaQuote(body));
    }

    public void updateCustomer(UpdateCustomer body, Callback<Customer> callback) {
        // Asynchronous: the updated Customer goes to the callback through dataCallback, on the
        // main looper.
        mainApi.updateProfile(body).enqueue(ApiCallbacks.dataCallback(callback));
    }

    public PriceWarningMD createPriceWarning(PriceWarningBody body) {
        return ApiResponses.unwrapData(mainApi.createPriceWarning(body));
    }

    public AcctValuatedAccounts otcAccounts() {
        return ApiResponses.unwrapData(mainApi.getValuatedOtcAccounts());
    }

    public AcctValuatedAccounts getAccountManager() {
        return otcAccounts();
    }

    public Account getAccountByUuid(String name) {
        return ApiResponses.unwrapData(mainApi.getFundAccount(name));
    }

    public Account getFundAccount(String uuid) {
        return getAccountByUuid(uuid);
    }

    public void fetchOrders(String query, String userGuid, String starting, String event, String market, String side, int size, Order.State brands,
                            Order.Bu hours, String order,
                            Callback<Pagination<List<Order>>> callback) {
        // The ninth argument is always null, so callers cannot set it. Every other value,
        // including the Order.State and Order.Bu filters, is forwarded in signature order.
        mainApi.listOrders(query, userGuid, starting, event, market, side, size, brands, null, hours, order).enqueue(ApiCallbacks.pageCallback(callback));
    }

    public void getOrders(String query, String userGuid, String starting, String event, String market, String side, int size, Order.State brands,
                          Order.Bu hours, String order,
                          Callback<Pagination<List<Order>>> callback) {
        fetchOrders(query, userGuid, starting, event, market, side, size, brands, hours, order, callback);
    }

    public List<WhitelistWithAsset> listWhitelistWithAsset(String asset) {
        return ApiResponses.unwrapData(mainApi.listWhitelistAddresses(asset));

    }

    public Boolean updateDepositNote(String uuid, DepNoteUpdateBody body) {
        // Returns the unwrapped Boolean as an object, so a null value reaches the caller unchanged
        // instead of being unboxed.
        return ApiResponses.unwrapData(mainApi.updateDepositRemark(uuid, body));
    }


    public void openContractTrade() {
        ApiResponses.unwrapData(mainApi.confirmContractAgreement());
    }

    public AcctValuatedAccounts spotAccounts() {
        return ApiResponses.unwrapData(mainApi.getValuatedSpotAccounts());
    }

    public AcctValuatedAccounts getSpotAccounts() {
        return spotAccounts();
    }

    public void fetchFundAssetDetails(String assetUuid, String fromDatetime, String toDatetime, String direction, String kind, String pageToken, Callback<Pagination<List<FundAssetDetail>>> callback) {
        mainApi.listFundAccountDetails(assetUuid, fromDatetime, toDatetime, direction, kind, pageToken).enqueue(ApiCallbacks.pageCallback(callback));
    }

    public void fetchOtcAssetDetails(String assetUuid, String direction, int categoryGroupId, String fromDatetime, String toDatetime, String page, Callback<Pagination<List<OTCAssetDetail>>> callback) {
        mainApi.listOtcAccountDetails(assetUuid, direction, categoryGroupId, fromDatetime, toDatetime, page).enqueue(ApiCallbacks.pageCallback(callback));
    }

    public Withdrawal getWithdrawal(String withdrawUuid) {
        return ApiResponses.unwrapData(mainApi.getWithdrawal(withdrawUuid));
    }


    public void updateOtp(CreateUpdateOTPInput body) {
        ApiResponses.unwrapData(mainApi.updateOtp(body));
    }


    public void signAgreement(int code) {
        // Wraps the int in ETFAgreementInput and confirms the ETF disclaimer. setLiquidityTab
        // forwards its int here unchanged.
        ApiResponses.unwrapData(mainApi.confirmEtfDisclaimer(new ETFAgreementInput(code)));
    }

    public void setLiquidityTab(int code) {
        signAgreement(code);
    }

    public AdvKYCInitInfo getAdvKycInitInfo() {
        // Starts advanced KYC and returns its init info. submitAdvKYC later sends
        // submitAdvancedKyc with no body.
        return ApiResponses.unwrapData(mainApi.startAdvancedKyc());
    }

    public HotEarnMD getHotEarnRecs() {
        return ApiResponses.unwrapData(mainApi.getHotEarnElements());
    }

    public PaybackInfo getPaybackInfo(String marketUuid, String assetUuid) {
        return ApiResponses.unwrapData(mainApi.getPaybackInfo(marketUuid, assetUuid));
    }


    public TransferAccount getTransferAccountDetail(String uuid) {
        return ApiResponses.unwrapData(mainApi.getWithdrawableAccount(uuid));
    }

    public Object updatePassKey(String id, UpdatePassKey body) {
        return ApiResponses.unwrapData(mainApi.updatePassKey(id, body));
    }

    public void openMarginTrade() {
        ApiResponses.unwrapData(mainApi.confirmLeverageAgreement());
    }

    public List<Asset> getAssets() {
        return ApiResponses.unwrapData(mainApi.listAssets());
    }


    public IPNationCode getIpNationCode() {
        return ApiResponses.unwrapData(mainApi.getLocationInfo());
    }

    public IPNationCode getIpInfo() {
        return getIpNationCode();
    }

    public PingFreezingState getPingFreezingState() {
        return ApiResponses.unwrapData(mainApi.getAssetPinFreezingState());
    }

    public WithdrawAndDepositTips getWithdrawAndDepositTips(WithdrawAndDepositTips.Location location, String assetPairUuid) {
        return ApiResponses.unwrapData(mainApi.getWithdrawDepositTips(location, assetPairUuid));
    }

    public void updateSmsSettings(boolean notice, boolean trade) {
        // The two booleans are packed into an SMSSettings as notice then trade. getSmsSettings
        // reads them back.
        ApiResponses.unwrapData(mainApi.updateSmsSettings(new SMSSettings(notice, trade)));
    }

    public void bindEmail(CreateBindEmailInput body) {
        ApiResponses.unwrapData(mainApi.bindEmail(body));
    }

    public HotDualMD fetchDntBoards() {
        return ApiResponses.unwrapData(mainApi.getHotDntBoards());
    }

    public IdentityInfo getIdentityInfo() {
        return ApiResponses.unwrapData(mainApi.getIdentity());
    }

    public IdentityInfo fetchIdentityInfo() {
        return getIdentityInfo();
    }


    public QuoteResult getQuoteByPair(String from, String to, String rfqSizeAsset, String rfqSize) {
        return ApiResponses.unwrapData(mainApi.getFlashQuote(from, to, rfqSizeAsset, rfqSize));
    }

    public QuoteResult queryPublicQuote(String asset_uuid, String funds, String market_uuid, String side) {
        return getQuoteByPair(asset_uuid, funds, market_uuid, side);
    }

    public AssetBalanceMD getAssetBalance() {
        return ApiResponses.unwrapData(mainApi.getWithdrawableBalances());
    }

    public Object updatePl(UpdatePLBody body) {
        return ApiResponses.unwrapData(mainApi.updateStopPrice(body));
    }

    public void bindPhone(CreateBindPhoneInput body) {
        ApiResponses.unwrapData(mainApi.bindPhone(body));
    }

    public HotDualMD fetchDualBoards() {
        return ApiResponses.unwrapData(mainApi.getHotDualBoards());
    }

    public IndexTopAssetPair getIndexConfig(String appMode) {
        return ApiResponses.unwrapData(mainApi.getAppHome(appMode));
    }

    public IndexTopAssetPair fetchIndexTopAssetPair(String uuid) {
        // Passes its argument as the appMode of getIndexConfig, which reads getAppHome.
        return getIndexConfig(uuid);
    }

    public PreNoticeMD getPreNotice(Location location) {
        return ApiResponses.unwrapData(mainApi.getPreNotices(location));
    }

    public WithdrawQuota getWithdrawQuota(String assetUuid) {
        return ApiResponses.unwrapData(mainApi.getWithdrawalQuota(assetUuid));
    }

    public WithdrawQuota fetchWithdrawQuota(String assetUuid) {
        return getWithdrawQuota(assetUuid);
    }

    public TradePreference updateTradePreference(TradePreference preference) {
        return ApiResponses.unwrapData(mainApi.updateTradePreference(preference));
    }

    public void cancelAllOrders(String assetPairUuid, Order.Bu bu) {
        // Cancels open orders for one asset pair and one Order.Bu. The unwrapped result is
        // discarded.
        ApiResponses.unwrapData(mainApi.cancelOrders(assetPairUuid, bu));
    }

    public void cancelAll(String userGuid, Order.Bu hours) {
        // Forwards userGuid as the asset pair uuid and hours as the Bu of cancelAllOrders.
        cancelAllOrders(userGuid, hours);
    }

    public AnnouncementResult getZendeskArticles(String url) {
        // The URL comes from the caller and is sent through zendeskApi. executeRequest returns the
        // AnnouncementResult directly.
        return ApiResponses.executeRequest(zendeskApi.getAnnouncement(url));
    }

    /**
     * Interface fields are implicitly public static final. The JVM initialises InstanceHolder only
     * when getInstance first reads instance. Class initialisation runs once under the JVM's own
     * lock, so this gives lazy, one-time construction without explicit synchronisation.
     */
    private interface InstanceHolder {
        ApiClient instance = new ApiClient();
    }

    public List<PriceItem> getPrice(CreatePriceInput createPriceInput) {
        return ApiResponses.unwrapData(mainApi.createPriceItems(createPriceInput));
    }

    public List<PriceItem> createPriceInput(CreatePriceInput createPriceInput) {
        return getPrice(createPriceInput);
    }

    public List<WithdrawQuotaKYC> getWithdrawQuotaKyc(String group) {
        return ApiResponses.unwrapData(mainApi.listWithdrawQuotaRules(group));
    }

    public List<WithdrawQuotaKYC> fetchKycWithdrawQuotas(String assetUuid) {
        // The value named assetUuid is forwarded as the group of listWithdrawQuotaRules.
        return getWithdrawQuotaKyc(assetUuid);
    }

    public void uploadFile(String url, File file) throws IOException {
        // Sends the file's raw bytes as application/octet-stream through zendeskApi and waits on
        // Call.execute(). The response is not inspected, so only an IOException signals failure.
        // The target URL is whatever the caller passes, such as one returned by uploadImageUrl.
        zendeskApi.postBody(url, RequestBody.create(MediaType.parse("application/octet-stream"), file)).execute();
    }

    public void cancelOrder(String orderId, ActionCallback callback) {
        // Asynchronous cancel of a single order. The ActionCallback is told the outcome through
        // voidCallback; cancel(String, ActionCallback) is its alias.
        mainApi.cancelOrder(orderId).enqueue(ApiCallbacks.voidCallback(callback));
    }

    public void cancel(String orderId, ActionCallback callback) {
        cancelOrder(orderId, callback);
    }

    public AppOnBoardingResult getOnBoarding(String orderUuid) {
        // The unwrapped result is used without a null check.
        AppOnBoardingResult onBoardingResult = ApiResponses.unwrapData(mainApi.getAppOnboarding(orderUuid));
        // The screen may be absent, and only when it exists is it stamped with the language from
        // ApiConfig. The language is the same value the interceptors send as Accept-Language.
        if (onBoardingResult.getOnBoardingScreen() != null) {
            onBoardingResult.getOnBoardingScreen().setLanguageCode(ApiConfig.getLanguage());
        }
        return onBoardingResult;
    }

    public InvitationCode inviteCode() {
        return ApiResponses.unwrapData(mainApi.updateInvitationCode());
    }

    public List<PriceWarningMD> listPriceWarnings(String asset_uuid) {
        return ApiResponses.unwrapData(mainApi.listPriceWarnings(asset_uuid));

    }

    public List<PriceWarningMD> getPriceWarnings(String asset_uuid) {
        return listPriceWarnings(asset_uuid);
    }

    public void removeSubscription(String guid) {
        ApiResponses.unwrapData(mainApi.getWithdrawalByGuid(guid));
    }

    public void uploadImage(RequestBody file, MultipartBody.Part requestBody) {
        // The only call made through stockApi, so uploads get its 60-second timeouts and the
        // optional upload interceptor. Both the RequestBody and the multipart part are passed on
        // unchanged.
        ApiResponses.unwrapData(stockApi.uploadKycAttachment(file, requestBody));
    }

    public Withdrawal cancelWithdrawal(String withdrawalUuid) {
        return ApiResponses.unwrapData(mainApi.cancelWithdrawal(withdrawalUuid));
    }

    public AppSettingsResult getAppSettings() {
        return ApiResponses.unwrapData(mainApi.getAppSettings());
    }

    public AppSettingsResult getAppConfig() {
        return getAppSettings();
    }

    public LiquiditiyCalculationAmount getCalculationAmount(String liquidityUuid) {
        return ApiResponses.unwrapData(mainApi.getLiquidityCalculationAmount(liquidityUuid));
    }

    public List<AssetPair> getRiseRank(int num, String datetime) throws ApiException {
        return ApiResponses.unwrapData(mainApi.listAssetPairRank(num, datetime));
    }

    public List<LoginResult.TwoFactorType> getWithdrawVerifyTypes(WithdrawVerifyType type) {
        return ApiResponses.unwrapData(mainApi.listWithdrawVerifyTypes(type));
    }

    public List<LoginResult.TwoFactorType> getVerifyMethods(WithdrawVerifyType type) {
        // Alias of getWithdrawVerifyTypes, keyed by a WithdrawVerifyType.
        return getWithdrawVerifyTypes(type);
    }

    public AccessToken verifyCode(CreateVerificationVerifyInput request) {
        return ApiResponses.unwrapData(mainApi.verifyVerification(request));
    }

    public void email(ChangeEmailBody body) {
        ApiResponses.unwrapData(mainApi.changeEmail(body));
    }

    public UpdateInfo getUpdateInfo(int versionCode, UpdateInfo.Channel channel) {
        return ApiResponses.unwrapData(mainApi.getAppUpdate(versionCode, channel));
    }

    public Liquidity getLiquidity(String marketUuid) {
        return ApiResponses.unwrapData(mainApi.getLiquidity(marketUuid));
    }

    public List<RecommendFavMarket> getRecommendFavMarkets() {
        return ApiResponses.unwrapData(mainApi.listRecommendedFavMarkets());
    }

    public void listWithdrawalCt(String asset_uuid, int limit, Withdrawal.RechangeKind[] types, int page, int perPage, Callback<WithdrawalCT> callback) {
        // Pages by page and perPage after a separate limit and a Withdrawal.RechangeKind filter.
        // dataCallback delivers a WithdrawalCT object.
        mainApi.listWithdrawals(asset_uuid, limit, types, page, perPage).enqueue(ApiCallbacks.dataCallback(callback));
    }

    public VerifyResultToken verifyPin(VerifyPinBody body) {
        return ApiResponses.unwrapData(mainApi.verifyEncryptedPin(body));
    }

    public void mobile(ChangeMobileBody body) {
        ApiResponses.unwrapData(mainApi.changeMobile(body));
    }

    public Asset getAsset(String uuid) {
        return ApiResponses.unwrapData(mainApi.getAsset(uuid));
    }

    public Asset getAssetById(String uuid) {
        return getAsset(uuid);
    }

    public LiquidityDetails getLiquidityDetails(String uuid) {
        return ApiResponses.unwrapData(mainApi.getLiquidityDetails(uuid));
    }

    public void resetComplete(ResetComplete body) {
        ApiResponses.unwrapData(mainApi.completePasswordReset(body));
    }

    public InspectAddressMD inspectAddress(InspectAddressBody body) {
        return ApiResponses.unwrapData(mainApi.inspectAddress(body));
    }

    public void updatePinInterval(Customer.PinInterval pinInterval, String pin_interval) {
        // Packs the enum and its string into PinIntervalInput in that order before calling
        // updateTradePinInterval.
        ApiResponses.unwrapData(mainApi.updateTradePinInterval(new PinIntervalInput(pinInterval, pin_interval)));
    }

    public List<Address> getDepositAddresses(String assetUuid) {
        return ApiResponses.unwrapData(mainApi.listAssetAddresses(assetUuid));
    }

    public List<Liquidity> listLiquidities() {
        return ApiResponses.unwrapData(mainApi.listLiquidities());
    }

    public ResetPassword resetPassword(String validation, ResetPasswordParams params) {
        // The validation string is sent apart from the params body. The ResetPassword result comes
        // before resetComplete, which sends the ResetComplete body.
        return ApiResponses.unwrapData(mainApi.requestPasswordReset(validation, params));
    }

    public void createLoan(String market_uuid, String asset_uuid, String amount) {
        ApiResponses.unwrapData(mainApi.createLoan(new LoanInput.Builder().marketUuid(market_uuid).assetUuid(asset_uuid).amount(amount).build()));
    }

    public VerifyResultToken verifyChannel(ChannelVerifyBody body) {
        return ApiResponses.unwrapData(mainApi.verifyChannel(body));
    }

    public AccountMD getAccountDetail(String acct, String symbol) {
        return ApiResponses.unwrapData(mainApi.getAccountBySymbol(acct, symbol));
    }

    public void fetchLiquidityRewardAssets(String marketUuid, int limit, String pageToken, String fromDatetime, String toDatetime, Callback<Pagination<List<LiquidityRewardAsset>>> callback) {
        // The call takes the arguments in a different order from this method's signature: the
        // times go before limit and pageToken. Keep that mapping if either signature changes.
        mainApi.listPlatformRewards(marketUuid, fromDatetime, toDatetime, limit, pageToken).enqueue(ApiCallbacks.pageCallback(callback));

    }

    public RunningStrategy getRunningStrategy() {
        // The no-argument overload lists running strategies. The String overload returns one
        // StrategyDetail through getStrategyDetail instead.
        return ApiResponses.unwrapData(mainApi.listRunningStrategies());
    }

    public StrategyDetail getRunningStrategy(String uuid) {
        return getStrategyDetail(uuid);
    }

    public void fetchMarginAssetDetails(String marketUuid, String assetUuid, String fromDatetime, String toDatetime, String kind, int limit, String pageToken, Callback<Pagination<List<MarginAssetDetail>>> callback) {
        mainApi.listMarginAssetDetails(marketUuid, assetUuid, fromDatetime, toDatetime, kind, limit, pageToken).enqueue(ApiCallbacks.pageCallback(callback));
    }

    public void getMarginAssetDetails(String start, String end, String asset_uuid, String status, String desc, int type, String order, Callback<Pagination<List<MarginAssetDetail>>> callback) {
        // Arguments go through by position: start becomes marketUuid, end becomes assetUuid,
        // asset_uuid becomes fromDatetime, status becomes toDatetime, desc becomes kind, type
        // becomes limit, and order becomes pageToken.
        fetchMarginAssetDetails(start, end, asset_uuid, status, desc, type, order, callback);
    }

    public PolicyStatus getPolicyStatus(String status) {
        return ApiResponses.unwrapData(mainApi.getDisclaimerPolicy(status));
    }

    public AssetGroup getAssetGroup() {
        return ApiResponses.unwrapData(mainApi.getAssetGroup());
    }

    public void fetchLiquidityRewards(String marketUuid, int limit, String pageToken, String startTime, String endTime, Callback<Pagination<List<LiquidityReward>>> callback) {
        // As in fetchLiquidityRewardAssets, the times are passed before limit and pageToken.
        mainApi.listLiquidityRewards(marketUuid, startTime, endTime, limit, pageToken).enqueue(ApiCallbacks.pageCallback(callback));
    }

    public SMSSettings getSmsSettings() {
        return ApiResponses.unwrapData(mainApi.getSmsSettings());
    }

    public LoginResult login(String token, CreateLoginInput body) {
        // The token is passed as its own argument to mainApi.login alongside the body. The
        // Authorization header still comes from ApiConfig.getToken() when that is non-empty.
        return ApiResponses.unwrapData(mainApi.login(token, body));
    }

    public GuidStatus getGuidStatus(String id) {
        // Reads a login ticket's status by id. authorizeGuid acts on the same ticket id with an
        // action type.
        return ApiResponses.unwrapData(mainApi.getLoginTicketStatus(id));
    }

    public AssetPair getAssetPair(String uuid) {
        return ApiResponses.unwrapData(mainApi.getAssetPair(uuid));

    }

    public AssetPair getAssetPairByUuid(String uuid) {
        return getAssetPair(uuid);
    }

    public void fetchLiquidityTrades(String marketUuid, int limit, String pageToken, String fromDatetime, String toDatetime, Callback<Pagination<List<LiquidityTrade>>> callback) {
        // As in fetchLiquidityRewardAssets, the times are passed before limit and pageToken.
        mainApi.listLiquidityTrades(marketUuid, fromDatetime, toDatetime, limit, pageToken).enqueue(ApiCallbacks.pageCallback(callback));

    }

    public ServerTime getServerTime(String host) {
        // This goes through zendeskApi rather than mainApi, so it has none of mainApi's header
        // rewriting. getServerTime() is the mainApi route.
        return ApiResponses.executeRequest(zendeskApi.ping(host));
    }

    public void ping() {
        // Sends mainApi.logout and discards the unwrapped result. signOut and logout both forward
        // here.
        ApiResponses.unwrapData(mainApi.logout());
    }

    public ServerTime ping(String host) {
        // Overload unrelated to ping(): it returns ServerTime from the given host through
        // getServerTime(String).
        return getServerTime(host);
    }

    public void signOut() {
        ping();
    }

    public void logout() {
        ping();
    }

    public ServerStatus getServerStatus() throws ApiException {
        // A mainApi call handled by executeRequest rather than unwrapData, so it follows the same
        // result handling as the zendeskApi calls.
        return ApiResponses.executeRequest(mainApi.getServerStatus());
    }

    public void getAssetPair(String uuid, Callback<AssetPair> callback) {
        // Asynchronous twin of getAssetPair(String): the same call is enqueued, and dataCallback
        // delivers the AssetPair.
        mainApi.getAssetPair(uuid).enqueue(ApiCallbacks.dataCallback(callback));

    }

    public LoanInfo getLoanInfo(String uuid, String assetUuid) {
        return ApiResponses.unwrapData(mainApi.getLoanInfo(uuid, assetUuid));
    }

    public ServerTime getServerTime() {
        // mainApi route for server time, sent with the rewritten headers and the configured base
        // URL.
        return ApiResponses.unwrapData(mainApi.getServerTime());
    }

    public Object logoutDevice(int id) {
        return ApiResponses.unwrapData(mainApi.deleteSession(id));
    }

    public StrategyCheckMD checkStrategy(CreateStrategyBody body) {
        return ApiResponses.unwrapData(mainApi.checkStrategy(body));
    }

    public AssetPairRiskWarning getRiskWarning(String uuid) {
        return ApiResponses.unwrapData(mainApi.getAssetPairRiskWarning(uuid));
    }

    public void fetchLoanOrders(String marketUuid, LoanOrder.Status state, int limit, String pageToken, Callback<Pagination<List<LoanOrder>>> callback) {
        // Paged by limit and pageToken through pageCallback, filtered by market and
        // LoanOrder.Status.
        mainApi.listLoanOrders(marketUuid, state, limit, pageToken).enqueue(ApiCallbacks.pageCallback(callback));
    }

    public Account getAccountByCurrency(String uuid) {
        return ApiResponses.unwrapData(mainApi.getSpotAccount(uuid));
    }

    public Account getSpotAccount(String uuid) {
        return getAccountByCurrency(uuid);
    }

    public Object getRemoteInfo() {
        return ApiResponses.unwrapData(mainApi.markSimilarPasswordWarned());
    }

    public List<LiquidityRewardAsset> listLiquidityRewardAssets(String uuid) {
        return ApiResponses.unwrapData(mainApi.listLiquidityRewardAssets(new LiquidityUUIDBody(uuid)));
    }

    public List<LiquidityRewardAsset> claimLiquidityReward(String uuid) {
        return listLiquidityRewardAssets(uuid);
    }

    public List<AssetPair> fetchAssetPairs(String[] uuids) {
        // Joins the array with commas and no spaces. For example, {"a"} gives "a" and
        // {"a","b","c"} gives "a,b,c". A null or empty array leaves the value null.
        String uuid = null;
        if (uuids != null && uuids.length > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < uuids.length; i++) {
                builder.append(uuids[i]);
                if (i < uuids.length - 1) {
                    builder.append(",");
                }
            }
            uuid = builder.toString();
        }
        // The joined string, or null, is sent as the single listAssetPairs argument.
        return ApiResponses.unwrapData(mainApi.listAssetPairs(uuid));
    }

    public void fetchLoanRepayments(String marketUuid, int limit, String pageToken, Callback<Pagination<List<LoanRepayment>>> callback) {
        mainApi.listLoanRepayments(marketUuid, limit, pageToken).enqueue(ApiCallbacks.pageCallback(callback));
    }

    public List<Account> listAccountsByCurrencies(String[] currencies) {
        // This is the same joining as fetchAssetPairs. For example, {"x","y"} becomes "x,y".
        // A null or empty array sends null, and a null element becomes "null".
        String uuid = null;
        if (currencies != null && currencies.length > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < currencies.length; i++) {
                builder.append(currencies[i]);
                if (i < currencies.length - 1) {
                    builder.append(",");
                }
            }
            uuid = builder.toString();
        }
        // Sends the joined currencies, or null, to listSpotAccounts. getAccounts is its alias.
        return ApiResponses.unwrapData(mainApi.listSpotAccounts(uuid));
    }

    public List<Account> getAccounts(String[] currencies) {
        return listAccountsByCurrencies(currencies);
    }

    public void modifyPassword(CreateModifyPasswordInput body) {
        ApiResponses.unwrapData(mainApi.modifyPassword(body));
    }

    public Object deleteAllStationMsg() {
        return ApiResponses.unwrapData(mainApi.clearMessages());
    }

    public AssetsAccounts getAssetsAccounts() {
        return ApiResponses.unwrapData(mainApi.getAssetsAccounts());
    }

    public void fetchLoanRepaymentsByPage(String orderId, int limit, String pageToken, Callback<Pagination<List<LoanRepayment>>> callback) {
        // Paged repayments of one loan order. fetchLoanRepayments pages those of a whole market
        // instead.
        mainApi.listLoanOrderRepayments(orderId, limit, pageToken).enqueue(ApiCallbacks.pageCallback(callback));

    }

    public void fetchSpotAssetDetails(String assetPairUuid, String fromDatetime, String toDatetime, String kind, String direction, String pageToken, int limit, Callback<Pagination<List<SpotAssetDetail>>> callback) {
        // pageToken comes before limit here, both in this signature and in the
        // getSpotAccountDetails call.
        mainApi.getSpotAccountDetails(assetPairUuid, fromDatetime, toDatetime, kind, direction, pageToken, limit).enqueue(ApiCallbacks.pageCallback(callback));
    }

    public Object enableDeviceAuth(String verificationCode) {
        return ApiResponses.unwrapData(mainApi.enableDeviceAuthentication(verificationCode));
    }

    public Object disableDeviceAuth(String verificationCode) {
        return ApiResponses.unwrapData(mainApi.disableDeviceAuthentication(verificationCode));
    }

    public OpenPricesMD getOpenPrices(String datetime) {
        return ApiResponses.unwrapData(mainApi.getOpenPrices(datetime));
    }

    public List<Device> getLoginDevices(String encryptedAssetPin) {
        // The encrypted asset pin is forwarded as the only argument to listLoginHistories.
        return ApiResponses.unwrapData(mainApi.listLoginHistories(encryptedAssetPin));
    }

    public List<Strategy> listStrategies() {
        return ApiResponses.unwrapData(mainApi.listStrategies());
    }

    public void authorizeGuid(String id, String actionType) {
        ApiResponses.unwrapData(mainApi.handleLoginTicket(id, actionType));
    }

    public void resetAssetPin(CreateUpdateAssetPinInput body) {
        ApiResponses.unwrapData(mainApi.setAssetPin(body));
    }

    public void fetchCandles(String assetPairUuid, Candle.Period period, int limit, String time, Callback<Pagination<List<Candle>>> callback) {
        // A null period falls back to HOUR1, the same period getCandles always uses. limit and
        // time are forwarded unchanged.
        if (period == null) period = Candle.Period.HOUR1;
        mainApi.getAssetPairCandles(assetPairUuid, period, limit, time).enqueue(ApiCallbacks.pageCallback(callback));
    }

    public List<MarginAccount> listMarginAccounts(String uuid) {
        return ApiResponses.unwrapData(mainApi.listMarginAccounts(uuid));
    }

    public List<MarginAccount> getMarginAccounts(String uuid) {
        return listMarginAccounts(uuid);
    }

    public StrategyMD getSummary() {
        return ApiResponses.unwrapData(mainApi.listMyStrategies());
    }

    public PassKeyToken loginWithPassKey(JsonObject body) {
        return ApiResponses.unwrapData(mainApi.loginWithPassKey(body));
    }

    public PassKeyToken passKeyLogin(JsonObject body) {
        return loginWithPassKey(body);
    }

    public CreateMixinOAuthRequestResult createMixinOAuthRequest() {
        return ApiResponses.unwrapData(mainApi.createMixinOAuthState(new CreateMixinOAuthRequestInput()));
    }

    public Account getAccountByAsset(String uuid) {
        return ApiResponses.unwrapData(mainApi.getCofferAccount(uuid));
    }

    public Account getCofferAccount(String uuid) {
        return getAccountByAsset(uuid);
    }

    public MarginAssetPair getMarginAssetPair(String uuid) {
        // The uuid filters listMarginAssetPairs, and only the first element is kept.
        List<MarginAssetPair> data = ApiResponses.unwrapData(mainApi.listMarginAssetPairs(uuid));
        // An empty list means no match, so the caller gets null instead of an
        // IndexOutOfBoundsException.
        if (data.isEmpty()) return null;
        return data.get(0);
    }

    public MarginAssetPair getMarginAssetPairByUuid(String uuid) {
        return getMarginAssetPair(uuid);
    }

    public List<MyStrategy> getStrategyList() {
        return ApiResponses.unwrapData(mainApi.listStrategyHistories());
    }

    public PassKeyCreateMD createPassKeyLogin(PassKeyLoginOptions body) {
        return ApiResponses.unwrapData(mainApi.getPassKeyLoginOptions(body));
    }

    public PassKeyCreateMD fetchPassKeyLoginOptions(PassKeyLoginOptions body) {
        // Both this and passKeyLoginOptions forward to createPassKeyLogin, which reads
        // getPassKeyLoginOptions.
        return createPassKeyLogin(body);
    }

    public PassKeyCreateMD passKeyLoginOptions(PassKeyLoginOptions body) {
        return createPassKeyLogin(body);
    }

    /**
     * Builds all three services in one pass. A fresh OkHttpClient.Builder is assigned for each one
     * after the previous builder has been turned into a client, so later settings never leak into
     * an earlier client.
     */
    private ApiClient() {
        // Without a domain, neither mainApi's nor stockApi's base URL can be formed, so
        // construction stops here.
        if (!ApiConfig.isDomainSet()) {
            throw new RuntimeException("No domain, you must set before you can access this class.");
        }
        // Interceptors run in the order added. RequestInterceptor runs first, so any Accept,
        // User-Agent, Accept-Language or Authorization header it sets is replaced by the next
        // interceptor. callTimeout bounds the whole call in milliseconds rather than each phase.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .callTimeout(ApiConfig.getTimeout(), TimeUnit.MILLISECONDS)
                .addInterceptor(new RequestInterceptor())
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Removing each header before adding it leaves exactly one value per
                        // header. That value is taken from ApiConfig at request time. A null
                        // language sends an empty Accept-Language header.
                        Request request = chain.request().newBuilder()
                                .removeHeader("User-Agent")
                                .removeHeader("Accept-Language")
                                .removeHeader("Authorization")
                                .removeHeader("Accept")
                                .addHeader("Accept", "application/json")
                                .addHeader("User-Agent", ApiConfig.getUserAgent())
                                .addHeader("Accept-Language", ApiConfig.getLanguage() != null ? ApiConfig.getLanguage() : "")
                                .build();

                        // With an empty or null token, no Authorization header is sent. Since the
                        // header was removed above, any Authorization supplied with the call is
                        // dropped as well.
                        if (!TextUtils.isEmpty(ApiConfig.getToken())) {
                            request = request.newBuilder()
                                    .addHeader("Authorization", "Bearer " + ApiConfig.getToken())
                                    .build();
                        }

                        // The device id header is added only when ApiConfig has a non-empty one.
                        if (!TextUtils.isEmpty(ApiConfig.getDeviceId())) {
                            request = request.newBuilder()
                                    .addHeader("X-DEVICE-ID", ApiConfig.getDeviceId())
                                    .build();
                        }

                        return chain.proceed(request);
                    }
                })
                .addInterceptor(new DomainHostInterceptor())
                .dns(new Ipv4FirstDns())
                .eventListenerFactory(new EventListenerFactory.Factory());
        // The optional extra interceptor runs after DomainHostInterceptor and before logging, so
        // the debug log shows any change it makes.
        if (ApiConfig.getInterceptor() != null) builder.addInterceptor(ApiConfig.getInterceptor());
        if (ApiConfig.isDebug()) builder.addInterceptor(loggingInterceptor);
        // This Gson, with Gson's DateTypeAdapter for java.util.Date, is shared by mainApi and
        // stockApi. zendeskApi uses a default Gson without it.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, new DateTypeAdapter())
                .create();
        mainApi = new Retrofit.Builder()
                .baseUrl("https://" + ApiConfig.getDomain() + "/api/")
                .client(builder.build())
                .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post) // on the main thread, as on a phone
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(ExchangeApi.class);

        // The stockApi client uses fixed 60-second timeouts instead of ApiConfig's, and sets
        // per-phase limits instead of a whole-call limit.
        builder = new OkHttpClient.Builder()
                .readTimeout(60L, TimeUnit.SECONDS)
                .connectTimeout(60L, TimeUnit.SECONDS)
                .writeTimeout(60L, TimeUnit.SECONDS)
                .addInterceptor(new RequestInterceptor())
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Same header rewriting as mainApi. Both copies have to stay in step if
                        // one changes.
                        Request request = chain.request().newBuilder()
                                .removeHeader("User-Agent")
                                .removeHeader("Accept-Language")
                                .removeHeader("Authorization")
                                .removeHeader("Accept")
                                .addHeader("Accept", "application/json")
                                .addHeader("User-Agent", ApiConfig.getUserAgent())
                                .addHeader("Accept-Language", ApiConfig.getLanguage() != null ? ApiConfig.getLanguage() : "")
                                .build();

                        if (!TextUtils.isEmpty(ApiConfig.getToken())) {
                            request = request.newBuilder()
                                    .addHeader("Authorization", "Bearer " + ApiConfig.getToken())
                                    .build();
                        }

                        if (!TextUtils.isEmpty(ApiConfig.getDeviceId())) {
                            request = request.newBuilder()
                                    .addHeader("X-DEVICE-ID", ApiConfig.getDeviceId())
                                    .build();
                        }

                        return chain.proceed(request);
                    }
                })
                .addInterceptor(new DomainHostInterceptor())
                .dns(new Ipv4FirstDns())
                .eventListenerFactory(new EventListenerFactory.Factory());
        // Only the upload interceptor is added here, not ApiConfig.getInterceptor(), so stockApi
        // requests skip the general extra interceptor.
        if (ApiConfig.getUploadInterceptor() != null) builder.addInterceptor(ApiConfig.getUploadInterceptor());
        if (ApiConfig.isDebug()) builder.addInterceptor(loggingInterceptor);
        // No callbackExecutor is set, unlike mainApi. Its only caller, uploadImage, passes the
        // call to unwrapData.
        stockApi = new Retrofit.Builder()
                .baseUrl("https://" + ApiConfig.getDomain() + "/api/")
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(KycApi.class);

        // Uses ApiConfig's timeout for each of connect, read and write, with no whole-call limit.
        // There is no header rewriting and no DomainHostInterceptor, so requests go to whatever
        // host their URL names.
        builder = new OkHttpClient.Builder()
                .dns(new Ipv4FirstDns())
                .readTimeout(ApiConfig.getTimeout(), TimeUnit.MILLISECONDS)
                .connectTimeout(ApiConfig.getTimeout(), TimeUnit.MILLISECONDS)
                .writeTimeout(ApiConfig.getTimeout(), TimeUnit.MILLISECONDS)
                .addInterceptor(new RequestInterceptor())
                .addInterceptor(new Interceptor() {
                    // Applies a per-request timeout taken from the TIMEOUT header
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        String timeoutStr = request.header("TIMEOUT");
                        if (!TextUtils.isEmpty(timeoutStr)) {
                            // The value is milliseconds: "3000" gives a 3000 ms connect, read and
                            // write limit for this call only. A value that is not an int makes
                            // Integer.parseInt throw NumberFormatException.
                            int timeout = Integer.parseInt(timeoutStr);
                            return chain
                                    .withConnectTimeout(timeout, TimeUnit.MILLISECONDS)
                                    .withReadTimeout(timeout, TimeUnit.MILLISECONDS)
                                    .withWriteTimeout(timeout, TimeUnit.MILLISECONDS)
                                    .proceed(request.newBuilder().removeHeader("TIMEOUT").build());
                        } else {
                            // Without the header, the client's ApiConfig timeouts apply.
                            return chain.proceed(request);
                        }
                    }
                })
                .eventListenerFactory(new EventListenerFactory.Factory());
        if (ApiConfig.isDebug()) builder.addInterceptor(loggingInterceptor);
        // Retrofit tries converter factories in the order added, so StringConverterFactory gets
        // the first chance at each type before the default Gson, which has no Date adapter.
        zendeskApi = new Retrofit.Builder()
                .baseUrl("https://helpdesk.example/")
                .client(builder.build())
                .addConverterFactory(new StringConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }
}
