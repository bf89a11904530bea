package rx.observer;

/**
 * The source of the items that EmitterCallbacks reports.
 */
public interface ModelLoader<T> { }
