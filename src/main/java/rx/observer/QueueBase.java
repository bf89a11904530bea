package rx.observer;

/**
 * The root of the queue-drain observers' class chain; WipCounter adds the work counter.
 */
class QueueBase { }
