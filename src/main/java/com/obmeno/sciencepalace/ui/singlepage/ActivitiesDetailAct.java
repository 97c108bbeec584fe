/*
 * Shows one activity's details and drives sign-up, sign-in QR code and cancellation for it.
 * onCreated reads a guid from the launching intent and fetches the activity; setActivityInfo then
 * fills the page and picks one of several button states from the sign-up window dates and the
 * user's existing sign-up record. Two popups share state with the page: the time popup updates
 * mSelectTime, which every sign-up click reads, and the cancel popup calls cancelAct, which sets
 * mIsCancel. onActivityResult and onPreFinish read mIsCancel to decide what result, if any, goes
 * back to the caller.
 */
package com.obmeno.sciencepalace.ui.singlepage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obmeno.sciencepalace.LocalConfig;
import com.obmeno.sciencepalace.R;
import com.obmeno.sciencepalace.api.ResultUIListener;
import com.obmeno.sciencepalace.api.biz.ActivityApiBiz;
import com.obmeno.sciencepalace.bean.ActivityBean;
import com.obmeno.sciencepalace.bean.ActivitySignBean;
import com.obmeno.sciencepalace.bean.ActivityTimeBean;
import com.obmeno.sciencepalace.ui.home.recentactivities.RecentActivitiesSignAct;
import com.obmeno.sciencepalace.utils.DensityUtils;
import com.obmeno.sciencepalace.utils.ImageUtils;
import com.obmeno.sciencepalace.utils.OsUtils;
import com.obmeno.sciencepalace.utils.SharedPreferenceUtils;
import com.obmeno.sciencepalace.utils.StringUtils;
import com.obmeno.sciencepalace.utils.base.MxBaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;

import okhttp3.Request;

import org.inject.view.annotation.ZIView;

@ZIView(id = R.layout.activities_detail_act)
public class ActivitiesDetailAct extends MxBaseActivity {

    /**
     * Time-choice popup; stays null until initActTimePopupWindow runs, which happens only when the
     * activity has at least one time, so every click handler checks it for null.
     */
    private PopupWindow mPwActTime;
    /**
     * Cancel-confirm popup; built only for a sign-up whose status allows cancelling, otherwise
     * null.
     */
    private PopupWindow mPwActCancel;

    private ImageView mIvTime;
    private TextView mTvTime;

    /**
     * Used both as the request code for the sign-up screen and as the result code it must return;
     * onActivityResult acts only when both equal this value (256).
     */
    private static final int SIGN_REQUEST_CODE = 0x100;
    /**
     * The time slot sent with a sign-up; set to the default slot when details load and replaced by
     * each new pick in the time popup. Stays null if the activity has no times.
     */
    private ActivityTimeBean mSelectTime;
    /**
     * True only after a successful cancel; onPreFinish reads it to set the cancel result, and a
     * later completed sign-up clears it.
     */
    private boolean mIsCancel;

    @Override
    protected void onCreated(@Nullable Bundle savedInstanceState) {
        OsUtils.setSystemBarLight(this, false);
        LinearLayout llTitle = findViewById(R.id.ll_activities_detail_title);
        mTvTime = findViewById(R.id.tv_activities_time);
        mIvTime = findViewById(R.id.iv_activities_time);
        // Alpha 255 makes the title bar background fully opaque.
        llTitle.getBackground().setAlpha(255);
        // Top padding equal to the status bar height keeps the title content below the status bar.
        llTitle.setPadding(0, DensityUtils.getStatusBarHeightByResource(this), 0, 0);
        // Without a guid extra nothing is requested, so the page keeps its layout defaults and no
        // wait indicator is shown.
        if (getIntent() != null && getIntent().hasExtra("guid")) {
            showWaitting();
            getActivityInfo(getIntent().getStringExtra("guid"));
        }
    }

    private void getActivityInfo(String guid) {
        // Falls back to an empty string when no token is stored; the request is made either way.
        String token = (String) SharedPreferenceUtils.get(this, LocalConfig.SP_TOKEN, "");
        // Each of the three callbacks hides the wait indicator; only onResponse fills the page, so
        // on a network or business error the layout defaults remain.
        ActivityApiBiz.getActivityInfo(guid, token, new ResultUIListener<ActivityBean>() {
            @Override
            public void onError(Request request, Exception e) {
                hideWaitting();
            }

            @Override
            public void onResponse(ActivityBean response) {
                setActivityInfo(response);
                hideWaitting();
            }

            @Override
            public void onBizError(int errCode, String msg, Request request) {
                hideWaitting();
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void setActivityInfo(final ActivityBean actInfo) {
        ((TextView) findViewById(R.id.tv_activities_name)).setText(actInfo.getActivity_name());
        Button btSign = findViewById(R.id.btn_sign);
        btSign.setTag(actInfo.getGuid());
        // The sign-up branch is taken when the activity is not marked signed-up or there is no
        // sign-up record with a non-blank guid; only a full record leads to the QR code branch.
        if (!actInfo.isSignUp()
                || (actInfo.getHadSignUp() == null || !StringUtils.isNotBlank(actInfo.getHadSignUp().getStrGuid()))) {
            findViewById(R.id.ll_qrcode).setVisibility(View.GONE);
            findViewById(R.id.v_qrcode).setVisibility(View.GONE);
            // With both sign-up dates present the button depends on today's position in the
            // window; with either missing, sign-up is always open.
            if (StringUtils.isNotBlank(actInfo.getSigndate_start())
                    && StringUtils.isNotBlank(actInfo.getSigndate_end())) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date startDate = format.parse(actInfo.getSigndate_start());
                    Date endDate = format.parse(actInfo.getSigndate_end());
                    // the end date is inclusive, so sign-up stays open until the following day
                    Calendar c = new GregorianCalendar();
                    c.setTime(endDate);
                    // Dates parse to midnight, so an end day D becomes midnight of D+1; a visit at
                    // 18:00 on D is still before that cutoff and reaches the open branch.
                    c.add(Calendar.DAY_OF_MONTH, 1);
                    Date dateTime = c.getTime();
                    Date nowDate = new Date();
                    // Before the start day the button only shows not-started text and gets no
                    // click listener.
                    if (nowDate.getTime() < startDate.getTime()) {
                        btSign.setBackgroundColor(Color.parseColor("#7481CA"));
                        btSign.setText("报名未开始");

                    } else if (nowDate.getTime() > dateTime.getTime()) {
                        btSign.setBackgroundColor(Color.parseColor("#7481CA"));
                        btSign.setText("报名已截止");

                    } else {
                        // The open state shows the time arrow, lets the time text open the popup
                        // and makes the button start sign-up.
                        btSign.setBackgroundColor(getResources().getColor(R.color.app_color));
                        btSign.setText("我要报名");
                        mIvTime.setVisibility(View.VISIBLE);
                        mTvTime.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mPwActTime != null) {
                                    mPwActTime.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                                }
                            }
                        });
                        btSign.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String token = (String) SharedPreferenceUtils.get(ActivitiesDetailAct.this, LocalConfig.SP_TOKEN, "");
                                // A blank token means not logged in: a toast is shown and the
                                // login screen opens instead of sign-up.
                                if (StringUtils.isNotBlank(token)) {
                                    Intent intent = new Intent(ActivitiesDetailAct.this, RecentActivitiesSignAct.class);
                                    intent.putExtra("act_guid", (String) v.getTag());
                                    // The chosen time is read at click time, so it follows the
                                    // latest pick made in the time popup; an activity without
                                    // times sends none.
                                    intent.putExtra("act_time_guid", mSelectTime != null ? mSelectTime.getGuid() : "");
                                    startActivityForResult(intent, SIGN_REQUEST_CODE);

                                } else {
                                    Toast.makeText(ActivitiesDetailAct.this, "登录后才可以报名", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(ActivitiesDetailAct.this, LoginAct.class);
                                    startActivity(intent);
                                }
                            }
                        });
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }

            } else {
                // No sign-up window given, so the same open state is set up without any date
                // check.
                btSign.setBackgroundColor(getResources().getColor(R.color.app_color));
                btSign.setText("我要报名");
                mIvTime.setVisibility(View.VISIBLE);
                mTvTime.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPwActTime != null) {
                            mPwActTime.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                        }
                    }
                });
                btSign.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String token = (String) SharedPreferenceUtils.get(ActivitiesDetailAct.this, LocalConfig.SP_TOKEN, "");
                        if (StringUtils.isNotBlank(token)) {
                            Intent intent = new Intent(ActivitiesDetailAct.this, RecentActivitiesSignAct.class);
                            intent.putExtra("act_guid", (String) v.getTag());
                            intent.putExtra("act_time_guid", mSelectTime != null ? mSelectTime.getGuid() : "");
                            startActivityForResult(intent, SIGN_REQUEST_CODE);

                        } else {
                            Toast.makeText(ActivitiesDetailAct.this, "登录后才可以报名", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(ActivitiesDetailAct.this, LoginAct.class);
                            startActivity(intent);
                        }
                    }
                });
            }

        } else {
            // The QR code encodes this sign-up's guid and is shown only in this branch, apart from
            // the cancelled case below, which hides it again.
            ImageView ivQRCode = findViewById(R.id.iv_qrcode);
            setQRCode(actInfo.getHadSignUp().getStrGuid(), ivQRCode);
            findViewById(R.id.ll_qrcode).setVisibility(View.VISIBLE);
            findViewById(R.id.v_qrcode).setVisibility(View.VISIBLE);
            ActivitySignBean signInfo = actInfo.getHadSignUp();
            // Sign status 1, cancel status 1 and status 2 together mark a cancellable sign-up: the
            // confirm popup is built and the red button opens it.
            if (signInfo.getNumSignStatus() == 1 && signInfo.getNumCancelStatus() == 1
                && signInfo.getNumStatus() == 2) {
                initActCancelPopupWindow(actInfo.getHadSignUp().getStrGuid());
                btSign.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPwActCancel != null) {
                            mPwActCancel.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                        }
                    }
                });
                btSign.setBackgroundColor(getResources().getColor(R.color.red));

            } else if (signInfo.getNumSignStatus() == 2) {
                btSign.setBackgroundColor(getResources().getColor(R.color.activities_had_sign_btn_bg));

            } else if (signInfo.getNumCancelStatus() == 2) {
                findViewById(R.id.ll_qrcode).setVisibility(View.GONE);
                findViewById(R.id.v_qrcode).setVisibility(View.GONE);
                btSign.setBackgroundColor(getResources().getColor(R.color.red));
                mIvTime.setVisibility(View.VISIBLE);
                mTvTime.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPwActTime != null) {
                            mPwActTime.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                        }
                    }
                });
                btSign.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String token = (String) SharedPreferenceUtils.get(ActivitiesDetailAct.this, LocalConfig.SP_TOKEN, "");
                        if (StringUtils.isNotBlank(token)) {
                            Intent intent = new Intent(ActivitiesDetailAct.this, RecentActivitiesSignAct.class);
                            intent.putExtra("act_guid", (String) v.getTag());
                            intent.putExtra("act_time_guid", mSelectTime != null ? mSelectTime.getGuid() : "");
                            startActivityForResult(intent, SIGN_REQUEST_CODE);

                        } else {
                            Toast.makeText(ActivitiesDetailAct.this, "登录后才可以报名", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(ActivitiesDetailAct.this, LoginAct.class);
                            startActivity(intent);
                        }
                    }
                });

            } else {
                btSign.setBackgroundColor(getResources().getColor(R.color.notification_item_title_color));
            }
            // In every branch of a sign-up record, the button text comes from the server's view
            // status, not from a fixed string.
            btSign.setText(signInfo.getViewStatus());
        }

        // With no times, mSelectTime stays null, the limit text is untouched and no time popup
        // exists, so tapping the time text does nothing.
        if (actInfo.getActivityTime().size() > 0) {
            // The default slot is the first one unless the user's sign-up names a time guid that
            // matches a listed slot; with no match it stays 0.
            int selectPos = 0;
            if (actInfo.getHadSignUp() != null && StringUtils.isNotBlank(actInfo.getHadSignUp().getStrTimeGuid())) {
                for (int i = 0; i < actInfo.getActivityTime().size(); i++) {
                    if (actInfo.getActivityTime().get(i).getGuid().equals(actInfo.getHadSignUp().getStrTimeGuid())) {
                        selectPos = i;
                        break;
                    }
                }
            }
            ((TextView) findViewById(R.id.tv_limit_count)).setText(actInfo.getActivityTime().get(selectPos).getLimitPersenal());
            mTvTime.setText(actInfo.getActivityTime().get(selectPos).getTime());
            mSelectTime = actInfo.getActivityTime().get(selectPos);
            // The selected position is passed on so the popup highlights the same slot shown on
            // the page.
            initActTimePopupWindow(actInfo.getActivityTime(), selectPos);
        }


        ((TextView) findViewById(R.id.tv_activities_organizers)).setText(actInfo.getOrganizer());
        // Both dates must be present to show the range; otherwise a fixed "unlimited" text is
        // shown.
        if (StringUtils.isNotBlank(actInfo.getSigndate_start()) && StringUtils.isNotBlank(actInfo.getSigndate_end())) {
            ((TextView) findViewById(R.id.tv_activities_sign_date)).setText(actInfo.getSigndate_start() + " - " + actInfo.getSigndate_end());

        } else {
            ((TextView) findViewById(R.id.tv_activities_sign_date)).setText("不限");
        }
        ((TextView) findViewById(R.id.tv_activities_date)).setText(actInfo.getActivitydate_start() + " - " + actInfo.getActivitydate_end());
        ((TextView) findViewById(R.id.tv_activities_location)).setText(actInfo.getActivityLocation());
        ((TextView) findViewById(R.id.tv_activities_cost)).setText(actInfo.getActivity_cost() + "元");
        ((TextView) findViewById(R.id.tv_activities_conditions)).setText(actInfo.getConditions());

        // The cover is loaded as a bitmap and blurred at full size with radius 25 before display;
        // error() supplies a fallback resource for a failed load.
        _glideBitmapPic.
                load(LocalConfig.SERVER_URL + actInfo.getCover_url()).
                error(R.mipmap.default_detail_top_bg)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        Bitmap blurBitmap = ImageUtils.blurBitmapByRender(ActivitiesDetailAct.this, bitmap, bitmap.getWidth(), bitmap.getHeight(), 25);
                        ((ImageView) findViewById(R.id.iv_my_activities_pic)).setImageBitmap(blurBitmap);
                    }
                });
    }


    /**
     * Builds a 500x500 QR bitmap of the sign-in action URL with the sign-up guid as its query
     * parameter, using a UTF-8 character set hint.
     */
    private void setQRCode(String signGuid, ImageView ivQRCode) {
        int QR_WIDTH = 500, QR_HEIGHT = 500;
        try {
            QRCodeWriter writer = new QRCodeWriter();
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            String url = LocalConfig.SERVER_URL_API + "activityApiAction!activitySignIn.action?guid=" + signGuid;
            BitMatrix bitMatrix = writer.encode(url, BarcodeFormat.QR_CODE,
            QR_WIDTH, QR_HEIGHT, hints);
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
            // One ARGB value per pixel in row-major order, so x=3, y=2 lands at index 2*500+3 =
            // 1003.
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];

            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Set modules become opaque black and all others opaque white, so no pixel
                        // is left transparent.
                        pixels[y * QR_WIDTH + x] = 0xff000000;

                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
            }
            // Stride equals the width because the array has no padding between rows.
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            ivQRCode.setImageBitmap(bitmap);

        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * The time popup row currently highlighted; set to the default row when the popup is built and
     * moved on each new pick.
     */
    private View oldView;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A completed sign-up closes this page at once; any other result, or none, leaves it open.
        if (requestCode == SIGN_REQUEST_CODE && resultCode == SIGN_REQUEST_CODE) {
            // Signed up again after a cancel: the caller is not told of the cancel.
            mIsCancel = false;
            finish();
        }
    }

    /**
     * Builds one clickable row per time slot, each carrying its ActivityTimeBean as a tag keyed by
     * the popup layout id. The popup fills the screen, and its cancel button only dismisses it.
     */
    private void initActTimePopupWindow(final List<ActivityTimeBean> actTime, final int selectPos) {

        View popupView = LayoutInflater.from(this).inflate(R.layout.activities_time_popup, null, false);

        Button btCancel = popupView.findViewById(R.id.btn_cancel);
        LinearLayout llContent = popupView.findViewById(R.id.ll_tips_content);

        for (int i = 0; i < actTime.size(); i++) {

            View convertView = View.inflate(this, R.layout.my_activities_time_list_item, null);
            TextView tvTip = convertView.findViewById(R.id.tv_tip);
            tvTip.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onClick(View v) {
                    // The popup closes on every tap, including a tap on the row already chosen,
                    // which then changes nothing.
                    mPwActTime.dismiss();
                    if (oldView == v) {
                        return;
                    }
                    // The tag set below gives back the bean for this row, so the page's time text,
                    // limit text and mSelectTime all follow the same slot.
                    ActivityTimeBean newTime = (ActivityTimeBean) v.getTag(R.layout.activities_time_popup);
                    mTvTime.setText(newTime.getTime());
                    ((TextView) findViewById(R.id.tv_limit_count)).setText(newTime.getLimitPersenal());
                    mSelectTime = newTime;
                    ((TextView) v).setTextColor(getResources().getColor(R.color.app_color));
                    ((TextView) oldView).setTextColor(getResources().getColor(R.color.home_info_text_color));

                    oldView = v;
                }
            });
            // Only the row at selectPos starts highlighted and becomes oldView.
            if (i == selectPos) {
                oldView = tvTip;
                tvTip.setTextColor(getResources().getColor(R.color.app_color));
            }
            tvTip.setTag(R.layout.activities_time_popup, actTime.get(i));
            // The row text is trimmed, while the page's time text uses the untrimmed value.
            tvTip.setText(actTime.get(i).getTime().trim());

            llContent.addView(convertView);
        }

        mPwActTime = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPwActTime.dismiss();
            }
        });
    }

    /**
     * The guid is the sign-up record's guid, captured for the confirm button; cancel only
     * dismisses the popup.
     */
    private void initActCancelPopupWindow(final String guid) {
        View popupView = LayoutInflater.from(this).inflate(R.layout.activities_cancel_popup, null, false);

        Button btCancel = popupView.findViewById(R.id.btn_cancel);
        Button btConfirm = popupView.findViewById(R.id.btn_confirm);

        mPwActCancel = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPwActCancel.dismiss();
            }
        });
        btConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the request starts, so it is gone while the wait
                // indicator shows.
                mPwActCancel.dismiss();
                cancelAct(guid);
            }
        });

    }

    /**
     * Cancels the given sign-up on the server. On success the page switches to the re-sign state
     * without reloading the details, and mIsCancel is set so that leaving the page reports the
     * cancel.
     */
    private void cancelAct(String guid) {
        showWaitting();
        String token = (String) SharedPreferenceUtils.get(this, LocalConfig.SP_TOKEN, "");
        ActivityApiBiz.cancelActivity(token, guid, new ResultUIListener<Boolean>() {
            @Override
            public void onError(Request request, Exception e) {
                hideWaitting();
            }

            @Override
            public void onResponse(Boolean response) {
                Toast.makeText(ActivitiesDetailAct.this, "取消报名成功", Toast.LENGTH_SHORT).show();
                // The button keeps its earlier tag, so the new sign-up listener still reads the
                // activity guid from it.
                Button btSign = findViewById(R.id.btn_sign);
                btSign.setBackgroundColor(getResources().getColor(R.color.red));
                btSign.setText("重新报名");
                // The QR code belongs to the cancelled sign-up, so it is hidden.
                findViewById(R.id.ll_qrcode).setVisibility(View.GONE);
                findViewById(R.id.v_qrcode).setVisibility(View.GONE);
                mIvTime.setVisibility(View.VISIBLE);
                mTvTime.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPwActTime != null) {
                            mPwActTime.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                        }
                    }
                });
                btSign.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String token = (String) SharedPreferenceUtils.get(ActivitiesDetailAct.this, LocalConfig.SP_TOKEN, "");
                        if (StringUtils.isNotBlank(token)) {
                            Intent intent = new Intent(ActivitiesDetailAct.this, RecentActivitiesSignAct.class);
                            intent.putExtra("act_guid", (String) v.getTag());
                            intent.putExtra("act_time_guid", mSelectTime != null ? mSelectTime.getGuid() : "");
                            startActivityForResult(intent, SIGN_REQUEST_CODE);

                        } else {
                            Toast.makeText(ActivitiesDetailAct.this, "登录后才可以报名", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(ActivitiesDetailAct.this, LoginAct.class);
                            startActivity(intent);
                        }
                    }
                });
                mIsCancel = true;
                hideWaitting();
            }

            @Override
            public void onBizError(int errCode, String msg, Request request) {
                hideWaitting();
            }
        });
    }

    @Override
    protected void onPreFinish() {
        if (mIsCancel) {
            // The guid is read back from the launching intent under the same key onCreated used.
            Intent intent = new Intent();
            intent.putExtra("guid", getIntent().getStringExtra("guid"));
            // 259 with the activity guid is sent only after a successful cancel that no new sign-up
            // followed. On any other exit this method sets no result.
            setResult(259, intent);
        }
    }

    /**
     * The remaining base-class hooks have no behaviour on this screen.
     */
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
    protected void onTitleCenterSearchClick(View view) {

    }

    @Override
    protected void requestPermissionSuccess(int requestCode) {

    }

    @Override
    protected void requestPermissionFail(int requestCode) {

    }

    @Override
    protected void onOtherFeedBack(Intent intent) {

    }
}
