package com.jaltano.internal;

import com.google.protobuf.n0_2;
import com.google.protobuf.r_2;
import com.google.protobuf.u_2;
import com.google.protobuf.x_2;
import com.google.protobuf.y_2;

import java.io.IOException;
import java.io.InputStream;

/**
 * Protobuf type {@code Request}
 */
public  final class WebSocketProtos$Request extends
    u_2<WebSocketProtos$Request, WebSocketProtos$Request.Builder> implements
    WebSocketProtos$RequestOrBuilder {
  /**
   * requestId_ starts as "" so that the isEmpty() calls in writeTo, getSerializedSize and VISIT
   * never meet null.
   */
  private WebSocketProtos$Request() {
    requestId_ = "";
  }
  /**
   * Oneof state: payloadCase_ 0 goes with a null payload_. Any other listed number goes with a
   * payload_ of the matching message type. Every setter, merge, clear and parse branch keeps the
   * two fields in step.
   */
  private int payloadCase_ = 0;
  /**
   * Holds the single active payload member. Setting any member drops whichever one was here
   * before.
   */
  private Object payload_;
  /**
   * Declaration order differs from the numbers: HEARTBEAT_REQUEST comes first but is 200. Use
   * getNumber() or forNumber(), never ordinal(), to map to the wire.
   */
  public enum PayloadCase implements x_2.c_2 {
    HEARTBEAT_REQUEST(200),
    PING(100),
    SUBSCRIBE_MARKETS_TICKER_REQUEST(101),
    SUBSCRIBE_MARKET_TRADES_REQUEST(102),
    SUBSCRIBE_MARKET_DEPTH_REQUEST(103),
    SUBSCRIBE_MARKET_CANDLES_REQUEST(104),
    SUBSCRIBE_VIEWER_ACCOUNTS_REQUEST(105),
    SUBSCRIBE_VIEWER_ORDERS_REQUEST(106),
    UNSUBSCRIBE_MARKETS_TICKER_REQUEST(107),
    UNSUBSCRIBE_MARKET_TRADES_REQUEST(108),
    UNSUBSCRIBE_MARKET_DEPTH_REQUEST(109),
    UNSUBSCRIBE_MARKET_CANDLES_REQUEST(110),
    UNSUBSCRIBE_VIEWER_ACCOUNTS_REQUEST(111),
    UNSUBSCRIBE_VIEWER_ORDERS_REQUEST(112),
    AUTHENTICATE_CUSTOMER_REQUEST(113),
    CREATE_ORDER_REQUEST(114),
    CANCEL_ORDER_REQUEST(115),
    CANCEL_ALL_ORDERS_REQUEST(116),
    LIST_MARKETS_REQUEST(117),
    SUBSCRIBE_MARKET_TICKERS_REQUEST(118),
    UNSUBSCRIBE_MARKET_TICKERS_REQUEST(119),
    SUBSCRIBE_VIEWER_MARGIN_ACCOUNTS_REQUEST(120),
    UNSUBSCRIBE_VIEWER_MARGIN_ACCOUNTS_REQUEST(121),
    SUBSCRIBE_EXCHANGE_RATES_LIST_REQUEST(122),
    UNSUBSCRIBE_EXCHANGE_RATES_LIST_REQUEST(123),
    SUBSCRIBE_FLASH_EXCHANGE_ORDERS_REQUEST(124),
    UNSUBSCRIBE_FLASH_EXCHANGE_ORDERS_REQUEST(125),
    PAYLOAD_NOT_SET(0);
    private final int value;
    private PayloadCase(int value) {
      this.value = value;
    }
    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static PayloadCase valueOf(int value) {
      // Kept only as a forwarding alias of forNumber, with the same null result for unlisted
      // numbers.
      return forNumber(value);
    }

    /**
     * Returns null for any number not listed, such as 1, 126 or 199. Only 0, 100 to 125 and 200
     * map to a constant.
     */
    public static PayloadCase forNumber(int value) {
      switch (value) {
        case 100: return PING;
        case 101: return SUBSCRIBE_MARKETS_TICKER_REQUEST;
        case 102: return SUBSCRIBE_MARKET_TRADES_REQUEST;
        case 103: return SUBSCRIBE_MARKET_DEPTH_REQUEST;
        case 104: return SUBSCRIBE_MARKET_CANDLES_REQUEST;
        case 105: return SUBSCRIBE_VIEWER_ACCOUNTS_REQUEST;
        case 106: return SUBSCRIBE_VIEWER_ORDERS_REQUEST;
        case 107: return UNSUBSCRIBE_MARKETS_TICKER_REQUEST;
        case 108: return UNSUBSCRIBE_MARKET_TRADES_REQUEST;
        case 109: return UNSUBSCRIBE_MARKET_DEPTH_REQUEST;
        case 110: return UNSUBSCRIBE_MARKET_CANDLES_REQUEST;
        case 111: return UNSUBSCRIBE_VIEWER_ACCOUNTS_REQUEST;
        case 112: return UNSUBSCRIBE_VIEWER_ORDERS_REQUEST;
        case 113: return AUTHENTICATE_CUSTOMER_REQUEST;
        case 114: return CREATE_ORDER_REQUEST;
        case 115: return CANCEL_ORDER_REQUEST;
        case 116: return CANCEL_ALL_ORDERS_REQUEST;
        case 117: return LIST_MARKETS_REQUEST;
        case 118: return SUBSCRIBE_MARKET_TICKERS_REQUEST;
        case 119: return UNSUBSCRIBE_MARKET_TICKERS_REQUEST;
        case 120: return SUBSCRIBE_VIEWER_MARGIN_ACCOUNTS_REQUEST;
        case 121: return UNSUBSCRIBE_VIEWER_MARGIN_ACCOUNTS_REQUEST;
        case 122: return SUBSCRIBE_EXCHANGE_RATES_LIST_REQUEST;
        case 123: return UNSUBSCRIBE_EXCHANGE_RATES_LIST_REQUEST;
        case 124: return SUBSCRIBE_FLASH_EXCHANGE_ORDERS_REQUEST;
        case 125: return UNSUBSCRIBE_FLASH_EXCHANGE_ORDERS_REQUEST;
        case 200: return HEARTBEAT_REQUEST;
        case 0: return PAYLOAD_NOT_SET;
        default: return null;
      }
    }
    /**
     * The field number on the wire, which differs from ordinal().
     */
    public int getNumber() {
      return this.value;
    }
  };

  /**
   * Never null for this class: payloadCase_ is only ever assigned a listed number, either directly
   * or by copying another instance's case.
   */
  public PayloadCase
  getPayloadCase() {
    return PayloadCase.forNumber(
        payloadCase_);
  }

  /**
   * Resets both halves of the oneof together so they never disagree.
   */
  private void clearPayload() {
    payloadCase_ = 0;
    payload_ = null;
  }

  /**
   * request_id is field 1, outside the payload numbers, so it can be set alongside any payload
   * member.
   */
  public static final int REQUEST_ID_FIELD_NUMBER = 1;
  private String requestId_;
  /**
   * <code>string request_id = 1;</code>
   */
  public String getRequestId() {
    return requestId_;
  }
  /**
   * <code>string request_id = 1;</code>
   */
  public com.google.protobuf.g_2
      getRequestIdBytes() {
    // A new ByteString is produced from the String on every call; none is cached.
    return com.google.protobuf.g_2.w(
        requestId_);
  }
  /**
   * <code>string request_id = 1;</code>
   */
  private void setRequestId(
      String value) {
    // Throws NullPointerException on null before the field is assigned, so a null never reaches
    // requestId_.
    value.getClass();

    requestId_ = value;
  }
  /**
   * <code>string request_id = 1;</code>
   */
  private void clearRequestId() {

    // Resets to the default instance's value, the same "" the constructor assigns.
    requestId_ = getDefaultInstance().getRequestId();
  }
  /**
   * <code>string request_id = 1;</code>
   */
  private void setRequestIdBytes(
      com.google.protobuf.g_2 value) {
    // A null ByteString is rejected before any check or assignment.
    if (value == null) {
    throw new NullPointerException();
    }
    // This check runs before the field changes, so if it throws, requestId_ keeps its previous
    // value.
    com.google.protobuf.b_2.checkByteStringIsUtf8(value);
    // Stores the decoded String. The bytes form is rebuilt from this String on each call to
    // getRequestIdBytes.
    requestId_ = value.N();

  }

  /**
   * Payload member 100, wire tag 802 (100*8+2).
   */
  public static final int PING_FIELD_NUMBER = 100;
  /**
   * <code>Ping ping = 100;</code>
   */
  public WebSocketProtos$Ping getPing() {
    // When another member or none is set, this returns the shared default instance, never null.
    // The cast relies on payload_ having been stored together with case 100.
    if (payloadCase_ == 100) {
       return (WebSocketProtos$Ping) payload_;
    }
    return WebSocketProtos$Ping.getDefaultInstance();
  }
  /**
   * <code>Ping ping = 100;</code>
   */
  private void setPing(WebSocketProtos$Ping value) {
    // A null value is rejected before either field changes, so the oneof state stays intact.
    if (value == null) {
      throw new NullPointerException();
    }
    // payload_ is written before the case number. Both are set by the end of the call, and any
    // previously set member is dropped.
    payload_ = value;
    payloadCase_ = 100;
  }
  /**
   * <code>Ping ping = 100;</code>
   */
  private void setPing(
      WebSocketProtos$Ping.Builder builderForValue) {
    // No explicit null check: a null builder throws NullPointerException on this dereference,
    // before the case changes. The built message is stored, not the builder.
    payload_ = builderForValue.build();
    payloadCase_ = 100;
  }
  /**
   * <code>Ping ping = 100;</code>
   */
  private void mergePing(WebSocketProtos$Ping value) {
    // The reference comparison treats the shared default instance as empty. Such a value is
    // replaced rather than merged into. A different member, or none, is also replaced by value.
    if (payloadCase_ == 100 &&
        payload_ != WebSocketProtos$Ping.getDefaultInstance()) {
      // Merges on a fresh builder copied from the current value and stores the result. The object
      // previously in payload_ is not modified.
      payload_ = WebSocketProtos$Ping.newBuilder((WebSocketProtos$Ping) payload_)
          .mergeFrom(value).buildPartial_2();
    } else {
      payload_ = value;
    }
    payloadCase_ = 100;
  }
  /**
   * <code>Ping ping = 100;</code>
   */
  private void clearPing() {
    // Clearing a member that is not the active one does nothing, so the other member stays set.
    if (payloadCase_ == 100) {
      payloadCase_ = 0;
      payload_ = null;
    }
  }

  /**
   * Shares payload_ with every other payload member. Setting this one clears any other.
   */
  public static final int SUBSCRIBE_MARKETS_TICKER_REQUEST_FIELD_NUMBER = 101;
  /**
   * <code>SubscribeMarketsTickerRequest subscribe_markets_ticker_request = 101;</code>
   */
  public WebSocketProtos$SubscribeMarketsTickerRequest getSubscribeMarketsTickerRequest() {
    if (payloadCase_ == 101) {
       return (WebSocketProtos$SubscribeMarketsTickerRequest) payload_;
    }
    return WebSocketProtos$SubscribeMarketsTickerRequest.getDefaultInstance();
  }
  /**
   * <code>SubscribeMarketsTickerRequest subscribe_markets_ticker_request = 101;</code>
   */
  private void setSubscribeMarketsTickerRequest(WebSocketProtos$SubscribeMarketsTickerRequest value) {
    if (value == null) {
      throw new NullPointerException();
    }
    payload_ = value;
    payloadCase_ = 101;
  }
  /**
   * <code>SubscribeMarketsTickerRequest subscribe_markets_ticker_request = 101;</code>
   */
  private void setSubscribeMarketsTickerRequest(
      WebSocketProtos$SubscribeMarketsTickerRequest.Builder builderForValue) {
    payload_ = builderForValue.build();
    payloadCase_ = 101;
  }
  /**
   * <code>SubscribeMarketsTickerRequest subscribe_markets_ticker_request = 101;</code>
   */
  private void mergeSubscribeMarketsTickerRequest(WebSocketProtos$SubscribeMarketsTickerRequest value) {
    if (payloadCase_ == 101 &&
        payload_ != WebSocketProtos$SubscribeMarketsTickerRequest.getDefaultInstance()) {
      payload_ = WebSocketProtos$SubscribeMarketsTickerRequest.newBuilder((WebSocketProtos$SubscribeMarketsTickerRequest) payload_)
          .mergeFrom(value).buildPartial_2();
    } else {
      payload_ = value;
    }
    payloadCase_ = 101;
  }
  /**
   * <code>SubscribeMarketsTickerRequest subscribe_markets_ticker_request = 101;</code>
   */
  private void clearSubscribeMarketsTickerRequest() {
    if (payloadCase_ == 101) {
      payloadCase_ = 0;
      payload_ = null;
    }
  }

  /**
   * Payload member 102, wire tag 818 (102*8+2). Setting it clears any other member.
   */
  public static final int SUBSCRIBE_MARKET_TRADES_REQUEST_FIELD_NUMBER = 102;
  /**
   * <code>SubscribeMarketTradesRequest subscribe_market_trades_request = 102;</code>
   */
  public WebSocketProtos$SubscribeMarketTradesRequest getSubscribeMarketTradesRequest() {
    if (payloadCase_ == 102) {
       return (WebSocketProtos$SubscribeMarketTradesRequest) payload_;
    }
    return WebSocketProtos$SubscribeMarketTradesRequest.getDefaultInstance();
  }
  /**
   * <code>SubscribeMarketTradesRequest subscribe_market_trades_request = 102;</code>
   */
  private void setSubscribeMarketTradesRequest(WebSocketProtos$SubscribeMarketTradesRequest value) {
    if (value == null) {
      throw new NullPointerException();
    }
    payload_ = value;
    payloadCase_ = 102;
  }
  /**
   * <code>SubscribeMarketTradesRequest subscribe_market_trades_request = 102;</code>
   */
  private void setSubscribeMarketTradesRequest(
      WebSocketProtos$SubscribeMarketTradesRequest.Builder builderForValue) {
    payload_ = builderForValue.build();
    payloadCase_ = 102;
  }
  /**
   * <code>SubscribeMarketTradesRequest subscribe_market_trades_request = 102;</code>
   */
  private void mergeSubscribeMarketTradesRequest(WebSocketProtos$SubscribeMarketTradesRequest value) {
    if (payloadCase_ == 102 &&
        payload_ != WebSocketProtos$SubscribeMarketTradesRequest.getDefaultInstance()) {
      payload_ = WebSocketProtos$SubscribeMarketTradesRequest.newBuilder((WebSocketProtos$SubscribeMarketTradesRequest) payload_)
          .mergeFrom(value).buildPartial_2();
    } else {
      payload_ = value;
    }
    payloadCase_ = 102;
  }
  /**
   * <code>SubscribeMarketTradesRequest subscribe_market_trades_request = 102;</code>
   */
  private void clearSubscribeMarketTradesRequest() {
    if (payloadCase_ == 102) {
      payloadCase_ = 0;
      payload_ = null;
    }
  }

  /**
   * Payload member 103, wire tag 826 (103*8+2). Setting it clears any other member.
   */
  public static final int SUBSCRIBE_MARKET_DEPTH_REQUEST_FIELD_NUMBER = 103;
  /**
   * <code>SubscribeMarketDepthRequest subscribe_market_depth_request = 103;</code>
   */
  public WebSocketProtos$SubscribeMarketDepthRequest getSubscribeMarketDepthRequest() {
    if (payloadCase_ == 103) {
       return (WebSocketProtos$SubscribeMarketDepthRequest) payload_;
    }
    return WebSocketProtos$SubscribeMarketDepthRequest.getDefaultInstance();
  }
  /**
   * <code>SubscribeMarketDepthRequest subscribe_market_depth_request = 103;</code>
   */
  private void setSubscribeMarketDepthRequest(WebSocketProtos$SubscribeMarketDepthRequest value) {
    if (value == null) {
      throw new NullPointerException();
    }
    payload_ = value;
    payloadCase_ = 103;
  }
  /**
   * <code>SubscribeMarketDepthRequest subscribe_market_depth_request = 103;</code>
   */
  private void setSubscribeMarketDepthRequest(
      WebSocketProtos$SubscribeMarketDepthRequest.Builder builderForValue) {
    payload_ = builderForValue.build();
    payloadCase_ = 103;
  }
  /**
   * <code>SubscribeMarketDepthRequest subscribe_market_depth_request = 103;</code>
   */
  private void mergeSubscribeMarketDepthRequest(WebSocketProtos$SubscribeMarketDepthRequest value) {
    if (payloadCase_ == 103 &&
        payload_ != WebSocketProtos$SubscribeMarketDepthRequest.getDefaultInstance()) {
      payload_ = WebSocketProtos$SubscribeMarketDepthRequest.newBuilder((WebSocketProtos$SubscribeMarketDepthRequest) payload_)
          .mergeFrom(value).buildPartial_2();
    } else {
      payload_ = value;
    }
    payloadCase_ = 103;
  }
  /**
   * <code>SubscribeMarketDepthRequest subscribe_market_depth_request = 103;</code>
   */
  private void clearSubscribeMarketDepthRequest() {
    if (payloadCase_ == 103) {
      payloadCase_ = 0;
      payload_ = null;
    }
  }

  /**
   * Payload member 104, wire tag 834 (104*8+2). Setting it clears any other member.
   */
  public static final int SUBSCRIBE_MARKET_CANDLES_REQUEST_FIELD_NUMBER = 104;
  /**
   * <code>SubscribeMarketCandlesRequest subscribe_market_candles_request = 104;</code>
   */
  public WebSocketProtos$SubscribeMarketCandlesRequest getSubscribeMarketCandlesRequest() {
    if (payloadCase_ == 104) {
       return (WebSocketProtos$SubscribeMarketCandlesRequest) payload_;
    }
    return WebSocketProtos$SubscribeMarketCandlesRequest.getDefaultInstance();
  }
  /**
   * <code>SubscribeMarketCandlesRequest subscribe_market_candles_request = 104;</code>
   */
  private void setSubscribeMarketCandlesRequest(WebSocketProtos$SubscribeMarketCandlesRequest value) {
    if (value == null) {
      throw new NullPointerException();
    }
    payload_ = value;
    payloadCase_ = 104;
  }
  /**
   * <code>SubscribeMarketCandlesRequest subscribe_market_candles_request = 104;</code>
   */
  private void setSubscribeMarketCandlesRequest(
      WebSocketProtos$SubscribeMarketCandlesRequest.Builder builderForValue) {
    payload_ = builderForValue.build();
    payloadCase_ = 104;
  }
  /**
   * <code>SubscribeMarketCandlesRequest subscribe_market_candles_request = 104;</code>
   */
  private void mergeSubscribeMarketCandlesRequest(WebSocketProtos$SubscribeMarketCandlesRequest value) {
    if (payloadCase_ == 104 &&
        payload_ != WebSocketProtos$SubscribeMarketCandlesRequest.getDefaultInstance()) {
      payload_ = WebSocketProtos$SubscribeMarketCandlesRequest.newBuilder((WebSocketProtos$SubscribeMarketCandlesRequest) payload_)
          .mergeFrom(value).buildPartial_2();
    } else {
      payload_ = value;
    }
    payloadCase_ = 104;
  }
  /**
   * <code>SubscribeMarketCandlesRequest subscribe_market_candles_request = 104;</code>
   */
  private void clearSubscribeMarketCandlesRequest() {
    if (payloadCase_ == 104) {
      payloadCase_ = 0;
      payload_ = null;
    }
  }

  /**
   * Payload member 105, wire tag 842 (105*8+2). Setting it clears any other member.
   */
  public static final int SUBSCRIBE_VIEWER_ACCOUNTS_REQUEST_FIELD_NUMBER = 105;
  /**
   * <code>SubscribeViewerAccountsRequest subscribe_viewer_accounts_request = 105;</code>
   */
  public WebSocketProtos$SubscribeViewerAccountsRequest getSubscribeViewerAccountsRequest() {
    if (payloadCase_ == 105) {
       return (WebSocketProtos$SubscribeViewerAccountsRequest) payload_;
    }
    return WebSocketProtos$SubscribeViewerAccountsRequest.getDefaultInstance();
  }
  /**
   * <code>SubscribeViewerAccountsRequest subscribe_viewer_accounts_request = 105;</code>
   */
  private void setSubscribeViewerAccountsRequest(WebSocketProtos$SubscribeViewerAccountsRequest value) {
    if (value == null) {
      throw new NullPointerException();
    }
    payload_ = value;
    payloadCase_ = 105;
  }
  /**
   * <code>SubscribeViewerAccountsRequest subscribe_viewer_accounts_request = 105;</code>
   */
  private void setSubscribeViewerAccountsRequest(
      WebSocketProtos$SubscribeViewerAccountsRequest.Builder builderForValue) {
    payload_ = builderForValue.build();
    payloadCase_ = 105;
  }
  /**
   * <code>SubscribeViewerAccountsRequest subscribe_viewer_accounts_request = 105;</code>
   */
  private void mergeSubscribeViewerAccountsRequest(WebSocketProtos$SubscribeViewerAccountsRequest value) {
    if (payloadCase_ == 105 &&
        payload_ != WebSocketProtos$SubscribeViewerAccountsRequest.getDefaultInstance()) {
      payload_ = WebSocketProtos$SubscribeViewerAccountsRequest.newBuilder((WebSocketProtos$SubscribeViewerAccountsRequest) payload_)
          .mergeFrom(value).buildPartial_2();
    } else {
      payload_ = value;
    }
    payloadCase_ = 105;
  }
  /**
   * <code>SubscribeViewerAccountsRequest subscribe_viewer_accounts_request = 105;</code>
   */
  private void clearSubscribeViewerAccountsRequest() {
    if (payloadCase_ == 105) {
      payloadCase_ = 0;
      payload_ = null;
    }
  }

  /**
   * Payload member 106, wire tag 850 (106*8+2). Setting it clears any other member.
   */
  public static final int SUBSCRIBE_VIEWER_ORDERS_REQUEST_FIELD_NUMBER = 106;
  /**
   * <code>SubscribeViewerOrdersRequest subscribe_viewer_orders_request = 106;</code>
   */
  public WebSocketProtos$SubscribeViewerOrdersRequest getSubscribeViewerOrdersRequest() {
    if (payloadCase_ == 106) {
       return (WebSocketProtos$SubscribeViewerOrdersRequest) payload_;
    }
    return WebSocketProtos$SubscribeViewerOrdersRequest.getDefaultInstance();
  }
  /**
   * <code>SubscribeViewerOrdersRequest subscribe_viewer_orders_request = 106;</code>
   */
  private void setSubscribeViewerOrdersRequest(WebSocketProtos$SubscribeViewerOrdersRequest value) {
    if (value == null) {
      throw new NullPointerException();
    }
    payload_ = value;
    payloadCase_ = 106;
  }
  /**
   * <code>SubscribeViewerOrdersRequest subscribe_viewer_orders_request = 106;</code>
   */
  private void setSubscribeViewerOrdersRequest(
      WebSocketProtos$SubscribeViewerOrdersRequest.Builder builderForValue) {
    payload_ = builderForValue.build();
    payloadCase_ = 106;
  }
  /**
   * <code>SubscribeViewerOrdersRequest subscribe_viewer_orders_request = 106;</code>
   */
  private void mergeSubscribeViewerOrdersRequest(WebSocketProtos$SubscribeViewerOrdersRequest value) {
    if (payloadCase_ == 106 &&
        payload_ != WebSocketProtos$SubscribeViewerOrdersRequest.getDefaultInstance()) {
      payload_ = WebSocketProtos$SubscribeViewerOrdersRequest.newBuilder((WebSocketProtos$SubscribeViewerOrdersRequest) payload_)
          .mergeFrom(value).buildPartial_2();
    } else {
      payload_ = value;
    }
    payloadCase_ = 106;
  }
  /**
   * <code>SubscribeViewerOrdersRequest subscribe_viewer_orders_request = 106;</code>
   */
  private void clearSubscribeViewerOrdersRequest() {
    if (payloadCase_ == 106) {
      payloadCase_ = 0;
      payload_ = null;
    }
  }

  /**
   * Payload member 107, wire tag 858 (107*8+2). Setting it clears any other member.
   */
  public static final int UNSUBSCRIBE_MARKETS_TICKER_REQUEST_FIELD_NUMBER = 107;
  /**
   * <code>UnsubscribeMarketsTickerRequest unsubscribe_markets_ticker_request = 107;</code>
   */
  public WebSocketProtos$UnsubscribeMarketsTickerRequest getUnsubscribeMarketsTickerRequest() {
    if (payloadCase_ == 107) {
       return (WebSocketProtos$UnsubscribeMarketsTickerRequest) payload_;
    }
    return WebSocketProtos$UnsubscribeMarketsTickerRequest.getDefaultInstance();
  }
  /**
   * <code>UnsubscribeMarketsTickerRequest unsubscribe_markets_ticker_request = 107;</code>
   */
  private void setUnsubscribeMarketsTickerRequest(WebSocketProtos$UnsubscribeMarketsTickerRequest value) {
    if (value == null) {
      throw new NullPointerException();
    }
    payload_ = value;
    payloadCase_ = 107;
  }
  /**
   * <code>UnsubscribeMarketsTickerRequest unsubscribe_markets_ticker_request = 107;</code>
   */
  private void setUnsubscribeMarketsTickerRequest(
      WebSocketProtos$UnsubscribeMarketsTickerRequest.Builder builderForValue) {
    payload_ = builderForValue.build();
    payloadCase_ = 107;
  }
  /**
   * <code>UnsubscribeMarketsTickerRequest unsubscribe_markets_ticker_request = 107;</code>
   */
  private void mergeUnsubscribeMarketsTickerRequest(WebSocketProtos$UnsubscribeMarketsTickerRequest value) {
    if (payloadCase_ == 107 &&
        payload_ != WebSocketProtos$UnsubscribeMarketsTickerRequest.getDefaultInstance()) {
      payload_ = WebSocketProtos$UnsubscribeMarketsTickerRequest.newBuilder((WebSocketProtos$UnsubscribeMarketsTickerRequest) payload_)
          .mergeFrom(value).buildPartial_2();
    } else {
      payload_ = value;
    }
    payloadCase_ = 107;
  }
  /**
   * <code>UnsubscribeMarketsTickerRequest unsubscribe_markets_ticker_request = 107;</code>
   */
  private void clearUnsubscribeMarketsTickerRequest() {
    if (payloadCase_ == 107) {
      payloadCase_ = 0;
      payload_ = null;
    }
  }

  /**
   * Payload member 108, wire tag 866 (108*8+2). Setting it clears any other member.
   */
  public static final int UNSUBSCRIBE_MARKET_TRADES_REQUEST_FIELD_NUMBER = 108;
  /**
   * <code>UnsubscribeMarketTradesRequest unsubscribe_market_trades_request = 108;</code>
   */
  public WebSocketProtos$UnsubscribeMarketTradesRequest getUnsubscribeMarketTradesRequest() {
    if (payloadCase_ == 108) {
       return (WebSocketProtos$UnsubscribeMarketTradesRequest) payload_;
    }
    return WebSocketProtos$UnsubscribeMarketTradesRequest.getDefaultInstance();
  }
  /**
   * <code>UnsubscribeMarketTradesRequest unsubscribe_market_trades_request = 108;</code>
   */
  private void setUnsubscribeMarketTradesRequest(WebSocketProtos$UnsubscribeMarketTradesRequest value) {
    if (value == null) {
      throw new NullPointerException();
    }
    payload_ = value;
    payloadCase_ = 108;
  }
  /**
   * <code>UnsubscribeMarketTradesRequest unsubscribe_market_trades_request = 108;</code>
   */
  private void setUnsubscribeMarketTradesRequest(
      WebSocketProtos$UnsubscribeMarketTradesRequest.Builder builderForValue) {
    payload_ = builderForValue.build();
    payloadCase_ = 108;
  }
  /**
   * <code>UnsubscribeMarketTradesRequest unsubscribe_market_trades_request = 108;</code>
   */
  private void mergeUnsubscribeMarketTradesRequest(WebSocketProtos$UnsubscribeMarketTradesRequest value) {
    if (payloadCase_ == 108 &&
        payload_ != WebSocketProtos$UnsubscribeMarketTradesRequest.getDefaultInstance()) {
      payload_ = WebSocketProtos$UnsubscribeMarketTradesRequest.newBuilder((WebSocketProtos$UnsubscribeMarketTradesRequest) payload_)
          .mergeFrom(value).buildPartial_2();
    } else {
      payload_ = value;
    }
    payloadCase_ = 108;
  }
  /**
   * <code>UnsubscribeMarketTradesRequest unsubscribe_market_trades_request = 108;</code>
   */
  private void clearUnsubscribeMarketTradesRequest() {
    if (payloadCase_ == 108) {
      payloadCase_ = 0;
      payload_ = null;
    }
  }

  /**
   * Payload member 109, wire tag 874 (109*8+2). Setting it clears any other member.
   */
  public static final int UNSUBSCRIBE_MARKET_DEPTH_REQUEST_FIELD_NUMBER = 109;
  /**
   * <code>UnsubscribeMarketDepthRequest unsubscribe_market_depth_request = 109;</code>
   */
  public WebSocketProtos$UnsubscribeMarketDepthRequest getUnsubscribeMarketDepthRequest() {
    if (payloadCase_ == 109) {
       return (WebSocketProtos$UnsubscribeMarketDepthRequest) payload_;
    }
    return WebSocketProtos$UnsubscribeMarketDepthRequest.getDefaultInstance();
  }
  /**
   * <code>UnsubscribeMarketDepthRequest unsubscribe_market_depth_request = 109;</code>
   */
  private void setUnsubscribeMarketDepthRequest(WebSocketProtos$UnsubscribeMarketDepthRequest value) {
    if (value == null) {
      throw new NullPointerException();
    }
    payload_ = value;
    payloadCase_ = 109;
  }
  /**
   * <code>UnsubscribeMarketDepthRequest unsubscribe_market_depth_request = 109;</code>
   */
  private void setUnsubscribeMarketDepthRequest(
      WebSocketProtos$UnsubscribeMarketDepthRequest.Builder builderForValue) {
    payload_ = builderForValue.build();
    payloadCase_ = 109;
  }
  /**
   * <code>UnsubscribeMarketDepthRequest unsubscribe_market_depth_request = 109;</code>
   */
  private void mergeUnsubscribeMarketDepthRequest(WebSocketProtos$UnsubscribeMarketDepthRequest value) {
    if (payloadCase_ == 109 &&
        payload_ != WebSocketProtos$UnsubscribeMarketDepthRequest.getDefaultInstance()) {
      payload_ = WebSocketProtos$UnsubscribeMarketDepthRequest.newBuilder((WebSocketProtos$UnsubscribeMarketDepthRequest) payload_)
          .mergeFrom(value).buildPartial_2();
    } else {
      payload_ = value;
    }
    payloadCase_ = 109;
  }
  /**
   * <code>UnsubscribeMarketDepthRequest unsubscribe_market_depth_request = 109;</code>
   */
  private void clearUnsubscribeMarketDepthRequest() {
    if (payloadCase_ == 109) {
      payloadCase_ = 0;
      payload_ = null;
    }
  }

  /**
   * Payload member 110, wire tag 882 (110*8+2). Setting it clears any other member.
   */
  public static final int UNSUBSCRIBE_MARKET_CANDLES_REQUEST_FIELD_NUMBER = 110;
  /**
   * <code>UnsubscribeMarketCandlesRequest unsubscribe_market_candles_request = 110;</code>
   */
  public WebSocketProtos$UnsubscribeMarketCandlesRequest getUnsubscribeMarketCandlesRequest() {
    if (payloadCase_ == 110) {
       return (WebSocketProtos$UnsubscribeMarketCandlesRequest) payload_;
    }
    return WebSocketProtos$UnsubscribeMarketCandlesRequest.getDefaultInstance();
  }
  /**
   * <code>UnsubscribeMarketCandlesRequest unsubscribe_market_candles_request = 110;</code>
   */
  private void setUnsubscribeMarketCandlesRequest(WebSocketProtos$UnsubscribeMarketCandlesRequest value) {
    if (value == null) {
      throw new NullPointerException();
    }
    payload_ = value;
    payloadCase_ = 110;
  }
  /**
   * <code>UnsubscribeMarketCandlesRequest unsubscribe_market_candles_request = 110;</code>
   */
  private void setUnsubscribeMarketCandlesRequest(
      WebSocketProtos$UnsubscribeMarketCandlesRequest.Builder builderForValue) {
    payload_ = builderForValue.build();
    payloadCase_ = 110;
  }
  /**
   * <code>UnsubscribeMarketCandlesRequest unsubscribe_market_candles_request = 110;</code>
   */
  private void mergeUnsubscribeMarketCandlesRequest(WebSocketProtos$UnsubscribeMarketCandlesRequest value) {
    if (payloadCase_ == 110 &&
        payload_ != WebSocketProtos$UnsubscribeMarketCandlesRequest.getDefaultInstance()) {
      payload_ = WebSocketProtos$UnsubscribeMarketCandlesRequest.newBuilder((WebSocketProtos$UnsubscribeMarketCandlesRequest) payload_)
          .mergeFrom(value).buildPartial_2();
    } else {
      payload_ = value;
    }
    payloadCase_ = 110;
  }
  /**
   * <code>UnsubscribeMarketCandlesRequest unsubscribe_market_candles_request = 110;</code>
   */
  private void clearUnsubscribeMarketCandlesRequest() {
    if (payloadCase_ == 110) {
      payloadCase_ = 0;
      payload_ = null;
    }
  }

  /**
   * Payload member 111, wire tag 890 (111*8+2). Setting it clears any other member.
   */
  public static final int UNSUBSCRIBE_VIEWER_ACCOUNTS_REQUEST_FIELD_NUMBER = 111;
  /**
   * <code>UnsubscribeViewerAccountsRequest unsubscribe_viewer_accounts_request = 111;</code>
   */
  public WebSocketProtos$UnsubscribeViewerAccountsRequest getUnsubscribeViewerAccountsRequest() {
    if (payloadCase_ == 111) {
       return (WebSocketProtos$UnsubscribeViewerAccountsRequest) payload_;
    }
    return WebSocketProtos$UnsubscribeViewerAccountsRequest.getDefaultInstance();
  }
  /**
   * <code>UnsubscribeViewerAccountsRequest unsubscribe_viewer_accounts_request = 111;</code>
   */
  private void setUnsubscribeViewerAccountsRequest(WebSocketProtos$UnsubscribeViewerAccountsRequest value) {
    if (value == null) {
      throw new NullPointerException();
    }
    payload_ = value;
    payloadCase_ = 111;
  }
  /**
   * <code>UnsubscribeViewerAccountsRequest unsubscribe_viewer_accounts_request = 111;</code>
   */
  private void setUnsubscribeViewerAccountsRequest(
      WebSocketProtos$UnsubscribeViewerAccountsRequest.Builder builderForValue) {
    payload_ = builderForValue.build();
    payloadCase_ = 111;
  }
  /**
   * <code>UnsubscribeViewerAccountsRequest unsubscribe_viewer_accounts_request = 111;</code>
   */
  private void mergeUnsubscribeViewerAccountsRequest(WebSocketProtos$UnsubscribeViewerAccountsRequest value) {
    if (payloadCase_ == 111 &&
        payload_ != WebSocketProtos$UnsubscribeViewerAccountsRequest.getDefaultInstance()) {
      payload_ = WebSocketProtos$UnsubscribeViewerAccountsRequest.newBuilder((WebSocketProtos$UnsubscribeViewerAccountsRequest) payload_)
          .mergeFrom(value).buildPartial_2();
    } else {
      payload_ = value;
    }
    payloadCase_ = 111;
  }
  /**
   * <code>UnsubscribeViewerAccountsRequest unsubscribe_viewer_accounts_request = 111;</code>
   */
  private void clearUnsubscribeViewerAccountsRequest() {
    if (payloadCase_ == 111) {
      payloadCase_ = 0;
      payload_ = null;
    }
  }

  /**
   * Payload member 112, wire tag 898 (112*8+2). Setting it clears any other member.
   */
  public static final int UNSUBSCRIBE_VIEWER_ORDERS_REQUEST_FIELD_NUMBER = 112;
  /**
   * <code>UnsubscribeViewerOrdersRequest unsubscribe_viewer_orders_request = 112;</code>
   */
  public WebSocketProtos$UnsubscribeViewerOrdersRequest getUnsubscribeViewerOrdersRequest() {
    if (payloadCase_ == 112) {
       return (WebSocketProtos$UnsubscribeViewerOrdersRequest) payload_;
    }
    return WebSocketProtos$UnsubscribeViewerOrdersRequest.getDefaultInstance();
  }
  /**
   * <code>UnsubscribeViewerOrdersRequest unsubscribe_viewer_orders_request = 112;</code>
   */
  private void setUnsubscribeViewerOrdersRequest(WebSocketProtos$UnsubscribeViewerOrdersRequest value) {
    if (value == null) {
      throw new NullPointerException();
    }
    payload_ = value;
    payloadCase_ = 112;
  }
  /**
   * <code>UnsubscribeViewerOrdersRequest unsubscribe_viewer_orders_request = 112;</code>
   */
  private void setUnsubscribeViewerOrdersRequest(
      WebSocketProtos$UnsubscribeViewerOrdersRequest.Builder builderForValue) {
    payload_ = builderForValue.build();
    payloadCase_ = 112;
  }
  /**
   * <code>UnsubscribeViewerOrdersRequest unsubscribe_viewer_orders_request = 112;</code>
   */
  private void mergeUnsubscribeViewerOrdersRequest(WebSocketProtos$UnsubscribeViewerOrdersRequest value) {
    if (payloadCase_ == 112 &&
        payload_ != WebSocketProtos$UnsubscribeViewerOrdersRequest.getDefaultInstance()) {
      payload_ = WebSocketProtos$UnsubscribeViewerOrdersRequest.newBuilder((WebSocketProtos$UnsubscribeViewerOrdersRequest) payload_)
          .mergeFrom(value).buildPartial_2();
    } else {
      payload_ = value;
    }
    payloadCase_ = 112;
  }
  /**
   * <code>UnsubscribeViewerOrdersRequest unsubscribe_viewer_orders_request = 112;</code>
   */
  private void clearUnsubscribeViewerOrdersRequest() {
    if (payloadCase_ == 112) {
      payloadCase_ = 0;
      payload_ = null;
    }
  }

  /**
   * Payload member 113, wire tag 906 (113*8+2). Setting it clears any other member.
   */
  public static final int AUTHENTICATE_CUSTOMER_REQUEST_FIELD_NUMBER = 113;
  /**
   * <code>AuthenticateCustomerRequest authenticate_customer_request = 113;</code>
   */
  public WebSocketProtos$AuthenticateCustomerRequest getAuthenticateCustomerRequest() {
    if (payloadCase_ == 113) {
       return (WebSocketProtos$AuthenticateCustomerRequest) payload_;
    }
    return WebSocketProtos$AuthenticateCustomerRequest.getDefaultInstance();
  }
  /**
   * <code>AuthenticateCustomerRequest authenticate_customer_request = 113;</code>
   */
  private void setAuthenticateCustomerRequest(WebSocketProtos$AuthenticateCustomerRequest value) {
    if (value == null) {
      throw new NullPointerException();
    }
    payload_ = value;
    payloadCase_ = 113;
  }
  /**
   * <code>AuthenticateCustomerRequest authenticate_customer_request = 113;</code>
   */
  private void setAuthenticateCustomerRequest(
      WebSocketProtos$AuthenticateCustomerRequest.Builder builderForValue) {
    payload_ = builderForValue.build();
    payloadCase_ = 113;
  }
  /**
   * <code>AuthenticateCustomerRequest authenticate_customer_request = 113;</code>
   */
  private void mergeAuthenticateCustomerRequest(WebSocketProtos$AuthenticateCustomerRequest value) {
    if (payloadCase_ == 113 &&
        payload_ != WebSocketProtos$AuthenticateCustomerRequest.getDefaultInstance()) {
      payload_ = WebSocketProtos$AuthenticateCustomerRequest.newBuilder((WebSocketProtos$AuthenticateCustomerRequest) payload_)
          .mergeFrom(value).buildPartial_2();
    } else {
      payload_ = value;
    }
    payloadCase_ = 113;
  }
  /**
   * <code>AuthenticateCustomerRequest authenticate_customer_request = 113;</code>
   */
  private void clearAuthenticateCustomerRequest() {
    if (payloadCase_ == 113) {
      payloadCase_ = 0;
      payload_ = null;
    }
  }

  /**
   * Payload member 114, wire tag 914 (114*8+2). Setting it clears any other member.
   */
  public static final int CREATE_ORDER_REQUEST_FIELD_NUMBER = 114;
  /**
   * <code>CreateOrderRequest create_order_request = 114;</code>
   */
  public WebSocketProtos$CreateOrderRequest getCreateOrderRequest() {
    if (payloadCase_ == 114) {
       return (WebSocketProtos$CreateOrderRequest) payload_;
    }
    return WebSocketProtos$CreateOrderRequest.getDefaultInstance();
  }
  /**
   * <code>CreateOrderRequest create_order_request = 114;</code>
   */
  private void setCreateOrderRequest(WebSocketProtos$CreateOrderRequest value) {
    if (value == null) {
      throw new NullPointerException();
    }
    payload_ = value;
    payloadCase_ = 114;
  }
  /**
   * <code>CreateOrderRequest create_order_request = 114;</code>
   */
  private void setCreateOrderRequest(
      WebSocketProtos$CreateOrderRequest.Builder builderForValue) {
    payload_ = builderForValue.build();
    payloadCase_ = 114;
  }
  /**
   * <code>CreateOrderRequest create_order_request = 114;</code>
   */
  private void mergeCreateOrderRequest(WebSocketProtos$CreateOrderRequest value) {
    if (payloadCase_ == 114 &&
        payload_ != WebSocketProtos$CreateOrderRequest.getDefaultInstance()) {
      payload_ = WebSocketProtos$CreateOrderRequest.newBuilder((WebSocketProtos$CreateOrderRequest) payload_)
          .mergeFrom(value).buildPartial_2();
    } else {
      payload_ = value;
    }
    payloadCase_ = 114;
  }
  /**
   * <code>CreateOrderRequest create_order_request = 114;</code>
   */
  private void clearCreateOrderRequest() {
    if (payloadCase_ == 114) {
      payloadCase_ = 0;
      payload_ = null;
    }
  }

  /**
   * Payload member 115, wire tag 922 (115*8+2). Setting it clears any other member.
   */
  public static final int CANCEL_ORDER_REQUEST_FIELD_NUMBER = 115;
  /**
   * <code>CancelOrderRequest cancel_order_request = 115;</code>
   */
  public WebSocketProtos$CancelOrderRequest getCancelOrderRequest() {
    if (payloadCase_ == 115) {
       return (WebSocketProtos$CancelOrderRequest) payload_;
    }
    return WebSocketProtos$CancelOrderRequest.getDefaultInstance();
  }
  /**
   * <code>CancelOrderRequest cancel_order_request = 115;</code>
   */
  private void setCancelOrderRequest(WebSocketProtos$CancelOrderRequest value) {
    if (value == null) {
      throw new NullPointerException();
    }
    payload_ = value;
    payloadCase_ = 115;
  }
  /**
   * <code>CancelOrderRequest cancel_order_request = 115;</code>
   */
  private void setCancelOrderRequest(
      WebSocketProtos$CancelOrderRequest.Builder builderForValue) {
    payload_ = builderForValue.build();
    payloadCase_ = 115;
  }
  /**
   * <code>CancelOrderRequest cancel_order_request = 115;</code>
   */
  private void mergeCancelOrderRequest(WebSocketProtos$CancelOrderRequest value) {
    if (payloadCase_ == 115 &&
        payload_ != WebSocketProtos$CancelOrderRequest.getDefaultInstance()) {
      payload_ = WebSocketProtos$CancelOrderRequest.newBuilder((WebSocketProtos$CancelOrderRequest) payload_)
          .mergeFrom(value).buildPartial_2();
    } else {
      payload_ = value;
    }
    payloadCase_ = 115;
  }
  /**
   * <code>CancelOrderRequest cancel_order_request = 115;</code>
   */
  private void clearCancelOrderRequest() {
    if (payloadCase_ == 115) {
      payloadCase_ = 0;
      payload_ = null;
    }
  }

  /**
   * Payload member 116, wire tag 930 (116*8+2). Setting it clears any other member.
   */
  public static final int CANCEL_ALL_ORDERS_REQUEST_FIELD_NUMBER = 116;
  /**
   * <code>CancelAllOrdersRequest cancel_all_orders_request = 116;</code>
   */
  public WebSocketProtos$CancelAllOrdersRequest getCancelAllOrdersRequest() {
    if (payloadCase_ == 116) {
       return (WebSocketProtos$CancelAllOrdersRequest) payload_;
    }
    return WebSocketProtos$CancelAllOrdersRequest.getDefaultInstance();
  }
  /**
   * <code>CancelAllOrdersRequest cancel_all_orders_request = 116;</code>
   */
  private void setCancelAllOrdersRequest(WebSocketProtos$CancelAllOrdersRequest value) {
    if (value == null) {
      throw new NullPointerException();
    }
    payload_ = value;
    payloadCase_ = 116;
  }
  /**
   * <code>CancelAllOrdersRequest cancel_all_orders_request = 116;</code>
   */
  private void setCancelAllOrdersRequest(
      WebSocketProtos$CancelAllOrdersRequest.Builder builderForValue) {
    payload_ = builderForValue.build();
    payloadCase_ = 116;
  }
  /**
   * <code>CancelAllOrdersRequest cancel_all_orders_request = 116;</code>
   */
  private void mergeCancelAllOrdersRequest(WebSocketProtos$CancelAllOrdersRequest value) {
    if (payloadCase_ == 116 &&
        payload_ != WebSocketProtos$CancelAllOrdersRequest.getDefaultInstance()) {
      payload_ = WebSocketProtos$CancelAllOrdersRequest.newBuilder((WebSocketProtos$CancelAllOrdersRequest) payload_)
          .mergeFrom(value).buildPartial_2();
    } else {
      payload_ = value;
    }
    payloadCase_ = 116;
  }
  /**
   * <code>CancelAllOrdersRequest cancel_all_orders_request = 116;</code>
   */
  private void clearCancelAllOrdersRequest() {
    if (payloadCase_ == 116) {
      payloadCase_ = 0;
      payload_ = null;
    }
  }

  /**
   * Payload member 117, wire tag 938 (117*8+2). Setting it clears any other member.
   */
  public static final int LIST_MARKETS_REQUEST_FIELD_NUMBER = 117;
  /**
   * <code>ListMarketsRequest list_markets_request = 117;</code>
   */
  public WebSocketProtos$ListMarketsRequest getListMarketsRequest() {
    if (payloadCase_ == 117) {
       return (WebSocketProtos$ListMarketsRequest) payload_;
    }
    return WebSocketProtos$ListMarketsRequest.getDefaultInstance();
  }
  /**
   * <code>ListMarketsRequest list_markets_request = 117;</code>
   */
  private void setListMarketsRequest(WebSocketProtos$ListMarketsRequest value) {
    if (value == null) {
      throw new NullPointerException();
    }
    payload_ = value;
    payloadCase_ = 117;
  }
  /**
   * <code>ListMarketsRequest list_markets_request = 117;</code>
   */
  private void setListMarketsRequest(
      WebSocketProtos$ListMarketsRequest.Builder builderForValue) {
    payload_ = builderForValue.build();
    payloadCase_ = 117;
  }
  /**
   * <code>ListMarketsRequest list_markets_request = 117;</code>
   */
  private void mergeListMarketsRequest(WebSocketProtos$ListMarketsRequest value) {
    if (payloadCase_ == 117 &&
        payload_ != WebSocketProtos$ListMarketsRequest.getDefaultInstance()) {
      payload_ = WebSocketProtos$ListMarketsRequest.newBuilder((WebSocketProtos$ListMarketsRequest) payload_)
          .mergeFrom(value).buildPartial_2();
    } else {
      payload_ = value;
    }
    payloadCase_ = 117;
  }
  /**
   * <code>ListMarketsRequest list_markets_request = 117;</code>
   */
  private void clearListMarketsRequest() {
    if (payloadCase_ == 117) {
      payloadCase_ = 0;
      payload_ = null;
    }
  }

  /**
   * Payload member 118, wire tag 946 (118*8+2). Setting it clears any other member.
   */
  public static final int SUBSCRIBE_MARKET_TICKERS_REQUEST_FIELD_NUMBER = 118;
  /**
   * <code>SubscribeMarketTickersRequest subscribe_market_tickers_request = 118;</code>
   */
  public WebSocketProtos$SubscribeMarketTickersRequest getSubscribeMarketTickersRequest() {
    if (payloadCase_ == 118) {
       return (WebSocketProtos$SubscribeMarketTickersRequest) payload_;
    }
    return WebSocketProtos$SubscribeMarketTickersRequest.getDefaultInstance();
  }
  /**
   * <code>SubscribeMarketTickersRequest subscribe_market_tickers_request = 118;</code>
   */
  private void setSubscribeMarketTickersRequest(WebSocketProtos$SubscribeMarketTickersRequest value) {
    if (value == null) {
      throw new NullPointerException();
    }
    payload_ = value;
    payloadCase_ = 118;
  }
  /**
   * <code>SubscribeMarketTickersRequest subscribe_market_tickers_request = 118;</code>
   */
  private void setSubscribeMarketTickersRequest(
      WebSocketProtos$SubscribeMarketTickersRequest.Builder builderForValue) {
    payload_ = builderForValue.build();
    payloadCase_ = 118;
  }
  /**
   * <code>SubscribeMarketTickersRequest subscribe_market_tickers_request = 118;</code>
   */
  private void mergeSubscribeMarketTickersRequest(WebSocketProtos$SubscribeMarketTickersRequest value) {
    if (payloadCase_ == 118 &&
        payload_ != WebSocketProtos$SubscribeMarketTickersRequest.getDefaultInstance()) {
      payload_ = WebSocketProtos$SubscribeMarketTickersRequest.newBuilder((WebSocketProtos$SubscribeMarketTickersRequest) payload_)
          .mergeFrom(value).buildPartial_2();
    } else {
      payload_ = value;
    }
    payloadCase_ = 118;
  }
  /**
   * <code>SubscribeMarketTickersRequest subscribe_market_tickers_request = 118;</code>
   */
  private void clearSubscribeMarketTickersRequest() {
    if (payloadCase_ == 118) {
      payloadCase_ = 0;
      payload_ = null;
    }
  }

  /**
   * Payload member 119, wire tag 954 (119*8+2). Setting it clears any other member.
   */
  public static final int UNSUBSCRIBE_MARKET_TICKERS_REQUEST_FIELD_NUMBER = 119;
  /**
   * <code>UnsubscribeMarketTickersRequest unsubscribe_market_tickers_request = 119;</code>
   */
  public WebSocketProtos$UnsubscribeMarketTickersRequest getUnsubscribeMarketTickersRequest() {
    if (payloadCase_ == 119) {
       return (WebSocketProtos$UnsubscribeMarketTickersRequest) payload_;
    }
    return WebSocketProtos$UnsubscribeMarketTickersRequest.getDefaultInstance();
  }
  /**
   * <code>UnsubscribeMarketTickersRequest unsubscribe_market_tickers_request = 119;</code>
   */
  private void setUnsubscribeMarketTickersRequest(WebSocketProtos$UnsubscribeMarketTickersRequest value) {
    if (value == null) {
      throw new NullPointerException();
    }
    payload_ = value;
    payloadCase_ = 119;
  }
  /**
   * <code>UnsubscribeMarketTickersRequest unsubscribe_market_tickers_request = 119;</code>
   */
  private void setUnsubscribeMarketTickersRequest(
      WebSocketProtos$UnsubscribeMarketTickersRequest.Builder builderForValue) {
    payload_ = builderForValue.build();
    payloadCase_ = 119;
  }
  /**
   * <code>UnsubscribeMarketTickersRequest unsubscribe_market_tickers_request = 119;</code>
   */
  private void mergeUnsubscribeMarketTickersRequest(WebSocketProtos$UnsubscribeMarketTickersRequest value) {
    if (payloadCase_ == 119 &&
        payload_ != WebSocketProtos$UnsubscribeMarketTickersRequest.getDefaultInstance()) {
      payload_ = WebSocketProtos$UnsubscribeMarketTickersRequest.newBuilder((WebSocketProtos$UnsubscribeMarketTickersRequest) payload_)
          .mergeFrom(value).buildPartial_2();
    } else {
      payload_ = value;
    }
    payloadCase_ = 119;
  }
  /**
   * <code>UnsubscribeMarketTickersRequest unsubscribe_market_tickers_request = 119;</code>
   */
  private void clearUnsubscribeMarketTickersRequest() {
    if (payloadCase_ == 119) {
      payloadCase_ = 0;
      payload_ = null;
    }
  }

  /**
   * Payload member 120, wire tag 962 (120*8+2). Setting it clears any other member.
   */
  public static final int SUBSCRIBE_VIEWER_MARGIN_ACCOUNTS_REQUEST_FIELD_NUMBER = 120;
  /**
   * <code>SubscribeViewerMarginAccountsRequest subscribe_viewer_margin_accounts_request = 120;</code>
   */
  public WebSocketProtos$SubscribeViewerMarginAccountsRequest getSubscribeViewerMarginAccountsRequest() {
    if (payloadCase_ == 120) {
       return (WebSocketProtos$SubscribeViewerMarginAccountsRequest) payload_;
    }
    return WebSocketProtos$SubscribeViewerMarginAccountsRequest.getDefaultInstance();
  }
  /**
   * <code>SubscribeViewerMarginAccountsRequest subscribe_viewer_margin_accounts_request = 120;</code>
   */
  private void setSubscribeViewerMarginAccountsRequest(WebSocketProtos$SubscribeViewerMarginAccountsRequest value) {
    if (value == null) {
      throw new NullPointerException();
    }
    payload_ = value;
    payloadCase_ = 120;
  }
  /**
   * <code>SubscribeViewerMarginAccountsRequest subscribe_viewer_margin_accounts_request = 120;</code>
   */
  private void setSubscribeViewerMarginAccountsRequest(
      WebSocketProtos$SubscribeViewerMarginAccountsRequest.Builder builderForValue) {
    payload_ = builderForValue.build();
    payloadCase_ = 120;
  }
  /**
   * <code>SubscribeViewerMarginAccountsRequest subscribe_viewer_margin_accounts_request = 120;</code>
   */
  private void mergeSubscribeViewerMarginAccountsRequest(WebSocketProtos$SubscribeViewerMarginAccountsRequest value) {
    if (payloadCase_ == 120 &&
        payload_ != WebSocketProtos$SubscribeViewerMarginAccountsRequest.getDefaultInstance()) {
      payload_ = WebSocketProtos$SubscribeViewerMarginAccountsRequest.newBuilder((WebSocketProtos$SubscribeViewerMarginAccountsRequest) payload_)
          .mergeFrom(value).buildPartial_2();
    } else {
      payload_ = value;
    }
    payloadCase_ = 120;
  }
  /**
   * <code>SubscribeViewerMarginAccountsRequest subscribe_viewer_margin_accounts_request = 120;</code>
   */
  private void clearSubscribeViewerMarginAccountsRequest() {
    if (payloadCase_ == 120) {
      payloadCase_ = 0;
      payload_ = null;
    }
  }

  /**
   * Payload member 121, wire tag 970 (121*8+2). Setting it clears any other member.
   */
  public static final int UNSUBSCRIBE_VIEWER_MARGIN_ACCOUNTS_REQUEST_FIELD_NUMBER = 121;
  /**
   * <code>UnsubscribeViewerMarginAccountsRequest unsubscribe_viewer_margin_accounts_request = 121;</code>
   */
  public WebSocketProtos$UnsubscribeViewerMarginAccountsRequest getUnsubscribeViewerMarginAccountsRequest() {
    if (payloadCase_ == 121) {
       return (WebSocketProtos$UnsubscribeViewerMarginAccountsRequest) payload_;
    }
    return WebSocketProtos$UnsubscribeViewerMarginAccountsRequest.getDefaultInstance();
  }
  /**
   * <code>UnsubscribeViewerMarginAccountsRequest unsubscribe_viewer_margin_accounts_request = 121;</code>
   */
  private void setUnsubscribeViewerMarginAccountsRequest(WebSocketProtos$UnsubscribeViewerMarginAccountsRequest value) {
    if (value == null) {
      throw new NullPointerException();
    }
    payload_ = value;
    payloadCase_ = 121;
  }
  /**
   * <code>UnsubscribeViewerMarginAccountsRequest unsubscribe_viewer_margin_accounts_request = 121;</code>
   */
  private void setUnsubscribeViewerMarginAccountsRequest(
      WebSocketProtos$UnsubscribeViewerMarginAccountsRequest.Builder builderForValue) {
    payload_ = builderForValue.build();
    payloadCase_ = 121;
  }
  /**
   * <code>UnsubscribeViewerMarginAccountsRequest unsubscribe_viewer_margin_accounts_request = 121;</code>
   */
  private void mergeUnsubscribeViewerMarginAccountsRequest(WebSocketProtos$UnsubscribeViewerMarginAccountsRequest value) {
    if (payloadCase_ == 121 &&
        payload_ != WebSocketProtos$UnsubscribeViewerMarginAccountsRequest.getDefaultInstance()) {
      payload_ = WebSocketProtos$UnsubscribeViewerMarginAccountsRequest.newBuilder((WebSocketProtos$UnsubscribeViewerMarginAccountsRequest) payload_)
          .mergeFrom(value).buildPartial_2();
    } else {
      payload_ = value;
    }
    payloadCase_ = 121;
  }
  /**
   * <code>UnsubscribeViewerMarginAccountsRequest unsubscribe_viewer_margin_accounts_request = 121;</code>
   */
  private void clearUnsubscribeViewerMarginAccountsRequest() {
    if (payloadCase_ == 121) {
      payloadCase_ = 0;
      payload_ = null;
    }
  }

  /**
   * Payload member 122, wire tag 978 (122*8+2). Setting it clears any other member.
   */
  public static final int SUBSCRIBE_EXCHANGE_RATES_LIST_REQUEST_FIELD_NUMBER = 122;
  /**
   * <code>SubscribeExchangeRatesListRequest subscribe_exchange_rates_list_request = 122;</code>
   */
  public WebSocketProtos$SubscribeExchangeRatesListRequest getSubscribeExchangeRatesListRequest() {
    if (payloadCase_ == 122) {
       return (WebSocketProtos$SubscribeExchangeRatesListRequest) payload_;
    }
    return WebSocketProtos$SubscribeExchangeRatesListRequest.getDefaultInstance();
  }
  /**
   * <code>SubscribeExchangeRatesListRequest subscribe_exchange_rates_list_request = 122;</code>
   */
  private void setSubscribeExchangeRatesListRequest(WebSocketProtos$SubscribeExchangeRatesListRequest value) {
    if (value == null) {
      throw new NullPointerException();
    }
    payload_ = value;
    payloadCase_ = 122;
  }
  /**
   * <code>SubscribeExchangeRatesListRequest subscribe_exchange_rates_list_request = 122;</code>
   */
  private void setSubscribeExchangeRatesListRequest(
      WebSocketProtos$SubscribeExchangeRatesListRequest.Builder builderForValue) {
    payload_ = builderForValue.build();
    payloadCase_ = 122;
  }
  /**
   * <code>SubscribeExchangeRatesListRequest subscribe_exchange_rates_list_request = 122;</code>
   */
  private void mergeSubscribeExchangeRatesListRequest(WebSocketProtos$SubscribeExchangeRatesListRequest value) {
    if (payloadCase_ == 122 &&
        payload_ != WebSocketProtos$SubscribeExchangeRatesListRequest.getDefaultInstance()) {
      payload_ = WebSocketProtos$SubscribeExchangeRatesListRequest.newBuilder((WebSocketProtos$SubscribeExchangeRatesListRequest) payload_)
          .mergeFrom(value).buildPartial_2();
    } else {
      payload_ = value;
    }
    payloadCase_ = 122;
  }
  /**
   * <code>SubscribeExchangeRatesListRequest subscribe_exchange_rates_list_request = 122;</code>
   */
  private void clearSubscribeExchangeRatesListRequest() {
    if (payloadCase_ == 122) {
      payloadCase_ = 0;
      payload_ = null;
    }
  }

  /**
   * Payload member 123, wire tag 986 (123*8+2). Setting it clears any other member.
   */
  public static final int UNSUBSCRIBE_EXCHANGE_RATES_LIST_REQUEST_FIELD_NUMBER = 123;
  /**
   * <code>UnsubscribeExchangeRatesListRequest unsubscribe_exchange_rates_list_request = 123;</code>
   */
  public WebSocketProtos$UnsubscribeExchangeRatesListRequest getUnsubscribeExchangeRatesListRequest() {
    if (payloadCase_ == 123) {
       return (WebSocketProtos$UnsubscribeExchangeRatesListRequest) payload_;
    }
    return WebSocketProtos$UnsubscribeExchangeRatesListRequest.getDefaultInstance();
  }
  /**
   * <code>UnsubscribeExchangeRatesListRequest unsubscribe_exchange_rates_list_request = 123;</code>
   */
  private void setUnsubscribeExchangeRatesListRequest(WebSocketProtos$UnsubscribeExchangeRatesListRequest value) {
    if (value == null) {
      throw new NullPointerException();
    }
    payload_ = value;
    payloadCase_ = 123;
  }
  /**
   * <code>UnsubscribeExchangeRatesListRequest unsubscribe_exchange_rates_list_request = 123;</code>
   */
  private void setUnsubscribeExchangeRatesListRequest(
      WebSocketProtos$UnsubscribeExchangeRatesListRequest.Builder builderForValue) {
    payload_ = builderForValue.build();
    payloadCase_ = 123;
  }
  /**
   * <code>UnsubscribeExchangeRatesListRequest unsubscribe_exchange_rates_list_request = 123;</code>
   */
  private void mergeUnsubscribeExchangeRatesListRequest(WebSocketProtos$UnsubscribeExchangeRatesListRequest value) {
    if (payloadCase_ == 123 &&
        payload_ != WebSocketProtos$UnsubscribeExchangeRatesListRequest.getDefaultInstance()) {
      payload_ = WebSocketProtos$UnsubscribeExchangeRatesListRequest.newBuilder((WebSocketProtos$UnsubscribeExchangeRatesListRequest) payload_)
          .mergeFrom(value).buildPartial_2();
    } else {
      payload_ = value;
    }
    payloadCase_ = 123;
  }
  /**
   * <code>UnsubscribeExchangeRatesListRequest unsubscribe_exchange_rates_list_request = 123;</code>
   */
  private void clearUnsubscribeExchangeRatesListRequest() {
    if (payloadCase_ == 123) {
      payloadCase_ = 0;
      payload_ = null;
    }
  }

  /**
   * Payload member 124, wire tag 994 (124*8+2). Setting it clears any other member.
   */
  public static final int SUBSCRIBE_FLASH_EXCHANGE_ORDERS_REQUEST_FIELD_NUMBER = 124;
  /**
   * <code>SubscribeFlashExchangeOrdersRequest subscribe_flash_exchange_orders_request = 124;</code>
   */
  public WebSocketProtos$SubscribeFlashExchangeOrdersRequest getSubscribeFlashExchangeOrdersRequest() {
    if (payloadCase_ == 124) {
       return (WebSocketProtos$SubscribeFlashExchangeOrdersRequest) payload_;
    }
    return WebSocketProtos$SubscribeFlashExchangeOrdersRequest.getDefaultInstance();
  }
  /**
   * <code>SubscribeFlashExchangeOrdersRequest subscribe_flash_exchange_orders_request = 124;</code>
   */
  private void setSubscribeFlashExchangeOrdersRequest(WebSocketProtos$SubscribeFlashExchangeOrdersRequest value) {
    if (value == null) {
      throw new NullPointerException();
    }
    payload_ = value;
    payloadCase_ = 124;
  }
  /**
   * <code>SubscribeFlashExchangeOrdersRequest subscribe_flash_exchange_orders_request = 124;</code>
   */
  private void setSubscribeFlashExchangeOrdersRequest(
      WebSocketProtos$SubscribeFlashExchangeOrdersRequest.Builder builderForValue) {
    payload_ = builderForValue.build();
    payloadCase_ = 124;
  }
  /**
   * <code>SubscribeFlashExchangeOrdersRequest subscribe_flash_exchange_orders_request = 124;</code>
   */
  private void mergeSubscribeFlashExchangeOrdersRequest(WebSocketProtos$SubscribeFlashExchangeOrdersRequest value) {
    if (payloadCase_ == 124 &&
        payload_ != WebSocketProtos$SubscribeFlashExchangeOrdersRequest.getDefaultInstance()) {
      payload_ = WebSocketProtos$SubscribeFlashExchangeOrdersRequest.newBuilder((WebSocketProtos$SubscribeFlashExchangeOrdersRequest) payload_)
          .mergeFrom(value).buildPartial_2();
    } else {
      payload_ = value;
    }
    payloadCase_ = 124;
  }
  /**
   * <code>SubscribeFlashExchangeOrdersRequest subscribe_flash_exchange_orders_request = 124;</code>
   */
  private void clearSubscribeFlashExchangeOrdersRequest() {
    if (payloadCase_ == 124) {
      payloadCase_ = 0;
      payload_ = null;
    }
  }

  /**
   * Payload member 125, wire tag 1002 (125*8+2). Setting it clears any other member.
   */
  public static final int UNSUBSCRIBE_FLASH_EXCHANGE_ORDERS_REQUEST_FIELD_NUMBER = 125;
  /**
   * <code>UnsubscribeFlashExchangeOrdersRequest unsubscribe_flash_exchange_orders_request = 125;</code>
   */
  public WebSocketProtos$UnsubscribeFlashExchangeOrdersRequest getUnsubscribeFlashExchangeOrdersRequest() {
    if (payloadCase_ == 125) {
       return (WebSocketProtos$UnsubscribeFlashExchangeOrdersRequest) payload_;
    }
    return WebSocketProtos$UnsubscribeFlashExchangeOrdersRequest.getDefaultInstance();
  }
  /**
   * <code>UnsubscribeFlashExchangeOrdersRequest unsubscribe_flash_exchange_orders_request = 125;</code>
   */
  private void setUnsubscribeFlashExchangeOrdersRequest(WebSocketProtos$UnsubscribeFlashExchangeOrdersRequest value) {
    if (value == null) {
      throw new NullPointerException();
    }
    payload_ = value;
    payloadCase_ = 125;
  }
  /**
   * <code>UnsubscribeFlashExchangeOrdersRequest unsubscribe_flash_exchange_orders_request = 125;</code>
   */
  private void setUnsubscribeFlashExchangeOrdersRequest(
      WebSocketProtos$UnsubscribeFlashExchangeOrdersRequest.Builder builderForValue) {
    payload_ = builderForValue.build();
    payloadCase_ = 125;
  }
  /**
   * <code>UnsubscribeFlashExchangeOrdersRequest unsubscribe_flash_exchange_orders_request = 125;</code>
   */
  private void mergeUnsubscribeFlashExchangeOrdersRequest(WebSocketProtos$UnsubscribeFlashExchangeOrdersRequest value) {
    if (payloadCase_ == 125 &&
        payload_ != WebSocketProtos$UnsubscribeFlashExchangeOrdersRequest.getDefaultInstance()) {
      payload_ = WebSocketProtos$UnsubscribeFlashExchangeOrdersRequest.newBuilder((WebSocketProtos$UnsubscribeFlashExchangeOrdersRequest) payload_)
          .mergeFrom(value).buildPartial_2();
    } else {
      payload_ = value;
    }
    payloadCase_ = 125;
  }
  /**
   * <code>UnsubscribeFlashExchangeOrdersRequest unsubscribe_flash_exchange_orders_request = 125;</code>
   */
  private void clearUnsubscribeFlashExchangeOrdersRequest() {
    if (payloadCase_ == 125) {
      payloadCase_ = 0;
      payload_ = null;
    }
  }

  /**
   * Payload member 200, wire tag 1602 (200*8+2), well apart from 100 to 125. Setting it clears any
   * other member.
   */
  public static final int HEARTBEAT_REQUEST_FIELD_NUMBER = 200;
  /**
   * <code>HeartbeatRequest heartbeat_request = 200;</code>
   */
  public WebSocketProtos$HeartbeatRequest getHeartbeatRequest() {
    if (payloadCase_ == 200) {
       return (WebSocketProtos$HeartbeatRequest) payload_;
    }
    return WebSocketProtos$HeartbeatRequest.getDefaultInstance();
  }
  /**
   * <code>HeartbeatRequest heartbeat_request = 200;</code>
   */
  private void setHeartbeatRequest(WebSocketProtos$HeartbeatRequest value) {
    if (value == null) {
      throw new NullPointerException();
    }
    payload_ = value;
    payloadCase_ = 200;
  }
  /**
   * <code>HeartbeatRequest heartbeat_request = 200;</code>
   */
  private void setHeartbeatRequest(
      WebSocketProtos$HeartbeatRequest.Builder builderForValue) {
    payload_ = builderForValue.build();
    payloadCase_ = 200;
  }
  /**
   * <code>HeartbeatRequest heartbeat_request = 200;</code>
   */
  private void mergeHeartbeatRequest(WebSocketProtos$HeartbeatRequest value) {
    // As with every merge here, a default-instance or different current member is replaced rather
    // than merged.
    if (payloadCase_ == 200 &&
        payload_ != WebSocketProtos$HeartbeatRequest.getDefaultInstance()) {
      payload_ = WebSocketProtos$HeartbeatRequest.newBuilder((WebSocketProtos$HeartbeatRequest) payload_)
          .mergeFrom(value).buildPartial_2();
    } else {
      payload_ = value;
    }
    payloadCase_ = 200;
  }
  /**
   * <code>HeartbeatRequest heartbeat_request = 200;</code>
   */
  private void clearHeartbeatRequest() {
    if (payloadCase_ == 200) {
      payloadCase_ = 0;
      payload_ = null;
    }
  }

  @Override
  public void writeTo(com.google.protobuf.i_2 output)
                      throws IOException {
    // An empty request_id is not written. A message with an empty id and no payload therefore
    // produces no bytes from this method.
    if (!requestId_.isEmpty()) {
      output.G0(1, getRequestId());
    }
    // At most one of the following branches runs, because payloadCase_ holds a single number.
    // Field 1 is always written before the payload.
    if (payloadCase_ == 100) {
      output.x0(100, (WebSocketProtos$Ping) payload_);
    }
    if (payloadCase_ == 101) {
      output.x0(101, (WebSocketProtos$SubscribeMarketsTickerRequest) payload_);
    }
    if (payloadCase_ == 102) {
      output.x0(102, (WebSocketProtos$SubscribeMarketTradesRequest) payload_);
    }
    if (payloadCase_ == 103) {
      output.x0(103, (WebSocketProtos$SubscribeMarketDepthRequest) payload_);
    }
    if (payloadCase_ == 104) {
      output.x0(104, (WebSocketProtos$SubscribeMarketCandlesRequest) payload_);
    }
    if (payloadCase_ == 105) {
      output.x0(105, (WebSocketProtos$SubscribeViewerAccountsRequest) payload_);
    }
    if (payloadCase_ == 106) {
      output.x0(106, (WebSocketProtos$SubscribeViewerOrdersRequest) payload_);
    }
    if (payloadCase_ == 107) {
      output.x0(107, (WebSocketProtos$UnsubscribeMarketsTickerRequest) payload_);
    }
    if (payloadCase_ == 108) {
      output.x0(108, (WebSocketProtos$UnsubscribeMarketTradesRequest) payload_);
    }
    if (payloadCase_ == 109) {
      output.x0(109, (WebSocketProtos$UnsubscribeMarketDepthRequest) payload_);
    }
    if (payloadCase_ == 110) {
      output.x0(110, (WebSocketProtos$UnsubscribeMarketCandlesRequest) payload_);
    }
    if (payloadCase_ == 111) {
      output.x0(111, (WebSocketProtos$UnsubscribeViewerAccountsRequest) payload_);
    }
    if (payloadCase_ == 112) {
      output.x0(112, (WebSocketProtos$UnsubscribeViewerOrdersRequest) payload_);
    }
    if (payloadCase_ == 113) {
      output.x0(113, (WebSocketProtos$AuthenticateCustomerRequest) payload_);
    }
    if (payloadCase_ == 114) {
      output.x0(114, (WebSocketProtos$CreateOrderRequest) payload_);
    }
    if (payloadCase_ == 115) {
      output.x0(115, (WebSocketProtos$CancelOrderRequest) payload_);
    }
    if (payloadCase_ == 116) {
      output.x0(116, (WebSocketProtos$CancelAllOrdersRequest) payload_);
    }
    if (payloadCase_ == 117) {
      output.x0(117, (WebSocketProtos$ListMarketsRequest) payload_);
    }
    if (payloadCase_ == 118) {
      output.x0(118, (WebSocketProtos$SubscribeMarketTickersRequest) payload_);
    }
    if (payloadCase_ == 119) {
      output.x0(119, (WebSocketProtos$UnsubscribeMarketTickersRequest) payload_);
    }
    if (payloadCase_ == 120) {
      output.x0(120, (WebSocketProtos$SubscribeViewerMarginAccountsRequest) payload_);
    }
    if (payloadCase_ == 121) {
      output.x0(121, (WebSocketProtos$UnsubscribeViewerMarginAccountsRequest) payload_);
    }
    if (payloadCase_ == 122) {
      output.x0(122, (WebSocketProtos$SubscribeExchangeRatesListRequest) payload_);
    }
    if (payloadCase_ == 123) {
      output.x0(123, (WebSocketProtos$UnsubscribeExchangeRatesListRequest) payload_);
    }
    if (payloadCase_ == 124) {
      output.x0(124, (WebSocketProtos$SubscribeFlashExchangeOrdersRequest) payload_);
    }
    if (payloadCase_ == 125) {
      output.x0(125, (WebSocketProtos$UnsubscribeFlashExchangeOrdersRequest) payload_);
    }
    // Field 200 is written last, after the 100 to 125 branches; only one of them can match.
    if (payloadCase_ == 200) {
      output.x0(200, (WebSocketProtos$HeartbeatRequest) payload_);
    }
  }

  @Override
  public int getSerializedSize() {
    // -1 means the size has not been computed yet. The cached size is never reset in this class,
    // so an instance must not change after the first call.
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    // Each condition here must match writeTo exactly. If a field is written without being counted,
    // or counted without being written, the size disagrees with the bytes produced.
    if (!requestId_.isEmpty()) {
      size += com.google.protobuf.i_2
        .M(1, getRequestId());
    }
    if (payloadCase_ == 100) {
      size += com.google.protobuf.i_2
        .D(100, (WebSocketProtos$Ping) payload_);
    }
    if (payloadCase_ == 101) {
      size += com.google.protobuf.i_2
        .D(101, (WebSocketProtos$SubscribeMarketsTickerRequest) payload_);
    }
    if (payloadCase_ == 102) {
      size += com.google.protobuf.i_2
        .D(102, (WebSocketProtos$SubscribeMarketTradesRequest) payload_);
    }
    if (payloadCase_ == 103) {
      size += com.google.protobuf.i_2
        .D(103, (WebSocketProtos$SubscribeMarketDepthRequest) payload_);
    }
    if (payloadCase_ == 104) {
      size += com.google.protobuf.i_2
        .D(104, (WebSocketProtos$SubscribeMarketCandlesRequest) payload_);
    }
    if (payloadCase_ == 105) {
      size += com.google.protobuf.i_2
        .D(105, (WebSocketProtos$SubscribeViewerAccountsRequest) payload_);
    }
    if (payloadCase_ == 106) {
      size += com.google.protobuf.i_2
        .D(106, (WebSocketProtos$SubscribeViewerOrdersRequest) payload_);
    }
    if (payloadCase_ == 107) {
      size += com.google.protobuf.i_2
        .D(107, (WebSocketProtos$UnsubscribeMarketsTickerRequest) payload_);
    }
    if (payloadCase_ == 108) {
      size += com.google.protobuf.i_2
        .D(108, (WebSocketProtos$UnsubscribeMarketTradesRequest) payload_);
    }
    if (payloadCase_ == 109) {
      size += com.google.protobuf.i_2
        .D(109, (WebSocketProtos$UnsubscribeMarketDepthRequest) payload_);
    }
    if (payloadCase_ == 110) {
      size += com.google.protobuf.i_2
        .D(110, (WebSocketProtos$UnsubscribeMarketCandlesRequest) payload_);
    }
    if (payloadCase_ == 111) {
      size += com.google.protobuf.i_2
        .D(111, (WebSocketProtos$UnsubscribeViewerAccountsRequest) payload_);
    }
    if (payloadCase_ == 112) {
      size += com.google.protobuf.i_2
        .D(112, (WebSocketProtos$UnsubscribeViewerOrdersRequest) payload_);
    }
    if (payloadCase_ == 113) {
      size += com.google.protobuf.i_2
        .D(113, (WebSocketProtos$AuthenticateCustomerRequest) payload_);
    }
    if (payloadCase_ == 114) {
      size += com.google.protobuf.i_2
        .D(114, (WebSocketProtos$CreateOrderRequest) payload_);
    }
    if (payloadCase_ == 115) {
      size += com.google.protobuf.i_2
        .D(115, (WebSocketProtos$CancelOrderRequest) payload_);
    }
    if (payloadCase_ == 116) {
      size += com.google.protobuf.i_2
        .D(116, (WebSocketProtos$CancelAllOrdersRequest) payload_);
    }
    if (payloadCase_ == 117) {
      size += com.google.protobuf.i_2
        .D(117, (WebSocketProtos$ListMarketsRequest) payload_);
    }
    if (payloadCase_ == 118) {
      size += com.google.protobuf.i_2
        .D(118, (WebSocketProtos$SubscribeMarketTickersRequest) payload_);
    }
    if (payloadCase_ == 119) {
      size += com.google.protobuf.i_2
        .D(119, (WebSocketProtos$UnsubscribeMarketTickersRequest) payload_);
    }
    if (payloadCase_ == 120) {
      size += com.google.protobuf.i_2
        .D(120, (WebSocketProtos$SubscribeViewerMarginAccountsRequest) payload_);
    }
    if (payloadCase_ == 121) {
      size += com.google.protobuf.i_2
        .D(121, (WebSocketProtos$UnsubscribeViewerMarginAccountsRequest) payload_);
    }
    if (payloadCase_ == 122) {
      size += com.google.protobuf.i_2
        .D(122, (WebSocketProtos$SubscribeExchangeRatesListRequest) payload_);
    }
    if (payloadCase_ == 123) {
      size += com.google.protobuf.i_2
        .D(123, (WebSocketProtos$UnsubscribeExchangeRatesListRequest) payload_);
    }
    if (payloadCase_ == 124) {
      size += com.google.protobuf.i_2
        .D(124, (WebSocketProtos$SubscribeFlashExchangeOrdersRequest) payload_);
    }
    if (payloadCase_ == 125) {
      size += com.google.protobuf.i_2
        .D(125, (WebSocketProtos$UnsubscribeFlashExchangeOrdersRequest) payload_);
    }
    // Must stay in step with the field 200 branch of writeTo.
    if (payloadCase_ == 200) {
      size += com.google.protobuf.i_2
        .D(200, (WebSocketProtos$HeartbeatRequest) payload_);
    }
    // Cached so that later calls return at once through the check above.
    memoizedSerializedSize = size;
    return size;
  }

  /**
   * Every parse entry point starts from DEFAULT_INSTANCE as the prototype, so a field absent from
   * the input keeps its default value.
   */
  public static WebSocketProtos$Request parseFrom(
      com.google.protobuf.g_2 data)
      throws y_2 {
    return u_2.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static WebSocketProtos$Request parseFrom(
      com.google.protobuf.g_2 data,
      r_2 extensionRegistry)
      throws y_2 {
    return u_2.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static WebSocketProtos$Request parseFrom(byte[] data)
      throws y_2 {
    return u_2.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static WebSocketProtos$Request parseFrom(
      byte[] data,
      r_2 extensionRegistry)
      throws y_2 {
    return u_2.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static WebSocketProtos$Request parseFrom(InputStream input)
      throws IOException {
    return u_2.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$Request parseFrom(
      InputStream input,
      r_2 extensionRegistry)
      throws IOException {
    return u_2.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  /**
   * Reads a length-prefixed message, so several Requests can follow one another on a single
   * stream.
   */
  public static WebSocketProtos$Request parseDelimitedFrom(InputStream input)
      throws IOException {
    return u_2.parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$Request parseDelimitedFrom(
      InputStream input,
      r_2 extensionRegistry)
      throws IOException {
    return u_2.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static WebSocketProtos$Request parseFrom(
      com.google.protobuf.h_2 input)
      throws IOException {
    return u_2.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$Request parseFrom(
      com.google.protobuf.h_2 input,
      r_2 extensionRegistry)
      throws IOException {
    return u_2.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    // Each builder starts from the shared default instance.
    return (Builder) DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(WebSocketProtos$Request prototype) {
    // Starts from the defaults and then merges prototype in. Any request_id or payload set in
    // prototype ends up in the builder.
    return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  /**
   * Protobuf type {@code Request}
   */
  public static final class Builder extends
      u_2.a_2<
        WebSocketProtos$Request, Builder> implements
      WebSocketProtos$RequestOrBuilder {
    /**
     * Builders are created only through newBuilder or NEW_BUILDER. They always begin from
     * DEFAULT_INSTANCE.
     */
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    /**
     * Read-only calls like this one go straight to instance without copyOnWrite().
     */
    public PayloadCase
        getPayloadCase() {
      return instance.getPayloadCase();
    }

    public Builder clearPayload() {
      // Every mutator calls copyOnWrite() before touching instance. Removing it would skip that
      // step before the shared instance state changes.
      copyOnWrite();
      instance.clearPayload();
      return this;
    }


    /**
     * <code>string request_id = 1;</code>
     */
    public String getRequestId() {
      return instance.getRequestId();
    }
    /**
     * <code>string request_id = 1;</code>
     */
    public com.google.protobuf.g_2
        getRequestIdBytes() {
      return instance.getRequestIdBytes();
    }
    /**
     * <code>string request_id = 1;</code>
     */
    public Builder setRequestId(
        String value) {
      // Same null rule as the message setter: a null value throws NullPointerException.
      copyOnWrite();
      instance.setRequestId(value);
      return this;
    }
    /**
     * <code>string request_id = 1;</code>
     */
    public Builder clearRequestId() {
      copyOnWrite();
      instance.clearRequestId();
      return this;
    }
    /**
     * <code>string request_id = 1;</code>
     */
    public Builder setRequestIdBytes(
        com.google.protobuf.g_2 value) {
      // A null value or a failed UTF-8 check throws here and leaves the request id unchanged.
      copyOnWrite();
      instance.setRequestIdBytes(value);
      return this;
    }

    /**
     * <code>Ping ping = 100;</code>
     */
    public WebSocketProtos$Ping getPing() {
      return instance.getPing();
    }
    /**
     * <code>Ping ping = 100;</code>
     */
    public Builder setPing(WebSocketProtos$Ping value) {
      // Null is rejected inside the message setter, so this builder is left with its previous
      // payload.
      copyOnWrite();
      instance.setPing(value);
      return this;
      }
    /**
     * <code>Ping ping = 100;</code>
     */
    public Builder setPing(
        WebSocketProtos$Ping.Builder builderForValue) {
      // A null builder throws NullPointerException inside the message setter.
      copyOnWrite();
      instance.setPing(builderForValue);
      return this;
    }
    /**
     * <code>Ping ping = 100;</code>
     */
    public Builder mergePing(WebSocketProtos$Ping value) {
      // Merges only into an existing ping. Any other payload member is replaced.
      copyOnWrite();
      instance.mergePing(value);
      return this;
    }
    /**
     * <code>Ping ping = 100;</code>
     */
    public Builder clearPing() {
      // Has no effect unless ping is the current payload member.
      copyOnWrite();
      instance.clearPing();
      return this;
    }

    /**
     * <code>SubscribeMarketsTickerRequest subscribe_markets_ticker_request = 101;</code>
     */
    public WebSocketProtos$SubscribeMarketsTickerRequest getSubscribeMarketsTickerRequest() {
      return instance.getSubscribeMarketsTickerRequest();
    }
    /**
     * <code>SubscribeMarketsTickerRequest subscribe_markets_ticker_request = 101;</code>
     */
    public Builder setSubscribeMarketsTickerRequest(WebSocketProtos$SubscribeMarketsTickerRequest value) {
      copyOnWrite();
      instance.setSubscribeMarketsTickerRequest(value);
      return this;
      }
    /**
     * <code>SubscribeMarketsTickerRequest subscribe_markets_ticker_request = 101;</code>
     */
    public Builder setSubscribeMarketsTickerRequest(
        WebSocketProtos$SubscribeMarketsTickerRequest.Builder builderForValue) {
      copyOnWrite();
      instance.setSubscribeMarketsTickerRequest(builderForValue);
      return this;
    }
    /**
     * <code>SubscribeMarketsTickerRequest subscribe_markets_ticker_request = 101;</code>
     */
    public Builder mergeSubscribeMarketsTickerRequest(WebSocketProtos$SubscribeMarketsTickerRequest value) {
      copyOnWrite();
      instance.mergeSubscribeMarketsTickerRequest(value);
      return this;
    }
    /**
     * <code>SubscribeMarketsTickerRequest subscribe_markets_ticker_request = 101;</code>
     */
    public Builder clearSubscribeMarketsTickerRequest() {
      copyOnWrite();
      instance.clearSubscribeMarketsTickerRequest();
      return this;
    }

    /**
     * <code>SubscribeMarketTradesRequest subscribe_market_trades_request = 102;</code>
     */
    public WebSocketProtos$SubscribeMarketTradesRequest getSubscribeMarketTradesRequest() {
      return instance.getSubscribeMarketTradesRequest();
    }
    /**
     * <code>SubscribeMarketTradesRequest subscribe_market_trades_request = 102;</code>
     */
    public Builder setSubscribeMarketTradesRequest(WebSocketProtos$SubscribeMarketTradesRequest value) {
      copyOnWrite();
      instance.setSubscribeMarketTradesRequest(value);
      return this;
      }
    /**
     * <code>SubscribeMarketTradesRequest subscribe_market_trades_request = 102;</code>
     */
    public Builder setSubscribeMarketTradesRequest(
        WebSocketProtos$SubscribeMarketTradesRequest.Builder builderForValue) {
      copyOnWrite();
      instance.setSubscribeMarketTradesRequest(builderForValue);
      return this;
    }
    /**
     * <code>SubscribeMarketTradesRequest subscribe_market_trades_request = 102;</code>
     */
    public Builder mergeSubscribeMarketTradesRequest(WebSocketProtos$SubscribeMarketTradesRequest value) {
      copyOnWrite();
      instance.mergeSubscribeMarketTradesRequest(value);
      return this;
    }
    /**
     * <code>SubscribeMarketTradesRequest subscribe_market_trades_request = 102;</code>
     */
    public Builder clearSubscribeMarketTradesRequest() {
      copyOnWrite();
      instance.clearSubscribeMarketTradesRequest();
      return this;
    }

    /**
     * <code>SubscribeMarketDepthRequest subscribe_market_depth_request = 103;</code>
     */
    public WebSocketProtos$SubscribeMarketDepthRequest getSubscribeMarketDepthRequest() {
      return instance.getSubscribeMarketDepthRequest();
    }
    /**
     * <code>SubscribeMarketDepthRequest subscribe_market_depth_request = 103;</code>
     */
    public Builder setSubscribeMarketDepthRequest(WebSocketProtos$SubscribeMarketDepthRequest value) {
      copyOnWrite();
      instance.setSubscribeMarketDepthRequest(value);
      return this;
      }
    /**
     * <code>SubscribeMarketDepthRequest subscribe_market_depth_request = 103;</code>
     */
    public Builder setSubscribeMarketDepthRequest(
        WebSocketProtos$SubscribeMarketDepthRequest.Builder builderForValue) {
      copyOnWrite();
      instance.setSubscribeMarketDepthRequest(builderForValue);
      return this;
    }
    /**
     * <code>SubscribeMarketDepthRequest subscribe_market_depth_request = 103;</code>
     */
    public Builder mergeSubscribeMarketDepthRequest(WebSocketProtos$SubscribeMarketDepthRequest value) {
      copyOnWrite();
      instance.mergeSubscribeMarketDepthRequest(value);
      return this;
    }
    /**
     * <code>SubscribeMarketDepthRequest subscribe_market_depth_request = 103;</code>
     */
    public Builder clearSubscribeMarketDepthRequest() {
      copyOnWrite();
      instance.clearSubscribeMarketDepthRequest();
      return this;
    }

    /**
     * <code>SubscribeMarketCandlesRequest subscribe_market_candles_request = 104;</code>
     */
    public WebSocketProtos$SubscribeMarketCandlesRequest getSubscribeMarketCandlesRequest() {
      return instance.getSubscribeMarketCandlesRequest();
    }
    /**
     * <code>SubscribeMarketCandlesRequest subscribe_market_candles_request = 104;</code>
     */
    public Builder setSubscribeMarketCandlesRequest(WebSocketProtos$SubscribeMarketCandlesRequest value) {
      copyOnWrite();
      instance.setSubscribeMarketCandlesRequest(value);
      return this;
      }
    /**
     * <code>SubscribeMarketCandlesRequest subscribe_market_candles_request = 104;</code>
     */
    public Builder setSubscribeMarketCandlesRequest(
        WebSocketProtos$SubscribeMarketCandlesRequest.Builder builderForValue) {
      copyOnWrite();
      instance.setSubscribeMarketCandlesRequest(builderForValue);
      return this;
    }
    /**
     * <code>SubscribeMarketCandlesRequest subscribe_market_candles_request = 104;</code>
     */
    public Builder mergeSubscribeMarketCandlesRequest(WebSocketProtos$SubscribeMarketCandlesRequest value) {
      copyOnWrite();
      instance.mergeSubscribeMarketCandlesRequest(value);
      return this;
    }
    /**
     * <code>SubscribeMarketCandlesRequest subscribe_market_candles_request = 104;</code>
     */
    public Builder clearSubscribeMarketCandlesRequest() {
      copyOnWrite();
      instance.clearSubscribeMarketCandlesRequest();
      return this;
    }

    /**
     * <code>SubscribeViewerAccountsRequest subscribe_viewer_accounts_request = 105;</code>
     */
    public WebSocketProtos$SubscribeViewerAccountsRequest getSubscribeViewerAccountsRequest() {
      return instance.getSubscribeViewerAccountsRequest();
    }
    /**
     * <code>SubscribeViewerAccountsRequest subscribe_viewer_accounts_request = 105;</code>
     */
    public Builder setSubscribeViewerAccountsRequest(WebSocketProtos$SubscribeViewerAccountsRequest value) {
      copyOnWrite();
      instance.setSubscribeViewerAccountsRequest(value);
      return this;
      }
    /**
     * <code>SubscribeViewerAccountsRequest subscribe_viewer_accounts_request = 105;</code>
     */
    public Builder setSubscribeViewerAccountsRequest(
        WebSocketProtos$SubscribeViewerAccountsRequest.Builder builderForValue) {
      copyOnWrite();
      instance.setSubscribeViewerAccountsRequest(builderForValue);
      return this;
    }
    /**
     * <code>SubscribeViewerAccountsRequest subscribe_viewer_accounts_request = 105;</code>
     */
    public Builder mergeSubscribeViewerAccountsRequest(WebSocketProtos$SubscribeViewerAccountsRequest value) {
      copyOnWrite();
      instance.mergeSubscribeViewerAccountsRequest(value);
      return this;
    }
    /**
     * <code>SubscribeViewerAccountsRequest subscribe_viewer_accounts_request = 105;</code>
     */
    public Builder clearSubscribeViewerAccountsRequest() {
      copyOnWrite();
      instance.clearSubscribeViewerAccountsRequest();
      return this;
    }

    /**
     * <code>SubscribeViewerOrdersRequest subscribe_viewer_orders_request = 106;</code>
     */
    public WebSocketProtos$SubscribeViewerOrdersRequest getSubscribeViewerOrdersRequest() {
      return instance.getSubscribeViewerOrdersRequest();
    }
    /**
     * <code>SubscribeViewerOrdersRequest subscribe_viewer_orders_request = 106;</code>
     */
    public Builder setSubscribeViewerOrdersRequest(WebSocketProtos$SubscribeViewerOrdersRequest value) {
      copyOnWrite();
      instance.setSubscribeViewerOrdersRequest(value);
      return this;
      }
    /**
     * <code>SubscribeViewerOrdersRequest subscribe_viewer_orders_request = 106;</code>
     */
    public Builder setSubscribeViewerOrdersRequest(
        WebSocketProtos$SubscribeViewerOrdersRequest.Builder builderForValue) {
      copyOnWrite();
      instance.setSubscribeViewerOrdersRequest(builderForValue);
      return this;
    }
    /**
     * <code>SubscribeViewerOrdersRequest subscribe_viewer_orders_request = 106;</code>
     */
    public Builder mergeSubscribeViewerOrdersRequest(WebSocketProtos$SubscribeViewerOrdersRequest value) {
      copyOnWrite();
      instance.mergeSubscribeViewerOrdersRequest(value);
      return this;
    }
    /**
     * <code>SubscribeViewerOrdersRequest subscribe_viewer_orders_request = 106;</code>
     */
    public Builder clearSubscribeViewerOrdersRequest() {
      copyOnWrite();
      instance.clearSubscribeViewerOrdersRequest();
      return this;
    }

    /**
     * <code>UnsubscribeMarketsTickerRequest unsubscribe_markets_ticker_request = 107;</code>
     */
    public WebSocketProtos$UnsubscribeMarketsTickerRequest getUnsubscribeMarketsTickerRequest() {
      return instance.getUnsubscribeMarketsTickerRequest();
    }
    /**
     * <code>UnsubscribeMarketsTickerRequest unsubscribe_markets_ticker_request = 107;</code>
     */
    public Builder setUnsubscribeMarketsTickerRequest(WebSocketProtos$UnsubscribeMarketsTickerRequest value) {
      copyOnWrite();
      instance.setUnsubscribeMarketsTickerRequest(value);
      return this;
      }
    /**
     * <code>UnsubscribeMarketsTickerRequest unsubscribe_markets_ticker_request = 107;</code>
     */
    public Builder setUnsubscribeMarketsTickerRequest(
        WebSocketProtos$UnsubscribeMarketsTickerRequest.Builder builderForValue) {
      copyOnWrite();
      instance.setUnsubscribeMarketsTickerRequest(builderForValue);
      return this;
    }
    /**
     * <code>UnsubscribeMarketsTickerRequest unsubscribe_markets_ticker_request = 107;</code>
     */
    public Builder mergeUnsubscribeMarketsTickerRequest(WebSocketProtos$UnsubscribeMarketsTickerRequest value) {
      copyOnWrite();
      instance.mergeUnsubscribeMarketsTickerRequest(value);
      return this;
    }
    /**
     * <code>UnsubscribeMarketsTickerRequest unsubscribe_markets_ticker_request = 107;</code>
     */
    public Builder clearUnsubscribeMarketsTickerRequest() {
      copyOnWrite();
      instance.clearUnsubscribeMarketsTickerRequest();
      return this;
    }

    /**
     * <code>UnsubscribeMarketTradesRequest unsubscribe_market_trades_request = 108;</code>
     */
    public WebSocketProtos$UnsubscribeMarketTradesRequest getUnsubscribeMarketTradesRequest() {
      return instance.getUnsubscribeMarketTradesRequest();
    }
    /**
     * <code>UnsubscribeMarketTradesRequest unsubscribe_market_trades_request = 108;</code>
     */
    public Builder setUnsubscribeMarketTradesRequest(WebSocketProtos$UnsubscribeMarketTradesRequest value) {
      copyOnWrite();
      instance.setUnsubscribeMarketTradesRequest(value);
      return this;
      }
    /**
     * <code>UnsubscribeMarketTradesRequest unsubscribe_market_trades_request = 108;</code>
     */
    public Builder setUnsubscribeMarketTradesRequest(
        WebSocketProtos$UnsubscribeMarketTradesRequest.Builder builderForValue) {
      copyOnWrite();
      instance.setUnsubscribeMarketTradesRequest(builderForValue);
      return this;
    }
    /**
     * <code>UnsubscribeMarketTradesRequest unsubscribe_market_trades_request = 108;</code>
     */
    public Builder mergeUnsubscribeMarketTradesRequest(WebSocketProtos$UnsubscribeMarketTradesRequest value) {
      copyOnWrite();
      instance.mergeUnsubscribeMarketTradesRequest(value);
      return this;
    }
    /**
     * <code>UnsubscribeMarketTradesRequest unsubscribe_market_trades_request = 108;</code>
     */
    public Builder clearUnsubscribeMarketTradesRequest() {
      copyOnWrite();
      instance.clearUnsubscribeMarketTradesRequest();
      return this;
    }

    /**
     * <code>UnsubscribeMarketDepthRequest unsubscribe_market_depth_request = 109;</code>
     */
    public WebSocketProtos$UnsubscribeMarketDepthRequest getUnsubscribeMarketDepthRequest() {
      return instance.getUnsubscribeMarketDepthRequest();
    }
    /**
     * <code>UnsubscribeMarketDepthRequest unsubscribe_market_depth_request = 109;</code>
     */
    public Builder setUnsubscribeMarketDepthRequest(WebSocketProtos$UnsubscribeMarketDepthRequest value) {
      copyOnWrite();
      instance.setUnsubscribeMarketDepthRequest(value);
      return this;
      }
    /**
     * <code>UnsubscribeMarketDepthRequest unsubscribe_market_depth_request = 109;</code>
     */
    public Builder setUnsubscribeMarketDepthRequest(
        WebSocketProtos$UnsubscribeMarketDepthRequest.Builder builderForValue) {
      copyOnWrite();
      instance.setUnsubscribeMarketDepthRequest(builderForValue);
      return this;
    }
    /**
     * <code>UnsubscribeMarketDepthRequest unsubscribe_market_depth_request = 109;</code>
     */
    public Builder mergeUnsubscribeMarketDepthRequest(WebSocketProtos$UnsubscribeMarketDepthRequest value) {
      copyOnWrite();
      instance.mergeUnsubscribeMarketDepthRequest(value);
      return this;
    }
    /**
     * <code>UnsubscribeMarketDepthRequest unsubscribe_market_depth_request = 109;</code>
     */
    public Builder clearUnsubscribeMarketDepthRequest() {
      copyOnWrite();
      instance.clearUnsubscribeMarketDepthRequest();
      return this;
    }

    /**
     * <code>UnsubscribeMarketCandlesRequest unsubscribe_market_candles_request = 110;</code>
     */
    public WebSocketProtos$UnsubscribeMarketCandlesRequest getUnsubscribeMarketCandlesRequest() {
      return instance.getUnsubscribeMarketCandlesRequest();
    }
    /**
     * <code>UnsubscribeMarketCandlesRequest unsubscribe_market_candles_request = 110;</code>
     */
    public Builder setUnsubscribeMarketCandlesRequest(WebSocketProtos$UnsubscribeMarketCandlesRequest value) {
      copyOnWrite();
      instance.setUnsubscribeMarketCandlesRequest(value);
      return this;
      }
    /**
     * <code>UnsubscribeMarketCandlesRequest unsubscribe_market_candles_request = 110;</code>
     */
    public Builder setUnsubscribeMarketCandlesRequest(
        WebSocketProtos$UnsubscribeMarketCandlesRequest.Builder builderForValue) {
      copyOnWrite();
      instance.setUnsubscribeMarketCandlesRequest(builderForValue);
      return this;
    }
    /**
     * <code>UnsubscribeMarketCandlesRequest unsubscribe_market_candles_request = 110;</code>
     */
    public Builder mergeUnsubscribeMarketCandlesRequest(WebSocketProtos$UnsubscribeMarketCandlesRequest value) {
      copyOnWrite();
      instance.mergeUnsubscribeMarketCandlesRequest(value);
      return this;
    }
    /**
     * <code>UnsubscribeMarketCandlesRequest unsubscribe_market_candles_request = 110;</code>
     */
    public Builder clearUnsubscribeMarketCandlesRequest() {
      copyOnWrite();
      instance.clearUnsubscribeMarketCandlesRequest();
      return this;
    }

    /**
     * <code>UnsubscribeViewerAccountsRequest unsubscribe_viewer_accounts_request = 111;</code>
     */
    public WebSocketProtos$UnsubscribeViewerAccountsRequest getUnsubscribeViewerAccountsRequest() {
      return instance.getUnsubscribeViewerAccountsRequest();
    }
    /**
     * <code>UnsubscribeViewerAccountsRequest unsubscribe_viewer_accounts_request = 111;</code>
     */
    public Builder setUnsubscribeViewerAccountsRequest(WebSocketProtos$UnsubscribeViewerAccountsRequest value) {
      copyOnWrite();
      instance.setUnsubscribeViewerAccountsRequest(value);
      return this;
      }
    /**
     * <code>UnsubscribeViewerAccountsRequest unsubscribe_viewer_accounts_request = 111;</code>
     */
    public Builder setUnsubscribeViewerAccountsRequest(
        WebSocketProtos$UnsubscribeViewerAccountsRequest.Builder builderForValue) {
      copyOnWrite();
      instance.setUnsubscribeViewerAccountsRequest(builderForValue);
      return this;
    }
    /**
     * <code>UnsubscribeViewerAccountsRequest unsubscribe_viewer_accounts_request = 111;</code>
     */
    public Builder mergeUnsubscribeViewerAccountsRequest(WebSocketProtos$UnsubscribeViewerAccountsRequest value) {
      copyOnWrite();
      instance.mergeUnsubscribeViewerAccountsRequest(value);
      return this;
    }
    /**
     * <code>UnsubscribeViewerAccountsRequest unsubscribe_viewer_accounts_request = 111;</code>
     */
    public Builder clearUnsubscribeViewerAccountsRequest() {
      copyOnWrite();
      instance.clearUnsubscribeViewerAccountsRequest();
      return this;
    }

    /**
     * <code>UnsubscribeViewerOrdersRequest unsubscribe_viewer_orders_request = 112;</code>
     */
    public WebSocketProtos$UnsubscribeViewerOrdersRequest getUnsubscribeViewerOrdersRequest() {
      return instance.getUnsubscribeViewerOrdersRequest();
    }
    /**
     * <code>UnsubscribeViewerOrdersRequest unsubscribe_viewer_orders_request = 112;</code>
     */
    public Builder setUnsubscribeViewerOrdersRequest(WebSocketProtos$UnsubscribeViewerOrdersRequest value) {
      copyOnWrite();
      instance.setUnsubscribeViewerOrdersRequest(value);
      return this;
      }
    /**
     * <code>UnsubscribeViewerOrdersRequest unsubscribe_viewer_orders_request = 112;</code>
     */
    public Builder setUnsubscribeViewerOrdersRequest(
        WebSocketProtos$UnsubscribeViewerOrdersRequest.Builder builderForValue) {
      copyOnWrite();
      instance.setUnsubscribeViewerOrdersRequest(builderForValue);
      return this;
    }
    /**
     * <code>UnsubscribeViewerOrdersRequest unsubscribe_viewer_orders_request = 112;</code>
     */
    public Builder mergeUnsubscribeViewerOrdersRequest(WebSocketProtos$UnsubscribeViewerOrdersRequest value) {
      copyOnWrite();
      instance.mergeUnsubscribeViewerOrdersRequest(value);
      return this;
    }
    /**
     * <code>UnsubscribeViewerOrdersRequest unsubscribe_viewer_orders_request = 112;</code>
     */
    public Builder clearUnsubscribeViewerOrdersRequest() {
      copyOnWrite();
      instance.clearUnsubscribeViewerOrdersRequest();
      return this;
    }

    /**
     * <code>AuthenticateCustomerRequest authenticate_customer_request = 113;</code>
     */
    public WebSocketProtos$AuthenticateCustomerRequest getAuthenticateCustomerRequest() {
      return instance.getAuthenticateCustomerRequest();
    }
    /**
     * <code>AuthenticateCustomerRequest authenticate_customer_request = 113;</code>
     */
    public Builder setAuthenticateCustomerRequest(WebSocketProtos$AuthenticateCustomerRequest value) {
      copyOnWrite();
      instance.setAuthenticateCustomerRequest(value);
      return this;
      }
    /**
     * <code>AuthenticateCustomerRequest authenticate_customer_request = 113;</code>
     */
    public Builder setAuthenticateCustomerRequest(
        WebSocketProtos$AuthenticateCustomerRequest.Builder builderForValue) {
      copyOnWrite();
      instance.setAuthenticateCustomerRequest(builderForValue);
      return this;
    }
    /**
     * <code>AuthenticateCustomerRequest authenticate_customer_request = 113;</code>
     */
    public Builder mergeAuthenticateCustomerRequest(WebSocketProtos$AuthenticateCustomerRequest value) {
      copyOnWrite();
      instance.mergeAuthenticateCustomerRequest(value);
      return this;
    }
    /**
     * <code>AuthenticateCustomerRequest authenticate_customer_request = 113;</code>
     */
    public Builder clearAuthenticateCustomerRequest() {
      copyOnWrite();
      instance.clearAuthenticateCustomerRequest();
      return this;
    }

    /**
     * <code>CreateOrderRequest create_order_request = 114;</code>
     */
    public WebSocketProtos$CreateOrderRequest getCreateOrderRequest() {
      return instance.getCreateOrderRequest();
    }
    /**
     * <code>CreateOrderRequest create_order_request = 114;</code>
     */
    public Builder setCreateOrderRequest(WebSocketProtos$CreateOrderRequest value) {
      copyOnWrite();
      instance.setCreateOrderRequest(value);
      return this;
      }
    /**
     * <code>CreateOrderRequest create_order_request = 114;</code>
     */
    public Builder setCreateOrderRequest(
        WebSocketProtos$CreateOrderRequest.Builder builderForValue) {
      copyOnWrite();
      instance.setCreateOrderRequest(builderForValue);
      return this;
    }
    /**
     * <code>CreateOrderRequest create_order_request = 114;</code>
     */
    public Builder mergeCreateOrderRequest(WebSocketProtos$CreateOrderRequest value) {
      copyOnWrite();
      instance.mergeCreateOrderRequest(value);
      return this;
    }
    /**
     * <code>CreateOrderRequest create_order_request = 114;</code>
     */
    public Builder clearCreateOrderRequest() {
      copyOnWrite();
      instance.clearCreateOrderRequest();
      return this;
    }

    /**
     * <code>CancelOrderRequest cancel_order_request = 115;</code>
     */
    public WebSocketProtos$CancelOrderRequest getCancelOrderRequest() {
      return instance.getCancelOrderRequest();
    }
    /**
     * <code>CancelOrderRequest cancel_order_request = 115;</code>
     */
    public Builder setCancelOrderRequest(WebSocketProtos$CancelOrderRequest value) {
      copyOnWrite();
      instance.setCancelOrderRequest(value);
      return this;
      }
    /**
     * <code>CancelOrderRequest cancel_order_request = 115;</code>
     */
    public Builder setCancelOrderRequest(
        WebSocketProtos$CancelOrderRequest.Builder builderForValue) {
      copyOnWrite();
      instance.setCancelOrderRequest(builderForValue);
      return this;
    }
    /**
     * <code>CancelOrderRequest cancel_order_request = 115;</code>
     */
    public Builder mergeCancelOrderRequest(WebSocketProtos$CancelOrderRequest value) {
      copyOnWrite();
      instance.mergeCancelOrderRequest(value);
      return this;
    }
    /**
     * <code>CancelOrderRequest cancel_order_request = 115;</code>
     */
    public Builder clearCancelOrderRequest() {
      copyOnWrite();
      instance.clearCancelOrderRequest();
      return this;
    }

    /**
     * <code>CancelAllOrdersRequest cancel_all_orders_request = 116;</code>
     */
    public WebSocketProtos$CancelAllOrdersRequest getCancelAllOrdersRequest() {
      return instance.getCancelAllOrdersRequest();
    }
    /**
     * <code>CancelAllOrdersRequest cancel_all_orders_request = 116;</code>
     */
    public Builder setCancelAllOrdersRequest(WebSocketProtos$CancelAllOrdersRequest value) {
      copyOnWrite();
      instance.setCancelAllOrdersRequest(value);
      return this;
      }
    /**
     * <code>CancelAllOrdersRequest cancel_all_orders_request = 116;</code>
     */
    public Builder setCancelAllOrdersRequest(
        WebSocketProtos$CancelAllOrdersRequest.Builder builderForValue) {
      copyOnWrite();
      instance.setCancelAllOrdersRequest(builderForValue);
      return this;
    }
    /**
     * <code>CancelAllOrdersRequest cancel_all_orders_request = 116;</code>
     */
    public Builder mergeCancelAllOrdersRequest(WebSocketProtos$CancelAllOrdersRequest value) {
      copyOnWrite();
      instance.mergeCancelAllOrdersRequest(value);
      return this;
    }
    /**
     * <code>CancelAllOrdersRequest cancel_all_orders_request = 116;</code>
     */
    public Builder clearCancelAllOrdersRequest() {
      copyOnWrite();
      instance.clearCancelAllOrdersRequest();
      return this;
    }

    /**
     * <code>ListMarketsRequest list_markets_request = 117;</code>
     */
    public WebSocketProtos$ListMarketsRequest getListMarketsRequest() {
      return instance.getListMarketsRequest();
    }
    /**
     * <code>ListMarketsRequest list_markets_request = 117;</code>
     */
    public Builder setListMarketsRequest(WebSocketProtos$ListMarketsRequest value) {
      copyOnWrite();
      instance.setListMarketsRequest(value);
      return this;
      }
    /**
     * <code>ListMarketsRequest list_markets_request = 117;</code>
     */
    public Builder setListMarketsRequest(
        WebSocketProtos$ListMarketsRequest.Builder builderForValue) {
      copyOnWrite();
      instance.setListMarketsRequest(builderForValue);
      return this;
    }
    /**
     * <code>ListMarketsRequest list_markets_request = 117;</code>
     */
    public Builder mergeListMarketsRequest(WebSocketProtos$ListMarketsRequest value) {
      copyOnWrite();
      instance.mergeListMarketsRequest(value);
      return this;
    }
    /**
     * <code>ListMarketsRequest list_markets_request = 117;</code>
     */
    public Builder clearListMarketsRequest() {
      copyOnWrite();
      instance.clearListMarketsRequest();
      return this;
    }

    /**
     * <code>SubscribeMarketTickersRequest subscribe_market_tickers_request = 118;</code>
     */
    public WebSocketProtos$SubscribeMarketTickersRequest getSubscribeMarketTickersRequest() {
      return instance.getSubscribeMarketTickersRequest();
    }
    /**
     * <code>SubscribeMarketTickersRequest subscribe_market_tickers_request = 118;</code>
     */
    public Builder setSubscribeMarketTickersRequest(WebSocketProtos$SubscribeMarketTickersRequest value) {
      copyOnWrite();
      instance.setSubscribeMarketTickersRequest(value);
      return this;
      }
    /**
     * <code>SubscribeMarketTickersRequest subscribe_market_tickers_request = 118;</code>
     */
    public Builder setSubscribeMarketTickersRequest(
        WebSocketProtos$SubscribeMarketTickersRequest.Builder builderForValue) {
      copyOnWrite();
      instance.setSubscribeMarketTickersRequest(builderForValue);
      return this;
    }
    /**
     * <code>SubscribeMarketTickersRequest subscribe_market_tickers_request = 118;</code>
     */
    public Builder mergeSubscribeMarketTickersRequest(WebSocketProtos$SubscribeMarketTickersRequest value) {
      copyOnWrite();
      instance.mergeSubscribeMarketTickersRequest(value);
      return this;
    }
    /**
     * <code>SubscribeMarketTickersRequest subscribe_market_tickers_request = 118;</code>
     */
    public Builder clearSubscribeMarketTickersRequest() {
      copyOnWrite();
      instance.clearSubscribeMarketTickersRequest();
      return this;
    }

    /**
     * <code>UnsubscribeMarketTickersRequest unsubscribe_market_tickers_request = 119;</code>
     */
    public WebSocketProtos$UnsubscribeMarketTickersRequest getUnsubscribeMarketTickersRequest() {
      return instance.getUnsubscribeMarketTickersRequest();
    }
    /**
     * <code>UnsubscribeMarketTickersRequest unsubscribe_market_tickers_request = 119;</code>
     */
    public Builder setUnsubscribeMarketTickersRequest(WebSocketProtos$UnsubscribeMarketTickersRequest value) {
      copyOnWrite();
      instance.setUnsubscribeMarketTickersRequest(value);
      return this;
      }
    /**
     * <code>UnsubscribeMarketTickersRequest unsubscribe_market_tickers_request = 119;</code>
     */
    public Builder setUnsubscribeMarketTickersRequest(
        WebSocketProtos$UnsubscribeMarketTickersRequest.Builder builderForValue) {
      copyOnWrite();
      instance.setUnsubscribeMarketTickersRequest(builderForValue);
      return this;
    }
    /**
     * <code>UnsubscribeMarketTickersRequest unsubscribe_market_tickers_request = 119;</code>
     */
    public Builder mergeUnsubscribeMarketTickersRequest(WebSocketProtos$UnsubscribeMarketTickersRequest value) {
      copyOnWrite();
      instance.mergeUnsubscribeMarketTickersRequest(value);
      return this;
    }
    /**
     * <code>UnsubscribeMarketTickersRequest unsubscribe_market_tickers_request = 119;</code>
     */
    public Builder clearUnsubscribeMarketTickersRequest() {
      copyOnWrite();
      instance.clearUnsubscribeMarketTickersRequest();
      return this;
    }

    /**
     * <code>SubscribeViewerMarginAccountsRequest subscribe_viewer_margin_accounts_request = 120;</code>
     */
    public WebSocketProtos$SubscribeViewerMarginAccountsRequest getSubscribeViewerMarginAccountsRequest() {
      return instance.getSubscribeViewerMarginAccountsRequest();
    }
    /**
     * <code>SubscribeViewerMarginAccountsRequest subscribe_viewer_margin_accounts_request = 120;</code>
     */
    public Builder setSubscribeViewerMarginAccountsRequest(WebSocketProtos$SubscribeViewerMarginAccountsRequest value) {
      copyOnWrite();
      instance.setSubscribeViewerMarginAccountsRequest(value);
      return this;
      }
    /**
     * <code>SubscribeViewerMarginAccountsRequest subscribe_viewer_margin_accounts_request = 120;</code>
     */
    public Builder setSubscribeViewerMarginAccountsRequest(
        WebSocketProtos$SubscribeViewerMarginAccountsRequest.Builder builderForValue) {
      copyOnWrite();
      instance.setSubscribeViewerMarginAccountsRequest(builderForValue);
      return this;
    }
    /**
     * <code>SubscribeViewerMarginAccountsRequest subscribe_viewer_margin_accounts_request = 120;</code>
     */
    public Builder mergeSubscribeViewerMarginAccountsRequest(WebSocketProtos$SubscribeViewerMarginAccountsRequest value) {
      copyOnWrite();
      instance.mergeSubscribeViewerMarginAccountsRequest(value);
      return this;
    }
    /**
     * <code>SubscribeViewerMarginAccountsRequest subscribe_viewer_margin_accounts_request = 120;</code>
     */
    public Builder clearSubscribeViewerMarginAccountsRequest() {
      copyOnWrite();
      instance.clearSubscribeViewerMarginAccountsRequest();
      return this;
    }

    /**
     * <code>UnsubscribeViewerMarginAccountsRequest unsubscribe_viewer_margin_accounts_request = 121;</code>
     */
    public WebSocketProtos$UnsubscribeViewerMarginAccountsRequest getUnsubscribeViewerMarginAccountsRequest() {
      return instance.getUnsubscribeViewerMarginAccountsRequest();
    }
    /**
     * <code>UnsubscribeViewerMarginAccountsRequest unsubscribe_viewer_margin_accounts_request = 121;</code>
     */
    public Builder setUnsubscribeViewerMarginAccountsRequest(WebSocketProtos$UnsubscribeViewerMarginAccountsRequest value) {
      copyOnWrite();
      instance.setUnsubscribeViewerMarginAccountsRequest(value);
      return this;
      }
    /**
     * <code>UnsubscribeViewerMarginAccountsRequest unsubscribe_viewer_margin_accounts_request = 121;</code>
     */
    public Builder setUnsubscribeViewerMarginAccountsRequest(
        WebSocketProtos$UnsubscribeViewerMarginAccountsRequest.Builder builderForValue) {
      copyOnWrite();
      instance.setUnsubscribeViewerMarginAccountsRequest(builderForValue);
      return this;
    }
    /**
     * <code>UnsubscribeViewerMarginAccountsRequest unsubscribe_viewer_margin_accounts_request = 121;</code>
     */
    public Builder mergeUnsubscribeViewerMarginAccountsRequest(WebSocketProtos$UnsubscribeViewerMarginAccountsRequest value) {
      copyOnWrite();
      instance.mergeUnsubscribeViewerMarginAccountsRequest(value);
      return this;
    }
    /**
     * <code>UnsubscribeViewerMarginAccountsRequest unsubscribe_viewer_margin_accounts_request = 121;</code>
     */
    public Builder clearUnsubscribeViewerMarginAccountsRequest() {
      copyOnWrite();
      instance.clearUnsubscribeViewerMarginAccountsRequest();
      return this;
    }

    /**
     * <code>SubscribeExchangeRatesListRequest subscribe_exchange_rates_list_request = 122;</code>
     */
    public WebSocketProtos$SubscribeExchangeRatesListRequest getSubscribeExchangeRatesListRequest() {
      return instance.getSubscribeExchangeRatesListRequest();
    }
    /**
     * <code>SubscribeExchangeRatesListRequest subscribe_exchange_rates_list_request = 122;</code>
     */
    public Builder setSubscribeExchangeRatesListRequest(WebSocketProtos$SubscribeExchangeRatesListRequest value) {
      copyOnWrite();
      instance.setSubscribeExchangeRatesListRequest(value);
      return this;
      }
    /**
     * <code>SubscribeExchangeRatesListRequest subscribe_exchange_rates_list_request = 122;</code>
     */
    public Builder setSubscribeExchangeRatesListRequest(
        WebSocketProtos$SubscribeExchangeRatesListRequest.Builder builderForValue) {
      copyOnWrite();
      instance.setSubscribeExchangeRatesListRequest(builderForValue);
      return this;
    }
    /**
     * <code>SubscribeExchangeRatesListRequest subscribe_exchange_rates_list_request = 122;</code>
     */
    public Builder mergeSubscribeExchangeRatesListRequest(WebSocketProtos$SubscribeExchangeRatesListRequest value) {
      copyOnWrite();
      instance.mergeSubscribeExchangeRatesListRequest(value);
      return this;
    }
    /**
     * <code>SubscribeExchangeRatesListRequest subscribe_exchange_rates_list_request = 122;</code>
     */
    public Builder clearSubscribeExchangeRatesListRequest() {
      copyOnWrite();
      instance.clearSubscribeExchangeRatesListRequest();
      return this;
    }

    /**
     * <code>UnsubscribeExchangeRatesListRequest unsubscribe_exchange_rates_list_request = 123;</code>
     */
    public WebSocketProtos$UnsubscribeExchangeRatesListRequest getUnsubscribeExchangeRatesListRequest() {
      return instance.getUnsubscribeExchangeRatesListRequest();
    }
    /**
     * <code>UnsubscribeExchangeRatesListRequest unsubscribe_exchange_rates_list_request = 123;</code>
     */
    public Builder setUnsubscribeExchangeRatesListRequest(WebSocketProtos$UnsubscribeExchangeRatesListRequest value) {
      copyOnWrite();
      instance.setUnsubscribeExchangeRatesListRequest(value);
      return this;
      }
    /**
     * <code>UnsubscribeExchangeRatesListRequest unsubscribe_exchange_rates_list_request = 123;</code>
     */
    public Builder setUnsubscribeExchangeRatesListRequest(
        WebSocketProtos$UnsubscribeExchangeRatesListRequest.Builder builderForValue) {
      copyOnWrite();
      instance.setUnsubscribeExchangeRatesListRequest(builderForValue);
      return this;
    }
    /**
     * <code>UnsubscribeExchangeRatesListRequest unsubscribe_exchange_rates_list_request = 123;</code>
     */
    public Builder mergeUnsubscribeExchangeRatesListRequest(WebSocketProtos$UnsubscribeExchangeRatesListRequest value) {
      copyOnWrite();
      instance.mergeUnsubscribeExchangeRatesListRequest(value);
      return this;
    }
    /**
     * <code>UnsubscribeExchangeRatesListRequest unsubscribe_exchange_rates_list_request = 123;</code>
     */
    public Builder clearUnsubscribeExchangeRatesListRequest() {
      copyOnWrite();
      instance.clearUnsubscribeExchangeRatesListRequest();
      return this;
    }

    /**
     * <code>SubscribeFlashExchangeOrdersRequest subscribe_flash_exchange_orders_request = 124;</code>
     */
    public WebSocketProtos$SubscribeFlashExchangeOrdersRequest getSubscribeFlashExchangeOrdersRequest() {
      return instance.getSubscribeFlashExchangeOrdersRequest();
    }
    /**
     * <code>SubscribeFlashExchangeOrdersRequest subscribe_flash_exchange_orders_request = 124;</code>
     */
    public Builder setSubscribeFlashExchangeOrdersRequest(WebSocketProtos$SubscribeFlashExchangeOrdersRequest value) {
      copyOnWrite();
      instance.setSubscribeFlashExchangeOrdersRequest(value);
      return this;
      }
    /**
     * <code>SubscribeFlashExchangeOrdersRequest subscribe_flash_exchange_orders_request = 124;</code>
     */
    public Builder setSubscribeFlashExchangeOrdersRequest(
        WebSocketProtos$SubscribeFlashExchangeOrdersRequest.Builder builderForValue) {
      copyOnWrite();
      instance.setSubscribeFlashExchangeOrdersRequest(builderForValue);
      return this;
    }
    /**
     * <code>SubscribeFlashExchangeOrdersRequest subscribe_flash_exchange_orders_request = 124;</code>
     */
    public Builder mergeSubscribeFlashExchangeOrdersRequest(WebSocketProtos$SubscribeFlashExchangeOrdersRequest value) {
      copyOnWrite();
      instance.mergeSubscribeFlashExchangeOrdersRequest(value);
      return this;
    }
    /**
     * <code>SubscribeFlashExchangeOrdersRequest subscribe_flash_exchange_orders_request = 124;</code>
     */
    public Builder clearSubscribeFlashExchangeOrdersRequest() {
      copyOnWrite();
      instance.clearSubscribeFlashExchangeOrdersRequest();
      return this;
    }

    /**
     * <code>UnsubscribeFlashExchangeOrdersRequest unsubscribe_flash_exchange_orders_request = 125;</code>
     */
    public WebSocketProtos$UnsubscribeFlashExchangeOrdersRequest getUnsubscribeFlashExchangeOrdersRequest() {
      return instance.getUnsubscribeFlashExchangeOrdersRequest();
    }
    /**
     * <code>UnsubscribeFlashExchangeOrdersRequest unsubscribe_flash_exchange_orders_request = 125;</code>
     */
    public Builder setUnsubscribeFlashExchangeOrdersRequest(WebSocketProtos$UnsubscribeFlashExchangeOrdersRequest value) {
      copyOnWrite();
      instance.setUnsubscribeFlashExchangeOrdersRequest(value);
      return this;
      }
    /**
     * <code>UnsubscribeFlashExchangeOrdersRequest unsubscribe_flash_exchange_orders_request = 125;</code>
     */
    public Builder setUnsubscribeFlashExchangeOrdersRequest(
        WebSocketProtos$UnsubscribeFlashExchangeOrdersRequest.Builder builderForValue) {
      copyOnWrite();
      instance.setUnsubscribeFlashExchangeOrdersRequest(builderForValue);
      return this;
    }
    /**
     * <code>UnsubscribeFlashExchangeOrdersRequest unsubscribe_flash_exchange_orders_request = 125;</code>
     */
    public Builder mergeUnsubscribeFlashExchangeOrdersRequest(WebSocketProtos$UnsubscribeFlashExchangeOrdersRequest value) {
      copyOnWrite();
      instance.mergeUnsubscribeFlashExchangeOrdersRequest(value);
      return this;
    }
    /**
     * <code>UnsubscribeFlashExchangeOrdersRequest unsubscribe_flash_exchange_orders_request = 125;</code>
     */
    public Builder clearUnsubscribeFlashExchangeOrdersRequest() {
      copyOnWrite();
      instance.clearUnsubscribeFlashExchangeOrdersRequest();
      return this;
    }

    /**
     * <code>HeartbeatRequest heartbeat_request = 200;</code>
     */
    public WebSocketProtos$HeartbeatRequest getHeartbeatRequest() {
      return instance.getHeartbeatRequest();
    }
    /**
     * <code>HeartbeatRequest heartbeat_request = 200;</code>
     */
    public Builder setHeartbeatRequest(WebSocketProtos$HeartbeatRequest value) {
      copyOnWrite();
      instance.setHeartbeatRequest(value);
      return this;
      }
    /**
     * <code>HeartbeatRequest heartbeat_request = 200;</code>
     */
    public Builder setHeartbeatRequest(
        WebSocketProtos$HeartbeatRequest.Builder builderForValue) {
      copyOnWrite();
      instance.setHeartbeatRequest(builderForValue);
      return this;
    }
    /**
     * <code>HeartbeatRequest heartbeat_request = 200;</code>
     */
    public Builder mergeHeartbeatRequest(WebSocketProtos$HeartbeatRequest value) {
      copyOnWrite();
      instance.mergeHeartbeatRequest(value);
      return this;
    }
    /**
     * <code>HeartbeatRequest heartbeat_request = 200;</code>
     */
    public Builder clearHeartbeatRequest() {
      copyOnWrite();
      instance.clearHeartbeatRequest();
      return this;
    }
  }
  @Override
  @SuppressWarnings("unchecked")
  protected final Object dynamicMethod(
      u_2.i_2 method,
      Object arg0, Object arg1) {
    // Operations covered: instance and builder creation, immutability, visiting, parsing from a
    // stream, the default instance and the parser.
    switch (method) {
      // Each call yields a fresh instance whose requestId_ is "" and whose payload is unset.
      case NEW_MUTABLE_INSTANCE: {
        return new WebSocketProtos$Request();
      }
      // Returns a non-null value on every call; this message checks none of its own fields here.
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      // Nothing to freeze: the only instance fields are a String, an int case number and one
      // payload reference.
      case MAKE_IMMUTABLE: {
        return null;
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case VISIT: {
        u_2.j_2 visitor = (u_2.j_2) arg0;
        WebSocketProtos$Request other = (WebSocketProtos$Request) arg1;
        // The emptiness of both sides is passed alongside the values, so an empty request_id
        // counts as not set on either side.
        requestId_ = visitor.f(
            !requestId_.isEmpty(), requestId_,
            !other.requestId_.isEmpty(), other.requestId_);
        // This switches on the other message's member, not this one's. The flag passed to each
        // call says whether this instance currently holds that same member.
        switch (other.getPayloadCase()) {
          case PING:
            // Same pattern for every member: the flag tells whether this instance already holds
            // this member, and the other message's payload is passed in.
            payload_ = visitor.j(
                payloadCase_ == 100, payload_,
                other.payload_);
            break;
          case SUBSCRIBE_MARKETS_TICKER_REQUEST:
            payload_ = visitor.j(
                payloadCase_ == 101, payload_,
                other.payload_);
            break;
          case SUBSCRIBE_MARKET_TRADES_REQUEST:
            payload_ = visitor.j(
                payloadCase_ == 102, payload_,
                other.payload_);
            break;
          case SUBSCRIBE_MARKET_DEPTH_REQUEST:
            payload_ = visitor.j(
                payloadCase_ == 103, payload_,
                other.payload_);
            break;
          case SUBSCRIBE_MARKET_CANDLES_REQUEST:
            payload_ = visitor.j(
                payloadCase_ == 104, payload_,
                other.payload_);
            break;
          case SUBSCRIBE_VIEWER_ACCOUNTS_REQUEST:
            payload_ = visitor.j(
                payloadCase_ == 105, payload_,
                other.payload_);
            break;
          case SUBSCRIBE_VIEWER_ORDERS_REQUEST:
            payload_ = visitor.j(
                payloadCase_ == 106, payload_,
                other.payload_);
            break;
          case UNSUBSCRIBE_MARKETS_TICKER_REQUEST:
            payload_ = visitor.j(
                payloadCase_ == 107, payload_,
                other.payload_);
            break;
          case UNSUBSCRIBE_MARKET_TRADES_REQUEST:
            payload_ = visitor.j(
                payloadCase_ == 108, payload_,
                other.payload_);
            break;
          case UNSUBSCRIBE_MARKET_DEPTH_REQUEST:
            payload_ = visitor.j(
                payloadCase_ == 109, payload_,
                other.payload_);
            break;
          case UNSUBSCRIBE_MARKET_CANDLES_REQUEST:
            payload_ = visitor.j(
                payloadCase_ == 110, payload_,
                other.payload_);
            break;
          case UNSUBSCRIBE_VIEWER_ACCOUNTS_REQUEST:
            payload_ = visitor.j(
                payloadCase_ == 111, payload_,
                other.payload_);
            break;
          case UNSUBSCRIBE_VIEWER_ORDERS_REQUEST:
            payload_ = visitor.j(
                payloadCase_ == 112, payload_,
                other.payload_);
            break;
          case AUTHENTICATE_CUSTOMER_REQUEST:
            payload_ = visitor.j(
                payloadCase_ == 113, payload_,
                other.payload_);
            break;
          case CREATE_ORDER_REQUEST:
            payload_ = visitor.j(
                payloadCase_ == 114, payload_,
                other.payload_);
            break;
          case CANCEL_ORDER_REQUEST:
            payload_ = visitor.j(
                payloadCase_ == 115, payload_,
                other.payload_);
            break;
          case CANCEL_ALL_ORDERS_REQUEST:
            payload_ = visitor.j(
                payloadCase_ == 116, payload_,
                other.payload_);
            break;
          case LIST_MARKETS_REQUEST:
            payload_ = visitor.j(
                payloadCase_ == 117, payload_,
                other.payload_);
            break;
          case SUBSCRIBE_MARKET_TICKERS_REQUEST:
            payload_ = visitor.j(
                payloadCase_ == 118, payload_,
                other.payload_);
            break;
          case UNSUBSCRIBE_MARKET_TICKERS_REQUEST:
            payload_ = visitor.j(
                payloadCase_ == 119, payload_,
                other.payload_);
            break;
          case SUBSCRIBE_VIEWER_MARGIN_ACCOUNTS_REQUEST:
            payload_ = visitor.j(
                payloadCase_ == 120, payload_,
                other.payload_);
            break;
          case UNSUBSCRIBE_VIEWER_MARGIN_ACCOUNTS_REQUEST:
            payload_ = visitor.j(
                payloadCase_ == 121, payload_,
                other.payload_);
            break;
          case SUBSCRIBE_EXCHANGE_RATES_LIST_REQUEST:
            payload_ = visitor.j(
                payloadCase_ == 122, payload_,
                other.payload_);
            break;
          case UNSUBSCRIBE_EXCHANGE_RATES_LIST_REQUEST:
            payload_ = visitor.j(
                payloadCase_ == 123, payload_,
                other.payload_);
            break;
          case SUBSCRIBE_FLASH_EXCHANGE_ORDERS_REQUEST:
            payload_ = visitor.j(
                payloadCase_ == 124, payload_,
                other.payload_);
            break;
          case UNSUBSCRIBE_FLASH_EXCHANGE_ORDERS_REQUEST:
            payload_ = visitor.j(
                payloadCase_ == 125, payload_,
                other.payload_);
            break;
          case HEARTBEAT_REQUEST:
            payload_ = visitor.j(
                payloadCase_ == 200, payload_,
                other.payload_);
            break;
          // When other has no payload, payload_ is left untouched here; only the flag for this
          // side is reported.
          case PAYLOAD_NOT_SET: {
            visitor.c(
                payloadCase_ != 0);
            break;
          }
        }
        // payloadCase_ is copied from other only for this one visitor, and only when other has a
        // member set. An empty payload in other therefore never clears the payload here.
        if (visitor == u_2.h_2.a) {
          int otherCase = other.payloadCase_;
          if (otherCase != 0) {
            payloadCase_ = otherCase;
          }
        }
        return this;
      }
      // Parsing merges into this instance: request_id is overwritten when present, and payload
      // members are merged or replaced as in each case below.
      case MERGE_FROM_STREAM: {
        com.google.protobuf.h_2 input =
            (com.google.protobuf.h_2) arg0;
        r_2 extensionRegistry =
            (r_2) arg1;
        try {
          boolean done = false;
          while (!done) {
            int tag = input.I();
            switch (tag) {
              // A tag of 0 ends the loop.
              case 0:
                done = true;
                break;
              // Any tag not listed here lands in this branch, including the tag of a field number
              // that has no case above. Parsing stops when this call returns false and otherwise
              // carries on with the next tag.
              default: {
                if (!input.N(tag)) {
                  done = true;
                }
                break;
              }
              // Tag 10 is field 1 with wire type 2 (1*8+2). If request_id appears more than once
              // in the input, the last value read replaces the earlier ones.
              case 10: {
                String s = input.H();

                requestId_ = s;
                break;
              }
              // Case labels are wire tags: the field number times 8, plus wire type 2 for
              // length-delimited data. Ping is 100*8+2 = 802. Each later payload member adds 8,
              // and the heartbeat is 200*8+2 = 1602.
              case 802: {
                WebSocketProtos$Ping.Builder subBuilder = null;
                // The existing value is captured as a builder before payload_ is overwritten on
                // the next line. A second occurrence of the same member is therefore merged into
                // the first, while a different member replaces it outright.
                if (payloadCase_ == 100) {
                  subBuilder = ((WebSocketProtos$Ping) payload_).toBuilder();
                }
                // If this parse call throws, payload_ and payloadCase_ are not yet touched, so
                // they still describe the previous member together.
                payload_ = input.y(WebSocketProtos$Ping.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom((WebSocketProtos$Ping) payload_);
                  payload_ = subBuilder.buildPartial_2();
                }
                // The case is set only after payload_ holds the parsed value of this member's
                // type, which keeps the cast in getPing valid.
                payloadCase_ = 100;
                break;
              }
              // 101*8+2 = 810. A repeat of this member merges; any other member replaces it.
              case 810: {
                WebSocketProtos$SubscribeMarketsTickerRequest.Builder subBuilder = null;
                if (payloadCase_ == 101) {
                  subBuilder = ((WebSocketProtos$SubscribeMarketsTickerRequest) payload_).toBuilder();
                }
                payload_ = input.y(WebSocketProtos$SubscribeMarketsTickerRequest.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom((WebSocketProtos$SubscribeMarketsTickerRequest) payload_);
                  payload_ = subBuilder.buildPartial_2();
                }
                payloadCase_ = 101;
                break;
              }
              case 818: {
                WebSocketProtos$SubscribeMarketTradesRequest.Builder subBuilder = null;
                if (payloadCase_ == 102) {
                  subBuilder = ((WebSocketProtos$SubscribeMarketTradesRequest) payload_).toBuilder();
                }
                payload_ = input.y(WebSocketProtos$SubscribeMarketTradesRequest.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom((WebSocketProtos$SubscribeMarketTradesRequest) payload_);
                  payload_ = subBuilder.buildPartial_2();
                }
                payloadCase_ = 102;
                break;
              }
              case 826: {
                WebSocketProtos$SubscribeMarketDepthRequest.Builder subBuilder = null;
                if (payloadCase_ == 103) {
                  subBuilder = ((WebSocketProtos$SubscribeMarketDepthRequest) payload_).toBuilder();
                }
                payload_ = input.y(WebSocketProtos$SubscribeMarketDepthRequest.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom((WebSocketProtos$SubscribeMarketDepthRequest) payload_);
                  payload_ = subBuilder.buildPartial_2();
                }
                payloadCase_ = 103;
                break;
              }
              case 834: {
                WebSocketProtos$SubscribeMarketCandlesRequest.Builder subBuilder = null;
                if (payloadCase_ == 104) {
                  subBuilder = ((WebSocketProtos$SubscribeMarketCandlesRequest) payload_).toBuilder();
                }
                payload_ = input.y(WebSocketProtos$SubscribeMarketCandlesRequest.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom((WebSocketProtos$SubscribeMarketCandlesRequest) payload_);
                  payload_ = subBuilder.buildPartial_2();
                }
                payloadCase_ = 104;
                break;
              }
              case 842: {
                WebSocketProtos$SubscribeViewerAccountsRequest.Builder subBuilder = null;
                if (payloadCase_ == 105) {
                  subBuilder = ((WebSocketProtos$SubscribeViewerAccountsRequest) payload_).toBuilder();
                }
                payload_ = input.y(WebSocketProtos$SubscribeViewerAccountsRequest.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom((WebSocketProtos$SubscribeViewerAccountsRequest) payload_);
                  payload_ = subBuilder.buildPartial_2();
                }
                payloadCase_ = 105;
                break;
              }
              case 850: {
                WebSocketProtos$SubscribeViewerOrdersRequest.Builder subBuilder = null;
                if (payloadCase_ == 106) {
                  subBuilder = ((WebSocketProtos$SubscribeViewerOrdersRequest) payload_).toBuilder();
                }
                payload_ = input.y(WebSocketProtos$SubscribeViewerOrdersRequest.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom((WebSocketProtos$SubscribeViewerOrdersRequest) payload_);
                  payload_ = subBuilder.buildPartial_2();
                }
                payloadCase_ = 106;
                break;
              }
              case 858: {
                WebSocketProtos$UnsubscribeMarketsTickerRequest.Builder subBuilder = null;
                if (payloadCase_ == 107) {
                  subBuilder = ((WebSocketProtos$UnsubscribeMarketsTickerRequest) payload_).toBuilder();
                }
                payload_ = input.y(WebSocketProtos$UnsubscribeMarketsTickerRequest.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom((WebSocketProtos$UnsubscribeMarketsTickerRequest) payload_);
                  payload_ = subBuilder.buildPartial_2();
                }
                payloadCase_ = 107;
                break;
              }
              case 866: {
                WebSocketProtos$UnsubscribeMarketTradesRequest.Builder subBuilder = null;
                if (payloadCase_ == 108) {
                  subBuilder = ((WebSocketProtos$UnsubscribeMarketTradesRequest) payload_).toBuilder();
                }
                payload_ = input.y(WebSocketProtos$UnsubscribeMarketTradesRequest.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom((WebSocketProtos$UnsubscribeMarketTradesRequest) payload_);
                  payload_ = subBuilder.buildPartial_2();
                }
                payloadCase_ = 108;
                break;
              }
              case 874: {
                WebSocketProtos$UnsubscribeMarketDepthRequest.Builder subBuilder = null;
                if (payloadCase_ == 109) {
                  subBuilder = ((WebSocketProtos$UnsubscribeMarketDepthRequest) payload_).toBuilder();
                }
                payload_ = input.y(WebSocketProtos$UnsubscribeMarketDepthRequest.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom((WebSocketProtos$UnsubscribeMarketDepthRequest) payload_);
                  payload_ = subBuilder.buildPartial_2();
                }
                payloadCase_ = 109;
                break;
              }
              case 882: {
                WebSocketProtos$UnsubscribeMarketCandlesRequest.Builder subBuilder = null;
                if (payloadCase_ == 110) {
                  subBuilder = ((WebSocketProtos$UnsubscribeMarketCandlesRequest) payload_).toBuilder();
                }
                payload_ = input.y(WebSocketProtos$UnsubscribeMarketCandlesRequest.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom((WebSocketProtos$UnsubscribeMarketCandlesRequest) payload_);
                  payload_ = subBuilder.buildPartial_2();
                }
                payloadCase_ = 110;
                break;
              }
              case 890: {
                WebSocketProtos$UnsubscribeViewerAccountsRequest.Builder subBuilder = null;
                if (payloadCase_ == 111) {
                  subBuilder = ((WebSocketProtos$UnsubscribeViewerAccountsRequest) payload_).toBuilder();
                }
                payload_ = input.y(WebSocketProtos$UnsubscribeViewerAccountsRequest.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom((WebSocketProtos$UnsubscribeViewerAccountsRequest) payload_);
                  payload_ = subBuilder.buildPartial_2();
                }
                payloadCase_ = 111;
                break;
              }
              case 898: {
                WebSocketProtos$UnsubscribeViewerOrdersRequest.Builder subBuilder = null;
                if (payloadCase_ == 112) {
                  subBuilder = ((WebSocketProtos$UnsubscribeViewerOrdersRequest) payload_).toBuilder();
                }
                payload_ = input.y(WebSocketProtos$UnsubscribeViewerOrdersRequest.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom((WebSocketProtos$UnsubscribeViewerOrdersRequest) payload_);
                  payload_ = subBuilder.buildPartial_2();
                }
                payloadCase_ = 112;
                break;
              }
              case 906: {
                WebSocketProtos$AuthenticateCustomerRequest.Builder subBuilder = null;
                if (payloadCase_ == 113) {
                  subBuilder = ((WebSocketProtos$AuthenticateCustomerRequest) payload_).toBuilder();
                }
                payload_ = input.y(WebSocketProtos$AuthenticateCustomerRequest.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom((WebSocketProtos$AuthenticateCustomerRequest) payload_);
                  payload_ = subBuilder.buildPartial_2();
                }
                payloadCase_ = 113;
                break;
              }
              case 914: {
                WebSocketProtos$CreateOrderRequest.Builder subBuilder = null;
                if (payloadCase_ == 114) {
                  subBuilder = ((WebSocketProtos$CreateOrderRequest) payload_).toBuilder();
                }
                payload_ = input.y(WebSocketProtos$CreateOrderRequest.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom((WebSocketProtos$CreateOrderRequest) payload_);
                  payload_ = subBuilder.buildPartial_2();
                }
                payloadCase_ = 114;
                break;
              }
              case 922: {
                WebSocketProtos$CancelOrderRequest.Builder subBuilder = null;
                if (payloadCase_ == 115) {
                  subBuilder = ((WebSocketProtos$CancelOrderRequest) payload_).toBuilder();
                }
                payload_ = input.y(WebSocketProtos$CancelOrderRequest.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom((WebSocketProtos$CancelOrderRequest) payload_);
                  payload_ = subBuilder.buildPartial_2();
                }
                payloadCase_ = 115;
                break;
              }
              case 930: {
                WebSocketProtos$CancelAllOrdersRequest.Builder subBuilder = null;
                if (payloadCase_ == 116) {
                  subBuilder = ((WebSocketProtos$CancelAllOrdersRequest) payload_).toBuilder();
                }
                payload_ = input.y(WebSocketProtos$CancelAllOrdersRequest.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom((WebSocketProtos$CancelAllOrdersRequest) payload_);
                  payload_ = subBuilder.buildPartial_2();
                }
                payloadCase_ = 116;
                break;
              }
              case 938: {
                WebSocketProtos$ListMarketsRequest.Builder subBuilder = null;
                if (payloadCase_ == 117) {
                  subBuilder = ((WebSocketProtos$ListMarketsRequest) payload_).toBuilder();
                }
                payload_ = input.y(WebSocketProtos$ListMarketsRequest.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom((WebSocketProtos$ListMarketsRequest) payload_);
                  payload_ = subBuilder.buildPartial_2();
                }
                payloadCase_ = 117;
                break;
              }
              case 946: {
                WebSocketProtos$SubscribeMarketTickersRequest.Builder subBuilder = null;
                if (payloadCase_ == 118) {
                  subBuilder = ((WebSocketProtos$SubscribeMarketTickersRequest) payload_).toBuilder();
                }
                payload_ = input.y(WebSocketProtos$SubscribeMarketTickersRequest.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom((WebSocketProtos$SubscribeMarketTickersRequest) payload_);
                  payload_ = subBuilder.buildPartial_2();
                }
                payloadCase_ = 118;
                break;
              }
              case 954: {
                WebSocketProtos$UnsubscribeMarketTickersRequest.Builder subBuilder = null;
                if (payloadCase_ == 119) {
                  subBuilder = ((WebSocketProtos$UnsubscribeMarketTickersRequest) payload_).toBuilder();
                }
                payload_ = input.y(WebSocketProtos$UnsubscribeMarketTickersRequest.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom((WebSocketProtos$UnsubscribeMarketTickersRequest) payload_);
                  payload_ = subBuilder.buildPartial_2();
                }
                payloadCase_ = 119;
                break;
              }
              case 962: {
                WebSocketProtos$SubscribeViewerMarginAccountsRequest.Builder subBuilder = null;
                if (payloadCase_ == 120) {
                  subBuilder = ((WebSocketProtos$SubscribeViewerMarginAccountsRequest) payload_).toBuilder();
                }
                payload_ = input.y(WebSocketProtos$SubscribeViewerMarginAccountsRequest.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom((WebSocketProtos$SubscribeViewerMarginAccountsRequest) payload_);
                  payload_ = subBuilder.buildPartial_2();
                }
                payloadCase_ = 120;
                break;
              }
              case 970: {
                WebSocketProtos$UnsubscribeViewerMarginAccountsRequest.Builder subBuilder = null;
                if (payloadCase_ == 121) {
                  subBuilder = ((WebSocketProtos$UnsubscribeViewerMarginAccountsRequest) payload_).toBuilder();
                }
                payload_ = input.y(WebSocketProtos$UnsubscribeViewerMarginAccountsRequest.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom((WebSocketProtos$UnsubscribeViewerMarginAccountsRequest) payload_);
                  payload_ = subBuilder.buildPartial_2();
                }
                payloadCase_ = 121;
                break;
              }
              case 978: {
                WebSocketProtos$SubscribeExchangeRatesListRequest.Builder subBuilder = null;
                if (payloadCase_ == 122) {
                  subBuilder = ((WebSocketProtos$SubscribeExchangeRatesListRequest) payload_).toBuilder();
                }
                payload_ = input.y(WebSocketProtos$SubscribeExchangeRatesListRequest.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom((WebSocketProtos$SubscribeExchangeRatesListRequest) payload_);
                  payload_ = subBuilder.buildPartial_2();
                }
                payloadCase_ = 122;
                break;
              }
              case 986: {
                WebSocketProtos$UnsubscribeExchangeRatesListRequest.Builder subBuilder = null;
                if (payloadCase_ == 123) {
                  subBuilder = ((WebSocketProtos$UnsubscribeExchangeRatesListRequest) payload_).toBuilder();
                }
                payload_ = input.y(WebSocketProtos$UnsubscribeExchangeRatesListRequest.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom((WebSocketProtos$UnsubscribeExchangeRatesListRequest) payload_);
                  payload_ = subBuilder.buildPartial_2();
                }
                payloadCase_ = 123;
                break;
              }
              case 994: {
                WebSocketProtos$SubscribeFlashExchangeOrdersRequest.Builder subBuilder = null;
                if (payloadCase_ == 124) {
                  subBuilder = ((WebSocketProtos$SubscribeFlashExchangeOrdersRequest) payload_).toBuilder();
                }
                payload_ = input.y(WebSocketProtos$SubscribeFlashExchangeOrdersRequest.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom((WebSocketProtos$SubscribeFlashExchangeOrdersRequest) payload_);
                  payload_ = subBuilder.buildPartial_2();
                }
                payloadCase_ = 124;
                break;
              }
              // 125*8+2 = 1002, the last of the consecutive payload tags that start at 802.
              case 1002: {
                WebSocketProtos$UnsubscribeFlashExchangeOrdersRequest.Builder subBuilder = null;
                if (payloadCase_ == 125) {
                  subBuilder = ((WebSocketProtos$UnsubscribeFlashExchangeOrdersRequest) payload_).toBuilder();
                }
                payload_ = input.y(WebSocketProtos$UnsubscribeFlashExchangeOrdersRequest.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom((WebSocketProtos$UnsubscribeFlashExchangeOrdersRequest) payload_);
                  payload_ = subBuilder.buildPartial_2();
                }
                payloadCase_ = 125;
                break;
              }
              // 200*8+2 = 1602. It is read in the same merge-or-replace way as the members above.
              case 1602: {
                WebSocketProtos$HeartbeatRequest.Builder subBuilder = null;
                if (payloadCase_ == 200) {
                  subBuilder = ((WebSocketProtos$HeartbeatRequest) payload_).toBuilder();
                }
                payload_ = input.y(WebSocketProtos$HeartbeatRequest.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom((WebSocketProtos$HeartbeatRequest) payload_);
                  payload_ = subBuilder.buildPartial_2();
                }
                payloadCase_ = 200;
                break;
              }
            }
          }
        } catch (y_2 e) {
          // Every parse failure leaves this method as a RuntimeException wrapping a y_2, so
          // callers see no checked exception from here.
          throw new RuntimeException(e.i(this));
        } catch (IOException e) {
          // Only the message text of the IOException is carried into the new y_2; the IOException
          // itself is not attached as its cause.
          throw new RuntimeException(
              new y_2(
                  e.getMessage()).i(this));
        }
        // Falls out of the switch to the final return of DEFAULT_INSTANCE; the parsed values live
        // in this instance, not in the return value.
        break;
      }
      // Uses the shared return of DEFAULT_INSTANCE at the end of the method.
      case GET_DEFAULT_INSTANCE: {
        break;
      }
      case GET_PARSER: {
        // Double-checked locking: the second null test inside the lock keeps two racing threads
        // from each installing a parser. At most one parser is ever assigned.
        if (PARSER == null) {    synchronized (WebSocketProtos$Request.class) {
            if (PARSER == null) {
              PARSER = new u_2.b_2(DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
      // Any method value not handled above is refused.
      default:
        throw new UnsupportedOperationException();
    }
    // Shared return for the branches that break out of the switch.
    return DEFAULT_INSTANCE;
  }


  /**
   * Assigned once in the static block below and never replaced.
   */
  private static final WebSocketProtos$Request DEFAULT_INSTANCE;
  static {
    // DEFAULT_INSTANCE is built and made immutable during class initialization, before any static
    // method can hand it out.
    WebSocketProtos$Request defaultInstance = new WebSocketProtos$Request();
    DEFAULT_INSTANCE = defaultInstance;
    // From here on the shared default instance must not change. Every getter falls back to it, and
    // every parse and builder starts from it.
    DEFAULT_INSTANCE.makeImmutable();
  }

  /**
   * Shared immutable instance; callers must not expect a fresh object.
   */
  public static WebSocketProtos$Request getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * volatile is required for the double-checked locking in GET_PARSER. Without it, a thread could
   * see a non-null PARSER before its construction is visible.
   */
  private static volatile n0_2<WebSocketProtos$Request> PARSER;

  /**
   * The parser comes from the default instance and is created lazily on first request.
   */
  public static n0_2<WebSocketProtos$Request> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
