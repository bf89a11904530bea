package app.entity;

/**
 * Common base of the app's entities (SerializableEntity, BaseRecord); it carries no state.
 */
public class BaseEntity {
}
