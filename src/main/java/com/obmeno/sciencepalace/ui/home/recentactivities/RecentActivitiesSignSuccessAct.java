/*
 * Confirmation screen after a sign-up. It shows the name, ID, phone and companion count passed in
 * as intent extras, and draws a QR code for sign-in. The QR content is the API sign-in URL with
 * the sign-in code appended as the guid parameter, drawn into a 500 by 500 bitmap. On finish it
 * sets result 256, which RecentActivitiesSignAct uses to close itself too.
 */
package com.obmeno.sciencepalace.ui.home.recentactivities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obmeno.sciencepalace.LocalConfig;
import com.obmeno.sciencepalace.R;
import com.obmeno.sciencepalace.utils.DensityUtils;
import com.obmeno.sciencepalace.utils.OsUtils;
import com.obmeno.sciencepalace.utils.base.MxBaseActivity;

import java.util.Hashtable;

import org.inject.view.annotation.ZIView;

@ZIView(id = R.layout.recent_activities_sign_success_act)
public class RecentActivitiesSignSuccessAct extends MxBaseActivity {
    @Override
    protected void onCreated(@Nullable Bundle savedInstanceState) {
        OsUtils.setSystemBarLight(this, false);
        LinearLayout llTitle = findViewById(R.id.ll_activities_sign_success_title);

        llTitle.getBackground().setAlpha(255);//0~255透明度值
        llTitle.setPadding(0, DensityUtils.getStatusBarHeightByResource(this), 0, 0);

        if (getIntent()!=null){
            setSignInfo(getIntent());
        }
    }

    @SuppressLint("SetTextI18n")
    private void setSignInfo(Intent intent){
        ((TextView)findViewById(R.id.tv_name)).setText(intent.getStringExtra("name"));
        ((TextView)findViewById(R.id.tv_idcard)).setText(intent.getStringExtra("idcard"));
        ((TextView)findViewById(R.id.tv_contact_phone)).setText(intent.getStringExtra("phone"));
        ((TextView)findViewById(R.id.tv_peer_child)).setText(intent.getStringExtra("peerCount") + "人");
        // The qrcode extra holds the sign-in code, with quotes already removed by the sign-up
        // screen.
        setQRCode(intent.getStringExtra("qrcode"), (ImageView) findViewById(R.id.iv_qrcode));
    }

    private void setQRCode(String code,ImageView qr) {
        //生成二维码
        try {
            // UTF-8 is set as the character set so that any non-ASCII text in the URL is encoded
            // the same way each time.
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            //编码方式
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix bitMatrix = new QRCodeWriter().encode(LocalConfig.SERVER_URL_API + "activityApiAction!activitySignIn.action?guid=" + code,
                    BarcodeFormat.QR_CODE, 500, 500, hints);
            // w and h repeat the 500 by 500 size passed to encode, so the pixel loop covers the
            // whole matrix.
            int w = 500;
            int h = 500;
            // Row-major ARGB buffer where pixel (x, y) is stored at y * w + x; for example, x = 3
            // and y = 2 give index 1003.
            int[] pixels = new int[w * h];
            // 按行填充像素: 黑色为码点, 白色为背景
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * w + x] = 0xFF000000;
                    } else {
                        pixels[y * w + x] = 0xFFFFFFFF;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            // A stride of w matches the buffer layout of one 500-int row after another.
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            qr.setImageBitmap(bitmap);
        } catch (WriterException e) {
            // An encoding failure is only logged, and the QR image view keeps whatever it showed
            // before.
            e.printStackTrace();
        }
    }

    @Override
    protected void requestPermissionSuccess(int requestCode) {

    }

    @Override
    protected void requestPermissionFail(int requestCode) {

    }

    @Override
    protected void onRadioLeftChecked() {

    }

    @Override
    protected void onRadioRightChecked() {

    }

    @Override
    protected void onTitleRightOperationClick(View view) {

    }

    @Override
    protected void onTitleCenterSearchClick(View view) {

    }

    @Override
    protected void onOtherFeedBack(Intent intent) {

    }

    @Override
    protected void onPreFinish() {
        // Result 256 is the value RecentActivitiesSignAct waits for in onActivityResult before
        // finishing itself.
        setResult(256);
    }
}
