/*
 * Asks a list of image header parsers, in order, for the orientation or type of an image and
 * returns the first definite answer. The stream variants mark the stream once and reset it after
 * every parser, so each parser reads from the same start. The `ByteBuffer` variant does no mark or
 * reset. A null input, or an empty parser list, gives the "not found" value.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

public final class a_2 {

    // Returns the first result other than -1 from the parsers, or -1.
    public static int a(List<ImageHeaderParser> parsers,
                        InputStream is,
                        ArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return -1;
        }
        // The wrapper makes `mark`/`reset` possible. Parsers then read through the wrapper rather
        // than the caller's stream.
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }

        // The mark limit is 5242880 bytes (5 × 1024 × 1024). If a parser reads further than that,
        // `reset` may fail with an `IOException`.
        is.mark(5242880);

        for (int i = 0, size = parsers.size(); i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);

            try {
                // With parsers returning -1 then 6, the first is tried, the stream is reset, and
                // the second's 6 is returned.
                int orientation = parser.getOrientation(is, byteArrayPool);
                if (orientation != -1) {
                    return orientation;
                }
            } finally {
                // `finally` resets even on a returned result or a thrown exception. A thrown
                // exception still propagates, so the later parsers are not tried.
                is.reset();
            }
        }
        return -1;
    }

    /**
     * Same loop as the orientation method, but `UNKNOWN` marks a miss instead of -1.
     */
    public static ImageHeaderParser.ImageType b(
            List<ImageHeaderParser> parsers,
            InputStream is,
            ArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }

        is.mark(5242880);

        for (int i = 0, size = parsers.size(); i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);

            try {
                ImageHeaderParser.ImageType type = parser.getType(is);
                if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                    return type;
                }
            } finally {
                is.reset();
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    public static ImageHeaderParser.ImageType c(
            List<ImageHeaderParser> parsers,
            ByteBuffer buffer) throws IOException {
        if (buffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }

        for (int i = 0, size = parsers.size(); i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            // Every parser receives the same buffer object, because nothing here restores its
            // position between calls.
            ImageHeaderParser.ImageType type = parser.getType(buffer);
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }
}
