/*
 * Turns an early end of input into an IOException instead of a silent -1, given the byte count
 * that should arrive. Every read path passes its result through checkRead, which adds the bytes
 * returned to a running count. Reading more than the expected length is not checked.
 */
package app.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class LengthCheckingInputStream extends FilterInputStream {
    private int bytesRead;
    private final long expectedLength;

    private LengthCheckingInputStream(InputStream in, long expectedLength) {
        super(in);
        this.expectedLength = expectedLength;
    }

    /**
     * Non-negative results are added to the count. On -1 it throws only while fewer than
     * expectedLength bytes have arrived; for example, with 100 expected and 60 read, a -1 throws.
     */
    private int checkRead(int read) throws IOException {
        if (read >= 0) {
            this.bytesRead += read;
        } else if (this.expectedLength - this.bytesRead > 0L) {
            throw new IOException("Failed to read all expected data, expected: " + this.expectedLength + ", but read: " + this.bytesRead);
        }
        return read;
    }

    public static InputStream wrap(InputStream inputStream, long expectedLength) {
        return new LengthCheckingInputStream(inputStream, expectedLength);
    }

    public synchronized int available() throws IOException {
        return (int) Math.max(this.expectedLength - ((long) this.bytesRead), (long) this.in.available());
    }

    public synchronized int read() throws IOException {
        int read = super.read();
        checkRead(read >= 0 ? 1 : -1);
        return read;
    }

    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    public synchronized int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        return checkRead(super.read(buffer, byteOffset, byteCount));
    }
}
