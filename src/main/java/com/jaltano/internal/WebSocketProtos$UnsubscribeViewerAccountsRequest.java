package com.jaltano.internal;

import java.io.IOException;
import java.io.InputStream;

/**
 * Request message with no fields. Every instance serializes to zero bytes, and all instances carry
 * the same content.
 */
public  final class WebSocketProtos$UnsubscribeViewerAccountsRequest extends
    com.google.protobuf.GeneratedMessageLite<
        WebSocketProtos$UnsubscribeViewerAccountsRequest, WebSocketProtos$UnsubscribeViewerAccountsRequest.Builder> implements
    WebSocketProtos$UnsubscribeViewerAccountsRequestOrBuilder {
  /**
   * There are no fields to initialise.
   */
  private WebSocketProtos$UnsubscribeViewerAccountsRequest() {
  }

  /**
   * No fields, so nothing is written.
   */
  @java.lang.Override
  public void writeTo(
      com.google.protobuf.CodedOutputStream output) throws IOException {
  }

  @java.lang.Override
  public int getSerializedSize() {
    // Always computes 0. The cache only skips repeating that work.
    int size = memoizedSerializedSize;
    if (size != -1) {
      return size;
    }

    size = 0;
    memoizedSerializedSize = size;
    return size;
  }

  public static WebSocketProtos$UnsubscribeViewerAccountsRequest parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static WebSocketProtos$UnsubscribeViewerAccountsRequest parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static WebSocketProtos$UnsubscribeViewerAccountsRequest parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static WebSocketProtos$UnsubscribeViewerAccountsRequest parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static WebSocketProtos$UnsubscribeViewerAccountsRequest parseFrom(
            InputStream input)
      throws IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$UnsubscribeViewerAccountsRequest parseFrom(
      InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static WebSocketProtos$UnsubscribeViewerAccountsRequest parseFrom(com.google.protobuf.CodedInputStream input)
      throws IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$UnsubscribeViewerAccountsRequest parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static WebSocketProtos$UnsubscribeViewerAccountsRequest parseDelimitedFrom(InputStream input)
      throws IOException {
    return com.google.protobuf.GeneratedMessageLite.parseDelimitedFrom(
        DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$UnsubscribeViewerAccountsRequest parseDelimitedFrom(
      InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return com.google.protobuf.GeneratedMessageLite.parseDelimitedFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  /**
   * The builder has no setters, so what build() returns always matches the default content.
   */
  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(WebSocketProtos$UnsubscribeViewerAccountsRequest prototype) {
    return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
          WebSocketProtos$UnsubscribeViewerAccountsRequest, Builder> implements
      WebSocketProtos$UnsubscribeViewerAccountsRequestOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }
  }

  @java.lang.Override
  protected final Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      // Each call creates a new empty instance. Parsing fills it only by skipping input.
      case NEW_MUTABLE_INSTANCE: {
        return new WebSocketProtos$UnsubscribeViewerAccountsRequest();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      // No fields to freeze.
      case MAKE_IMMUTABLE: {
        return null;
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      // Nothing to merge. The other message is read but no state changes.
      case VISIT: {
        com.google.protobuf.GeneratedMessageLite.Visitor visitor =
            (com.google.protobuf.GeneratedMessageLite.Visitor) arg0;
        WebSocketProtos$UnsubscribeViewerAccountsRequest other =
            (WebSocketProtos$UnsubscribeViewerAccountsRequest) arg1;
        com.google.protobuf.GeneratedMessageLite.MergeFromVisitor mergeFromVisitor =
            com.google.protobuf.GeneratedMessageLite.MergeFromVisitor.INSTANCE;
        return this;
      }
      case MERGE_FROM_STREAM: {
        com.google.protobuf.CodedInputStream input =
            (com.google.protobuf.CodedInputStream) arg0;
        com.google.protobuf.ExtensionRegistryLite extensionRegistry =
            (com.google.protobuf.ExtensionRegistryLite) arg1;
        boolean done = false;
        while (!done) {
          try {
            int tag = input.I();
            // no known fields: skip everything until the end of input
            if (tag != 0 && input.skipField(tag)) {
              continue;
            }
            done = true;
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // Errors are rethrown unchecked, carrying the partial message.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            throw new RuntimeException(
                new com.google.protobuf.InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          }
        }
      }
      // fall through
      case GET_DEFAULT_INSTANCE: {
        // MERGE_FROM_STREAM falls through to here, so parsing also returns DEFAULT_INSTANCE.
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<WebSocketProtos$UnsubscribeViewerAccountsRequest> parser = PARSER;
        // Double-checked locking on the volatile PARSER field, so the parser is created once.
        if (parser == null) {
          synchronized (WebSocketProtos$UnsubscribeViewerAccountsRequest.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<WebSocketProtos$UnsubscribeViewerAccountsRequest>(DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
      }
    }
    throw new UnsupportedOperationException();
  }

  private static final WebSocketProtos$UnsubscribeViewerAccountsRequest DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new WebSocketProtos$UnsubscribeViewerAccountsRequest();
    // Frozen and shared. Builders copy it before any write.
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static WebSocketProtos$UnsubscribeViewerAccountsRequest getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }
  private static volatile com.google.protobuf.Parser<WebSocketProtos$UnsubscribeViewerAccountsRequest> PARSER;

  public static com.google.protobuf.Parser<WebSocketProtos$UnsubscribeViewerAccountsRequest> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
