/*
 * Declares the Retrofit service contract for the exchange client: each abstract method maps to
 * exactly one HTTP request (verb, relative path, path segments, query parameters, headers and
 * body) and returns a lazy Call that sends nothing until it is executed or enqueued. The methods
 * hold no state of their own; a Retrofit instance turns the interface into a working proxy and
 * supplies the base URL, converters and any shared headers. Every method except getServerStatus
 * decodes its reply into an ApiData envelope whose type argument is the model for that endpoint.
 * Paths are grouped by their leading segment, and several features come as pairs of endpoints: a
 * check, options or quote request sits beside the create, login or trade request that goes with
 * it.
 */
package com.jaltano.internal;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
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
import com.jaltano.model.ApiData;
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
import com.jaltano.model.UploadImageUrl;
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

import java.util.List;
import java.util.Map;

public interface ExchangeApi {

    @GET("uc/v2/me/devices")
    Call<ApiData<DeviceCtrlMD>> listDevices();

    /**
     * The int id is written into the path in decimal form; for example, deviceId 42 produces
     * uc/v2/me/devices/42.
     */
    @DELETE("uc/v2/me/devices/{id}")
    Call<ApiData<Object>> deleteDevice(@Path("id") int deviceId);

    /**
     * The code is sent as an application/x-www-form-urlencoded body field, not as JSON. A null
     * code drops the field, which leaves an empty form body.
     */
    @FormUrlEncoded
    @PUT("uc/v2/me/device_authenticate/enable")
    Call<ApiData<Object>> enableDeviceAuthentication(@Field("verification_code") String verificationCode);

    /**
     * Uses the same form-encoded shape as the enable call; only the final path segment differs.
     */
    @FormUrlEncoded
    @PUT("uc/v2/me/device_authenticate/disable")
    Call<ApiData<Object>> disableDeviceAuthentication(@Field("verification_code") String verificationCode);

    /**
     * The asset identifier is percent-encoded as a single path segment, so a slash inside it is
     * escaped rather than starting a new segment.
     */
    @GET("uc/v2/me/assets/{assetUuid}/addresses")
    Call<ApiData<List<Address>>> listAssetAddresses(@Path("assetUuid") String assetUuid);

    @GET("uc/v2/me/payments/{id}")
    Call<ApiData<OtcGathering>> getGatheringDetail(@Path("id") String id);

    @DELETE("uc/v2/me/payments/{id}")
    Call<ApiData<Object>> deletePayment(@Path("id") String id);

    @POST("uc/v2/me/payments/{id}/disable")
    Call<ApiData<Object>> disablePayment(@Path("id") String id);

    /**
     * Mirrors disablePayment: the payment is chosen by the same id segment, and Retrofit sends an
     * empty body.
     */
    @POST("uc/v2/me/payments/{id}/enable")
    Call<ApiData<Object>> enablePayment(@Path("id") String id);

    /**
     * Returns the same OtcGathering model as getGatheringDetail, but as a list with no filter
     * parameters.
     */
    @GET("uc/v2/me/payments")
    Call<ApiData<List<OtcGathering>>> listGatherings();

    @GET("uc/v2/me/otc/accounts")
    Call<ApiData<List<Account>>> listOtcAccounts();

    @GET("uc/v2/me/otc/accounts/{assetUuid}")
    Call<ApiData<Account>> getOtcAccount(@Path("assetUuid") String assetUuid);

    /**
     * All asset identifiers travel as a single query value in whatever joined form the caller
     * builds. A null value leaves asset_uuids out of the URL completely.
     */
    @GET("uc/v2/me/spot/accounts")
    Call<ApiData<List<Account>>> listSpotAccounts(@Query("asset_uuids") String assetUuids);

    /**
     * The same path segment takes whatever identifier the caller passes, and it is encoded as one
     * segment.
     */
    @GET("uc/v2/me/spot/accounts/{uuid_or_symbol}")
    Call<ApiData<Account>> getSpotAccount(@Path("uuid_or_symbol") String uuidOrSymbol);

    /**
     * Same shape as getSpotAccount, but under the coffer prefix; both decode into the Account
     * model.
     */
    @GET("uc/v2/me/coffer/accounts/{uuid_or_symbol}")
    Call<ApiData<Account>> getCofferAccount(@Path("uuid_or_symbol") String uuidOrSymbol);

    /**
     * Differs from the other single-account lookups: this one lives under the fund prefix and is
     * keyed by a name segment.
     */
    @GET("fund/v1/me/accounts/{name}")
    Call<ApiData<Account>> getFundAccount(@Path("name") String name);

    /**
     * The market name fills the final path segment and must not be null.
     */
    @GET("xn/v1/etf/market/netvalue/{market_name}")
    Call<ApiData<ETFNetValue>> getEtfNetValue(@Path("market_name") String name);

    @GET("xn/v1/etf/market/basenetvalue")
    Call<ApiData<List<ETFBaseNetValue>>> listEtfBaseNetValues();

    /**
     * Fetches one pair by the identifier in the path; listAssetPairs below fetches several through
     * a query parameter.
     */
    @GET("xn/v1/asset_pairs/{assetPairUuid}")
    Call<ApiData<AssetPair>> getAssetPair(@Path("assetPairUuid") String assetPairUuid);

    @GET("uc/v3/assets/accounts")
    Call<ApiData<AssetsAccounts>> getAssetsAccounts();

    /**
     * A null assetSymbol omits the query parameter, and the request then goes out with no asset
     * filter.
     */
    @GET("uc/v2/me/withdrawals/quota")
    Call<ApiData<WithdrawQuota>> getWithdrawalQuota(@Query("asset_symbol") String assetSymbol);
    /**
     * This request and the next have no parameters and decode into the same ForbiddenCodes model;
     * only the path tells them apart.
     */
    @GET("lego/v1/config/forbidden_country_codes")
    Call<ApiData<ForbiddenCodes>> getForbiddenCountryCodes();
    @GET("lego/v1/config/forbidden_nation_codes")
    Call<ApiData<ForbiddenCodes>> getForbiddenNationCodes();

    /**
     * Takes no input; whatever location the reply holds comes from the request itself.
     */
    @GET("lego/v1/location/info")
    Call<ApiData<IPNationCode>> getLocationInfo();

    /**
     * The X-Validation header is added only when validation is non-null. The body is serialized by
     * the Retrofit converter, and the reply is a LoginResult.
     */
    @POST("uc/v2/login")
    Call<ApiData<LoginResult>> login(@Header("X-Validation") String validation, @Body CreateLoginInput createLoginInput);

    /**
     * The enum type is turned into text by Retrofit's string conversion for that type. Any of the
     * three arguments that is null is dropped from the query.
     */
    @GET("uc/v2/verifications")
    Call<ApiData<List<LoginResult.TwoFactorType>>> listVerificationTypes(@Query("type") CreateSendVerificationCodeInput.Type type, @Query("nation_code") String nationCode, @Query("identity") String identity);

    /**
     * Sends the same GET as listVerificationTypes plus the X-Validation header. With a null
     * validation, the request is identical to the other one.
     */
    @GET("uc/v2/verifications")
    Call<ApiData<List<LoginResult.TwoFactorType>>> listVerificationTypesWithValidation(@Header("X-Validation") String validation, @Query("type") CreateSendVerificationCodeInput.Type type, @Query("nation_code") String nationCode, @Query("identity") String identity);

    /**
     * Posts the same input type as the voice variant below; the two calls differ only in their
     * path.
     */
    @POST("uc/v2/verifications")
    Call<ApiData<Object>> sendVerificationCode(@Header("X-Validation") String validation, @Body CreateSendVerificationCodeInput createSendVerificationCodeInput);

    /**
     * Uses the same body and header as sendVerificationCode, under the voice sub-path.
     */
    @POST("uc/v2/verifications/voice")
    Call<ApiData<Object>> sendVoiceVerificationCode(@Header("X-Validation") String validation, @Body CreateSendVerificationCodeInput createSendVerificationCodeInput);

    /**
     * This verify endpoint sits outside the me/ prefix and returns an AccessToken. verifyChannel
     * below sits under me/ and returns a VerifyResultToken.
     */
    @PATCH("uc/v2/verifications/verify")
    Call<ApiData<AccessToken>> verifyVerification(@Body CreateVerificationVerifyInput createVerificationVerifyInput);

    /**
     * PATCH with a JSON body; the reply token is a different model from the one the verify
     * endpoint above returns.
     */
    @PATCH("uc/v2/me/verifications/verify")
    Call<ApiData<VerifyResultToken>> verifyChannel(@Body ChannelVerifyBody channelVerifyBody);

    /**
     * The POST and the PATCH below share the same path, so the HTTP method alone decides whether
     * the request starts or completes the reset. Only this POST carries X-Validation.
     */
    @POST("uc/v2/reset/password")
    Call<ApiData<ResetPassword>> requestPasswordReset(@Header("X-Validation") String validation, @Body ResetPasswordParams resetPasswordParams);

    /**
     * Same path as requestPasswordReset, but PATCH with a ResetComplete body and an untyped
     * payload.
     */
    @PATCH("uc/v2/reset/password")
    Call<ApiData<Object>> completePasswordReset(@Body ResetComplete resetComplete);

    @POST("uc/v2/register")
    Call<ApiData<RegisterResult>> register(@Body CreateRegisterInput registerInput);

    @GET("uc/v2/assets")
    Call<ApiData<List<Asset>>> listAssets();

    /**
     * Single-asset counterpart of listAssets; the identifier is placed in the path.
     */
    @GET("uc/v2/assets/{assetUuid}")
    Call<ApiData<Asset>> getAsset(@Path("assetUuid") String assetUuid);

    @GET("uc/v2/me/session")
    Call<ApiData<AccessToken>> getSession();

    @GET("xn/v1/markets")
    Call<ApiData<List<Market>>> listMarkets();

    /**
     * The pair identifier becomes the path segment before open_time.
     */
    @GET("xn/v1/asset_pairs/{uuid}/open_time")
    Call<ApiData<OpenTime>> getOpenTime(@Path("uuid") String assetPairUuid);

    /**
     * POST is used here for a request that returns data: the price items are computed from the
     * body the caller posts.
     */
    @POST("uc/v2/price")
    Call<ApiData<List<PriceItem>>> createPriceItems(@Body CreatePriceInput createPriceInput);

    /**
     * GET and the PATCH below share one path and the TradePreference type, so the object a caller
     * reads can be edited and sent straight back.
     */
    @GET("uc/v2/me/trade_settings")
    Call<ApiData<TradePreference>> getTradePreference();

    /**
     * The PATCH body and the reply payload are both TradePreference.
     */
    @PATCH("uc/v2/me/trade_settings")
    Call<ApiData<TradePreference>> updateTradePreference(@Body TradePreference tradePreference);

    /**
     * The market identifier sits in the middle of the path, between me/ and trading_fee.
     */
    @GET("xn/v1/me/{market_uuid}/trading_fee")
    Call<ApiData<TradingFee>> getTradingFee(@Path("market_uuid") String marketUuid);

    @GET("acct/v1/me/accounts/group")
    Call<ApiData<AssetGroup>> getAssetGroup();

    /**
     * Takes no parameters; the reply bundles balances into one AssetBalanceMD.
     */
    @GET("acct/v1/me/accounts/withdrawals")
    Call<ApiData<AssetBalanceMD>> getWithdrawableBalances();

    /**
     * This endpoint and the next return TransferAccount for the same identifier segment and differ
     * only in the path word withdrawable versus transferable.
     */
    @GET("acct/v1/me/withdrawable_accounts/{uuid_or_symbol}")
    Call<ApiData<TransferAccount>> getWithdrawableAccount(@Path("uuid_or_symbol") String uuidOrSymbol);

    @GET("acct/v1/me/transferable_accounts/{uuid_or_symbol}")
    Call<ApiData<TransferAccount>> getTransferableAccount(@Path("uuid_or_symbol") String uuidOrSymbol);

    // 单账户划转
    @POST("uc/v3/me/transfers")
    Call<ApiData<Object>> createTransfer(@Body CreateTransferInput createTransferInput);

    /**
     * Retrofit expands the array into one ids[] pair per element, so {"a","b"} becomes
     * ids[]=a&ids[]=b. Null elements are skipped, and a null or empty array sends no ids parameter
     * at all.
     */
    @GET("cf/v1/earn/products")
    Call<ApiData<EarnMD>> listEarnProducts(@Query("ids[]") String[] ids);

    // region 1. 合约
    @GET("acct/v1/me/contract/summary_accounts")
    Call<ApiData<AcctContractSummaryAccounts>> getContractSummaryAccounts();

    /**
     * Returns a ContractAccount keyed by the path segment, under uc/v2 rather than the acct
     * summary prefix.
     */
    @GET("uc/v2/me/contract/accounts/{uuidOrSymbol}")
    Call<ApiData<ContractAccount>> getContractAccount(@Path("uuidOrSymbol") String uuidOrSymbol);

    /**
     * The key here is reason-type with a hyphen, whereas listCofferHistories uses reason_type;
     * keep each as written. The limit is always sent, even when it is 0. The String filters and
     * pageToken are omitted when null, so a first page can pass null for pageToken.
     */
    @GET("contract/v1/accounts/histories")
    Call<ApiData<List<ContractAssetDetail>>> listContractHistories(@Query("currency") String assetPairName,
                                                                   @Query("direction") String direction,
                                                                   @Query("limit") int limit,
                                                                   @Query("reason-type") String reasonType,
                                                                   @Query("started_at") String fromDatetime,
                                                                   @Query("ended_at") String toDatetime,
                                                                   @Query("page_token") String pageToken);
    // endregion

    // region 2. 现货
    @GET("acct/v1/me/spot/valuated_accounts")
    Call<ApiData<AcctValuatedAccounts>> getValuatedSpotAccounts();

    // 查询现货账单
    @GET("xn/v1/me/spot_accounts/details")
    Call<ApiData<List<SpotAssetDetail>>> getSpotAccountDetails(@Query("asset_uuid") String assetUuid,
                                                               @Query("start_time") String fromDatetime,
                                                               @Query("end_time") String toDatetime,
                                                               @Query("kind") String kind,
                                                               @Query("direction") String direction,
                                                               @Query("page_token") String pageToken,
                                                               @Query("limit") int limit);
    // endregion

    // region 3. 币币杠杆
    @GET("acct/v1/me/margin/summary_accounts")
    Call<ApiData<AcctMarginSummaryAccounts>> getMarginSummaryAccounts();

    // 查询借贷信息
    @GET("mg/v1/me/loan/info")
    Call<ApiData<LoanInfo>> getLoanInfo(@Query("market_uuid") String marketUuid,
                                         @Query("asset_uuid") String assetUuid);

    // 账户（市场维度）详情查询
    @GET("acct/v1/me/margin/accounts")
    Call<ApiData<AcctMarginSummaryAccounts>> getMarginAccounts(@Query("market_uuid") String marketUuid);

    /**
     * Takes the same market_uuid query as getMarginAccounts but calls a different path and returns
     * a list of MarginAccount instead of one summary object.
     */
    @GET("uc/v2/me/margin/accounts")
    Call<ApiData<List<MarginAccount>>> listMarginAccounts(@Query("market_uuid") String marketUuid);

    // 查询借贷单
    @GET("mg/v1/me/loan/orders")
    Call<ApiData<List<LoanOrder>>> listLoanOrders(@Query("market_uuid") String marketUuid,
                                                  @Query("status") LoanOrder.Status status,
                                                  @Query("limit") int limit,
                                                  @Query("page_token") String pageToken);
    /**
     * Each numeric argument is passed as a String and sent as it is, so formatting is the caller's
     * job. Null arguments are omitted from the query.
     */
    @GET("stg/v1/strategies/info")
    Call<ApiData<StrategyRate>> getStrategyRate(@Query("market_name") String marketName,
                                                @Query("max_price") String max_price,
                                                @Query("min_price") String min_price,
                                                @Query("count") String count,
                                                @Query("model") String model
    );

    // 查询杠杆账单详情
    @GET("mg/v1/me/account/details")
    Call<ApiData<List<MarginAssetDetail>>> listMarginAssetDetails(@Query("market_uuid") String marketUuid,
                                                       @Query("asset_uuid") String assetUuid,
                                                       @Query("start_time") String fromDatetime,
                                                       @Query("end_time") String toDatetime,
                                                       @Query("kind") String kind,
                                                       @Query("limit") int limit,
                                                       @Query("page_token") String pageToken);

    // 创建杠杆借贷
    @POST("mg/v1/me/loan")
    Call<ApiData<Object>> createLoan(@Body LoanInput createLoanInput);

    /**
     * Same path as listMarginAssetPairs, with no filter.
     */
    @GET("mg/v1/asset_pairs")
    Call<ApiData<List<MarginAssetPair>>> listAllMarginAssetPairs();

    /**
     * Adds the asset_pair_uuid filter. Passing null produces exactly the same request as
     * listAllMarginAssetPairs.
     */
    @GET("mg/v1/asset_pairs")
    Call<ApiData<List<MarginAssetPair>>> listMarginAssetPairs(@Query(value = "asset_pair_uuid") String marketUuid);

    /**
     * Fetches repayment details for one market and asset pair; either argument left null is
     * dropped from the query.
     */
    @GET("mg/v1/me/loan/repayments/info")
    Call<ApiData<PaybackInfo>> getPaybackInfo(@Query("market_uuid") String marketUuid, @Query("asset_uuid") String assetUuid);

    /**
     * Posts the same LoanInput body type that createLoan uses, to the repayments path.
     */
    @POST("mg/v1/me/loan/repayments")
    Call<ApiData<Object>> repayLoan(@Body LoanInput loanInput);

    /**
     * Repayments for one market, paged with limit and page_token; the limit is always sent.
     */
    @GET("mg/v1/me/loan/repayments")
    Call<ApiData<List<LoanRepayment>>> listLoanRepayments(@Query("market_uuid") String marketUuid, @Query("limit") int limit, @Query("page_token") String pageToken);

    /**
     * Repayments for a single loan order, with the order id in the path. The paging parameters are
     * the same as in listLoanRepayments.
     */
    @GET("mg/v1/me/loan/orders/{orderId}/repayments")
    Call<ApiData<List<LoanRepayment>>> listLoanOrderRepayments(@Path("orderId") String orderId, @Query("limit") int limit, @Query("page_token") String pageToken);

    // endregion

    // region 4. 资金
    @GET("acct/v1/me/funding/valuated_accounts")
    Call<ApiData<AcctValuatedAccounts>> getValuatedFundingAccounts();

    // 查询资金账户详情
    @GET("fund/v1/me/accounts/details")
    Call<ApiData<List<FundAssetDetail>>> listFundAccountDetails(@Query("asset_uuid") String assetUuid,
                                                                @Query("start_time") String fromDatetime,
                                                                @Query("end_time") String toDatetime,
                                                                @Query("direction") String direction,
                                                                @Query("kind") String kind,
                                                                @Query("page_token") String pageToken);
    // endregion

    // region 5. 理财
    @GET("acct/v1/me/coffer/valuated_accounts")
    Call<ApiData<AcctValuatedAccounts>> getValuatedCofferAccounts();

    // 调取资产账户详情
    @GET("cf/v1/me/accounts/histories")
    Call<ApiData<List<CofferAssetDetail>>> listCofferHistories(@Query("asset_uuid") String assetUuid,
                                                               @Query("started_at") String fromDatetime,
                                                               @Query("ended_at") String toDatetime,
                                                               @Query("direction") String direction,
                                                               @Query("reason_type") String reasonType,
                                                               @Query("page_token") String pageToken);
    // endregion

    // region 6. OTC
    @GET("acct/v1/me/otc/valuated_accounts")
    Call<ApiData<AcctValuatedAccounts>> getValuatedOtcAccounts();

    // 查询OTC账单
    @GET("otc/v1/me/account/details")
    Call<ApiData<List<OTCAssetDetail>>> listOtcAccountDetails(@Query("asset_uuid") String assetUuid,
                                                              @Query("direction") String direction,
                                                              @Query("category_group_id") int categoryGroupId,
                                                              @Query("start_at") String fromDatetime,
                                                              @Query("end_at") String toDatetime,
                                                              @Query("page_token") String pageToken);
    // endregion

    // region 7. 合约OTC加载资金
    @GET("acct/v1/me/accounts/summary")
    Call<ApiData<AcctAccountSummary>> getAccountSummary();

    // endregion

    // region 币币
    @GET("acct/v1/me/{acct}/accounts/{symbol}")
    Call<ApiData<AccountMD>> getAccountBySymbol(@Path("acct") String acct, @Path("symbol") String symbol);
    // endregion


    @GET("info/v1/app/coin/{symbol}")
    Call<ApiData<AssetInfo>> getAssetInfo(@Path("symbol") String symbol);

    @PATCH("uc/v2/me/login_tickets/{guid}")
    Call<ApiData<GuidStatus>> getLoginTicketStatus(@Path("guid") String guid);

    /**
     * Both guid and actionType are single encoded path segments; for example, guid g1 and
     * actionType x produce uc/v2/me/login_tickets/g1/x. Neither may be null.
     */
    @PATCH("uc/v2/me/login_tickets/{guid}/{actionType}")
    Call<ApiData<Object>> handleLoginTicket(@Path("guid") String guid, @Path("actionType") String actionType);


    /**
     * The query key is the plural asset_pair_uuids, so one string can name several pairs. A null
     * value drops the filter.
     */
    @GET("xn/v1/asset_pairs")
    Call<ApiData<List<AssetPair>>> listAssetPairs(@Query(value = "asset_pair_uuids") String marketUuid);

    // region Market Rank
    @GET("xn/v1/rank")
    Call<ApiData<List<AssetPair>>> listAssetPairRank(@Query("limit") int num, @Query("data_time") String datetime);

    /**
     * Same parameters and element type as listAssetPairRank, under the etf_rank path.
     */
    @GET("xn/v1/etf_rank")
    Call<ApiData<List<AssetPair>>> listEtfRank(@Query("limit") int num, @Query("data_time") String datetime);

    /**
     * Returns the open prices of many pairs for one date_time. getOpenPrice below narrows the
     * result to one pair.
     */
    @GET("xn/v1/asset_pairs/open_prices")
    Call<ApiData<OpenPricesMD>> getOpenPrices(@Query(value = "date_time") String datetime);

    /**
     * A null assetPairUuid or datetime is left out of the query rather than sent empty.
     */
    @GET("xn/v1/asset_pairs/open_price")
    Call<ApiData<OpenPrice>> getOpenPrice(@Query(value = "asset_pair_uuid") String assetPairUuid,
                                          @Query(value = "date_time") String datetime);

    /**
     * The limit is always sent; a value of 0 goes out as limit=0 and is not omitted.
     */
    @GET("xn/v1/asset_pairs/{assetPairUuid}/trades")
    Call<ApiData<List<Trade>>> listAssetPairTrades(@Path("assetPairUuid") String assetPairUuid, @Query(value = "limit") int limit);

    /**
     * Like the trades call, the book depth is capped by a limit that is always sent.
     */
    @GET("xn/v1/asset_pairs/{assetPairUuid}/depth")
    Call<ApiData<Depth>> getDepth(@Path("assetPairUuid") String assetPairUuid, @Query("limit") int limit);

    @GET("xn/v1/asset_pairs/{assetPairUuid}/ticker")
    Call<ApiData<Ticker>> getTicker(@Path("assetPairUuid") String assetPairUuid);
    /**
     * The period enum is converted to text by Retrofit. A null time is omitted, and the limit is
     * always sent.
     */
    @GET("xn/v1/asset_pairs/{assetPairUuid}/candles")
    Call<ApiData<List<Candle>>> getAssetPairCandles(@Path("assetPairUuid") String assetPairUuid,
                                                    @Query("period") Candle.Period period,
                                                    @Query("limit") int limit,
                                                    @Query("time") String time);
    /**
     * Decodes the payload as a map from string keys to candle lists, so one request can cover
     * every pair named in uuids.
     */
    @GET("xn/v1/asset_pairs/candles")
    Call<ApiData<Map<String, List<Candle>>>> getCandleMap(@Query("uuids") String uuids,
                                            @Query("period") Candle.Period period,
                                            @Query("limit") int limit);

    // region Flash Exchange
    // OTC Instant Exchange APIs
    @GET("xn/v1/convert/assets")
    Call<ApiData<List<FlashAsset>>> listFlashAssets();

    /**
     * A null from or to drops that query key instead of sending an empty value.
     */
    @GET("xn/v1/convert/range")
    Call<ApiData<FlashRange>> getFlashRange(@Query(value = "from_asset") String from,
                                            @Query(value = "to_asset") String to);

    /**
     * Takes exactly the same four parameters as getMyFlashQuote but calls the path without me/.
     */
    @GET("xn/v1/convert/quote")
    Call<ApiData<QuoteResult>> getFlashQuote(@Query(value = "from_asset") String from,
                                             @Query(value = "to_asset") String to,
                                             @Query(value = "rfq_size_asset") String rfqSizeAsset,
                                             @Query(value = "rfq_size") String rfqSize);

    /**
     * Same query as getFlashQuote, under the me/ prefix.
     */
    @GET("xn/v1/me/convert/quote")
    Call<ApiData<QuoteResult>> getMyFlashQuote(@Query(value = "from_asset") String from,
                                               @Query(value = "to_asset") String to,
                                               @Query(value = "rfq_size_asset") String rfqSizeAsset,
                                               @Query(value = "rfq_size") String rfqSize);

    /**
     * GET and the POST below share the convert/trade path; the method alone separates listing from
     * executing.
     */
    @GET("xn/v1/me/convert/trade")
    Call<ApiData<List<FlashTrade>>> listFlashTrades(@Query("limit") int limit,
                                                    @Query("page_token") String pageToken);

    /**
     * The reply is a single FlashTrade built from the posted FlashExcBody.
     */
    @POST("xn/v1/me/convert/trade")
    Call<ApiData<FlashTrade>> executeFlashTrade(@Body FlashExcBody excBody);

    /**
     * The type string filters which assets come back; a null type omits it.
     */
    @GET("xn/v1/me/one_exchange/exchangeables")
    Call<ApiData<List<ExchangeAsset>>> listExchangeableAssets(@Query("type") String type);

    /**
     * The JsonArray is written as the body as it is, so the caller builds every item. The type
     * goes into the query, not the body.
     */
    @POST("xn/v1/me/one_exchanges")
    Call<ApiData<Object>> createOneExchange(@Query("type") String type, @Body JsonArray exchangeItems);

    /**
     * The limit is always sent; a null pageToken is dropped.
     */
    @GET("xn/v1/me/one_exchange/histories")
    Call<ApiData<List<ExchangeHistory>>> listOneExchangeHistories(@Query("limit") int limit,
                                                                  @Query("page_token") String pageToken);

    /**
     * The int id is placed in the path; the reply is a list of detail rows for that one exchange.
     */
    @GET("xn/v1/me/one_exchange/{id}/details")
    Call<ApiData<List<ExchangeDetail>>> listOneExchangeDetails(@Path("id") int id);
    //region OTC 购卡
    @GET("xn/v1/visa/channels")
    Call<ApiData<List<VisaChannels>>> listVisaChannels(@Query("lang") String lang,
                                                       @Query("side") String side);

    /**
     * The channel is a query filter; a null channel drops it.
     */
    @GET("xn/v1/visa/currencies")
    Call<ApiData<VisaCurrencies>> listVisaCurrencies(@Query("channel") String channel);

    /**
     * Every argument except side is a free-form String sent as it is. The side enum is converted
     * to text, and any null argument is omitted.
     */
    @GET("xn/v1/me/visa/quote")
    Call<ApiData<VisaQuote>> getVisaQuote(@Query("channel") String channel,
                                          @Query("digital_sym") String digitalSym,
                                          @Query("fiat_sym") String fiatSym,
                                          @Query("req_sym") String reqSym,
                                          @Query("req_amount") String reqAmount,
                                          @Query("side") VisaQuote.VisaSide side,
                                             @Query("payment_method") String paymentMethod);

    /**
     * Posts the confirm body and decodes the reply into VisaQuoteConfirm.
     */
    @POST("xn/v1/me/visa/quote/confirm")
    Call<ApiData<VisaQuoteConfirm>> confirmVisaQuote(@Body VisaQuoteConfirmBody confirmQuoteBody);

    /**
     * buySell fills the path segment between order and list, so it must not be null. The status
     * enum goes out under the key stat, and the limit is always sent.
     */
    @GET("xn/v1/me/visa/order/{buyOrSell}/list")
    Call<ApiData<List<VisaCardOrder>>> listVisaCardOrders(@Path ("buyOrSell") String buySell,
                                                          @Query("digital_sym") String digitalSym,
                                                          @Query("stat") VisaCardOrder.Status status,
                                                          @Query("start_at") String startAt,
                                                          @Query("end_at") String endAt,
                                                          @Query("limit") int limit,
                                                          @Query("page_token") String pageToken,
                                                          @Query("channel") String channel);



    //endregion
    // endregion

    // region Notice
    @GET("lego/v1/notices/{location}")
    Call<ApiData<PreNoticeMD>> getPreNotices(@Path("location") Location location);

    /**
     * The v2 listing is paired with v1 paths for marking and clearing messages. Either enum left
     * null is dropped from the query.
     */
    @GET("ntfy/v2/me/inbox/messages")
    Call<ApiData<StationMsgMD>> listStationMessages(@Query("state") MsgState state,
                                                    @Query("message_type") MsgType messageType,
                                                    @Query("page_token") String pageToken,
                                                    @Query("limit") int limit);

    /**
     * PATCH without a body; the int id in the path selects the message, and Retrofit sends an
     * empty body.
     */
    @PATCH("ntfy/v1/me/inbox/messages/{id}/read")
    Call<ApiData<Object>> markMessageRead(@Path("id") int id);

    /**
     * Bodyless PATCH that covers all messages, so no id is needed.
     */
    @PATCH("ntfy/v1/me/inbox/messages/read_all")
    Call<ApiData<Object>> markAllMessagesRead();

    /**
     * A DELETE with no parameters, sent to the clear path.
     */
    @DELETE("ntfy/v1/me/inbox/messages/clear")
    Call<ApiData<Object>> clearMessages();

    // endregion

    // region orders
    @POST("xn/v1/me/orders")
    Call<ApiData<Order>> createOrder(@Body CreateOrderInput orderInput);

    /**
     * Every filter except limit is optional and dropped when null; the three enums are converted
     * to text. The arguments are positional, and several are Strings, so swapping two of them
     * still compiles.
     */
    @GET("xn/v1/me/orders")
    Call<ApiData<List<Order>>> listOrders(@Query(value = "asset_pair_uuid") String assetPairUuid,
                                          @Query(value = "asset_pair_name") String assetPairName,
                                          @Query(value = "base_asset_uuid") String baseAssetUuid,
                                          @Query(value = "side") String side,
                                          @Query(value = "start_time") String startTime,
                                          @Query(value = "end_time") String endTime,
                                          @Query(value = "limit") int limit,
                                          @Query(value = "state") Order.State state,
                                          @Query(value = "type") Order.Type type,
                                          @Query(value = "bu") Order.Bu bu,
                                          @Query(value = "page_token") String pageToken);

    /**
     * The parameter order differs from listOrders: base_asset_uuid comes before asset_pair_name
     * here. Check positions when switching between the two calls.
     */
    @GET("xn/v1/me/trades")
    Call<ApiData<List<SpotTrade>>> listSpotTrades(@Query(value = "asset_pair_uuid") String assetPairUuid,
                                                  @Query(value = "base_asset_uuid") String baseAssetUuid,
                                                  @Query(value = "asset_pair_name") String assetPairName,
                                                  @Query(value = "side") String side,
                                                  @Query(value = "start_time") String startTime,
                                                  @Query(value = "end_time") String endTime,
                                                  @Query(value = "limit") int limit,
                                                  @Query(value = "page_token") String pageToken);

    /**
     * POST with only query parameters, so Retrofit sends an empty body. Both filters are optional
     * and dropped when null.
     */
    @POST("xn/v1/me/orders/cancel")
    Call<ApiData<Object>> cancelOrders(@Query(value = "asset_pair_uuid") String assetPairUuid,
                                       @Query(value = "bu") Order.Bu bu);

    /**
     * Cancels a single order chosen by the path id; cancelOrders above works through query filters
     * instead.
     */
    @POST("xn/v1/me/orders/{orderId}/cancel")
    Call<ApiData<Object>> cancelOrder(@Path("orderId") String orderId);

    /**
     * The payload is a plain Integer count, filtered by the optional bu enum.
     */
    @GET("xn/v1/me/opening_orders/summary")
    Call<ApiData<Integer>> getOpeningOrderCount(@Query(value = "bu") Order.Bu bu);
    // endregion

    // region favorite assets
    @POST("xn/v1/me/fave_asset_pairs")
    Call<ApiData<Object>> addFavouriteMarket(@Body CreateFavouriteInput createFavouriteInput);

    /**
     * Same body type as addFavouriteMarket, posted to the top sub-path.
     */
    @POST("xn/v1/me/fave_asset_pairs/top")
    Call<ApiData<Object>> addTopFavouriteMarket(@Body CreateFavouriteInput createFavouriteInput);

    /**
     * This call, the delete below and updateFavouriteSequence all take a MultiFavMarketInput at
     * the same multi or update_sequence paths.
     */
    @POST("xn/v1/me/fave_asset_pairs/multi")
    Call<ApiData<Object>> addFavouriteMarkets(@Body MultiFavMarketInput multiFavMarketInput);

    @HTTP(method = "DELETE", path = "xn/v1/me/fave_asset_pairs/multi", hasBody = true)
    Call<ApiData<Object>> deleteFavouriteMarkets(@Body MultiFavMarketInput multiFavMarketInput);

    /**
     * Returns AssetPair models, the same type used by the market listing calls.
     */
    @GET("xn/v1/me/fave_asset_pairs")
    Call<ApiData<List<AssetPair>>> listFavouriteAssetPairs();

    /**
     * Deletes a single pair through the path, where the multi variant above uses a body.
     */
    @DELETE("xn/v1/me/fave_asset_pairs/{assetPairUuid}")
    Call<ApiData<Object>> deleteFavouriteAssetPair(@Path("assetPairUuid") String assetPairUuid);

    /**
     * Posts the whole MultiFavMarketInput, so the new order is taken from the body.
     */
    @POST("xn/v1/me/fave_asset_pairs/update_sequence")
    Call<ApiData<Object>> updateFavouriteSequence(@Body MultiFavMarketInput multiFavMarketInput);


    /**
     * POST with a request body; the reply holds the created state in a result model.
     */
    @POST("uc/v2/me/oauth/state")
    Call<ApiData<CreateMixinOAuthRequestResult>> createMixinOAuthState(@Body CreateMixinOAuthRequestInput input);

    /**
     * GET and the DELETE below share this path: one reads the binding and the other removes it.
     */
    @GET("uc/v2/me/oauth/mixin")
    Call<ApiData<MixinOAuthState>> getMixinOAuthState();

    /**
     * A DELETE with no body or parameters.
     */
    @DELETE("uc/v2/me/oauth/mixin")
    Call<ApiData<Object>> unbindMixinOAuth();

    // endregion
    // region cust
    @GET("uc/v2/me/profile")
    Call<ApiData<Customer>> getProfile();

    /*
     * profile 接口
     */
    @PUT("uc/v2/me/profile")
    Call<ApiData<Customer>> updateProfile(@Body UpdateCustomer updateCustomer);

    /**
     * Reads the IdentityInfo model, the same type that submitBasicIdentity returns.
     */
    @GET("uc/v2/me/identity")
    Call<ApiData<IdentityInfo>> getIdentity();

    //提交基础kyc
    @PUT("uc/v3/kyc/basic/identity")
    Call<ApiData<IdentityInfo>> submitBasicIdentity(@Body CreateBasicIdentityInput createBasicIdentityInput);

    //获取当前用户VIP等级
    @GET("viper/v1/me/vip/level")
    Call<ApiData<VIPLevelResult>> getVipLevel();

    //获取所有VIP等级规则以及权益信息
    @GET("viper/v1/me/vip/equities")
    Call<ApiData<VIPEquitiesResult>> getVipEquities();

    //提交prepare kyc验证任务结果到服务器
    @POST("uc/v3/kyc/basic/submit")
    Call<ApiData<Object>> submitBasicKyc();

    /**
     * POST creates and the PUT below updates, at the same path and with the same body type.
     */
    @POST("uc/v2/me/pin")
    Call<ApiData<Object>> setAssetPin(@Body CreateUpdateAssetPinInput createUpdateAssetPinInput);

    /**
     * Uses the same CreateUpdateAssetPinInput as setAssetPin; only the verb differs.
     */
    @PUT("uc/v2/me/pin")
    Call<ApiData<Object>> updateAssetPin(@Body CreateUpdateAssetPinInput createUpdateAssetPinInput);

    /**
     * Takes no parameters and returns the freezing state of the asset PIN.
     */
    @GET("uc/v2/me/asset_pin_freezing")
    Call<ApiData<PingFreezingState>> getAssetPinFreezingState();

    /**
     * Posts the encrypted PIN in the body and receives a VerifyResultToken.
     */
    @POST("uc/v2/me/encrypted_asset_pin/verify")
    Call<ApiData<VerifyResultToken>> verifyEncryptedPin(@Body VerifyPinBody verifyPinBody);

    /**
     * PUT with a PinIntervalInput body and an untyped reply.
     */
    @PUT("uc/v2/me/trade_verify_pin_interval")
    Call<ApiData<Object>> updateTradePinInterval(@Body PinIntervalInput pinIntervalInput);

    /*
     *安全设置 -> 密码修改
     */
    @PUT("uc/v2/me/password")
    Call<ApiData<Object>> modifyPassword(@Body CreateModifyPasswordInput createModifyPasswordInput);

    /**
     * PUT with no body; Retrofit attaches an empty one.
     */
    @PUT("uc/v2/me/warnings/similar_password/warned")
    Call<ApiData<Object>> markSimilarPasswordWarned();

    @DELETE("uc/v2/logout?reason=click sign out")
    Call<ApiData<Object>> logout();

    /**
     * The encrypted PIN is a query parameter, so it becomes part of the request URL. A null value
     * omits it.
     */
    @GET("uc/v2/me/sessions/login_histories")
    Call<ApiData<List<Device>>> listLoginHistories(@Query(value = "encrypted_asset_pin") String encryptedAssetPin);

    /**
     * The int session id is written into the path in decimal form.
     */
    @DELETE("uc/v2/me/sessions/{sid}")
    Call<ApiData<Object>> deleteSession(@Path("sid") int sessionId);

    /**
     * Takes the same CreateAddPaymentInput as addPayment, but as PUT with the payment id in the
     * path.
     */
    @PUT("uc/v2/me/payments/{id}")
    Call<ApiData<Object>> editPayment(@Path("id") String id, @Body CreateAddPaymentInput addPaymentInput);

    /**
     * Takes no parameters; the reply is an AppSettingsResult.
     */
    @GET("lego/v1/config/app_settings")
    Call<ApiData<AppSettingsResult>> getAppSettings();

    /**
     * The path segment is named asset_uuid_or_symbol while the Java parameter is symbol; the value
     * passed fills that segment.
     */
    @PUT("uc/v2/me/deposit_channels/{asset_uuid_or_symbol}")
    Call<ApiData<Object>> updateDepositChannel(@Path("asset_uuid_or_symbol") String symbol, @Body DepositChannel depositChannel);

    /**
     * PUT with no body, so the new code comes back in the reply payload.
     */
    @PUT("uc/v2/me/invitation/code")
    Call<ApiData<InvitationCode>> updateInvitationCode();

    // endregion

    // region PassKey
    @GET("uc/v2/me/passkeys")
    Call<ApiData<PassKeyMD>> listPassKeys();

    /**
     * Posts a TwoFactorVerify body and gets back the options object. createPassKey then sends a
     * credential as a raw JsonObject.
     */
    @POST("uc/v2/me/passkeys/create_options")
    Call<ApiData<PassKeyCreateMD>> getPassKeyCreateOptions(@Body TwoFactorVerify twoFactorVerify);

    /**
     * The JsonObject is sent as the body as it is, so its field names must match what the server
     * expects.
     */
    @POST("uc/v2/me/passkeys")
    Call<ApiData<Object>> createPassKey(@Body JsonObject credential);

    /**
     * The passkey is chosen by the path id; the changes travel in an UpdatePassKey body.
     */
    @PUT("uc/v2/me/passkeys/{id}")
    Call<ApiData<Object>> updatePassKey(@Path("id") String id, @Body UpdatePassKey updatePassKey);

    /**
     * Removes the passkey named by the string id in the path.
     */
    @DELETE("uc/v2/me/passkeys/{id}")
    Call<ApiData<Object>> deletePassKey(@Path("id") String id);

    /**
     * Returns the same PassKeyCreateMD type as getPassKeyCreateOptions, but sits outside the me/
     * prefix.
     */
    @POST("uc/v2/passkeys/login_options")
    Call<ApiData<PassKeyCreateMD>> getPassKeyLoginOptions(@Body PassKeyLoginOptions passKeyLoginOptions);

    /**
     * Sends the raw credential object and receives a PassKeyToken.
     */
    @POST("uc/v2/passkeys/login")
    Call<ApiData<PassKeyToken>> loginWithPassKey(@Body JsonObject credential);
    // endregion

    // region Liquidities
    @GET("xn/v1/liquidities")
    Call<ApiData<List<Liquidity>>> listLiquidities();
    
    /**
     * Public lookup of one market's liquidity; getMyLiquidity below is the me/ variant.
     */
    @GET("xn/v1/liquidity/{market_uuid}")
    Call<ApiData<Liquidity>> getLiquidity(@Path("market_uuid") String marketUuid);

    /**
     * POST with an AddLiquidityBody; the reply is an AddLiquidity result.
     */
    @POST("xn/v1/me/liquidity")
    Call<ApiData<AddLiquidity>> addLiquidity(@Body AddLiquidityBody createLiquidityBody);

    /**
     * Removal is a POST to the remove sub-path, not a DELETE.
     */
    @POST("xn/v1/me/liquidity/remove")
    Call<ApiData<RemoveLiquidity>> removeLiquidity(@Body RemoveLiquidityBody removeLiquidityBody);
    
    /**
     * Takes no parameters and lists the current user's MyLiquidity entries.
     */
    @GET("xn/v1/me/liquidities")
    Call<ApiData<List<MyLiquidity>>> getMyLiquidities();

    /**
     * The per-market me/ lookup; the market identifier fills the path segment.
     */
    @GET("xn/v1/me/liquidities/{market_uuid}")
    Call<ApiData<MyLiquidity>> getMyLiquidity(@Path("market_uuid") String marketUuid);

    /**
     * The query key is market_uuid. The limit is always sent, and the other values are dropped
     * when null.
     */
    @GET("xn/v1/me/liquidity/details")
    Call<ApiData<List<LiquidityTrade>>> listLiquidityTrades(@Query(value = "market_uuid") String market_uuid,
                                                            @Query("start_time") String fromDatetime,
                                                            @Query("end_time") String toDatetime,
                                                            @Query("limit") int limit,
                                                            @Query("page_token") String pageToken);
    /**
     * Same paging and time filters as listLiquidityTrades, under the rewards path.
     */
    @GET("xn/v1/me/liquidity/rewards")
    Call<ApiData<List<LiquidityReward>>> listLiquidityRewards(@Query(value = "market_uuid") String marketUuid,
                                                              @Query("start_time") String startTime,
                                                              @Query("end_time") String endTime,
                                                              @Query("limit") int limit,
                                                              @Query("page_token") String pageToken);

    /**
     * One trade's details, looked up by the guid path segment.
     */
    @GET("xn/v1/me/liquidity/details/{guid}")
    Call<ApiData<LiquidityDetails>> getLiquidityDetails(@Path("guid") String guid);

    /**
     * Same path and element type as listPlatformRewards below, but POST with a LiquidityUUIDBody
     * instead of query filters.
     */
    @POST("xn/v1/me/liquidities/plat_rewards")
    Call<ApiData<List<LiquidityRewardAsset>>> listLiquidityRewardAssets(@Body LiquidityUUIDBody liquidityUUIDBody);

    /**
     * The GET form of plat_rewards. The limit is always sent, and null Strings are omitted.
     */
    @GET("xn/v1/me/liquidities/plat_rewards")
    Call<ApiData<List<LiquidityRewardAsset>>> listPlatformRewards(@Query(value = "market_uuid") String market_uuid,
                                                                  @Query("start_time") String fromDatetime,
                                                                  @Query("end_time")String toDatetime,
                                                                  @Query("limit") int limit,
                                                                  @Query("page_token") String pageToken);
    // endregion

    // region Strategies
    @POST("stg/v1/me/strategies")
    Call<ApiData<StrategyMD>> createStrategy(@Body CreateStrategyBody createStrategyBody);

    /**
     * Takes exactly the same body as createStrategy but posts to check, so one body object can be
     * checked and then created.
     */
    @POST("stg/v1/me/strategies/check")
    Call<ApiData<StrategyCheckMD>> checkStrategy(@Body CreateStrategyBody createStrategyBody);

    /**
     * The id goes in the query, not the path; the reply is a StrategyDetail.
     */
    @GET("stg/v1/me/strategies/details")
    Call<ApiData<StrategyDetail>> getStrategyDetail(@Query("id") String id);

    /**
     * Returns the same StrategyDetail type for a strategy read from the histories path.
     */
    @GET("stg/v1/me/strategies/histories/details")
    Call<ApiData<StrategyDetail>> getStrategyHistoryDetail(@Query("id") String id);

    /**
     * Public listing under stg/v1 with no parameters.
     */
    @GET("stg/v1/strategies")
    Call<ApiData<List<Strategy>>> listStrategies();

    /**
     * The v2 listing filtered by type; it decodes into the same StrategyMD as the v1 calls.
     */
    @GET("stg/v2/me/strategies")
    Call<ApiData<StrategyMD>> listStrategiesV2(@Query("type") String type);

    /**
     * Same path as listMyStrategies. A null type makes this request identical to that one.
     */
    @GET("stg/v1/me/strategies")
    Call<ApiData<StrategyMD>> listStrategiesByType(@Query("type") String type);

    /**
     * The unfiltered form of listStrategiesByType.
     */
    @GET("stg/v1/me/strategies")
    Call<ApiData<StrategyMD>> listMyStrategies();

    /**
     * POST with an UpdatePLBody and an untyped reply.
     */
    @POST("stg/v1/me/strategies/stop_price")
    Call<ApiData<Object>> updateStopPrice(@Body UpdatePLBody updatePLBody);

    /**
     * The reply is decoded into the same StrategyRangeBody type that is posted.
     */
    @POST("stg/v1/me/strategies/price_range")
    Call<ApiData<StrategyRangeBody>> setStrategyPriceRange(@Body StrategyRangeBody strategyRangeBody);

    /**
     * Same body as setStrategyPriceRange, but it returns a StrategyRangeCheck instead.
     */
    @POST("stg/v1/me/strategies/price_range/check")
    Call<ApiData<StrategyRangeCheck>> checkStrategyPriceRange(@Body StrategyRangeBody strategyRangeBody);

    /**
     * Takes no parameters and lists MyStrategy entries from the histories path.
     */
    @GET("stg/v1/me/strategies/histories")
    Call<ApiData<List<MyStrategy>>> listStrategyHistories();

    /**
     * Takes the strategy id, a limit that is always sent, and a pageToken that is dropped when
     * null.
     */
    @GET("stg/v1/me/strategies/trades")
    Call<ApiData<List<StrategyTrades>>> listStrategyTrades(@Query("id") String strategyId,
                                                           @Query("limit") int limit,
                                                           @Query("page_token") String pageToken);

    /**
     * Details for one strategy, chosen by the id query.
     */
    @GET("stg/v1/me/strategies/trades/details")
    Call<ApiData<List<StrategyTradesDetail>>> listStrategyTradeDetails(@Query("id") String strategyId);

    /**
     * Profit rows for one strategy, chosen by the id query.
     */
    @GET("stg/v1/me/strategies/profits")
    Call<ApiData<List<StrategyProfit>>> listStrategyProfits(@Query("id") String strategyId);

    /**
     * This v1 call and the v2 followStrategy below post the same FollowStrategyBody; only the
     * version segment differs.
     */
    @POST("stg/v1/me/strategies/following")
    Call<ApiData<Object>> followStrategyV1(@Body FollowStrategyBody strategyFollowBody);

    /**
     * The v2 form of the following request, with the same body as followStrategyV1.
     */
    @POST("stg/v2/me/strategies/following")
    Call<ApiData<Object>> followStrategy(@Body FollowStrategyBody strategyFollowBody);

    /**
     * The id is a query parameter under stg/v2, outside the me/ prefix.
     */
    @GET("stg/v2/follow_strategies/details")
    Call<ApiData<FollowStrategyDetail>> getFollowStrategyDetail(@Query("id") String id);

    /**
     * The period is a free-form String; a null value is omitted.
     */
    @GET("stg/v1/top_strategies")
    Call<ApiData<List<StrategyRank>>> listTopStrategies(@Query("period") String period);

    /**
     * The payload is a plain String rather than a model.
     */
    @POST("stg/v1/me/strategies/invest_addition/check")
    Call<ApiData<String>> checkStrategyAddition(@Body StrategyAddCheckBody strategyAddCheckBody);

    /**
     * POST with a StrategyAddBody and an untyped reply.
     */
    @POST("stg/v1/me/strategies/invest_addition")
    Call<ApiData<Object>> addStrategyInvestment(@Body StrategyAddBody strategyAddBody);

    @GET("stg/v1/follow_strategies?seq=DESC")
    Call<ApiData<List<StrategyFollows>>> listFollowStrategies(@Query("type") StrategyType strategyType,
                                                              @Query("order_by") StrategySort strategySort,
                                                              @Query("page_token") String pageToken,
                                                              @Query("limit") int limit);

    /**
     * Cancelling is a POST with a StopStrategyBody, not a DELETE.
     */
    @POST("stg/v1/me/strategies/cancel")
    Call<ApiData<Object>> cancelStrategy(@Body StopStrategyBody stopStrategyBody);

    /**
     * The reply is a single RunningStrategy object, not a list.
     */
    @GET("stg/v2/me/running_strategies")
    Call<ApiData<RunningStrategy>> listRunningStrategies();
    // endregion

    // region Price Alert
    @POST("alert/v1/me/prices")
    Call<ApiData<PriceWarningMD>> createPriceWarning(@Body PriceWarningBody body);

    /**
     * Lists price alerts for one pair; a null uuid omits the filter.
     */
    @GET("alert/v1/me/prices")
    Call<ApiData<List<PriceWarningMD>>> listPriceWarnings(@Query("asset_pair_uuid") String uuid);

    /**
     * The int id is placed in the path, so one alert is deleted at a time.
     */
    @DELETE("alert/v1/me/prices/{id}")
    Call<ApiData<Object>> deletePriceAlert(@Path("id") int id);

    // region NewCofferApi
    @GET("cf/v1/earn/products/2000120")
    Call<ApiData<CofferProduct>> getEarnProduct();
    // endregion

    // region 现货杠杆
    @GET("lego/v1/config/asset_pair_risk_warnings")
    Call<ApiData<AssetPairRiskWarning>> getAssetPairRiskWarning(@Query(value = "asset_pair_uuid") String assetPairUuid);

    /**
     * Confirms with an ETFAgreementInput body; getDisclaimerPolicy below reads the status for a
     * named business.
     */
    @POST("xn/v1/me/disclaimer/confirm")
    Call<ApiData<Object>> confirmEtfDisclaimer(@Body ETFAgreementInput etfAgreementInput);

    /**
     * The business is a free-form String; a null value drops the query key.
     */
    @GET("xn/v1/me/disclaimer")
    Call<ApiData<PolicyStatus>> getDisclaimerPolicy(@Query(value = "business") String business);

    /**
     * Bodyless PUT: Retrofit sends an empty body, and the reply is untyped.
     */
    @PUT("uc/v2/me/contract_agreement_status")
    Call<ApiData<Object>> confirmContractAgreement();

    /**
     * Another bodyless PUT, with the same shape as confirmContractAgreement.
     */
    @PUT("uc/v2/me/leverage_agreement_status")
    Call<ApiData<Object>> confirmLeverageAgreement();
    // endregion

    // region Mixin Api
    @POST("uc/v2/me/payment_picture_upload_urls")
    Call<ApiData<UploadImageUrl>> getPaymentImageUploadUrl();

    /**
     * Uses the mixin_safe prefix but decodes into the same MixinAccount types as the accounts
     * endpoints further down under mixin/.
     */
    @GET("uc/v2/me/mixin_safe/accounts/{guid}")
    Call<ApiData<MixinAccount>> getMixinSafeAccount(@Path("guid") String guid);

    /**
     * The summary path would otherwise look like an account guid, but it is a fixed literal.
     */
    @GET("uc/v2/me/mixin_safe/accounts/summary")
    Call<ApiData<MixinAccountSummary>> getMixinSafeSummary();
    /**
     * Lists the accounts under the mixin_safe prefix with no parameters.
     */
    @GET("uc/v2/me/mixin_safe/accounts")
    Call<ApiData<List<MixinAccount>>> listMixinSafeAccounts();

    // endregion

    // region Reward
    @GET("fox/v1/concepts")
    Call<ApiData<ConceptMD>> getConcepts();

    /**
     * Takes no parameters and decodes into ConceptAssetsMD.
     */
    @GET("fox/v1/assets")
    Call<ApiData<ConceptAssetsMD>> getConceptAssets();

    /**
     * The rank key fills the path and must not be null. A null period is dropped from the query.
     */
    @GET("fox/v1/rankings/{rank_key}")
    Call<ApiData<ConceptRankMD>> getConceptRank(@Path("rank_key") String rankKey, @Query("period") String period);

    /**
     * The loan assets are read from the cf/v1 path.
     */
    @GET("cf/v1/debit/assets")
    Call<ApiData<LoanAssetsMD>> listLoanAssets();


    // endregion

    // region signInWithMixin
    @POST("uc/v2/me/mobile")
    Call<ApiData<Object>> bindPhone(@Body CreateBindPhoneInput openBindPhoneInput);

    // endregion

    @POST("uc/v2/me/otp")
    Call<ApiData<OTPSecretResult>> generateOtpSecret();

    /**
     * PUT at the same path where the POST above generates the secret, sending the update input.
     */
    @PUT("uc/v2/me/otp")
    Call<ApiData<Object>> updateOtp(@Body CreateUpdateOTPInput input);

    /**
     * The location is fixed inside the path, so this call always asks for the same placement.
     */
    @GET("lego/v1/config/promotion_asset_pairs?location=MOBILE_FAVORITE")
    Call<ApiData<List<RecommendFavMarket>>> listRecommendedFavMarkets();

    /**
     * Both filters are optional and dropped when null.
     */
    @GET("xn/v1/trading/rules")
    Call<ApiData<List<XNTradeRules>>> listTradingRules(@Query(value = "trading_zone_id") String tradingZoneId,
                                                       @Query(value = "asset_symbol") String assetSymbol);

    /**
     * The market identifier fills the path; the reply is a single XNTradeRules.
     */
    @GET("xn/v1/trading/rules/{market_uuid}")
    Call<ApiData<XNTradeRules>> getTradingRule(@Path(value = "market_uuid") String marketUuid);



    /**
     * Takes no parameters and returns a HotEarnMD.
     */
    @GET("lego/v2/promotion/hot_earn_v2/elements")
    Call<ApiData<HotEarnMD>> getHotEarnElements();

    /**
     * Lists accounts under the mixin/ prefix.
     */
    @GET("uc/v2/me/mixin/accounts")
    Call<ApiData<List<MixinAccount>>> listMixinAccounts();

    /**
     * One account chosen by the guid segment.
     */
    @GET("uc/v2/me/mixin/accounts/{guid}")
    Call<ApiData<MixinAccount>> getMixinAccount(@Path("guid") String guid);

    /**
     * This transfer and the one below return the same MixinTransferResult type, but each has its
     * own input type.
     */
    @POST("uc/v2/me/mixin/transfer_in")
    Call<ApiData<MixinTransferResult>> transferInMixin(@Body MixinTransferInInput input);

    /**
     * Posts a MixinTransferOutInput and returns the same result type as the inbound transfer.
     */
    @POST("uc/v2/me/mixin/transfer_out")
    Call<ApiData<MixinTransferResult>> transferOutMixin(@Body MixinTransferOutInput input);

    /**
     * The guid is sent under the query key binding_asset_guid.
     */
    @GET("uc/v2/me/mixin/transfer_info")
    Call<ApiData<MixinTransferInfo>> getMixinTransferInfo(@Query("binding_asset_guid") String guid);

    /**
     * Reads back one transfer by its string id.
     */
    @GET("uc/v2/me/mixin/transfers/{id}")
    Call<ApiData<MixinTransferResult>> getMixinTransfer(@Path("id") String id);

    /**
     * Pages by page and per_page numbers rather than a page token, and both ints are always sent.
     * The String filters are dropped when null.
     */
    @GET("uc/v2/me/mixin/transfers")
    Call<ApiData<MixinAssetDetail>> listMixinTransfers(@Query("binding_asset_guid") String guid,
                                                       @Query("started_at") String fromDatetime,
                                                       @Query("ended_at") String toDatetime,
                                                       @Query("direction") String direction,
                                                       @Query("page") int page,
                                                       @Query("per_page") int perPage);

    /**
     * Decodes into the same summary type as getMixinSafeSummary, from the mixin/ prefix.
     */
    @GET("uc/v2/me/mixin/accounts/summary")
    Call<ApiData<MixinAccountSummary>> getMixinAccountSummary();

    @HTTP(method = "DELETE", path = "uc/v3/me/mobile", hasBody = true)
    Call<ApiData<Object>> unbindMobile(@Body UnbindMobileBody unbindMobileBody);

    /**
     * PUT at the mobile path, with a ChangeMobileBody.
     */
    @PUT("uc/v2/me/mobile")
    Call<ApiData<Object>> changeMobile(@Body ChangeMobileBody changeMobileBody);

    /**
     * The PUT here changes the email, and the POST below binds one, at the same path.
     */
    @PUT("uc/v2/me/email")
    Call<ApiData<Object>> changeEmail(@Body ChangeEmailBody changeEmailBody);

    /**
     * Same path as changeEmail, as POST with a CreateBindEmailInput.
     */
    @POST("uc/v2/me/email")
    Call<ApiData<Object>> bindEmail(@Body CreateBindEmailInput createBindEmailInput);

    // region Coffer Position
    @GET("cf/v1/mixin/products?symbol=mixin_fund")
    Call<ApiData<EarnMD>> getMixinFundProducts();

    /**
     * The symbol is fixed in the path's query, so this call and getMixinFundProducts differ only
     * in that literal.
     */
    @GET("cf/v1/mixin/products?symbol=mixin_kol_main")
    Call<ApiData<EarnMD>> getMixinKolProducts();

    /**
     * Same path as getHotDualBoards; the same reply is decoded into DualMD here and into HotDualMD
     * there.
     */
    @GET("cf/v1/dual/boards")
    Call<ApiData<DualMD>> getDualBoards();

    /**
     * Shares its path with getDualBoards and decodes into HotDualMD instead.
     */
    @GET("cf/v1/dual/boards")
    Call<ApiData<HotDualMD>> getHotDualBoards();

    /**
     * Decodes into the same HotDualMD type from the structured dnt path.
     */
    @GET("cf/v1/structured/dnt/boards")
    Call<ApiData<HotDualMD>> getHotDntBoards();

    /**
     * Takes no parameters and returns a CofferAllPositionsMD.
     */
    @GET("cf/v1/me/earnmixed/holdings")
    Call<ApiData<CofferAllPositionsMD>> getCofferHoldings();
    // endregion

    @POST("uc/v3/kyc/advanced/start") //初始化进阶实人认证
    Call<ApiData<AdvKYCInitInfo>> startAdvancedKyc();

    /**
     * Bodyless POST, so Retrofit sends an empty body.
     */
    @POST("uc/v3/kyc/advanced/submit") //提交进阶实人认证结果
    Call<ApiData<Object>> submitAdvancedKyc();

    // region Preferences

    @GET("ntfy/v1/me/sms/setting")
    Call<ApiData<SMSSettings>> getSmsSettings();

    /**
     * PATCH that sends back an SMSSettings object, the same type the GET above returns.
     */
    @PATCH("ntfy/v1/me/sms/setting")
    Call<ApiData<Object>> updateSmsSettings(@Body SMSSettings smsSettings);

    /**
     * The only method whose reply is not wrapped in ApiData, so callers read ServerStatus fields
     * directly.
     */
    @GET("switch/v1/status")
    Call<ServerStatus> getServerStatus();

    /**
     * client_type is fixed in the path. The int build number is always sent, and a null channel is
     * omitted.
     */
    @GET("lego/v1/config/app_update?client_type=ANDROID")
    Call<ApiData<UpdateInfo>> getAppUpdate(@Query("current_build") int versionCode,
                                           @Query("channel") UpdateInfo.Channel channel);

    /**
     * Two fixed parameters are written into the path. A null app_mode is the only part that can be
     * dropped.
     */
    @GET("lego/v1/config/app_home?client_type=ANDROID&mid_btn_entry_image_key=android")
    Call<ApiData<IndexTopAssetPair>> getAppHome(@Query("app_mode") String appMode);

    /**
     * A null imageKey drops the image_key parameter.
     */
    @GET("lego/v1/config/app_onboarding")
    Call<ApiData<AppOnBoardingResult>> getAppOnboarding(@Query("image_key") String imageKey);

    /**
     * The location enum is converted to text. A null guid drops binding_asset_guid.
     */
    @GET("lego/v1/tips")
    Call<ApiData<WithdrawAndDepositTips>> getWithdrawDepositTips(@Query("location") WithdrawAndDepositTips.Location location,
                                                                 @Query("binding_asset_guid") String guid);

    /**
     * The path has no service prefix, unlike the others, and is resolved directly under the base
     * URL.
     */
    @GET("v3/ping")
    Call<ApiData<ServerTime>>  getServerTime();

    /**
     * The payload is untyped, unlike getWithdrawal, which decodes into a Withdrawal.
     */
    @GET("uc/v2/me/withdrawals/{guid}")
    Call<ApiData<Object>>  getWithdrawalByGuid(@Path("guid")String guid );

    // endregion

    // region withdraw
    /*
     *获取提币校验类型
     */
    @GET("uc/v2/me/verifications")
    Call<ApiData<List<LoginResult.TwoFactorType>>> listWithdrawVerifyTypes(@Query("type") WithdrawVerifyType withdrawVerifyType);

    /**
     * Creation goes to ct/v2 and returns a WithdrawalMD. Confirmation then needs the id in
     * confirmWithdrawal's path.
     */
    @POST("ct/v2/me/withdrawals")
    Call<ApiData<WithdrawalMD>> createWithdrawal(@Body CreateWithdrawalInput createWithdrawalInput);

    /**
     * The id in the path selects the withdrawal to confirm, and the confirm body carries the extra
     * input.
     */
    @POST("ct/v2/me/withdrawals/{id}/confirm")
    Call<ApiData<Withdrawal>> confirmWithdrawal(@Path("id") String id, @Body WithdrawalConfirmBody withdrawalConfirmBody);

    /**
     * Cancel is a bodyless POST under ct/v1, so Retrofit sends an empty body.
     */
    @POST("ct/v1/me/withdrawals/{id}/cancel")
    Call<ApiData<Withdrawal>> cancelWithdrawal(@Path("id") String id);

    /**
     * Reads one withdrawal by its string id.
     */
    @GET("ct/v1/me/withdrawals/{id}")
    Call<ApiData<Withdrawal>> getWithdrawal(@Path("id") String id);

    /**
     * The kinds array expands into repeated kinds[] parameters. The ints limit, page and per_page
     * are always sent together, and a null assetUuid is dropped.
     */
    @GET("ct/v1/me/withdrawals")
    Call<ApiData<WithdrawalCT>> listWithdrawals(@Query("asset_uuid") String assetUuid,
                                                @Query("limit") int limit,
                                                @Query("kinds[]") Withdrawal.RechangeKind[] kinds,
                                                @Query("page") int page,
                                                @Query("per_page") int perPage);
    // endregion

    // region deposit
    @GET("ct/v1/me/deposits/{id}")
    Call<ApiData<Deposit>> getDeposit(@Path("id") String id);

    /**
     * is_finished is a primitive boolean, so every request carries true or false; this method
     * cannot ask for deposits without that filter.
     */
    @GET("ct/v1/me/deposits")
    Call<ApiData<DepositCT>> listDeposits(@Query("asset_uuid") String assetUuid,
                                          @Query("is_finished") boolean isFinished,
                                          @Query("kinds[]") Deposit.RechangeKind[] kinds,
                                          @Query("page") int page,
                                          @Query("per_page") int perPage);

    /**
     * The payload is a Boolean, decoded from the reply.
     */
    @PATCH("ct/v1/me/deposits/{id}/remark")
    Call<ApiData<Boolean>> updateDepositRemark(@Path("id") String id, @Body DepNoteUpdateBody depNoteUpdateBody);

    /**
     * The GET here and the POST below share the subscriptions path.
     */
    @GET("ct/v1/me/subscriptions")
    Call<ApiData<Subscriptions>> getSubscriptions();

    /**
     * Posts a PostSubscriptionsBody with an untyped reply.
     */
    @POST("ct/v1/me/subscriptions")
    Call<ApiData<Object>> createSubscription(@Body PostSubscriptionsBody postSubscriptionsBody);

    /**
     * Deletes one subscription chosen by the int id in the path.
     */
    @DELETE("ct/v1/me/subscriptions/{id}")
    Call<ApiData<Object>> deleteSubscription(@Path("id") int id);
    // endregion

    // region OTC
    @GET("otc/v1/markets")
    Call<ApiData<List<OTCMarkets>>> listOtcMarkets(@Query("is_active") boolean isActive);

    /**
     * Same path as listOtcMarkets, with no is_active parameter at all.
     */
    @GET("otc/v1/markets")
    Call<ApiData<List<OTCMarkets>>> listOtcMarketList();

    /**
     * Both query values are optional and dropped when null.
     */
    @GET("otc/v1/market/config")
    Call<ApiData<MarketConfig>> getOtcMarketConfig(@Query("currency") String currency,
                                                   @Query("token") String token);

    /**
     * Same body type as editPayment, posted to the collection path.
     */
    @POST("uc/v2/me/payments")
    Call<ApiData<Object>> addPayment(@Body CreateAddPaymentInput createAddPaymentInput);

    // endregion

    // region Advanced KYC
    @GET("uc/v2/withdrawals/quota_rules")
    Call<ApiData<List<WithdrawQuotaKYC>>> listWithdrawQuotaRules(@Query("group") String group);

    // endregion

    @GET("uc/v2/mixin/binding_assets")
    Call<ApiData<List<BindMixinAsset>>> listBindMixinAssets();

    /**
     * POST with an InspectAddressBody; the reply is an InspectAddressMD.
     */
    @POST("uc/v2/me/inspect_address")
    Call<ApiData<InspectAddressMD>> inspectAddress(@Body InspectAddressBody body);

    /**
     * Listing and deleting use uc/v2/me/whitelist_addresses, while adding posts to a path under
     * ct/v2.
     */
    @GET("uc/v2/me/whitelist_addresses")
    Call<ApiData<List<WhitelistWithAsset>>> listWhitelistAddresses(@Query("asset_uuids") String assetUuids);

    /**
     * The add path is under ct/v2, unlike the list and delete paths.
     */
    @POST("ct/v2/me/withdrawal/whitelist_addresses")
    Call<ApiData<Object>> addWithdrawalWhitelistAddress(@Body CreateWhiteListBody body);

    /**
     * The delete reply carries the WhitelistAddress model rather than an untyped payload.
     */
    @DELETE("uc/v2/me/whitelist_addresses/{id}")
    Call<ApiData<WhitelistAddress>> deleteWhitelistAddress(@Path("id") String id);

    // region OTC Deposit
    @POST("ct/v1/address/inspect")
    Call<ApiData<MatchNetworkMD>> matchAddressNetwork(@Body MatchAddressBody body);
    // endregion

    // region concept mining
    @GET("xn/v1/liquidities/{market_uuid}/calculation_amount")
    Call<ApiData<LiquiditiyCalculationAmount>> getLiquidityCalculationAmount(@Path("market_uuid") String marketUuid);
    // endregion
}
