/*
 * Shows the signed-in user's profile, read as JSON from shared preferences, and lets the user edit
 * it and save it back. Name, ID number and phone are edited in PersonalInfoEditAct and come back
 * through onActivityResult; sex comes from a popup, birthday from a date picker, and the avatar
 * from a gallery pick followed by a square crop. Saving runs checkForm, then doUploadPic, which
 * uploads the cropped image first when there is one and only then calls doSave. doSave sends the
 * update and, on success, writes the edited values into userInfo, stores it back as JSON and
 * closes the screen. The waiting indicator shown on save is hidden on every failure path and after
 * success.
 */
package com.obmeno.sciencepalace.ui.my.personalinfo;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.yalantis.ucrop.UCrop;
import com.obmeno.sciencepalace.LocalConfig;
import com.obmeno.sciencepalace.R;
import com.obmeno.sciencepalace.api.ResultUIListener;
import com.obmeno.sciencepalace.api.biz.UserApiBiz;
import com.obmeno.sciencepalace.bean.UploadBean;
import com.obmeno.sciencepalace.bean.UserInfoBean;
import com.obmeno.sciencepalace.utils.DensityUtils;
import com.obmeno.sciencepalace.utils.ImageUtils;
import com.obmeno.sciencepalace.utils.OsUtils;
import com.obmeno.sciencepalace.utils.SharedPreferenceUtils;
import com.obmeno.sciencepalace.utils.StringUtils;
import com.obmeno.sciencepalace.utils.base.MxBaseActivity;
import com.obmeno.sciencepalace.utils.base.glide.GlideApp;
import com.obmeno.sciencepalace.utils.base.glide.transformation.CircleTransform;

import java.io.File;
import java.util.Calendar;

import okhttp3.Request;

import org.inject.view.annotation.ZIView;

/**
 * 我的信息
 */
@ZIView(id = R.layout.personal_info_act)
public class PersonalInfoAct extends MxBaseActivity implements View.OnClickListener {

    private TextView mName;
    private TextView mSexy;
    private TextView mBirth;
    private TextView mIdCard;
    private TextView mPhone;
    private ImageView mHeader;
    private PopupWindow mSexyPw;
    /**
     * Date parts last shown or picked; mMonth is zero-based, as Calendar and DatePicker give it.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private DatePickerDialog.OnDateSetListener onDateSetListener;
    /**
     * Birthday as "yyyy-MM-dd": loaded from the stored profile and replaced only when a date up to
     * today is picked.
     */
    private String date;
    /**
     * Crop settings built once in onCreated and reused for each avatar crop.
     */
    private UCrop.Options options;
    /**
     * Local path of the cropped avatar; it is non-blank only after a successful crop, and that is
     * what makes save upload an image.
     */
    private String mImagePath;
    /**
     * Set only by a successful upload; doSave sends its guid as the new avatar, or an empty string
     * while it is null.
     */
    private UploadBean mUploadBean;
    /**
     * Profile parsed in setUserInfo; it is the baseline for change detection and is written back
     * after a save.
     */
    private UserInfoBean userInfo;

    /**
     * Binds views and listeners, builds the sex popup, crop options, date listener and image
     * request, and loads the stored profile last, so its values fill views that are already bound;
     * setUserInfo may close the screen when no profile is stored.
     */
    @Override
    protected void onCreated(@Nullable Bundle savedInstanceState) {
        OsUtils.setSystemBarLight(this, false);
        LinearLayout myLayout = findViewById(R.id.ll_my_personal_info);
        myLayout.getBackground().setAlpha(255);
        // Top padding equal to the status bar height keeps the content below the status bar.
        myLayout.setPadding(0, DensityUtils.getStatusBarHeightByResource(this), 0, 0);
        mName = findViewById(R.id.tv_name);
        mSexy = findViewById(R.id.tv_sexy);
        mBirth = findViewById(R.id.tv_birth);
        mIdCard = findViewById(R.id.tv_idcard);
        mPhone = findViewById(R.id.tv_phone);
        mHeader = findViewById(R.id.iv_user_header);
        findViewById(R.id.ll_header).setOnClickListener(this);
        findViewById(R.id.ll_name).setOnClickListener(this);
        findViewById(R.id.ll_sexy).setOnClickListener(this);
        findViewById(R.id.ll_birth).setOnClickListener(this);
        findViewById(R.id.ll_idcard).setOnClickListener(this);
        findViewById(R.id.ll_phone).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The waiting indicator goes up before validation, so the failed-check branch must
                // hide it again.
                showWaitting();
                if (checkForm()) {
                    doUploadPic();
                } else {
                    hideWaitting();
                }
            }
        });
        initPopupWindow();
        // Square 1:1 crop with the bottom controls hidden.
        options = new UCrop.Options();
        options.setHideBottomControls(true);
        options.withAspectRatio(1, 1);
        options.setToolbarColor(Color.rgb(0, 28, 170));
        onDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The picked parts are stored before the check, so a rejected future date still
                // changes them but leaves date and the label untouched.
                mYear = year;
                mMonth = monthOfYear;
                mDay = dayOfMonth;
                Calendar ca = Calendar.getInstance();//这里实例化一个日历对象
                int currentYear = ca.get(Calendar.YEAR);
                int currentMonth = ca.get(Calendar.MONTH);
                int currentDay = ca.get(Calendar.DAY_OF_MONTH);
                // Rejects any date after today by comparing year, then month, then day.
                if (year > currentYear || ((year == currentYear) && (monthOfYear > currentMonth)) ||
                        ((year == currentYear) && (monthOfYear == currentMonth) && (dayOfMonth > currentDay))) {
                    Toast.makeText(PersonalInfoAct.this, "请选择正确的日期", Toast.LENGTH_SHORT).show();
                } else {
                    // Pads month and day to two digits: year 2000, monthOfYear 2 and day 5 give
                    // "2000-03-05", because monthOfYear is zero-based.
                    if (mMonth + 1 < 10) {
                        if (mDay < 10) {
                            date = String.valueOf(mYear) + "-0" + (mMonth + 1) + "-0" + mDay;
                        } else {
                            date = String.valueOf(mYear) + "-0" + (mMonth + 1) + "-" + mDay;
                        }
                    } else {
                        if (mDay < 10) {
                            date = String.valueOf(mYear) + "-" + (mMonth + 1) + "-0" + mDay;
                        } else {
                            date = String.valueOf(mYear) + "-" + (mMonth + 1) + "-" + mDay;
                        }
                    }
                    mBirth.setText(date);
                }
            }
        };
        // Bitmap request with no disk cache and a 500 ms cross-fade, shared by every avatar load
        // on this screen.
        _glideBitmapPic = GlideApp.with(this).asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE). // 禁用磁盘缓存
                        transition(BitmapTransitionOptions.withCrossFade(500));
        setUserInfo();
    }

    /**
     * Returns true only when name and ID number are not blank and something differs from the
     * stored profile; each failing case shows its own toast.
     */
    private boolean checkForm() {
        String name = mName.getText().toString();
        if (StringUtils.isBlank(name)) {
            Toast.makeText(this, "请填写姓名！", Toast.LENGTH_SHORT).show();
            return false;
        }
        String sexy = mSexy.getText().toString();
        // The birthday is compared with the stored one as it is, e.g. "2000-03-05"; with none
        // stored and none picked, both are null.
        String birth = date;
        String idCard = mIdCard.getText().toString();
        if (StringUtils.isBlank(idCard)) {
            Toast.makeText(this, "请填写身份证号！", Toast.LENGTH_SHORT).show();
            return false;
        }
        String phone = mPhone.getText().toString();
        // A save counts as empty when no new image was cropped and every field equals the stored
        // one.
        if (StringUtils.isBlank(mImagePath) && name.equals(userInfo.getUserName())
                && sexy.equals(userInfo.getSex()) && TextUtils.equals(birth, userInfo.getBirthday())
                && idCard.equals(userInfo.getIdCard()) && phone.equals(userInfo.getTelphone())) {
            Toast.makeText(this, "您还没有更改任何信息！", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Uploads the cropped image, encoded by ImageUtils.encode, with the stored token, and moves on
     * to doSave only when the upload returns a body; with no image it goes straight to doSave.
     */
    private void doUploadPic() {
        if (StringUtils.isNotBlank(mImagePath)) {
            UserApiBiz.uploadFile((String) SharedPreferenceUtils.get(PersonalInfoAct.this, LocalConfig.SP_TOKEN, ""),
                    ImageUtils.encode(mImagePath), new ResultUIListener<UploadBean>() {
                        @Override
                        public void onBizError(int code, String message, Request request) {
                            hideWaitting();
                        }

                        @Override
                        public void onError(Request request, Exception exception) {
                            hideWaitting();
                        }

                        @Override
                        public void onResponse(UploadBean response) {
                            // A null body counts as a failed save and stops here, so no profile
                            // update is sent.
                            if (response == null) {
                                hideWaitting();
                                Toast.makeText(PersonalInfoAct.this, "保存失败", Toast.LENGTH_SHORT).show();
                            } else {
                                mUploadBean = response;
                                // The profile save runs only after the upload has set mUploadBean,
                                // so the avatar id it sends is the one just returned.
                                doSave();
                            }
                        }
                    });
        } else {
            doSave();
        }
    }

    /**
     * Sends every field to updateUser with the stored token; the birthday is read from the label
     * rather than from date.
     */
    private void doSave() {
        String token = (String) SharedPreferenceUtils.get(PersonalInfoAct.this, LocalConfig.SP_TOKEN, "");
        // An empty avatar id is sent when no image was uploaded.
        String head_url = mUploadBean == null ? "" : mUploadBean.getGuid();
        String userName = mName.getText().toString();
        String sexy = mSexy.getText().toString();
        String birthday = mBirth.getText().toString();
        // The ID number is sent only when it differs from the stored one; an unchanged value goes
        // as an empty string.
        String idCard = mIdCard.getText().toString().equals(userInfo.getIdCard()) ? "" : mIdCard.getText().toString();
        String phone = mPhone.getText().toString();
        UserApiBiz.updateUser(token, head_url, userName, sexy, birthday, idCard, phone,
                new ResultUIListener<UploadBean>() {
                    @Override
                    public void onBizError(int code, String message, Request request) {
                        hideWaitting();
                    }

                    @Override
                    public void onError(Request request, Exception exception) {
                        hideWaitting();
                    }

                    @Override
                    public void onResponse(UploadBean response) {
                        // On success the screen's values become the new stored profile, so
                        // reopening the screen shows them.
                        userInfo.setUserName(mName.getText().toString());
                        userInfo.setBirthday(mBirth.getText().toString());
                        // The avatar URL is replaced only after an upload, with the value from
                        // this response; otherwise the stored URL is kept.
                        if (mUploadBean != null) {
                            userInfo.setHead_url(response == null ? "" : response.getHead_url());
                        }
                        userInfo.setIdCard(mIdCard.getText().toString());
                        userInfo.setSex(mSexy.getText().toString());
                        userInfo.setTelphone(mPhone.getText().toString());
                        SharedPreferenceUtils.put(PersonalInfoAct.this, LocalConfig.SP_USERINFO, new Gson().toJson(userInfo));
                        hideWaitting();
                        Toast.makeText(PersonalInfoAct.this, "保存成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
    }

    /**
     * Builds the full-screen sex picker once; each choice writes its label into the sex field and
     * closes the popup, and cancel closes it without a change.
     */
    private void initPopupWindow() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.sexy_popup, null);
        Button button = inflate.findViewById(R.id.btn_cancel);
        TextView male = inflate.findViewById(R.id.tv_male);
        TextView female = inflate.findViewById(R.id.tv_female);
        mSexyPw = new PopupWindow(inflate, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSexyPw.dismiss();
            }
        });
        male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSexy.setText("男");
                mSexyPw.dismiss();
            }
        });
        female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSexy.setText("女");
                mSexyPw.dismiss();
            }
        });
    }

    /**
     * Routes row taps: the avatar opens a single-pick gallery, while name, phone and ID number
     * open the edit screen with their own request code. Sex shows the popup at the bottom, and
     * birthday opens a date picker.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_header:
                RxGalleryFinal
                        .with(PersonalInfoAct.this)
                        .image()
                        .radio()
                        .imageLoader(ImageLoaderType.PICASSO)
                        .subscribe(new RxBusResultDisposable<ImageRadioResultEvent>() {

                            @Override
                            protected void onEvent(ImageRadioResultEvent imageRadioResultEvent) {
                                // The picked image goes to a square crop whose output is a new
                                // cache file named by the current time, so each crop gets its own
                                // file.
                                Uri resultUri = Uri.fromFile(new File(imageRadioResultEvent.getResult().getOriginalPath()));
                                UCrop.of(resultUri, Uri.fromFile(new File(getCacheDir(), System.currentTimeMillis() + "CropImage.jpeg")))
                                        .withOptions(options)
                                        .start(PersonalInfoAct.this);
                            }
                        }).openGallery();
                break;
            case R.id.ll_name:
                Intent nIntent = new Intent(this, PersonalInfoEditAct.class);
                // Type 1 with request 0x101 is name, 2 with 0x102 is ID number and 3 with 0x103 is
                // phone; these pairs must match the cases in onActivityResult.
                nIntent.putExtra("type", 1);
                nIntent.putExtra("value", mName.getText().toString());
                startActivityForResult(nIntent, 0x101);
                break;
            case R.id.ll_phone:
                Intent pIntent = new Intent(this, PersonalInfoEditAct.class);
                pIntent.putExtra("type", 3);
                pIntent.putExtra("value", mPhone.getText().toString());
                startActivityForResult(pIntent, 0x103);
                break;
            case R.id.ll_idcard:
                Intent iIntent = new Intent(this, PersonalInfoEditAct.class);
                iIntent.putExtra("type", 2);
                iIntent.putExtra("value", mIdCard.getText().toString());
                startActivityForResult(iIntent, 0x102);
                break;
            case R.id.ll_sexy:
                mSexyPw.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.ll_birth:
                // The picker opens on today's date each time, not on the saved birthday.
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                new DatePickerDialog(this, onDateSetListener, mYear, mMonth, mDay).show();
                break;
            default:
                break;
        }
    }

    /**
     * A result carrying a "value" extra is treated as an edit result and applied by request code,
     * whatever its result code; any other result is treated as a crop result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null && data.hasExtra("value")) {
            String value = data.getStringExtra("value");
            switch (requestCode) {
                case 0x101:
                    mName.setText(value);
                    break;
                case 0x103:
                    mPhone.setText(value);
                    break;
                case 0x102:
                    mIdCard.setText(value);
                    break;
                default:
                    break;
            }
            // Edit results return here, before the superclass call.
            return;
        } else {
            if (resultCode == RESULT_CANCELED) {
                return;
            }
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // Only a successful crop result gets this far with data.
                    if (requestCode == UCrop.REQUEST_CROP) {
                        Uri uri = UCrop.getOutput(data);
                        if (uri != null) {
                            // Storing the path marks a new avatar for the next save; the crop is
                            // shown at once, with the default head as the error image.
                            mImagePath = uri2Path(uri);
                            _glideBitmapPic
                                    .load(uri)
                                    .error(R.mipmap.default_head)
                                    .into(mHeader);
                        } else {
                            Toast.makeText(this, "无法获取图片", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
            // A crop error result shows the same failure toast.
            if (resultCode == UCrop.RESULT_ERROR) {
                Toast.makeText(this, "无法获取图片", Toast.LENGTH_SHORT).show();
            }
        }
        // Only non-edit results reach the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Looks up the image's file path in the media data column; when the query returns no cursor,
     * the URI's own path is used.
     */
    private String uri2Path(Uri uri) {// 将Uri转为path
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, proj, null, null, null);
        String path;
        if (cursor == null) {
            path = uri.getPath();
        } else {
            int actual_image_column_index = cursor.getColumnIndexOrThrow(proj[0]);
            // Reads the first row only.
            cursor.moveToFirst();
            path = cursor.getString(actual_image_column_index);
        }
        return path;
    }

    /**
     * Base-class hooks that this screen leaves empty.
     */
    @Override
    protected void onOtherFeedBack(Intent intent) {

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
    protected void onPreFinish() {

    }

    @Override
    protected void onTitleCenterSearchClick(View v) {

    }

    @Override
    protected void onTitleRightOperationClick(View v) {

    }

    /**
     * Shows the default head, made round, after a remote avatar fails to load; the message that
     * triggers it is sent 500 ms after the failure.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHeaderHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            _glideBitmapPic
                    .transform(new CircleTransform(PersonalInfoAct.this))
                    .load(R.mipmap.default_head)
                    .into(mHeader);
        }
    };

    /**
     * Parses the stored profile JSON into userInfo and fills the views; with nothing stored it
     * shows a toast and closes the screen, so the rest of the code can rely on userInfo being set.
     */
    private void setUserInfo() {
        String userInfoStr = (String) SharedPreferenceUtils.get(this, LocalConfig.SP_USERINFO, "");
        if (StringUtils.isNotBlank(userInfoStr)) {
            userInfo = new Gson().fromJson(userInfoStr, UserInfoBean.class);
            String head_url = userInfo.getHead_url();
            // A blank URL, or one containing "null", falls back to the default head; otherwise the
            // server URL is prefixed to the stored path.
            if (StringUtils.isBlank(head_url) || head_url.contains("null")) {
                _glideBitmapPic
                        .transform(new CircleTransform(this))
                        .load(R.mipmap.default_head)
                        .into(mHeader);
            } else {
                _glideBitmapPic
                        .transform(new CircleTransform(this))
                        .load(LocalConfig.SERVER_URL + userInfo.getHead_url())
                        .into(new BitmapImageViewTarget(mHeader) {
                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                // The failure is handed to the handler with a 500 ms delay instead
                                // of loading the fallback here.
                                mHeaderHandler.sendEmptyMessageDelayed(0, 500);
                            }
                        });
            }
            mName.setText(userInfo.getUserName());
            mSexy.setText(userInfo.getSex());
            // date starts as the stored birthday, so an unpicked birthday matches the profile in
            // checkForm.
            date = userInfo.getBirthday();
            mBirth.setText(userInfo.getBirthday());
            mIdCard.setText(userInfo.getIdCard());
            mPhone.setText(userInfo.getTelphone());
        } else {
            Toast.makeText(this, "获取用户信息失败！", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
