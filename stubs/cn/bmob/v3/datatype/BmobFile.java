// Stand-in for the Bmob cloud SDK cn.bmob.v3 (sign-in / cloud service, not served, not rebuilt):
// a file held in the cloud. Each upload, download or delete answers on the main thread, through
// its listener, that the service is not available.
package cn.bmob.v3.datatype;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.Serializable;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.DownloadFileListener;
import cn.bmob.v3.listener.UpdateListener;
import cn.bmob.v3.listener.UploadFileListener;

public class BmobFile implements Serializable {

    private transient File localFile;
    private String url;

    public BmobFile(File file) {
        localFile = file;
    }

    public String getFileUrl() {
        return url;
    }

    public File getLocalFile() {
        return localFile;
    }

    public void upload(UploadFileListener listener) {
        answer(() -> listener.done(BmobException.unavailable()));
    }

    public void download(DownloadFileListener listener) {
        answer(() -> listener.done(null, BmobException.unavailable()));
    }

    public void delete(UpdateListener listener) {
        answer(() -> listener.done(BmobException.unavailable()));
    }

    private static void answer(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
