/*
 * Parcelable description of a downloadable file: a URL, an expected size in bytes, a file name, an
 * optional stored local path and a flag for opening it after download. getLocalFile resolves the
 * file on disk, and isLocalFileExists checks that file against the expected size. The only
 * constructor reads from a Parcel, so it and writeToParcel must handle fields in the same order.
 */
package com.velneria.accountbook.model;

import android.content.Context;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

import app.ui.BaseRecord;

import app.core.AppContextHolder;

public class DownloadFileInfo extends BaseRecord implements Parcelable {

    public static final Parcelable.Creator<DownloadFileInfo> CREATOR = new Parcelable.Creator<DownloadFileInfo>() {
        @Override
        public DownloadFileInfo createFromParcel(Parcel parcel) {
            return new DownloadFileInfo(parcel);
        }

        @Override
        public DownloadFileInfo[] newArray(int i) {
            return new DownloadFileInfo[i];
        }
    };
    private String url;
    private long size;
    private String localUri;
    private String fileName;
    private boolean openOnDownloadSuccess;

    /**
     * Reads url, size, fileName and localUri, then one byte for the flag. Any change here must be
     * mirrored in writeToParcel, or values land in the wrong fields.
     */
    protected DownloadFileInfo(Parcel parcel) {
        this.url = parcel.readString();
        this.size = parcel.readLong();
        this.fileName = parcel.readString();
        this.localUri = parcel.readString();
        this.openOnDownloadSuccess = parcel.readByte() != 0;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * The stored path wins only if it names an existing regular file. Otherwise the result joins
     * fileName onto the app-specific Downloads directory, which may not exist yet. A null fileName
     * makes the File constructor throw NullPointerException.
     */
    public File getLocalFile() {
        File file = null;
        if (localUri != null) {
            file = new File(localUri);
        }
        if (file != null && file.isFile()) {
            return file;
        }
        Context context = AppContextHolder.getContext();
        file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),fileName);
        return file;
    }

    public String getLocalUri() {
        return localUri;
    }

    public long getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Also requires the on-disk length to equal size, so with a size of 1024 a 512-byte partial
     * file reports false.
     */
    public boolean isLocalFileExists() {
        File file = getLocalFile();
        return file != null && file.isFile() && file.exists() && file.length() == size;
    }

    public boolean isOpenOnDownloadSuccess() {
        return openOnDownloadSuccess;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setLocalUri(String localUri) {
        this.localUri = localUri;
    }

    public void setOpenOnDownloadSuccess(boolean openOnDownloadSuccess) {
        this.openOnDownloadSuccess = openOnDownloadSuccess;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.url);
        parcel.writeLong(this.size);
        parcel.writeString(this.fileName);
        parcel.writeString(this.localUri);
        parcel.writeByte((byte) (this.openOnDownloadSuccess ? 1 : 0));
    }

}
