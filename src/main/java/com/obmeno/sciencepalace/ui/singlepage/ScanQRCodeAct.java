/*
 * Runs a QR scanner screen around a QRCodeView whose delegate is this activity. onCreated only
 * binds and sets up the view. Scanning starts from onResume once the camera permission is known to
 * be held, and onStop stops the camera, so the camera runs only while the screen is visible. A
 * non-blank scan result is passed as the "code" extra to IntroductionOfExhibitsDetailAct, and this
 * screen then finishes.
 */
package com.obmeno.sciencepalace.ui.singlepage;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.obmeno.sciencepalace.R;
import com.obmeno.sciencepalace.ui.home.introductionofexhibits.IntroductionOfExhibitsDetailAct;
import com.obmeno.sciencepalace.utils.DensityUtils;
import com.obmeno.sciencepalace.utils.OsUtils;
import com.obmeno.sciencepalace.utils.StringUtils;
import com.obmeno.sciencepalace.utils.base.MxBaseActivity;

import org.inject.view.annotation.ZIView;

@ZIView(id = R.layout.scan_qrcode_act)
public class ScanQRCodeAct extends MxBaseActivity implements QRCodeView.Delegate {

    private QRCodeView mQRCodeView;

    /**
     * Request code sent with the camera permission request and matched again in
     * onRequestPermissionsResult.
     */
    private int CAMERA_OK = 99;

    @Override
    protected void onCreated(@Nullable Bundle savedInstanceState) {
        OsUtils.setSystemBarLight(this, false);

        LinearLayout llTitle       = findViewById(R.id.ll_scan_qrcode_title);
        mQRCodeView            = findViewById(R.id.zxing_view);

        // Routes onScanQRCodeSuccess and onScanQRCodeOpenCameraError callbacks to this activity.
        mQRCodeView.setDelegate(this);

        // An alpha of 255 makes the title background fully opaque.
        llTitle.getBackground().setAlpha(255);
        llTitle.setPadding(0, DensityUtils.getStatusBarHeightByResource(this), 0, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == CAMERA_OK) {
            // A grant starts scanning. A denial, or an empty result array from a cancelled
            // request, shows a long toast and closes the screen.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mQRCodeView.startSpotAndShowRect();
            } else {
                Toast.makeText(this, "用户拒绝摄像头权限，不能使用扫一扫功能，如想使用，请手动打开相机权限", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runtime permission checks apply only above LOLLIPOP_MR1, that is from API 23 on. Older
        // versions start scanning directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_OK);
            } else {
                mQRCodeView.startSpotAndShowRect();
            }
        } else {
            mQRCodeView.startSpotAndShowRect();
        }
    }

    @Override
    protected void onStop() {
        // Stops the camera before super.onStop whenever the screen leaves view, and onResume
        // starts scanning again on return.
        mQRCodeView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Lets the scanner view free its own resources before the activity is torn down.
        mQRCodeView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // A blank result keeps the user on this screen with a toast, and no navigation happens.
        if (StringUtils.isNotBlank(result)) {
            Intent i = new Intent(ScanQRCodeAct.this, IntroductionOfExhibitsDetailAct.class);
            i.putExtra("code", result);
            startActivity(i);
            finish();
        } else {
            Toast.makeText(ScanQRCodeAct.this, "请扫描正确的二维码", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Left empty, so a failure to open the camera produces no message here.
     */
    @Override
    public void onScanQRCodeOpenCameraError() {

    }

    /**
     * These MxBaseActivity hooks are left empty, so their events do nothing on the scanner screen.
     */
    @Override
    protected void onTitleCenterSearchClick(View view) {

    }

    @Override
    protected void onTitleRightOperationClick(View view) {

    }

    @Override
    protected void onRadioLeftChecked() {

    }

    @Override
    protected void onRadioRightChecked() {

    }

    @Override
    protected void onPreFinish() {

    }

    @Override
    protected void onOtherFeedBack(Intent intent) {

    }

    @Override
    protected void requestPermissionSuccess(int requestCode) {

    }

    @Override
    protected void requestPermissionFail(int requestCode) {

    }
}
