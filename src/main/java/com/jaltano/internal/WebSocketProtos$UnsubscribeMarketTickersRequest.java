package com.jaltano.internal;

import com.google.protobuf.g_2;
import com.google.protobuf.r_2;
import com.google.protobuf.u_2;
import com.google.protobuf.y_2;

/**
 * <pre>
 * Unsubscribe market tickers request
 * </pre>
 */
public  final class WebSocketProtos$UnsubscribeMarketTickersRequest extends
    u_2<
        WebSocketProtos$UnsubscribeMarketTickersRequest, WebSocketProtos$UnsubscribeMarketTickersRequest.Builder> implements
    WebSocketProtos$UnsubscribeMarketTickersRequestOrBuilder {
  /**
   * Has no fields. Instances come only from the default instance, the builder or parsing.
   */
  private WebSocketProtos$UnsubscribeMarketTickersRequest() {
  }

  /**
   * With no fields the encoded form is zero bytes, so nothing is written.
   */
  @Override
  public void writeTo(com.google.protobuf.i_2 output)
      throws java.io.IOException {
  }

  @Override
  public int getSerializedSize() {
    // -1 means the size has not been computed yet. After the first call the cached 0 is returned.
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    memoizedSerializedSize = size;
    return size;
  }

  public static WebSocketProtos$UnsubscribeMarketTickersRequest parseFrom(
      g_2 data)
      throws y_2 {
    return u_2.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static WebSocketProtos$UnsubscribeMarketTickersRequest parseFrom(
      g_2 data,
      r_2 extensionRegistry)
      throws y_2 {
    return u_2.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static WebSocketProtos$UnsubscribeMarketTickersRequest parseFrom(byte[] data)
      throws y_2 {
    return u_2.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static WebSocketProtos$UnsubscribeMarketTickersRequest parseFrom(
      byte[] data,
      r_2 extensionRegistry)
      throws y_2 {
    return u_2.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static WebSocketProtos$UnsubscribeMarketTickersRequest parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return u_2.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$UnsubscribeMarketTickersRequest parseFrom(
      java.io.InputStream input,
      r_2 extensionRegistry)
      throws java.io.IOException {
    return u_2.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  /**
   * Reads a varint length prefix first, so several messages can follow one another in one stream.
   */
  public static WebSocketProtos$UnsubscribeMarketTickersRequest parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return u_2.parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$UnsubscribeMarketTickersRequest parseDelimitedFrom(
      java.io.InputStream input,
      r_2 extensionRegistry)
      throws java.io.IOException {
    return u_2.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static WebSocketProtos$UnsubscribeMarketTickersRequest parseFrom(
      com.google.protobuf.h_2 input)
      throws java.io.IOException {
    return u_2.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$UnsubscribeMarketTickersRequest parseFrom(
      com.google.protobuf.h_2 input,
      r_2 extensionRegistry)
      throws java.io.IOException {
    return u_2.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }
  /**
   * Starts from a fresh builder of the default instance and merges the prototype in.
   */
  public static Builder newBuilder(WebSocketProtos$UnsubscribeMarketTickersRequest prototype) {
    return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  /**
   * <pre>
   * Unsubscribe market tickers request
   * </pre>
   */
  public static final class Builder extends
      u_2.a_2<
        WebSocketProtos$UnsubscribeMarketTickersRequest, Builder> implements
      WebSocketProtos$UnsubscribeMarketTickersRequestOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }
  }
  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  protected final Object dynamicMethod(
      u_2.i_2 method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new WebSocketProtos$UnsubscribeMarketTickersRequest();
      }
      // A non-null result means initialized. With no required fields this always succeeds.
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      // There are no fields, so there is nothing to freeze.
      case MAKE_IMMUTABLE: {
        return null;
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case VISIT: {
        u_2.j_2 visitor = (u_2.j_2) arg0;
        WebSocketProtos$UnsubscribeMarketTickersRequest other = (WebSocketProtos$UnsubscribeMarketTickersRequest) arg1;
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
            // no known fields: skip every field until end of input
            if (tag != 0 && input.N(tag)) {
              continue;
            }
            // Reached on tag 0, which marks end of input, or once the skip call returns false.
            done = true;
          } catch (y_2 e) {
            // Parse errors leave this method as unchecked exceptions wrapping y_2.
            throw new RuntimeException(e.i(this));
          } catch (java.io.IOException e) {
            // Other I/O errors are turned into y_2 first, so the wrapped cause has the same type
            // on both paths.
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
        com.google.protobuf.n0_2<WebSocketProtos$UnsubscribeMarketTickersRequest> parser = PARSER;
        if (parser == null) {
          synchronized (WebSocketProtos$UnsubscribeMarketTickersRequest.class) {
            parser = PARSER;
            if (parser == null) {
              PARSER =
                  parser =
                      new u_2.b_2<WebSocketProtos$UnsubscribeMarketTickersRequest>(DEFAULT_INSTANCE);
            }
          }
        }
        return parser;
    }
    }
    // Any method kind not handled above is unsupported.
    throw new UnsupportedOperationException();
  }


  private static final WebSocketProtos$UnsubscribeMarketTickersRequest DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new WebSocketProtos$UnsubscribeMarketTickersRequest();
    // Frozen at class load, before any parse or builder uses it as a template.
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static WebSocketProtos$UnsubscribeMarketTickersRequest getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Volatile, so a parser published by one thread is fully visible to threads that read it without
   * the lock.
   */
  private static volatile com.google.protobuf.n0_2<WebSocketProtos$UnsubscribeMarketTickersRequest> PARSER;

  public static com.google.protobuf.n0_2<WebSocketProtos$UnsubscribeMarketTickersRequest> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
