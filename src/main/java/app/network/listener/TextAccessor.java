/*
 * Getter and setter pair for a single text value.
 */
package app.network.listener;

public interface TextAccessor {

    String getText();

    void setText(String text);
}
