package com.jaltano.internal;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

/**
 * Message holding a list of Ticker in repeated field 1, kept in the order read or added.
 */
public  final class WebSocketProtos$TickersSnapshot extends
    GeneratedMessageLite<
        WebSocketProtos$TickersSnapshot, WebSocketProtos$TickersSnapshot.Builder> implements
    WebSocketProtos$TickersSnapshotOrBuilder {
  private WebSocketProtos$TickersSnapshot() {
    // Starts on the shared empty list. A private copy is made only on the first write.
    tickers_ = emptyProtobufList();
  }
  public static final int TICKERS_FIELD_NUMBER = 1;
  private Internal.ProtobufList<WebSocketProtos$Ticker> tickers_;
  @Override
  public java.util.List<WebSocketProtos$Ticker> getTickersList() {
    // Returns the internal list itself. Once the message is frozen, this list rejects changes.
    return tickers_;
  }
  public java.util.List<? extends WebSocketProtos$TickerOrBuilder>
      getTickersOrBuilderList() {
    return tickers_;
  }
  @Override
  public int getTickersCount() {
    return tickers_.size();
  }
  @Override
  public WebSocketProtos$Ticker getTickers(int index) {
    // Index must lie in 0 to getTickersCount() - 1, or the list throws IndexOutOfBoundsException.
    return tickers_.get(index);
  }
  public WebSocketProtos$TickerOrBuilder getTickersOrBuilder(
      int index) {
    return tickers_.get(index);
  }
  private void ensureTickersIsMutable() {
    // A frozen list is copied before the first change, so anyone still holding it never sees it
    // change.
    if (!tickers_.isModifiable()) {
      tickers_ = GeneratedMessageLite.mutableCopy(tickers_);
     }
  }

  private void setTickers(
      int index, WebSocketProtos$Ticker value) {
    // A null value throws NullPointerException before the list is touched.
    value.getClass();
  ensureTickersIsMutable();
    tickers_.set(index, value);
    
    }
  private void setTickers(
      int index, WebSocketProtos$Ticker.Builder builderForValue) {
    ensureTickersIsMutable();
    tickers_.set(index, builderForValue.build());
    
  }
  private void addTickers(WebSocketProtos$Ticker value) {
    value.getClass();
  ensureTickersIsMutable();
    tickers_.add(value);
    
  }
  private void addTickers(
      int index, WebSocketProtos$Ticker value) {
    value.getClass();
  ensureTickersIsMutable();
    // Elements at index and after shift up by one. An index equal to the size appends.
    tickers_.add(index, value);
    
  }
  private void addTickers(
      WebSocketProtos$Ticker.Builder builderForValue) {
    ensureTickersIsMutable();
    tickers_.add(builderForValue.build());
    
  }
  private void addTickers(
      int index, WebSocketProtos$Ticker.Builder builderForValue) {
    ensureTickersIsMutable();
    tickers_.add(index, builderForValue.build());
    
  }
  private void addAllTickers(
      Iterable<? extends WebSocketProtos$Ticker> values) {
    ensureTickersIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, tickers_);
  }
  private void clearTickers() {
    // Replaces the list rather than emptying it, so a frozen list held elsewhere is not changed.
    tickers_ = emptyProtobufList();
    
  }
  private void removeTickers(int index) {
    ensureTickersIsMutable();
    // Later elements shift down by one.
    tickers_.remove(index);
    
  }

  @Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws java.io.IOException {
    // Each ticker is written as its own field 1 record, in list order. An empty list writes
    // nothing.
    for (int i = 0; i < tickers_.size(); i++) {
      output.writeMessage(1, tickers_.get(i));
    }
  }

  @Override
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    for (int i = 0; i < tickers_.size(); i++) {
      // For example, three 10-byte tickers cost 3 × (1 tag + 1 length + 10) = 36 bytes.
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(1, tickers_.get(i));
    }
    memoizedSerializedSize = size;
    return size;
  }

  public static WebSocketProtos$TickersSnapshot parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static WebSocketProtos$TickersSnapshot parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static WebSocketProtos$TickersSnapshot parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$TickersSnapshot parseFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static WebSocketProtos$TickersSnapshot parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$TickersSnapshot parseDelimitedFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static WebSocketProtos$TickersSnapshot parseFrom(
      com.google.protobuf.ByteString input)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$TickersSnapshot parseFrom(
      com.google.protobuf.ByteString input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static WebSocketProtos$TickersSnapshot parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$TickersSnapshot parseFrom(
      com.google.protobuf.CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(WebSocketProtos$TickersSnapshot prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  public static final class Builder extends
      GeneratedMessageLite.Builder<
        WebSocketProtos$TickersSnapshot, Builder>
      implements
      WebSocketProtos$TickersSnapshotOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    @Override
    public java.util.List<WebSocketProtos$Ticker> getTickersList() {
      // Wrapped because the builder's list may be modifiable, and every change must go through
      // copyOnWrite.
      return java.util.Collections.unmodifiableList(
          instance.getTickersList());
    }
    @Override
    public int getTickersCount() {
      return instance.getTickersCount();
    }
    @Override
    public WebSocketProtos$Ticker getTickers(int index) {
      return instance.getTickers(index);
    }
    public Builder setTickers(
        int index, WebSocketProtos$Ticker value) {
      // Runs before the change so the message this builder started from stays untouched.
      copyOnWrite();
      instance.setTickers(index, value);
      return this;
    }
    public Builder setTickers(
        int index, WebSocketProtos$Ticker.Builder builderForValue) {
      copyOnWrite();
      instance.setTickers(index, builderForValue);
      return this;
    }
    public Builder addTickers(WebSocketProtos$Ticker value) {
      copyOnWrite();
      instance.addTickers(value);
      return this;
    }
    public Builder addTickers(
        int index, WebSocketProtos$Ticker value) {
      copyOnWrite();
      instance.addTickers(index, value);
      return this;
    }
    public Builder addTickers(
        WebSocketProtos$Ticker.Builder builderForValue) {
      copyOnWrite();
      instance.addTickers(builderForValue);
      return this;
    }
    public Builder addTickers(
        int index, WebSocketProtos$Ticker.Builder builderForValue) {
      copyOnWrite();
      instance.addTickers(index, builderForValue);
      return this;
    }
    public Builder addAllTickers(
        Iterable<? extends WebSocketProtos$Ticker> values) {
      copyOnWrite();
      instance.addAllTickers(values);
      return this;
    }
    public Builder clearTickers() {
      copyOnWrite();
      instance.clearTickers();
      return this;
    }
    public Builder removeTickers(int index) {
      copyOnWrite();
      instance.removeTickers(index);
      return this;
    }

  }
  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  protected final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new WebSocketProtos$TickersSnapshot();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        // Freezes the list. Later changes go through ensureTickersIsMutable and work on a copy.
        tickers_.makeImmutable();
        return null;
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case VISIT: {
        Visitor visitor = (Visitor) arg0;
        WebSocketProtos$TickersSnapshot other = (WebSocketProtos$TickersSnapshot) arg1;
        tickers_= visitor.visitList(
            tickers_, other.tickers_);
        GeneratedMessageLite.MergeFromVisitor info =   GeneratedMessageLite.MergeFromVisitor.INSTANCE;
        return this;
      }
      case MERGE_FROM_STREAM: {
        com.google.protobuf.CodedInputStream input =
            (com.google.protobuf.CodedInputStream) arg0;
        ExtensionRegistryLite extensionRegistry =
            (ExtensionRegistryLite) arg1;
        try {
          boolean done = false;
          while (!done) {
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              default: {
                // Unknown fields are skipped. False means an end-group tag, which also stops the
                // loop.
                if (!input.skipField(tag)) {
                  done = true;
                }
                break;
              }
              // 10 is field 1 with wire type 2: (1 << 3) | 2.
              case 10: {
                // Each occurrence appends, so a stream carrying field 1 five times yields five
                // tickers.
                if (!tickers_.isModifiable()) {
                  tickers_ = GeneratedMessageLite.mutableCopy(tickers_);
                }
                tickers_.add(
                    input.readMessage(WebSocketProtos$Ticker.parser(), extensionRegistry));
                break;
              }
            }
          }
        } catch (InvalidProtocolBufferException e) {
          // The partly read message is attached, so tickers parsed before the failure can still be
          // inspected.
          throw new RuntimeException(e.setUnfinishedMessage(this));
        } catch (java.io.IOException e) {
          throw new RuntimeException(
              new InvalidProtocolBufferException(
                  e.getMessage()).setUnfinishedMessage(this));
        }
      }
      // MERGE_FROM_STREAM has no return of its own. It falls through to here once its loop ends.
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Double-checked so the parser is created once. PARSER is volatile so other threads see it
        // fully built.
        if (PARSER == null) {    synchronized (WebSocketProtos$TickersSnapshot.class) {
            if (PARSER == null) {
              PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
    }
    throw new UnsupportedOperationException();
  }


  private static final WebSocketProtos$TickersSnapshot DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new WebSocketProtos$TickersSnapshot();
    // Frozen, including its list, so all builders can start from it without changing it.
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static WebSocketProtos$TickersSnapshot getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<WebSocketProtos$TickersSnapshot> PARSER;

  public static Parser<WebSocketProtos$TickersSnapshot> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
