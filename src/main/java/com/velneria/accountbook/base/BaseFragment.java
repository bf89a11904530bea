/*
 * Abstract base fragment that inflates a layout id supplied by a subclass once and keeps that root
 * view, and records the host context, activity and arguments when attached. It drives a
 * storage-directory authorization flow: requestDirectoryUri stores a callback, and
 * onActivityResult later passes that stored callback to StorageAccess together with the activity
 * result. Visibility changes report matching page start and end events to analytics. On destroy,
 * the fragment is unregistered from the event bus if it was registered.
 */
package com.velneria.accountbook.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.velneria.accountbook.event.EventBus;

import com.velneria.accountbook.R;
import com.umeng.analytics.MobclickAgent;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import java.util.LinkedHashMap;
import java.util.Map;

import app.storage.StorageAccess;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    private Activity activity;
    protected Context mContext;
    private Bundle mBundle;
    private View mView;
    /**
     * Cleared in onDestroyView; the LinkedHashMap keeps entries in insertion order.
     */
    public Map<Integer,View> extraViewMap = new LinkedHashMap<>();
    /**
     * Null until requestDirectoryUri runs, then replaced on each call, so it must outlive the
     * picker round trip that ends in onActivityResult.
     */
    private Function3<? super Uri, ? super Boolean, ? super CharSequence, Unit> callback = null;
    // whether a page start has been reported and still needs a matching page end
    private boolean mShouldStat=false;

    public void clearViewCache(){
        extraViewMap.clear();
    }

    protected void setupView(@NonNull View view){
        
    }

    /**
     * A return of 0 means no layout: onCreateView skips inflation and passes a null view to
     * setupView.
     */
    protected int getLayoutId(){
        return 0;
    }

    /**
     * Falls back to getActivity() when the context given to onAttach was not an Activity.
     */
    public final Activity getHostActivity(){
        return activity != null ? activity : getActivity();
    }

    @Nullable
    protected final Bundle getArgs(){
        return mBundle;
    }

    protected final Context getHostContext() {
        return mContext;
    }

    protected void onActivityReady(){


    }

    @Nullable
    protected final View getRootView() {
        return mView;
    }

    /**
     * Three paths: if already authorized, the callback fires at once with the stored uri and a
     * success message; if not authorized and showDialog is true, access is only requested after OK
     * in a non-cancelable dialog; otherwise access is requested directly. When requestAccess
     * returns false, the callback gets a null uri and the not-supported message.
     */
    protected final void requestDirectoryUri(boolean showDialog, Function3<? super Uri, ? super Boolean, ? super CharSequence, Unit> callback){
        this.callback = callback;
        if (StorageAccess.hasAuthorization(getHostContext())) {
            if(this.callback != null){
                this.callback.invoke(StorageAccess.getStorageUri(),false,getString(R.string.authorization_succeeded));
            }
        }else if(showDialog){
            new AlertDialog.Builder(getHostContext())
                    .setTitle(R.string.app_feature).setMessage(R.string.start_auto_backup_feature_beloging_desc)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok,(dialog, which) -> {
                        if(!StorageAccess.instance.requestAccess(this) && callback != null){
                            callback.invoke(null,false, getString(R.string.device_not_support));
                        }
                    })
                    .setNegativeButton(android.R.string.cancel,null)
                    .show();
        }else{
            if(!StorageAccess.instance.requestAccess(this) && callback != null){
                callback.invoke(null,false, getString(R.string.device_not_support));
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onActivityReady();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands over whichever callback the last requestDirectoryUri call stored, which may be
        // null.
        StorageAccess.instance.onActivityResult(getHostContext(),requestCode,resultCode,data,callback);
    }

    @Override
    public void onAttach(@NonNull final Context context) {
        super.onAttach(context);
        setHostContext(context);
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
        // Arguments are captured here, so getArgs returns null until the fragment is attached.
        if (activity.getIntent() != null) {
            this.mBundle = getArguments();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The null check keeps one inflated view across onDestroyView, so a re-created view
        // returns the same instance, while setupView still runs on every call.
        if (this.mView == null && getLayoutId() != 0) {
            this.mView = inflater.inflate(getLayoutId(),container,false);
        }
        setupView(this.mView);
        return this.mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(EventBus.isRegistered(this)) {
            EventBus.unregister(this);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the extra view map is dropped; the cached root view is kept for reuse.
        clearViewCache();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    protected final void setHostContext(@NonNull Context context) {
        this.mContext = context;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A start is only reported once the root view exists, and an end only after a start. For
        // example, a true hint before onCreateView followed by false reports neither.
        if(isVisibleToUser&&mView!=null) {
            mShouldStat=true;
            MobclickAgent.onPageStart(getClass().getSimpleName());
        } else {
            if(mShouldStat) {
                MobclickAgent.onPageEnd(getClass().getSimpleName());
                mShouldStat=false;
            }
        }

    }

}
