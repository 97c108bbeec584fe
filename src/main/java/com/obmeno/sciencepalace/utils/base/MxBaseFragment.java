/*
 * Base class for the app's fragments. Its view-creation step runs ZInjector on the fragment,
 * builds a shared Glide bitmap request, and then passes the resulting view to the subclass through
 * the abstract onViewCreated(View). The lifecycle callbacks log each step and keep _attachedFlag
 * in step with attachment. Changes to the hidden state and to user visibility are forwarded to the
 * two abstract show-state hooks. mxRequestPermission starts a permission check. Its outcome
 * reaches requestPermissionSuccess or requestPermissionFail either at once or later through
 * onRequestPermissionsResult.
 */
package com.obmeno.sciencepalace.utils.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.obmeno.sciencepalace.utils.base.glide.GlideApp;
import com.obmeno.sciencepalace.utils.base.glide.GlideRequest;

import org.inject.view.ZInjector;

/**
 * MxBaseFragment
 */
public abstract class MxBaseFragment extends Fragment {
    /**
     * Goes into every log line. onDestroy sets it to null, so the onDetach log that runs
     * afterwards prints "null" where the name would be.
     */
    protected String                 _classSimpleName;
    /**
     * True from onAttach until onDetach, so subclasses can check whether a host activity is
     * present.
     */
    protected boolean                _attachedFlag;
    /**
     * Built in onCreateView and cleared in onDestroy, so it is only usable between those two
     * calls.
     */
    protected GlideRequest<Bitmap>   _glideBitmapPic;

    public MxBaseFragment() {
        _classSimpleName = this.getClass().getSimpleName();
        _attachedFlag = false;
    }

    protected abstract void toUserShowState(boolean isVisibleToUser);

    protected abstract void onFragmentShowStateChanged(boolean hidden);

    /**
     * This is a separate one-argument hook, not Fragment.onViewCreated(View, Bundle). It receives
     * the root view before onCreateView returns it.
     */
    protected abstract void onViewCreated(View view);

    protected abstract void requestPermissionSuccess(int requestCode);

    protected abstract void requestPermissionFail(int requestCode);

    public abstract void doChangeSystemBar();

    public abstract void doFragmentRefresh();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _attachedFlag = true;
        MxLogger.e("MxBaseFragment", "Frgm类 ：" + _classSimpleName + "， onAttached 被 Act 捆绑上。");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MxLogger.d("MxBaseFragment", "Frgm类 ：" + _classSimpleName + "， onCreate 被 Act 创建调用 。");

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        MxLogger.d("MxBaseFragment", "Frgm类 ：" + _classSimpleName + "， onCreateView 创建视图 。");
        // ioc onCreateView iOC和加载
        View result = ZInjector.getInstance().inject(this, inflater, container);

        // DiskCacheStrategy.NONE means bitmaps loaded through this request are never written to
        // Glide's disk cache. Each load fades in over 500 ms.
        _glideBitmapPic = GlideApp.with(this).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).transition(BitmapTransitionOptions.withCrossFade(500));

        // Runs after _glideBitmapPic is assigned, so subclasses can already start image loads
        // inside the hook.
        onViewCreated(result);

        return result;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MxLogger.d("MxBaseFragment", "Frgm类 ：" + _classSimpleName + "， onActivityCreated 跟随Act创建调用。");

    }

    @Override
    public void onStart() {
        super.onStart();
        MxLogger.d("MxBaseFragment", "Frgm类 ：" + _classSimpleName + "， onStart 跟随Act开始调用。");

    }

    @Override
    public void onResume() {
        super.onResume();
        MxLogger.d("MxBaseFragment", "Frgm类 ：" + _classSimpleName + "， onResume 跟随Act恢复调用。");
    }

    @Override
    public void onPause() {
        super.onPause();
        MxLogger.d("MxBaseFragment", "Frgm类 ：" + _classSimpleName + "， onPause 跟随Act暂停调用。");
    }

    @Override
    public void onStop() {
        super.onStop();
        MxLogger.d("MxBaseFragment", "Frgm类 ：" + _classSimpleName + "， onStop 跟随Act停止调用。");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MxLogger.d("MxBaseFragment", "Frgm类 ：" + _classSimpleName + "， onDestroyView 销毁界面。");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MxLogger.d("MxBaseFragment", "Frgm类 ：" + _classSimpleName + "， onDestroy 跟随Act销毁调用。");

        // After this point any use of _glideBitmapPic or _classSimpleName sees null.
        _glideBitmapPic = null;
        _classSimpleName = null;

    }

    @Override
    public void onDetach() {
        super.onDetach();
        _attachedFlag = false;
        MxLogger.d("MxBaseFragment", "Frgm类 ：" + _classSimpleName + "， onDetach 解除捆绑。");

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        MxLogger.e("MxBaseFragment", "Frgm类 ：" + _classSimpleName + "， 是否隐藏 ：" + hidden);

        // Passes the new hidden value on unchanged: true when the fragment has just been hidden,
        // false when it has just been shown.
        onFragmentShowStateChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        MxLogger.e("MxBaseFragment", "Frgm类 ：" + _classSimpleName + "， 是否对用户可见 ：" + isVisibleToUser);

        // Forwards every visibility hint change, including ones that arrive before the view
        // exists.
        toUserShowState(isVisibleToUser);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Empty arrays, which the platform delivers when the request is interrupted, count as a
        // failure. So do arrays whose lengths differ.
        if (!(permissions.length > 0 && grantResults.length > 0 && permissions.length == grantResults.length)) {
            requestPermissionFail(requestCode);
        } else {
            // Only the first entry decides the outcome. For example, results [GRANTED, DENIED]
            // report success. This matches mxRequestPermission, which asks for exactly one
            // permission.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestPermissionSuccess(requestCode);
            } else {
                requestPermissionFail(requestCode);
            }
        }
        // The subclass hook runs before the framework's own handling of the result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Below Android M, or when no activity is attached, success is reported immediately without
     * asking. An already granted permission also succeeds at once. Otherwise a dialog showing the
     * rationale text appears first when the system advises it, and then the request is made. The
     * real answer comes back through onRequestPermissionsResult.
     */
    protected void mxRequestPermission(final int requestCode, final String permission, String rationale) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || getActivity() == null) {
            requestPermissionSuccess(requestCode);
        } else if (getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(permission)) {
                // Confirming the dialog makes the actual request. Cancelling reports failure
                // without ever showing the system prompt.
                new AlertDialog.Builder(getActivity()).setMessage(rationale).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissions(new String[]{permission}, requestCode);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissionFail(requestCode);
                    }
                }).create().show();
            } else {
                // No rationale is needed, so the system prompt is requested directly with the
                // caller's requestCode.
                requestPermissions(new String[]{permission}, requestCode);
            }
        } else {
            requestPermissionSuccess(requestCode);
        }
    }
}
