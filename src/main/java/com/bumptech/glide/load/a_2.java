/*
 * Runs a list of ImageHeaderParser objects over one image source, given as an InputStream, a
 * ParcelFileDescriptorRewinder or a ByteBuffer, and returns the first conclusive answer. a, b and
 * c return an int where -1 means no answer; e, f and g return an ImageType where UNKNOWN means no
 * answer. Each public method wraps its source in a g_2 or h_2 callback that queries one parser and
 * restores the source in a finally block. d or h then walks the list in order and stops at the
 * first conclusive result. Earlier parsers therefore take priority, and an IOException from any
 * parser propagates and ends the loop.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import d3.x_2;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import pool.b_2;

public final class a_2 {

    /**
     * Lets h iterate parsers for an ImageType without knowing which kind of source each callback
     * reads.
     */
    private interface h_2 {
        ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    /**
     * Counterpart of h_2 for the int results that d iterates.
     */
    private interface g_2 {
        int a(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    /**
     * A null stream gives -1 without consulting any parser. A stream without mark support is
     * wrapped in x_2 first, so that mark and reset can be called.
     */
    public static int b(List<ImageHeaderParser> list, InputStream inputStream, final b_2 ObjectKey) throws IOException {
        if (inputStream == null) {
            return -1;
        }
        if (!inputStream.markSupported()) {
            inputStream = new x_2(inputStream, ObjectKey);
        }
        // Each parser reads from the marked position and the stream is reset afterwards.
        inputStream.mark(5242880);
        // A final copy is needed because inputStream may have been reassigned above, and the
        // anonymous class can only capture effectively final locals.
        final InputStream inputStream2 = inputStream;
        return d(list, new g_2() {
            @Override
            public int a(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.d(inputStream2, ObjectKey);
                } finally {
                    // Resetting in finally puts the stream back at the mark even when a parser
                    // throws. The mark limit of 5242880 is 5 × 1024 × 1024 bytes, and by the
                    // InputStream contract reset may fail if a parser reads past it.
                    inputStream2.reset();
                }
            }
        });
    }

    /**
     * There is no null check here. Each parser gets a new FileInputStream over the descriptor
     * returned by the rewinder's a(), wrapped in x_2.
     */
    public static int a(List<ImageHeaderParser> list, final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, final b_2 ObjectKey) throws IOException {
        return d(list, new g_2() {
            @Override
            public int a(ImageHeaderParser imageHeaderParser) throws IOException {
                x_2 bufferedStream = null;
                try {
                    bufferedStream = new x_2(new FileInputStream(parcelFileDescriptorRewinder.a().getFileDescriptor()), ObjectKey);
                    return imageHeaderParser.d(bufferedStream, ObjectKey);
                } finally {
                    // bufferedStream stays null if opening or wrapping the descriptor throws, so
                    // f() is only called on a stream that was created.
                    if (bufferedStream != null) {
                        bufferedStream.f();
                    }
                    // Called after every parser, whether it returned or threw, before the next
                    // parser opens the descriptor again.
                    parcelFileDescriptorRewinder.a();
                }
            }
        });
    }

    /**
     * A null buffer gives -1. Otherwise every parser receives the same ByteBuffer, and p3.a_2.d
     * runs on it after each parser, even when the parser throws.
     */
    public static int c(List<ImageHeaderParser> list, final ByteBuffer byteBuffer, final b_2 ObjectKey) throws IOException {
        if (byteBuffer == null) {
            return -1;
        }
        return d(list, new g_2() {
            @Override
            public int a(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.c(byteBuffer, ObjectKey);
                } finally {
                    p3.a_2.d(byteBuffer);
                }
            }
        });
    }

    // Returns the first result that is not -1, or -1 if no parser gives one.
    private static int d(List<ImageHeaderParser> list, g_2 orientationParserCallback) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            int parseOrientation = orientationParserCallback.a(list.get(i));
            // -1 is the "no answer" value: for parsers returning -1 then 6, the loop returns 6 and
            // any third parser is never called.
            if (parseOrientation != -1) {
                return parseOrientation;
            }
        }
        return -1;
    }

    /**
     * Same per-parser open, wrap and finally steps as a, but the parser's b receives only the
     * wrapped stream.
     */
    public static ImageHeaderParser.ImageType e(List<ImageHeaderParser> list, final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, final b_2 ObjectKey) throws IOException {
        return h(list, new h_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException {
                x_2 bufferedStream = null;
                try {
                    bufferedStream = new x_2(new FileInputStream(parcelFileDescriptorRewinder.a().getFileDescriptor()), ObjectKey);
                    return imageHeaderParser.b(bufferedStream);
                } finally {
                    if (bufferedStream != null) {
                        bufferedStream.f();
                    }
                    parcelFileDescriptorRewinder.a();
                }
            }
        });
    }

    /**
     * A null stream gives UNKNOWN. Otherwise the mark-and-reset pattern is the same as in b.
     */
    public static ImageHeaderParser.ImageType f(List<ImageHeaderParser> list, InputStream inputStream, final b_2 ObjectKey) throws IOException {
        if (inputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!inputStream.markSupported()) {
            inputStream = new x_2(inputStream, ObjectKey);
        }
        // Each parser reads from the marked position and the stream is reset afterwards.
        inputStream.mark(5242880);
        final InputStream inputStream2 = inputStream;
        return h(list, new h_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.b(inputStream2);
                } finally {
                    inputStream2.reset();
                }
            }
        });
    }

    /**
     * Needs no b_2 argument because nothing here is wrapped in x_2. A null buffer gives UNKNOWN.
     */
    public static ImageHeaderParser.ImageType g(List<ImageHeaderParser> list, final ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        return h(list, new h_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.a(byteBuffer);
                } finally {
                    p3.a_2.d(byteBuffer);
                }
            }
        });
    }

    // Returns the first type that is not UNKNOWN, or UNKNOWN if no parser recognizes the data.
    private static ImageHeaderParser.ImageType h(List<ImageHeaderParser> list, h_2 imageTypeParserCallback) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser.ImageType parseImageType = imageTypeParserCallback.a(list.get(i));
            // Example: parsers answering UNKNOWN, then PNG, return PNG, and later parsers are
            // skipped.
            if (parseImageType != ImageHeaderParser.ImageType.UNKNOWN) {
                return parseImageType;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }
}
