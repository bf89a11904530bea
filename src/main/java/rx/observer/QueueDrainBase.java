/*
 * Empty subclass that passes on WipCounter's work-in-progress counter.
 */
package rx.observer;

class QueueDrainBase extends WipCounter { }
