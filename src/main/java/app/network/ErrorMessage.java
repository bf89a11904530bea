package app.network;

public enum ErrorMessage {
    PARSE_ERROR(2131755211),
    BAD_NETWORK(2131755511),
    CONNECT_ERROR(2131755400),
    CONNECT_TIMEOUT(2131755134),
    UNKNOWN_ERROR(2131755605);
    
    /**
     * Android string resource id of the text shown to the user for this error.
     */
    private int messageResId;

    private ErrorMessage(int resId) {
        this.messageResId = resId;
    }

    public final int getMessageResId() {
        return this.messageResId;
    }
}
