package app.io;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Queues for the pools of this package.
 */
final class QueueUtil {

    private QueueUtil() {
    }

    static <T> Queue<T> createQueue(int size) {
        return new ArrayDeque<>(size);
    }
}
