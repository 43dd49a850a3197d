/*
 * Strings pass through unchanged both ways: encode returns the message as is, and decode returns
 * the frame's text while ignoring the bytes and the type.
 */
package converters;

import java.lang.reflect.Type;

import okio.ByteString;
import socket.ApiBuilder;

/**
 * Sends and receives String messages as text frames.
 */
public final class TextConverter implements ApiBuilder.MessageConverter {
    @Override
    public boolean converts(Type type) {
        return type == String.class;
    }

    @Override
    public Object encode(Object message) {
        return message;
    }

    @Override
    public Object decode(String text, ByteString bytes, Type type) {
        return text;
    }
}
