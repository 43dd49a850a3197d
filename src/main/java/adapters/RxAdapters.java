package adapters;

import io.reactivex.Flowable;
import socket.ApiBuilder;

/**
 * Stream adapters of socket services.
 */
public final class RxAdapters {
    private RxAdapters() {
    }

    /**
     * Hands the stream out as an RxJava Flowable.
     */
    public static final class RxFactory implements ApiBuilder.StreamAdapter {
        @Override
        public boolean adapts(Class<?> returnType) {
            return returnType == Flowable.class;
        }

        @Override
        public Object adapt(Flowable<?> stream) {
            return stream;
        }
    }
}
