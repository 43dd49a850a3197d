package converters;

import com.google.protobuf.MessageLite;

import java.lang.reflect.Type;

import okio.ByteString;
import socket.ApiBuilder;

/**
 * Sends protobuf messages as binary frames and reads binary frames with the static
 * parseFrom(byte[]) of the expected message class.
 */
public final class ProtoConverter implements ApiBuilder.MessageConverter {
    @Override
    public boolean converts(Type type) {
        return type instanceof Class && MessageLite.class.isAssignableFrom((Class<?>) type);
    }

    @Override
    public Object encode(Object message) {
        return ByteString.of(((MessageLite) message).toByteArray());
    }

    @Override
    public Object decode(String text, ByteString bytes, Type type) throws Exception {
        if (bytes == null) {
            return null;
        }
        return ((Class<?>) type).getMethod("parseFrom", byte[].class).invoke(null, (Object) bytes.toByteArray());
    }
}
