/*
 * Caps how many bytes can be read or skipped after mark. mark(n) sets a budget of n bytes, and
 * each read or skip spends from it. Once the budget reaches zero, reads report end of stream and
 * skip returns 0. Integer.MIN_VALUE in limit means there is no budget, which is the state before
 * the first mark and after reset.
 */
package app.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ReadLimitInputStream extends FilterInputStream {
    private int limit = Integer.MIN_VALUE;

    public ReadLimitInputStream(InputStream in) {
        super(in);
    }

    /**
     * Returns -1 when the budget is spent, otherwise the request cut down to what remains; for
     * example, limit 10 and byteCount 64 gives 10.
     */
    private long clampToLimit(long byteCount) {
        if (this.limit == 0) {
            return -1;
        }
        int i = this.limit;
        return (i == Integer.MIN_VALUE || byteCount <= ((long) i)) ? byteCount : (long) i;
    }

    private void consumeLimit(long consumed) {
        int i = this.limit;
        // A -1 from an end-of-stream read spends nothing from the budget.
        if (i != Integer.MIN_VALUE && consumed != -1) {
            this.limit = (int) (((long) i) - consumed);
        }
    }

    public int available() throws IOException {
        int i = this.limit;
        if (i == Integer.MIN_VALUE) {
            return super.available();
        }
        return Math.min(i, super.available());
    }

    public synchronized void mark(int readLimit) {
        super.mark(readLimit);
        this.limit = readLimit;
    }

    public int read() throws IOException {
        if (clampToLimit(1) == -1) {
            return -1;
        }
        int result = super.read();
        consumeLimit(1);
        return result;
    }

    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        int toRead = (int) clampToLimit((long) byteCount);
        if (toRead == -1) {
            return -1;
        }
        // Only the clamped count is requested, so a read can at most bring the budget down to
        // zero.
        int result = super.read(buffer, byteOffset, toRead);
        consumeLimit((long) result);
        return result;
    }

    public synchronized void reset() throws IOException {
        super.reset();
        this.limit = Integer.MIN_VALUE;
    }

    public long skip(long byteCount) throws IOException {
        long toSkip = clampToLimit(byteCount);
        if (toSkip == -1) {
            return 0;
        }
        long result = super.skip(toSkip);
        consumeLimit(result);
        return result;
    }
}
