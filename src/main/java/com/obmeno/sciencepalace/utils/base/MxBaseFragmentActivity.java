/*
 * Base class for the app's activities. onCreate runs ZInjector, registers a receiver for the login
 * and logout broadcasts, builds a Glide bitmap request, runs the title hook and prepares a waiting
 * dialog. Only after all of that does it call the subclass's onCreated. The save and restore
 * overrides are empty, so instance state is not kept. A logout broadcast finishes every activity
 * except one whose simple class name is "MainAct"; every other broadcast goes to onOtherFeedBack.
 * finish() calls onPreFinish first, and onDestroy unregisters the receiver and dismisses the
 * dialog.
 */
package com.obmeno.sciencepalace.utils.base;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.obmeno.sciencepalace.LocalConfig;
import com.obmeno.sciencepalace.utils.base.glide.GlideApp;
import com.obmeno.sciencepalace.utils.base.glide.GlideRequest;

import org.inject.view.ZInjector;

/**
 * MxBaseFragmentActivity
 */
public abstract class MxBaseFragmentActivity extends FragmentActivity {
    /**
     * Set in the constructor so it is ready before any lifecycle log. onLogoutFeedBack also
     * compares it with "MainAct", and onDestroy sets it to null.
     */
    protected String           _classSimpleName;
    protected GlideRequest<Bitmap> _glideBitmapPic;

    // ==============================================
    protected ImageView  mIvBack;
    /**
     * Title-bar views. Each title setter below does nothing while its view is null.
     */
    protected TextView   mTvTitleCenter;
    protected RadioGroup mRgTitleCenter;
    protected EditText   mEdtSearch;
    protected RadioButton mRbLeft;
    protected RadioButton mRbRight;
    protected TextView   mTvTitleRight;
    protected ImageView  mIvTitleRight;
    //=============== Broad ==============================
    protected BroadcastReceiver mBReceiver;
    /**
     * Created and registered together with mBReceiver in initUsingClassMember. It matches the
     * logout and login actions.
     */
    protected IntentFilter mFilter;

    //============== progress ======================
    private ProgressDialog mWattingWidget;
    //============= progress ======================

    public MxBaseFragmentActivity() {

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

        // Registration happens here in onCreate and is paired with unregisterReceiver in
        // onDestroy, so broadcasts can arrive for the activity's whole lifetime.
        initUsingClassMember();

        // DiskCacheStrategy.ALL keeps both the original data and the decoded bitmaps on disk,
        // unlike the fragment base, which uses NONE. Each load fades in over 500 ms.
        _glideBitmapPic = GlideApp.with(this)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transition(BitmapTransitionOptions.withCrossFade(500));

        //--------------------------
        initTitleWidget();
        //---------------------------
        initProgress();
        // Called last, so the subclass sees the injected views, the receiver, the Glide request
        // and the dialog already in place.
        onCreated(savedInstanceState);

    }

    //======================= 基类方法 ===================================


    // 不恢复实例状态
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    /**
     * The bodies are empty and super is never called, so the platform restores no saved view state
     * into this activity.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
    }

    // 不保存实例状态
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Without the super call, neither view state nor fragment state is written to the bundle for
     * later recreation.
     */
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
        // Null only if an override of initUsingClassMember did not assign it. In the default path
        // this pairs with the registerReceiver call there.
        if (mBReceiver != null) {
            unregisterReceiver(mBReceiver);
            MxLogger.d("MxBaseActivity", "Act类：" + _classSimpleName + " ，解除广播注册 。");
        }
        // Dismissing a dialog that is still showing before the activity goes away keeps its window
        // from outliving the activity.
        if (mWattingWidget != null && mWattingWidget.isShowing()) {
            mWattingWidget.dismiss();
        }
        _glideBitmapPic = null;

        _classSimpleName = null;

    }

    @Override
    public void finish() {
        MxLogger.d("MxBaseActivity", "Act类：" + _classSimpleName + " ，准备调用 onPreFinish 准备结束方法。");
        // Runs on every finish, including the one triggered by a logout broadcast, and always
        // before the framework starts finishing.
        onPreFinish();
        super.finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The same rule as in the fragment base: empty or mismatched arrays count as a failure,
        // and otherwise only the first result decides.
        if (!(permissions.length > 0 && grantResults.length > 0 && permissions.length == grantResults.length)) {
            requestPermissionFail(requestCode);
        } else {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestPermissionSuccess(requestCode);
            } else {
                requestPermissionFail(requestCode);
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Subclasses that override this replace the broadcast registration. onDestroy only unregisters
     * a receiver when mBReceiver is non-null.
     */
    protected void initUsingClassMember() {
        // =================================================
        mBReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Despite the handler's name, both the login and the logout action arrive here.
                onLogoutFeedBack(intent);
            }
        };
        mFilter = new IntentFilter();
        mFilter.addAction(LocalConfig.BROADCAST_LOGOUT);
        mFilter.addAction(LocalConfig.BROADCAST_LOGIN);
        registerReceiver(mBReceiver, mFilter);
        // ===================================================
    }

    protected void onLogoutFeedBack(Intent intent) {
        if (intent != null) {
            // Examples: a logout received by an activity named "MainAct" goes to onOtherFeedBack;
            // a logout received by any other activity calls finish(); a login always goes to
            // onOtherFeedBack. The match uses only the simple name, so a class called MainAct in
            // any package counts.
            if (!_classSimpleName.equals("MainAct") && LocalConfig.BROADCAST_LOGOUT.equals(intent.getAction())) {
                finish();
            } else {
                onOtherFeedBack(intent);
            }
        } else {
            // A null intent is only logged; no hook is called.
            MxLogger.e(_classSimpleName, "Act类：" + _classSimpleName + "接收到空意图【Intent】.");
        }

    }

    /**
     * Same flow as the fragment's version, except there is no attached-activity check because this
     * object is the activity. Results arrive through onRequestPermissionsResult.
     */
    protected void mxRequestPermission(final int requestCode, final String permission, String rationale) {
        if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(permission)) {
                    new AlertDialog.Builder(this).setMessage(rationale).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                requestPermissions(new String[]{permission}, requestCode);
                            }
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling the rationale dialog reports failure without ever showing
                            // the system prompt.
                            requestPermissionFail(requestCode);
                        }
                    }).create().show();
                } else {
                    requestPermissions(new String[]{permission}, requestCode);
                }
            } else {
                requestPermissionSuccess(requestCode);
            }
        } else {
            requestPermissionSuccess(requestCode);
        }
    }

    //======================初始化标题组件=======================

    //---------------------------------------
    protected void initTitleWidget() {

    }

    //---------------------------------------

    //------------- 标题组件、部分通用业务 ----------------------------

    /**
     * 标题 center TextView 显示的内容
     */
    protected void setTitleCenterText(String title) {
        // The text is only applied when it is at most 10 characters long. For example, an
        // 11-character title leaves the old text in place.
        if (mTvTitleCenter != null && title.length() <= 10) {
            mTvTitleCenter.setText(title);
        }
    }

    /**
     * 标题 center TextView 显示的内容
     */
    protected void setTitleCenterText(int titleId) {
        // Only ids greater than 10 are applied; any value from 1 to 10 is ignored.
        if (mTvTitleCenter != null && titleId > 10) {
            mTvTitleCenter.setText(titleId);
        }
    }

    /**
     * 标题 Right TextView 显示内容
     */
    protected void setTvTitleRightText(String text) {
        // The text is only applied when it is at most 5 characters long; longer text leaves the
        // view unchanged.
        if (mTvTitleRight != null && text.length() <= 5) {
            mTvTitleRight.setText(text);
        }
    }

    /**
     * 标题 Right TextView 显示内容
     */
    protected void setTvTitleRightText(int textId) {
        // Zero or negative ids are ignored.
        if (mTvTitleRight != null && textId > 0) {
            mTvTitleRight.setText(textId);
        }
    }

    /**
     * 标题 right ImageView 显示内容
     *
     * @param pictureId 图片id
     */
    protected void setIvTitleRightImage(int pictureId) {
        // A non-positive id leaves the current image in place.
        if (mIvTitleRight != null && pictureId > 0) {
            mIvTitleRight.setImageResource(pictureId);
        }
    }

    /**
     * RadioButton 设置内容
     */
    protected void setRbText(String leftTitle, String rightTitle) {
        // The right button's text is only set inside this branch. If the left title is empty,
        // neither button changes.
        if (mRbLeft != null && leftTitle.length() > 0) {
            mRbLeft.setText(leftTitle);

            if (mRbRight != null && rightTitle.length() > 0) {
                mRbRight.setText(rightTitle);
            }
        }
    }

    /**
     * RadioButton 设置内容
     */
    protected void setRbText(int leftId, int rightId) {
        // As in the String version, the right id is only applied when the left one was.
        if (mRbLeft != null && leftId > 0) {
            mRbLeft.setText(leftId);

            if (mRbRight != null && rightId > 0) {
                mRbRight.setText(rightId);
            }
        }

    }

    //-------------------------------------------------------------------

    private void initProgress() {
        // A spinner dialog that the user cannot cancel, so it must be closed in code through
        // hideWaitting. It is created in onCreate before onCreated runs.
        mWattingWidget = new ProgressDialog(this);
        mWattingWidget.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mWattingWidget.setIndeterminate(false);
        mWattingWidget.setCancelable(false);
    }

    /**
     * Exposes the same dialog that showWaitting and hideWaitting drive.
     */
    public ProgressDialog getmWattingWidget() {
        return mWattingWidget;
    }

    protected void showWaitting() {
        // Depends on initProgress having run in onCreate. Before that, mWattingWidget is null.
        mWattingWidget.show();
    }

    protected void hideWaitting() {
        // dismiss is called even when the dialog is not showing.
        mWattingWidget.dismiss();
    }

    //------------------------------------------------------------------

}
