package com.jaltano.internal;

import com.google.protobuf.g_2;
import com.google.protobuf.r_2;
import com.google.protobuf.u_2;
import com.google.protobuf.y_2;

/**
 * <pre>
 * Unsubscribe market trades request
 * </pre>
 */
public  final class WebSocketProtos$UnsubscribeMarketTradesRequest extends
    u_2<
        WebSocketProtos$UnsubscribeMarketTradesRequest, WebSocketProtos$UnsubscribeMarketTradesRequest.Builder> implements
    WebSocketProtos$UnsubscribeMarketTradesRequestOrBuilder {
  /**
   * The proto3 string default is "", never null. The getters and the isEmpty checks below rely on
   * this.
   */
  private WebSocketProtos$UnsubscribeMarketTradesRequest() {
    market_ = "";
  }
  /**
   * Must match the field number in the parse tag (10) and the one passed when writing and sizing.
   */
  public static final int MARKET_FIELD_NUMBER = 1;
  private String market_;
  /**
   * <code>string market = 1;</code>
   * @return The market.
   */
  @Override
  public String getMarket() {
    return market_;
  }
  /**
   * <code>string market = 1;</code>
   * @return The bytes for market.
   */
  @Override
  public com.google.protobuf.g_2
      getMarketBytes() {
    return g_2.w(market_);
  }
  /**
   * <code>string market = 1;</code>
   * @param value The market to set.
   */
  private void setMarket(
      String value) {
    // getClass throws NullPointerException on null, so market_ never holds null.
    value.getClass();

    market_ = value;
  }
  /**
   * <code>string market = 1;</code>
   */
  private void clearMarket() {

    // Resets to the default instance's value, the empty string.
    market_ = getDefaultInstance().getMarket();
  }
  /**
   * <code>string market = 1;</code>
   * @param value The bytes for market to set.
   */
  private void setMarketBytes(
      g_2 value) {
    // Both checks run before the assignment, so a null or rejected value leaves market_ unchanged.
    value.getClass();
    // The field is a proto string, so bytes that are not valid UTF-8 are rejected.
    com.google.protobuf.b_2.checkByteStringIsUtf8(value);
    market_ = value.N();
  }

  @Override
  public void writeTo(com.google.protobuf.i_2 output)
      throws java.io.IOException {
    // An empty market is the proto3 default and is left off the wire. getSerializedSize must skip
    // it under the same condition, or size and output disagree.
    if (!market_.isEmpty()) {
      output.G0(1, getMarket());
    }
  }

  @Override
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    // -1 means not yet computed. Builders copy before each change, so the cached size stays valid
    // for this instance.
    if (size != -1) return size;

    size = 0;
    if (!market_.isEmpty()) {
      // For example, "btcusdt" (7 ASCII bytes) takes 1 tag byte + 1 length byte + 7 = 9 bytes.
      size += com.google.protobuf.i_2.M(1, getMarket());
    }
    memoizedSerializedSize = size;
    return size;
  }

  public static WebSocketProtos$UnsubscribeMarketTradesRequest parseFrom(
      g_2 data)
      throws y_2 {
    return u_2.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static WebSocketProtos$UnsubscribeMarketTradesRequest parseFrom(
      g_2 data,
      r_2 extensionRegistry)
      throws y_2 {
    return u_2.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static WebSocketProtos$UnsubscribeMarketTradesRequest parseFrom(byte[] data)
      throws y_2 {
    return u_2.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static WebSocketProtos$UnsubscribeMarketTradesRequest parseFrom(
      byte[] data,
      r_2 extensionRegistry)
      throws y_2 {
    return u_2.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static WebSocketProtos$UnsubscribeMarketTradesRequest parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return u_2.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$UnsubscribeMarketTradesRequest parseFrom(
      java.io.InputStream input,
      r_2 extensionRegistry)
      throws java.io.IOException {
    return u_2.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static WebSocketProtos$UnsubscribeMarketTradesRequest parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return u_2.parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$UnsubscribeMarketTradesRequest parseDelimitedFrom(
      java.io.InputStream input,
      r_2 extensionRegistry)
      throws java.io.IOException {
    return u_2.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static WebSocketProtos$UnsubscribeMarketTradesRequest parseFrom(
      com.google.protobuf.h_2 input)
      throws java.io.IOException {
    return u_2.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$UnsubscribeMarketTradesRequest parseFrom(
      com.google.protobuf.h_2 input,
      r_2 extensionRegistry)
      throws java.io.IOException {
    return u_2.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(WebSocketProtos$UnsubscribeMarketTradesRequest prototype) {
    // Starts from a fresh builder of the default instance and merges the prototype's market in.
    return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  /**
   * <pre>
   * Unsubscribe market trades request
   * </pre>
   */
  public static final class Builder extends
      u_2.a_2<
        WebSocketProtos$UnsubscribeMarketTradesRequest, Builder> implements
      WebSocketProtos$UnsubscribeMarketTradesRequestOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>string market = 1;</code>
     * @return The market.
     */
    @Override
    public String getMarket() {
      return instance.getMarket();
    }
    /**
     * <code>string market = 1;</code>
     * @return The bytes for market.
     */
    @Override
    public com.google.protobuf.g_2
        getMarketBytes() {
      return instance.getMarketBytes();
    }
    /**
     * <code>string market = 1;</code>
     * @param value The market to set.
     * @return This builder for chaining.
     */
    public Builder setMarket(
        String value) {
      // Copying before each mutation keeps a message already returned by build() from changing.
      copyOnWrite();
      instance.setMarket(value);
      return this;
    }
    /**
     * <code>string market = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearMarket() {
      copyOnWrite();
      instance.clearMarket();
      return this;
    }
    /**
     * <code>string market = 1;</code>
     * @param value The bytes for market to set.
     * @return This builder for chaining.
     */
    public Builder setMarketBytes(
        g_2 value) {
      copyOnWrite();
      instance.setMarketBytes(value);
      return this;
    }
  }
  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  protected final Object dynamicMethod(
      u_2.i_2 method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new WebSocketProtos$UnsubscribeMarketTradesRequest();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        return null;
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case VISIT: {
        u_2.j_2 visitor = (u_2.j_2) arg0;
        WebSocketProtos$UnsubscribeMarketTradesRequest other = (WebSocketProtos$UnsubscribeMarketTradesRequest) arg1;
        // Empty counts as unset on either side when the visitor picks the resulting value.
        market_ = visitor.f(
            !market_.isEmpty(), market_,
            !other.market_.isEmpty(), other.market_);
        if (visitor == u_2.h_2.a) {
        }
        return this;
      }
      case MERGE_FROM_STREAM: {
        com.google.protobuf.h_2 input = (com.google.protobuf.h_2) arg0;
        r_2 extensionRegistry = (r_2) arg1;
        boolean done = false;
        while (!done) {
          try {
            int tag = input.I();
            // Tag 0 marks end of input.
            if (tag != 0) {
              // tag 10: field 1 (market), length-delimited
              if (tag == 10) {
                // 10 = (1 << 3) | 2: field number 1, wire type 2. If field 1 appears again, the
                // later value overwrites the earlier one.
                market_ = input.H();
                continue;
              }
              // Other field numbers are skipped, so such input still parses.
              if (input.N(tag)) {
                continue;
              }
            }
            // Reached on tag 0 or once the skip call returns false.
            done = true;
          } catch (y_2 e) {
            // Parse errors leave this method as unchecked exceptions wrapping y_2.
            throw new RuntimeException(e.i(this));
          } catch (java.io.IOException e) {
            // Other I/O errors are turned into y_2 first, so the wrapped cause has one type on
            // both paths.
            throw new RuntimeException(new y_2(e.getMessage()).i(this));
          }
        }
        return DEFAULT_INSTANCE;
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Double-checked locking. The fast path does one volatile read, and the recheck under the
        // lock keeps two threads from each creating a parser.
        com.google.protobuf.n0_2<WebSocketProtos$UnsubscribeMarketTradesRequest> parser = PARSER;
        if (parser == null) {
          synchronized (WebSocketProtos$UnsubscribeMarketTradesRequest.class) {
            parser = PARSER;
            if (parser == null) {
              PARSER =
                  parser =
                      new u_2.b_2<WebSocketProtos$UnsubscribeMarketTradesRequest>(DEFAULT_INSTANCE);
            }
          }
        }
        return parser;
    }
    }
    throw new UnsupportedOperationException();
  }


  private static final WebSocketProtos$UnsubscribeMarketTradesRequest DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new WebSocketProtos$UnsubscribeMarketTradesRequest();
    // Frozen at class load, before any parse, builder or clearMarket uses it.
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static WebSocketProtos$UnsubscribeMarketTradesRequest getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Volatile, so a parser published by one thread is fully visible to threads that read it without
   * the lock.
   */
  private static volatile com.google.protobuf.n0_2<WebSocketProtos$UnsubscribeMarketTradesRequest> PARSER;

  public static com.google.protobuf.n0_2<WebSocketProtos$UnsubscribeMarketTradesRequest> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
