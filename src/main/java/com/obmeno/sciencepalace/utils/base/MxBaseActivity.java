package com.obmeno.sciencepalace.utils.base;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.obmeno.sciencepalace.R;
import com.obmeno.sciencepalace.utils.base.glide.GlideApp;
import com.obmeno.sciencepalace.utils.base.glide.GlideRequest;

import org.inject.view.ZInjector;

/**
 * MxBaseActivity
 */
public abstract class MxBaseActivity extends FragmentActivity {
    /**
     * Base for the single screens (MxBaseFragmentActivity is the sibling for MainAct): injects
     * views, listens for login and logout broadcasts, and prepares a Glide request, the title back
     * button and a waiting dialog before handing over to onCreated.
     */
    protected String           _classSimpleName;
    protected GlideRequest<Bitmap> _glideBitmapPic;

    // ==============================================
    /**
     * The title bar's back button (@id/iv_back in the layout). initTitleWidget binds it before
     * onCreated and a click finishes the screen; a subclass may set its own listener in onCreated.
     * Null when the layout has no such view.
     */
    protected ImageView  mIvBack;
    //=============== Broad ==============================
    protected BroadcastReceiver mBReceiver;
    protected IntentFilter mFilter;

    //============== progress ======================
    private ProgressDialog mWattingWidget;
    //============= progress ======================

    public MxBaseActivity() {

        this._classSimpleName = this.getClass().getSimpleName();
    }

    protected abstract void onPreFinish();

    protected abstract void onCreated(@Nullable Bundle savedInstanceState);

    protected abstract void requestPermissionSuccess(int requestCode);

    protected abstract void requestPermissionFail(int requestCode);

    protected abstract void onTitleRightOperationClick(View view);

    protected abstract void onTitleCenterSearchClick(View view);

    protected abstract void onRadioLeftChecked();

    protected abstract void onRadioRightChecked();

    protected abstract void onOtherFeedBack(Intent intent);

    //-------------------------------------------------------

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //zinjector iOC和加载
        ZInjector.getInstance().inject(this);
        MxLogger.d("MxBaseActivity", "Act类：" + _classSimpleName + " ，ZInjector 控件iOC注入完成。");

        // Registers the broadcast receiver; onDestroy unregisters it whenever mBReceiver is set.
        initUsingClassMember();

        // Caches both source and transformed bitmaps on disk, with a 500 ms cross-fade.
        _glideBitmapPic = GlideApp.with(this)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transition(BitmapTransitionOptions.withCrossFade(500));

        //--------------------------
        initTitleWidget();
        //---------------------------
        initProgress();
        // Called last, so subclasses find injected views, the receiver, the Glide request, the
        // back button and the dialog already in place.
        onCreated(savedInstanceState);

    }

    //======================= 基类方法 ===================================


    // 不恢复实例状态
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
    }

    // 不保存实例状态
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        MxLogger.d("MxBaseActivity", "Act类：" + _classSimpleName + " ，onStart 开始方法 。");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MxLogger.d("MxBaseActivity", "Act类：" + _classSimpleName + " 被复用，只有在Activity的 lanuchMode == singleTask的时候才会调用 。");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        MxLogger.d("MxBaseActivity", "Act类：" + _classSimpleName + " ，onRestart 重新开始方法。");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MxLogger.d("MxBaseActivity", "Act类：" + _classSimpleName + " ，onResume 恢复方法。");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MxLogger.d("MxBaseActivity", "Act类：" + _classSimpleName + " ，onPause 暂停方法。");
    }

    @Override
    protected void onStop() {
        super.onStop();
        MxLogger.d("MxBaseActivity", "Act类：" + _classSimpleName + " ，onStop 停止方法。");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MxLogger.d("MxBaseActivity", "Act类：" + _classSimpleName + " ，onDestroy 销毁方法 。");
        // Pairs with registerReceiver in initUsingClassMember.
        if (mBReceiver != null) {
            unregisterReceiver(mBReceiver);
            MxLogger.d("MxBaseActivity", "Act类：" + _classSimpleName + " ，解除广播注册 。");
        }
        // Dismissing a dialog that is still showing keeps its window from leaking once the
        // activity is gone.
        if (mWattingWidget != null && mWattingWidget.isShowing()) {
            mWattingWidget.dismiss();
        }
        _glideBitmapPic = null;

        _classSimpleName = null;

    }

    @Override
    public void finish() {
        // Runs on every finish call, including the one a logout broadcast or the back button
        // triggers, so subclasses can set a result in onPreFinish.
        MxLogger.d("MxBaseActivity", "Act类：" + _classSimpleName + " ，准备调用 onPreFinish 准备结束方法。");
        onPreFinish();
        super.finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Empty or mismatched arrays count as failure; otherwise only the first result decides
        // success.
        if (!(permissions.length > 0 && grantResults.length > 0 && permissions.length == grantResults.length)) {
            requestPermissionFail(requestCode);
        } else {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestPermissionSuccess(requestCode);
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected void initUsingClassMember() {
        // =================================================
        mBReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onLogoutFeedBack(intent);
            }
        };
        mFilter = new IntentFilter();
        // Every live instance of every subclass receives these two actions.
        mFilter.addAction("com.obmeno.sciencepalace.logout");
        mFilter.addAction("com.obmeno.sciencepalace.login");
        registerReceiver(mBReceiver, mFilter);
        // ===================================================
    }

    protected void onLogoutFeedBack(Intent intent) {
        if (intent != null) {
            // Logout finishes the screen; login and any other action go to onOtherFeedBack.
            if ("com.obmeno.sciencepalace.logout".equals(intent.getAction())) {
                finish();
            } else {
                onOtherFeedBack(intent);
            }
        } else {
            MxLogger.e(_classSimpleName, "Act类：" + _classSimpleName + "接收到空意图【Intent】.");
        }

    }

    //======================初始化标题组件=======================

    //---------------------------------------
    protected void initTitleWidget() {
        // 标题栏返回按钮，默认点击结束当前页面
        mIvBack = findViewById(R.id.iv_back);
        if (mIvBack != null) {
            mIvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    //-------------------------------------------------------------------

    private void initProgress() {
        mWattingWidget = new ProgressDialog(this);
        mWattingWidget.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mWattingWidget.setIndeterminate(false);
        // Not cancelable, so back presses and outside taps cannot close it; only hideWaitting or
        // onDestroy dismiss it.
        mWattingWidget.setCancelable(false);
    }

    /**
     * Valid only after onCreate has built the dialog.
     */
    protected void showWaitting() {
        mWattingWidget.show();
    }

    protected void hideWaitting() {
        mWattingWidget.dismiss();
    }

    //------------------------------------------------------------------

}
