/*
 * Error contract pairing a displayable message with a numeric code.
 */
package app.network.client;

public interface ApiError {
    String getErrorMessage();

    int getCode();
}
