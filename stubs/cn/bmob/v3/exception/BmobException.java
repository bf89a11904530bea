// Stand-in for the Bmob cloud SDK cn.bmob.v3 (sign-in / cloud service, not served, not rebuilt):
// the error every call answers with.
package cn.bmob.v3.exception;

public class BmobException extends Exception {

    /** The code of the answer that the cloud service is not available here. */
    public static final int SERVICE_UNAVAILABLE = 9016;

    private final int errorCode;

    public BmobException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public static BmobException unavailable() {
        return new BmobException(SERVICE_UNAVAILABLE, "The cloud service is not available");
    }

    public int getErrorCode() {
        return errorCode;
    }
}
