/*
 * Maps each failure category of a network call to the string resource holding its user-facing
 * message, read back through getMessageResId.
 */
package app.network;

import com.velneria.accountbook.R;

public enum ErrorMessage {
    PARSE_ERROR(R.string.error_parse),
    BAD_NETWORK(R.string.server_error),
    CONNECT_ERROR(R.string.network_error),
    CONNECT_TIMEOUT(R.string.connect_timeout),
    UNKNOWN_ERROR(R.string.unknown_error);
    
    private int messageResId;

    private ErrorMessage(int resId) {
        this.messageResId = resId;
    }

    public final int getMessageResId() {
        return this.messageResId;
    }
}
