/*
 * Pools stream wrappers so one object can be reused across streams. obtain takes an instance from
 * a shared queue, or makes one, and attaches the stream; recycle clears it and puts it back. The
 * read and skip methods catch IOException, store it, and return -1 or 0. A caller that sees end of
 * input must therefore check getException to tell a real end from a failure.
 */
package app.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;

public class RecyclableInputStream extends InputStream {
    private static final Queue<RecyclableInputStream> POOL = QueueUtil.createQueue(0);
    /**
     * Once set, this stays until recycle; a later successful read does not clear it.
     */
    private IOException exception;
    private InputStream wrapped;

    RecyclableInputStream() {
    }

    public static RecyclableInputStream obtain(InputStream wrapped) {
        RecyclableInputStream result;
        Queue<RecyclableInputStream> queue = POOL;
        // The queue is shared by all threads, so both the poll here and the offer in recycle run
        // under its lock.
        synchronized (queue) {
            result = queue.poll();
        }
        if (result == null) {
            result = new RecyclableInputStream();
        }
        result.setStream(wrapped);
        return result;
    }

    /**
     * After this call the wrapped stream is null, so the instance must not be used again until
     * obtain hands it out. The wrapped stream is not closed here.
     */
    public void recycle() {
        this.exception = null;
        this.wrapped = null;
        Queue<RecyclableInputStream> queue = POOL;
        synchronized (queue) {
            queue.offer(this);
        }
    }

    void setStream(InputStream wrapped2) {
        this.wrapped = wrapped2;
    }

    public int available() throws IOException {
        return this.wrapped.available();
    }

    public void close() throws IOException {
        this.wrapped.close();
    }

    public void mark(int i) {
        this.wrapped.mark(i);
    }

    public boolean markSupported() {
        return this.wrapped.markSupported();
    }

    public IOException getException() {
        return this.exception;
    }

    public int read() {
        try {
            return this.wrapped.read();
        } catch (IOException e) {
            this.exception = e;
            return -1;
        }
    }

    public int read(byte[] buffer) {
        try {
            return this.wrapped.read(buffer);
        } catch (IOException e) {
            this.exception = e;
            return -1;
        }
    }

    public int read(byte[] buffer, int byteOffset, int byteCount) {
        try {
            return this.wrapped.read(buffer, byteOffset, byteCount);
        } catch (IOException e) {
            this.exception = e;
            return -1;
        }
    }

    public synchronized void reset() throws IOException {
        this.wrapped.reset();
    }

    public long skip(long byteCount) {
        try {
            return this.wrapped.skip(byteCount);
        } catch (IOException e) {
            this.exception = e;
            return 0;
        }
    }
}
