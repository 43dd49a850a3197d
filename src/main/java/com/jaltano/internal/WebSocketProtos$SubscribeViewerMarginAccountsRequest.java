package com.jaltano.internal;

import com.google.protobuf.n0_2;
import com.google.protobuf.r_2;
import com.google.protobuf.u_2;
import com.google.protobuf.y_2;

import java.io.IOException;
import java.io.InputStream;

/**
 * <pre>
 * SubscribeViewerMarginAccountsRequest subscribes to the viewer's margin account updates.
 * </pre>
 */
public  final class WebSocketProtos$SubscribeViewerMarginAccountsRequest extends
    u_2<
        WebSocketProtos$SubscribeViewerMarginAccountsRequest, WebSocketProtos$SubscribeViewerMarginAccountsRequest.Builder> implements
    WebSocketProtos$SubscribeViewerMarginAccountsRequestOrBuilder {
  /**
   * Private so that instances come only from the static initializer and from NEW_MUTABLE_INSTANCE.
   */
  private WebSocketProtos$SubscribeViewerMarginAccountsRequest() {
  }
  public static WebSocketProtos$SubscribeViewerMarginAccountsRequest parseFrom(
      com.google.protobuf.g_2 data)
      throws y_2 {
    return u_2.parseFrom(DEFAULT_INSTANCE, data);
  }

  /**
   * The Builder has no setters, and its constructor is private, so it is reached only through
   * newBuilder.
   */
  public static final class Builder extends
      u_2.a_2<
        WebSocketProtos$SubscribeViewerMarginAccountsRequest, Builder> implements
      WebSocketProtos$SubscribeViewerMarginAccountsRequestOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }
  }
  /**
   * The base class routes each operation through this switch; a kind not handled here reaches the
   * UnsupportedOperationException at the end.
   */
  @Override
  protected final Object dynamicMethod(
      u_2.i_2 method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new WebSocketProtos$SubscribeViewerMarginAccountsRequest();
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
      // There are no fields to compare or merge, so the message itself is returned unchanged.
      case VISIT: {
        u_2.j_2 visitor = (u_2.j_2) arg0;
        WebSocketProtos$SubscribeViewerMarginAccountsRequest other = (WebSocketProtos$SubscribeViewerMarginAccountsRequest) arg1;
          u_2.h_2 unknownFields = u_2.h_2.a;
        return this;
      }
      case MERGE_FROM_STREAM: {
        com.google.protobuf.h_2 input = (com.google.protobuf.h_2) arg0;
        r_2
            extensionRegistry = (r_2) arg1;
        boolean done = false;
        // The message has no fields, so every tag is skipped until the end of input.
        while (!done) {
          try {
            // Tag 0 ends the loop, and so does a false result from N; any other tag goes to N and
            // reading continues.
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
              }
            }
          } catch (y_2 e) {
            // dynamicMethod declares no checked exceptions, so parse failures are rethrown wrapped
            // in a RuntimeException.
            throw new RuntimeException(e.i(this));
          } catch (IOException e) {
            // An IOException keeps only its message: it becomes a y_2 first, then is wrapped the
            // same way as above.
            throw new RuntimeException(
                new y_2(
                    e.getMessage()).i(this));
          }
        }
      }
      // MERGE_FROM_STREAM has no return of its own and falls through to here once its loop ends,
      // so it also yields DEFAULT_INSTANCE.
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Double-checked locking: the volatile read skips the lock once a parser exists, and the
        // second check under the lock keeps concurrent first callers from creating two.
        if (PARSER == null) {  synchronized (WebSocketProtos$SubscribeViewerMarginAccountsRequest.class) {
            if (PARSER == null) {
              PARSER = new u_2.b_2<WebSocketProtos$SubscribeViewerMarginAccountsRequest>(
                  DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
    }
    throw new UnsupportedOperationException();
  }


  private static volatile n0_2<WebSocketProtos$SubscribeViewerMarginAccountsRequest> PARSER;
  /**
   * This is the shared prototype for every parseFrom and newBuilder call, and it is made immutable
   * before the class finishes loading.
   */
  private static final WebSocketProtos$SubscribeViewerMarginAccountsRequest DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new WebSocketProtos$SubscribeViewerMarginAccountsRequest();
    DEFAULT_INSTANCE.makeImmutable();
  }

  /**
   * Nothing is written, which matches the serialized size of 0 for this fieldless margin-account
   * request.
   */
  @Override
  public void writeTo(com.google.protobuf.i_2 output)
                      throws IOException {
  }
  @Override
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    // A value of -1 means the size has not been computed yet; from the second call on, the cached
    // 0 is returned.
    if (size != -1) return size;

    size = 0;
    memoizedSerializedSize = size;
    return size;
  }

  public static WebSocketProtos$SubscribeViewerMarginAccountsRequest parseFrom(
      com.google.protobuf.g_2 data,
      r_2 extensionRegistry)
      throws y_2 {
    return u_2.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static WebSocketProtos$SubscribeViewerMarginAccountsRequest parseFrom(byte[] data)
      throws y_2 {
    return u_2.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static WebSocketProtos$SubscribeViewerMarginAccountsRequest parseFrom(
      byte[] data,
      r_2 extensionRegistry)
      throws y_2 {
    return u_2.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static WebSocketProtos$SubscribeViewerMarginAccountsRequest parseFrom(InputStream input)
      throws IOException {
    return u_2.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$SubscribeViewerMarginAccountsRequest parseFrom(
      InputStream input,
      r_2 extensionRegistry)
      throws IOException {
    return u_2.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static WebSocketProtos$SubscribeViewerMarginAccountsRequest parseDelimitedFrom(InputStream input)
      throws IOException {
    return u_2.parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$SubscribeViewerMarginAccountsRequest parseDelimitedFrom(
      InputStream input,
      r_2 extensionRegistry)
      throws IOException {
    return u_2.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static WebSocketProtos$SubscribeViewerMarginAccountsRequest parseFrom(
      com.google.protobuf.h_2 input)
      throws IOException {
    return u_2.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$SubscribeViewerMarginAccountsRequest parseFrom(
      com.google.protobuf.h_2 input,
      r_2 extensionRegistry)
      throws IOException {
    return u_2.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(WebSocketProtos$SubscribeViewerMarginAccountsRequest prototype) {
    return ((Builder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(prototype);
  }

  public static WebSocketProtos$SubscribeViewerMarginAccountsRequest getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static n0_2<WebSocketProtos$SubscribeViewerMarginAccountsRequest> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
