/*
 * An RxJava observer that shows a loading dialog while a request runs and turns failures into
 * toasts. The constructors pass BaseObserver a weak context reference, a cancelable flag and the
 * resolved message text; the showProgress and dismissProgress overrides then use that reference to
 * create, show and hide one LoadingDialog. onSubscribe keeps the disposable, so cancelling the
 * dialog disposes the subscription before calling onCancel. onError sorts the throwable into an
 * ErrorMessage or, for HTTP errors that carry a body, parses that body as WebDAV XML through
 * ErrorInfoParser and shows its message directly.
 */
package app.network.client;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.velneria.accountbook.R;
import com.velneria.accountbook.network.webdav.DavErrorInfo;

import app.network.ErrorMessage;

import app.net.BaseObserver;

import com.google.gson.JsonParseException;

import io.reactivex.disposables.Disposable;

import java.io.InterruptedIOException;
import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.text.ParseException;

import kotlin.jvm.internal.DefaultConstructorMarker;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.simpleframework.xml.core.Persister;

import retrofit2.HttpException;
import retrofit2.Response;

import app.core.AppContextHolder;
import app.core.DialogUtils;
import app.core.Logger;
import app.core.ToastHelper;

import app.dialog.LoadingDialog;

public abstract class ProgressDialogObserver<T> extends BaseObserver<T> {

    /**
     * Null until onSubscribe runs; a cancel before that only calls onCancel.
     */
    private Disposable disposable;
    /**
     * Created lazily on the first successful showProgress and reused after that.
     */
    private LoadingDialog dialog;

    public ProgressDialogObserver(Context context) {
        this(context, true, R.string.loading);
    }

    /**
     * Kotlin default-argument form: mask bit 2 takes the default for cancelable, bit 4 for the
     * message.
     */
    public ProgressDialogObserver(Context context, boolean cancelable, int stringResId, int mask, DefaultConstructorMarker marker) {
        // Bit 2 forces cancelable to true and bit 4 forces the loading text: mask 6 gives (true,
        // R.string.loading) whatever was passed, while mask 0 uses both arguments.
        this(context, (mask & 2) != 0 || cancelable, (mask & 4) != 0 ? R.string.loading : stringResId);
    }

    public ProgressDialogObserver(Context context, boolean cancelable, @StringRes int stringResId) {
        // A null context gives a null reference and a null message, so showProgress never builds a
        // dialog.
        super(context != null ? new WeakReference<>(context) : null, cancelable, context != null ? context.getString(stringResId) : null);
    }

    @Override
    protected boolean checkResult(T t) {
        // Every result is accepted as valid.
        return true;
    }

    @Override
    protected void onSuccess(T t) {
        super.onSuccess(t);
    }

    /**
     * Registered as the dialog's cancel listener in showProgress.
     */
    private void cancelRequest(DialogInterface dialog) {
        if (disposable != null) {
            disposable.dispose();
        }
        onCancel();
    }

    public void onCancel() {

    }


    @Override
    public void showProgress(WeakReference<Context> contextWeakReference, CharSequence msg) {
        // If the context has been collected, dialog stays null and nothing is shown, and the next
        // call tries again.
        if (dialog == null && contextWeakReference != null) {
            //初始化
            Context context = contextWeakReference.get();
            if (context != null) {
                dialog = DialogUtils.createDialog(context, msg, this::cancelRequest);
            }
        }
        //展示
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void dismissProgress(WeakReference<Context> contextWeakReference) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void handleException(ErrorMessage reason, Throwable e) {
        // Debug builds show the raw response and error body as a long toast in place of the mapped
        // message. If reading the body fails, the recursive call passes a non-HTTP exception, so
        // it ends in the else branch.
        if (AppContextHolder.isDebug() && e instanceof HttpException) {
            try {
                HttpException he = (HttpException) e;
                ResponseBody errorBody = he.response() != null ? he.response().errorBody() : null;
                String string = errorBody != null ? errorBody.string() : null;
                ToastHelper.show(he.response() + "\n" + string, Toast.LENGTH_LONG);
            } catch (Exception exception) {
                exception.printStackTrace();
                handleException(ErrorMessage.BAD_NETWORK, exception);
            }
        } else {
            e.printStackTrace();
            Logger.log("onException:" + AppContextHolder.getContext().getString(reason.getMessageResId()));
            ToastHelper.showRes(reason.getMessageResId());
        }
    }

    public void showErrorMessage(ApiError errorMessage) {
        // A null or empty message falls back to a fixed failure text.
        String msg = errorMessage != null ? errorMessage.getErrorMessage() : null;
        if (TextUtils.isEmpty(msg)) {
            ToastHelper.show("请求失败");
        } else {
            ToastHelper.show(msg);
        }
    }

    @Override
    public void onError(@NonNull Throwable e) {
        ErrorMessage reason = null;
        if (e instanceof HttpException) {
            //异常信息解析，全局处理失败情况
            if (((HttpException) e).response().errorBody() == null) {
                reason = ErrorMessage.BAD_NETWORK;
            } else {
                try {
                    // The default parser catches its own failures and returns an empty info, which
                    // shows the fallback text; only an overriding parseError that throws
                    // JsonParseException reaches PARSE_ERROR.
                    showErrorMessage(parseError(((HttpException) e).response()));
                } catch (JsonParseException parseException) {
                    reason = ErrorMessage.PARSE_ERROR;
                }
            }
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            reason = ErrorMessage.CONNECT_ERROR;
        } else if (e instanceof InterruptedIOException) {
            // Socket timeouts land here because SocketTimeoutException is an
            // InterruptedIOException.
            reason = ErrorMessage.CONNECT_TIMEOUT;
        } else if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException) {
            reason = ErrorMessage.PARSE_ERROR;
        } else {
            reason = ErrorMessage.UNKNOWN_ERROR;
        }

        // reason stays null when the error body was parsed and shown
        if (reason != null) {
            handleException(reason, e);
        }
        // BaseObserver's error handling runs after the local handling in every case.
        super.onError(e);
    }

    protected ApiError parseError(Response<?> responseBody) {
        // Subclasses can override this to read other error formats.
        return Companion.parseError(responseBody);
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {
        this.disposable = d;
    }

    /**
     * Shared stateless parser, used through parseError.
     */
    public static final ErrorInfoParser Companion = new ErrorInfoParser();

    public static final class ErrorInfoParser {
        private ErrorInfoParser() {

        }

        /**
         * 错误信息解析
         */
        public final DavErrorInfo parseError(Response<?> responseBody) {

            // A null response gives an info with no message, so the caller shows the fallback
            // text.
            if (responseBody == null) {
                return new DavErrorInfo();
            }

            // Auth failures skip body parsing: a 401 gives code 401 with the no-auth string.
            if (responseBody.code() == 401 || responseBody.code() == 400) {
                DavErrorInfo bean = new DavErrorInfo();
                bean.setMessage(AppContextHolder.getContext().getString(R.string.text_request_no_auth));
                bean.setCode(responseBody.code());
                return bean;
            }

            try {
                Persister persister = new Persister();
                // The non-strict read ignores XML elements the class does not map; any failure
                // returns an empty info with no code set.
                DavErrorInfo errorBean = persister.read(DavErrorInfo.class, responseBody.errorBody().charStream(), false);
                errorBean.setCode(responseBody.code());
                return errorBean;
            } catch (Exception exception) {
                exception.printStackTrace();
                return new DavErrorInfo();
            }
        }
    }
}
