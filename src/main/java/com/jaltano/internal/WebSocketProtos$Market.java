package com.jaltano.internal;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Built instances are not written to: all changes go through Builder, which copies before writing.
 * Strings default to "" and ints to 0.
 */
public  final class WebSocketProtos$Market extends
    com.google.protobuf.GeneratedMessageLite<
        WebSocketProtos$Market, WebSocketProtos$Market.Builder> implements
    WebSocketProtos$MarketOrBuilder {
  /**
   * Strings start empty, not null, because every presence check below uses isEmpty().
   */
  private WebSocketProtos$Market() {
    name_ = "";
    baseAsset_ = "";
    quoteAsset_ = "";
    minQuoteValue_ = "";
  }
  public static final int NAME_FIELD_NUMBER = 1;
  private String name_;
  @Override
  public String getName() {
    return name_;
  }
  @Override
  public com.google.protobuf.ByteString
      getNameBytes() {
    // Encodes a new ByteString on every call, so cache the result if it is read repeatedly.
    return com.google.protobuf.ByteString.copyFromUtf8(name_);
  }
  /**
   * Null is rejected with NullPointerException. Use clearName to unset, which stores the empty
   * string.
   */
  private void setName(
      String value) {
    if (value == null) {
  throw new NullPointerException();
}

    name_ = value;
  }
  private void clearName() {

    // The default instance holds "", so this equals setting the empty string, which writeTo then
    // omits.
    name_ = getDefaultInstance().getName();
  }
  private void setNameBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
    throw new NullPointerException();
  }
  // Bytes that are not valid UTF-8 are rejected before the field changes.
  checkByteStringIsUtf8(value);

    name_ = value.toStringUtf8();
  }

  public static final int BASE_ASSET_FIELD_NUMBER = 2;
  private String baseAsset_;
  @Override
  public String getBaseAsset() {
    return baseAsset_;
  }
  @Override
  public com.google.protobuf.ByteString
      getBaseAssetBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(baseAsset_);
  }
  /**
   * Same null and UTF-8 rules as the name setters.
   */
  private void setBaseAsset(
      String value) {
    if (value == null) {
  throw new NullPointerException();
}

    baseAsset_ = value;
  }
  private void clearBaseAsset() {

    baseAsset_ = getDefaultInstance().getBaseAsset();
  }
  private void setBaseAssetBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);

    baseAsset_ = value.toStringUtf8();
  }

  public static final int QUOTE_ASSET_FIELD_NUMBER = 3;
  private String quoteAsset_;
  @Override
  public String getQuoteAsset() {
    return quoteAsset_;
  }
  @Override
  public com.google.protobuf.ByteString
      getQuoteAssetBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(quoteAsset_);
  }
  private void setQuoteAsset(
      String value) {
    if (value == null) {
  throw new NullPointerException();
}

    quoteAsset_ = value;
  }
  private void clearQuoteAsset() {

    quoteAsset_ = getDefaultInstance().getQuoteAsset();
  }
  private void setQuoteAssetBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);

    quoteAsset_ = value.toStringUtf8();
  }

  public static final int BASE_SCALE_FIELD_NUMBER = 4;
  private int baseScale_;
  @Override
  public int getBaseScale() {
    return baseScale_;
  }
  /**
   * Any int is accepted. 0 is the default and is never written, so an explicit 0 reads the same as
   * unset.
   */
  private void setBaseScale(int value) {
    
    baseScale_ = value;
  }
  private void clearBaseScale() {
    
    baseScale_ = 0;
  }

  public static final int QUOTE_SCALE_FIELD_NUMBER = 5;
  private int quoteScale_;
  @Override
  public int getQuoteScale() {
    return quoteScale_;
  }
  private void setQuoteScale(int value) {
    
    quoteScale_ = value;
  }
  private void clearQuoteScale() {
    
    quoteScale_ = 0;
  }

  public static final int MIN_QUOTE_VALUE_FIELD_NUMBER = 6;
  private String minQuoteValue_;
  @Override
  public String getMinQuoteValue() {
    return minQuoteValue_;
  }
  @Override
  public com.google.protobuf.ByteString
      getMinQuoteValueBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(minQuoteValue_);
  }
  private void setMinQuoteValue(
      String value) {
    if (value == null) {
  throw new NullPointerException();
}

    minQuoteValue_ = value;
  }
  private void clearMinQuoteValue() {

    minQuoteValue_ = getDefaultInstance().getMinQuoteValue();
  }
  private void setMinQuoteValueBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);

    minQuoteValue_ = value.toStringUtf8();
  }

  /**
   * A field equal to its default (empty string or 0) is not written, and fields go out in number
   * order 1 to 6. The conditions must match getSerializedSize exactly, or the cached size will not
   * match the bytes written.
   */
  @Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws IOException {
    if (!name_.isEmpty()) {
      output.writeString(1, getName());
    }
    if (!baseAsset_.isEmpty()) {
      output.writeString(2, getBaseAsset());
    }
    if (!quoteAsset_.isEmpty()) {
      output.writeString(3, getQuoteAsset());
    }
    if (baseScale_ != 0) {
      output.J0(4, baseScale_);
    }
    if (quoteScale_ != 0) {
      output.J0(5, quoteScale_);
    }
    if (!minQuoteValue_.isEmpty()) {
      output.writeString(6, getMinQuoteValue());
    }
  }

  @Override
  public int getSerializedSize() {
    // -1 means not computed yet. The cached total stays correct only because fields do not change
    // after build.
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (!name_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(1, getName());
    }
    if (!baseAsset_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(2, getBaseAsset());
    }
    if (!quoteAsset_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(3, getQuoteAsset());
    }
    // Same test as writeTo uses for baseScale; change both together.
    if (baseScale_ != 0) {
      size += com.google.protobuf.CodedOutputStream
        .P(4, baseScale_);
    }
    if (quoteScale_ != 0) {
      size += com.google.protobuf.CodedOutputStream
        .P(5, quoteScale_);
    }
    if (!minQuoteValue_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(6, getMinQuoteValue());
    }
    memoizedSerializedSize = size;
    return size;
  }

  /**
   * Every parse overload starts from DEFAULT_INSTANCE, so fields missing from the input keep their
   * defaults. Malformed input raises InvalidProtocolBufferException.
   */
  public static WebSocketProtos$Market parseFrom(
      com.google.protobuf.ByteString data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static WebSocketProtos$Market parseFrom(
      com.google.protobuf.ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static WebSocketProtos$Market parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static WebSocketProtos$Market parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static WebSocketProtos$Market parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$Market parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  /**
   * Expects a varint length prefix before the message bytes.
   */
  public static WebSocketProtos$Market parseDelimitedFrom(InputStream input)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$Market parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static WebSocketProtos$Market parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$Market parseFrom(
      com.google.protobuf.CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  /**
   * Starts from a copy of the empty default. newBuilder(prototype) then copies the prototype's
   * non-default fields on top.
   */
  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(WebSocketProtos$Market prototype) {
    return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  /**
   * Holds a private instance and copies it before every change, so a message already returned by
   * build() is not altered by later setters.
   */
  public static final class Builder extends
      GeneratedMessageLite.Builder<
        WebSocketProtos$Market, Builder> implements
      WebSocketProtos$MarketOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    @Override
    public String getName() {
      return instance.getName();
    }
    @Override
    public com.google.protobuf.ByteString
        getNameBytes() {
      return instance.getNameBytes();
    }
    public Builder setName(
        String value) {
      // copyOnWrite must come first, otherwise the write would land on an instance that may
      // already be shared.
      copyOnWrite();
      instance.setName(value);
      return this;
    }
    public Builder clearName() {
      copyOnWrite();
      instance.clearName();
      return this;
    }
    public Builder setNameBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setNameBytes(value);
      return this;
    }

    @Override
    public String getBaseAsset() {
      return instance.getBaseAsset();
    }
    @Override
    public com.google.protobuf.ByteString
        getBaseAssetBytes() {
      return instance.getBaseAssetBytes();
    }
    public Builder setBaseAsset(
        String value) {
      copyOnWrite();
      instance.setBaseAsset(value);
      return this;
    }
    public Builder clearBaseAsset() {
      copyOnWrite();
      instance.clearBaseAsset();
      return this;
    }
    public Builder setBaseAssetBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setBaseAssetBytes(value);
      return this;
    }

    @Override
    public String getQuoteAsset() {
      return instance.getQuoteAsset();
    }
    @Override
    public com.google.protobuf.ByteString
        getQuoteAssetBytes() {
      return instance.getQuoteAssetBytes();
    }
    public Builder setQuoteAsset(
        String value) {
      copyOnWrite();
      instance.setQuoteAsset(value);
      return this;
    }
    public Builder clearQuoteAsset() {
      copyOnWrite();
      instance.clearQuoteAsset();
      return this;
    }
    public Builder setQuoteAssetBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setQuoteAssetBytes(value);
      return this;
    }

    @Override
    public int getBaseScale() {
      return instance.getBaseScale();
    }
    public Builder setBaseScale(int value) {
      copyOnWrite();
      instance.setBaseScale(value);
      return this;
    }
    public Builder clearBaseScale() {
      copyOnWrite();
      instance.clearBaseScale();
      return this;
    }

    @Override
    public int getQuoteScale() {
      return instance.getQuoteScale();
    }
    public Builder setQuoteScale(int value) {
      copyOnWrite();
      instance.setQuoteScale(value);
      return this;
    }
    public Builder clearQuoteScale() {
      copyOnWrite();
      instance.clearQuoteScale();
      return this;
    }

    @Override
    public String getMinQuoteValue() {
      return instance.getMinQuoteValue();
    }
    @Override
    public com.google.protobuf.ByteString
        getMinQuoteValueBytes() {
      return instance.getMinQuoteValueBytes();
    }
    public Builder setMinQuoteValue(
        String value) {
      copyOnWrite();
      instance.setMinQuoteValue(value);
      return this;
    }
    public Builder clearMinQuoteValue() {
      copyOnWrite();
      instance.clearMinQuoteValue();
      return this;
    }
    public Builder setMinQuoteValueBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setMinQuoteValueBytes(value);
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
        return new WebSocketProtos$Market();
      }
      // A non-null result means initialized. This message has no required fields, so the check
      // always passes.
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      // Nothing extra to freeze, because every field is a String or an int.
      case MAKE_IMMUTABLE: {
        return null;
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      // Each field's has flag is true only for a non-default value. With the merge visitor, a set
      // field from other replaces this one, and an unset one leaves this value alone.
      case VISIT: {
        GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
        WebSocketProtos$Market other = (WebSocketProtos$Market) arg1;
        name_ = visitor.visitString(
            !name_.isEmpty(), name_,
            !other.name_.isEmpty(), other.name_);
        baseAsset_ = visitor.visitString(
            !baseAsset_.isEmpty(), baseAsset_,
            !other.baseAsset_.isEmpty(), other.baseAsset_);
        quoteAsset_ = visitor.visitString(
            !quoteAsset_.isEmpty(), quoteAsset_,
            !other.quoteAsset_.isEmpty(), other.quoteAsset_);
        baseScale_ = visitor.visitInt(
            baseScale_ != 0, baseScale_,
            other.baseScale_ != 0, other.baseScale_);
        quoteScale_ = visitor.visitInt(
            quoteScale_ != 0, quoteScale_,
            other.quoteScale_ != 0, other.quoteScale_);
        minQuoteValue_ = visitor.visitString(
            !minQuoteValue_.isEmpty(), minQuoteValue_,
            !other.minQuoteValue_.isEmpty(), other.minQuoteValue_);
        if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
        
        }
        return this;
      }
      case MERGE_FROM_STREAM: {
        com.google.protobuf.CodedInputStream input =
            (com.google.protobuf.CodedInputStream) arg0;
        ExtensionRegistryLite extensionRegistry =
            (ExtensionRegistryLite) arg1;
        // Reads until tag 0, which marks end of input, or until skipField returns false.
        boolean done = false;
        // Each tag is (field number << 3) | wire type
        while (!done) {
          try {
            int tag = input.I();
            switch (tag) {
              // The default label sits before the field cases, but Java label order has no effect
              // on matching.
              case 0:
                done = true;
                break;
              default: {
                // Unknown fields are read past and discarded, not kept for re-serialisation.
                if (!input.skipField(tag)) {
                  done = true;
                }
                break;
              }
              // 10 = field 1 << 3 | wire type 2 (length-delimited).
              case 10: {
                String s = input.H();

                name_ = s;
                break;
              }
              case 18: {
                String s = input.H();

                baseAsset_ = s;
                break;
              }
              case 26: {
                String s = input.H();

                quoteAsset_ = s;
                break;
              }
              // 32 = field 4 << 3 | wire type 0 (varint), and 40 is field 5 the same way.
              case 32: {
                baseScale_ = input.J();
                break;
              }
              case 40: {
                quoteScale_ = input.J();
                break;
              }
              // 50 = field 6, wire type 2. If a tag repeats, the last value read wins.
              case 50: {
                String s = input.H();

                minQuoteValue_ = s;
                break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            // Parse errors leave as a RuntimeException carrying the partly filled message. The
            // IOException branch wraps into the same form.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            throw new RuntimeException(
                new InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          }
        }
      }
      // MERGE_FROM_STREAM has no return, so it falls through here once its loop ends.
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Double-checked locking. PARSER is volatile, so other threads see a fully built parser.
        if (PARSER == null) {    synchronized (WebSocketProtos$Market.class) {
            if (PARSER == null) {
              PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
    }
    throw new UnsupportedOperationException();
  }


  /**
   * Built once at class load and frozen. getDefaultInstance, the parsers and newBuilder all share
   * it.
   */
  private static final WebSocketProtos$Market DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new WebSocketProtos$Market();
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static WebSocketProtos$Market getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<WebSocketProtos$Market> PARSER;

  /**
   * Returns the same parser that GET_PARSER creates lazily.
   */
  public static Parser<WebSocketProtos$Market> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
