package com.jaltano.internal;

import com.google.protobuf.n0_2;
import com.google.protobuf.r_2;
import com.google.protobuf.u_2;
import com.google.protobuf.y_2;

import java.io.IOException;
import java.io.InputStream;

/**
 * Protobuf type {@code UnsubscribeExchangeRatesListRequest}
 */
public final class WebSocketProtos$UnsubscribeExchangeRatesListRequest extends
    u_2<
        WebSocketProtos$UnsubscribeExchangeRatesListRequest,
        WebSocketProtos$UnsubscribeExchangeRatesListRequest.Builder> implements
    WebSocketProtos$UnsubscribeExchangeRatesListRequestOrBuilder {

  /**
   * Private so instances come only from the static initializer and the NEW_MUTABLE_INSTANCE case.
   */
  private WebSocketProtos$UnsubscribeExchangeRatesListRequest() {}

  public static WebSocketProtos$UnsubscribeExchangeRatesListRequest parseFrom(
      com.google.protobuf.g_2 data)
      throws y_2 {
    return u_2.parseFrom(DEFAULT_INSTANCE, data);
  }

  public static WebSocketProtos$UnsubscribeExchangeRatesListRequest parseDelimitedFrom(
      InputStream input)
      throws IOException {
    return u_2.parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }

  /**
   * Protobuf type {@code UnsubscribeExchangeRatesListRequest}
   */
  public static final class Builder extends
      u_2.a_2<
          WebSocketProtos$UnsubscribeExchangeRatesListRequest,
          Builder> implements
      WebSocketProtos$UnsubscribeExchangeRatesListRequestOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

  }

  public static WebSocketProtos$UnsubscribeExchangeRatesListRequest parseFrom(
      com.google.protobuf.g_2 data,
      r_2 extensionRegistry)
      throws y_2 {
    return u_2.parseFrom(DEFAULT_INSTANCE, data,
        extensionRegistry);
  }

  public static WebSocketProtos$UnsubscribeExchangeRatesListRequest parseFrom(byte[] data)
      throws y_2 {
    return u_2.parseFrom(DEFAULT_INSTANCE, data);
  }

  public static WebSocketProtos$UnsubscribeExchangeRatesListRequest parseFrom(
      byte[] data, r_2 extensionRegistry)
      throws y_2 {
    return u_2.parseFrom(DEFAULT_INSTANCE, data,
        extensionRegistry);
  }

  public static WebSocketProtos$UnsubscribeExchangeRatesListRequest parseFrom(InputStream input)
      throws IOException {
    return u_2.parseFrom(DEFAULT_INSTANCE, input);
  }

  public static WebSocketProtos$UnsubscribeExchangeRatesListRequest parseFrom(
      InputStream input,
      r_2 extensionRegistry)
      throws IOException {
    return u_2.parseFrom(DEFAULT_INSTANCE, input,
        extensionRegistry);
  }

  public static WebSocketProtos$UnsubscribeExchangeRatesListRequest parseDelimitedFrom(
      InputStream input,
      r_2 extensionRegistry)
      throws IOException {
    return u_2.parseDelimitedFrom(DEFAULT_INSTANCE,
        input, extensionRegistry);
  }

  public static WebSocketProtos$UnsubscribeExchangeRatesListRequest parseFrom(
      com.google.protobuf.h_2 input)
      throws IOException {
    return u_2.parseFrom(DEFAULT_INSTANCE, input);
  }

  public static WebSocketProtos$UnsubscribeExchangeRatesListRequest parseFrom(
      com.google.protobuf.h_2 input,
      r_2 extensionRegistry)
      throws IOException {
    return u_2.parseFrom(DEFAULT_INSTANCE, input,
        extensionRegistry);
  }
  /**
   * Every builder starts from the shared immutable default instance.
   */
  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }

  public static Builder newBuilder(WebSocketProtos$UnsubscribeExchangeRatesListRequest prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  @Override
  protected final Object dynamicMethod(
      u_2.i_2 method,
      Object arg0, Object arg1) {
    // Any method value without a case here ends at the UnsupportedOperationException after the
    // switch.
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new WebSocketProtos$UnsubscribeExchangeRatesListRequest();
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
        WebSocketProtos$UnsubscribeExchangeRatesListRequest other = (WebSocketProtos$UnsubscribeExchangeRatesListRequest) arg1;
        u_2.h_2 mergeVisitor = u_2.h_2.a;

        return this;
      }
      case MERGE_FROM_STREAM: {
        com.google.protobuf.h_2 input = (com.google.protobuf.h_2) arg0;
        r_2 extensionRegistry = (r_2) arg1;
        // dynamicMethod declares no checked exceptions, so both failures below are rethrown inside
        // a RuntimeException; an IOException's message is first put into a new y_2 so both paths
        // wrap the same type.
        try {
          boolean done = false;
          // The message declares no fields, so no tag has its own case; every nonzero tag goes to
          // input.N, and a false result stops reading.
          while (!done) {
            int tag = input.I();
            switch (tag) {
              case 0:
                done = true;
                break;
              default: {
                if (!input.N(tag)) {
                  done = true;
                }
                break;
              }}
          }
        } catch (y_2 e) {
          throw new RuntimeException(e.i(this));
        } catch (IOException e) {
          throw new RuntimeException(
              new y_2(e.getMessage()).i(this));
        }
      }
      // MERGE_FROM_STREAM has no return, so after reading it continues into this case and returns
      // DEFAULT_INSTANCE.
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // PARSER is volatile so a parser built by one thread is fully visible to others; the
        // second check under the lock keeps two racing threads from both creating one.
        if (PARSER == null) {    synchronized (WebSocketProtos$UnsubscribeExchangeRatesListRequest.class) {
            if (PARSER == null) {
              PARSER = new u_2.b_2<>(DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
    }
    throw new UnsupportedOperationException();
  }

  /**
   * With no fields nothing is written, which matches getSerializedSize returning 0.
   */
  @Override
  public void writeTo(com.google.protobuf.i_2 output)
      throws IOException {
  }

  @Override
  public int getSerializedSize() {
    // -1 means not yet computed; from the second call on the cached 0 is returned.
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    memoizedSerializedSize = size;
    return size;
  }


  /**
   * Shared by every parse call and builder; made immutable once at class load, before any caller
   * can reach it.
   */
  private static final WebSocketProtos$UnsubscribeExchangeRatesListRequest DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new WebSocketProtos$UnsubscribeExchangeRatesListRequest();
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static WebSocketProtos$UnsubscribeExchangeRatesListRequest getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Built lazily on the first GET_PARSER request.
   */
  private static volatile n0_2<WebSocketProtos$UnsubscribeExchangeRatesListRequest> PARSER;

  public static n0_2<WebSocketProtos$UnsubscribeExchangeRatesListRequest> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
