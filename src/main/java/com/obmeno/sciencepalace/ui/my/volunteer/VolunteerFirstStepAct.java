/*
 * First screen of a multi-step volunteer application. On creation it styles the title bar, then
 * asks the server for the volunteer record tied to the saved login token. A record with a
 * non-blank guid is shown read-only, and its next button forwards only the record's education and
 * work fields. Otherwise the editable form is built: a birth-date picker, sex toggles, a photo
 * chooser with square cropping, and a validated next button that forwards the entered values as
 * extras. Both modes start the second step with request code 263. A 265 result coming back makes
 * this screen return 265 and close too.
 */
package com.obmeno.sciencepalace.ui.my.volunteer;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;

import com.yalantis.ucrop.UCrop;
import com.obmeno.sciencepalace.LocalConfig;
import com.obmeno.sciencepalace.R;
import com.obmeno.sciencepalace.api.ResultUIListener;
import com.obmeno.sciencepalace.api.biz.VolunteerApiBiz;
import com.obmeno.sciencepalace.bean.VolunteerBean;
import com.obmeno.sciencepalace.utils.DensityUtils;
import com.obmeno.sciencepalace.utils.OsUtils;
import com.obmeno.sciencepalace.utils.SharedPreferenceUtils;
import com.obmeno.sciencepalace.utils.StringUtils;
import com.obmeno.sciencepalace.utils.base.MxBaseActivity;

import java.io.File;
import java.util.Calendar;

import okhttp3.Request;

import org.inject.view.annotation.ZIView;

@ZIView(id = R.layout.volunteer_first_step_act)
public class VolunteerFirstStepAct extends MxBaseActivity {
    /**
     * Last date given to or taken from the dialog; mMonth is zero-based as Calendar and DatePicker
     * use it, so one is added for display.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private DatePickerDialog.OnDateSetListener onDateSetListener;
    /**
     * Birth date text built by the picker listener as year-MM-dd, with month and day padded to two
     * digits.
     */
    private String date;
    /**
     * Crop settings built once in initWidget and reused for every crop started from the photo
     * chooser.
     */
    private UCrop.Options options;
    /**
     * Local path of the cropped photo, set only by a successful crop result; checkForm requires it
     * and it is sent to the next step as the header extra.
     */
    private String mImagePath;
    /**
     * Selected sex sent on as a string extra: 0 for the male row, 1 for the female row. It starts
     * at 0, so male is the choice unless the female row is tapped.
     */
    private int sexy = 0;

    @Override
    protected void onCreated(@Nullable Bundle savedInstanceState) {
        OsUtils.setSystemBarLight(VolunteerFirstStepAct.this, false);
        LinearLayout titles = findViewById(R.id.ll_volunteer_title);
        // Title bar gets a fully opaque background and top padding equal to the status bar height,
        // so its content sits below the status bar.
        titles.getBackground().setAlpha(255);
        titles.setPadding(0, DensityUtils.getStatusBarHeightByResource(VolunteerFirstStepAct.this), 0, 0);

        // Listeners are attached only after the volunteer info request ends, by either setInfos
        // or initWidget; a failed request leaves the editable form.
        getInfo();
    }

    /**
     * Fetches the record for the token kept in shared preferences, with an empty string when none
     * is stored. The waiting indicator shown here is hidden in each of the three callbacks, after
     * the form mode is built.
     */
    private void getInfo() {
        showWaitting();
        VolunteerApiBiz.getVolunteerInfo((String) SharedPreferenceUtils.get(VolunteerFirstStepAct.this, LocalConfig.SP_TOKEN, ""), new ResultUIListener<VolunteerBean>() {
            @Override
            public void onError(Request request, Exception ex) {
                initWidget();
                hideWaitting();
            }

            @Override
            public void onResponse(VolunteerBean response) {
                // Only a non-null record with a non-blank guid counts as an existing volunteer;
                // anything else builds the editable form.
                if (response != null && StringUtils.isNotBlank(response.getGuid())) {
                    setInfos(response);
                } else {
                    initWidget();
                }
                hideWaitting();
            }

            @Override
            public void onBizError(int error, String errorMsg, Request request) {
                initWidget();
                hideWaitting();
            }
        });

    }

    /**
     * Fills the form from an existing record in read-only mode. No picker, sex or photo listeners
     * are attached here, so only the next button responds.
     */
    @SuppressLint("SetTextI18n")
    private void setInfos(final VolunteerBean response) {
        ((TextView) findViewById(R.id.tv_birth)).setText(response.getDateBirthDate());
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Age is the current calendar year minus the text before the first dash of the birth date;
        // a birth year ten less than the current year shows 10岁. That leading part must parse as
        // an integer, or Integer.valueOf throws.
        int age = year - Integer.valueOf(response.getDateBirthDate().split("-")[0]);
        ((TextView) findViewById(R.id.tv_age)).setText(age + "岁");
        // A sex value containing 男 checks the male box; any other value checks the female box.
        if (response.getNumSex().contains("男")) {
            ((ImageView) findViewById(R.id.iv_male)).setImageResource(R.drawable.checkbox_round_1);
            ((ImageView) findViewById(R.id.iv_female)).setImageResource(R.drawable.checkbox_round_0);
        } else {
            ((ImageView) findViewById(R.id.iv_male)).setImageResource(R.drawable.checkbox_round_0);
            ((ImageView) findViewById(R.id.iv_female)).setImageResource(R.drawable.checkbox_round_1);
        }
        // The record's picture address is appended to the server base URL; if the load fails, the
        // default head image is shown.
        _glideBitmapPic
                .load(LocalConfig.SERVER_URL + response.getStrPictureAddress())
                .error(R.mipmap.default_head)
                .into((ImageView) findViewById(R.id.iv_pic));
        ((EditText) findViewById(R.id.edt_account_type)).setText(response.getStrIdentityType());
        // Each prefilled field is locked three ways: disabled, not focusable, and with no key
        // listener. It can neither take focus nor accept typed input.
        findViewById(R.id.edt_account_type).setEnabled(false);
        findViewById(R.id.edt_account_type).setFocusable(false);
        ((EditText) findViewById(R.id.edt_account_type)).setKeyListener(null);
        ((EditText) findViewById(R.id.edt_name)).setText(response.getStrVolunteerName());
        findViewById(R.id.edt_name).setEnabled(false);
        findViewById(R.id.edt_name).setFocusable(false);
        ((EditText) findViewById(R.id.edt_name)).setKeyListener(null);
        ((EditText) findViewById(R.id.edt_face)).setText(response.getStrPoliticalStatus());
        findViewById(R.id.edt_face).setEnabled(false);
        findViewById(R.id.edt_face).setFocusable(false);
        ((EditText) findViewById(R.id.edt_face)).setKeyListener(null);

        // Only the second-step values from the record are passed on. The strCollege extra is what
        // switches the second step to its read-only form.
        findViewById(R.id.btn_next_step).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VolunteerFirstStepAct.this, VolunteerSecondStepAct.class);
                intent.putExtra("strCollege", response.getStrCollege());
                intent.putExtra("strMajor", response.getStrMajor());
                intent.putExtra("strEducation", response.getStrEducation());
                intent.putExtra("strWorkUnit", response.getStrWorkUnit());
                intent.putExtra("strJoinIn", response.getStrJoinIn());
                intent.putExtra("strSpeciality", response.getStrSpeciality());
                // Request code 263 pairs with the 265 result checked in onActivityResult.
                startActivityForResult(intent, 263);
            }
        });
    }

    /**
     * Builds the editable form: crop options, the birth-date picker, the sex toggles, the photo
     * chooser and the validated next button.
     */
    private void initWidget() {
        options = new UCrop.Options();
        // Square aspect ratio and hidden bottom controls, so the user can only frame a 1:1 area.
        options.setHideBottomControls(true);
        options.withAspectRatio(1, 1);
        options.setToolbarColor(Color.rgb(0, 28, 170));
        onDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The chosen values are stored before the check below, so a rejected date still
                // replaces mYear, mMonth and mDay.
                mYear = year;
                mMonth = monthOfYear;
                mDay = dayOfMonth;
                Calendar calendar = Calendar.getInstance();
                int now_year = calendar.get(Calendar.YEAR);
                int now_month = calendar.get(Calendar.MONTH);
                int now_day = calendar.get(Calendar.DATE);
                // Rejects a date after today by comparing year, then month, then day; today itself
                // is accepted.
                if ((year > now_year) || ((year == now_year) && (monthOfYear > now_month)) || ((year == now_year) && (monthOfYear == now_month) && (dayOfMonth > now_day))) {
                    Toast.makeText(VolunteerFirstStepAct.this, "请选择正确的日期", Toast.LENGTH_SHORT).show();
                } else {
                    // Pads month and day to two digits. For example, monthOfYear 2 and dayOfMonth
                    // 7 give -03-07, while monthOfYear 10 and dayOfMonth 15 give -11-15.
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
                    ((TextView) findViewById(R.id.tv_birth)).setText(date);
                    ((TextView) findViewById(R.id.tv_age)).setText((now_year - year) + "岁");
                }
            }
        };
        findViewById(R.id.tv_birth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each time the dialog opens it starts from today's date, not from an earlier
                // choice.
                Calendar calendar = Calendar.getInstance();
                mYear = calendar.get(Calendar.YEAR);
                mMonth = calendar.get(Calendar.MONTH);
                mDay = calendar.get(Calendar.DATE);
                new DatePickerDialog(VolunteerFirstStepAct.this, onDateSetListener, mYear, mMonth, mDay).show();
            }
        });
        findViewById(R.id.ll_male).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImageView) findViewById(R.id.iv_male)).setImageResource(R.drawable.checkbox_round_1);
                ((ImageView) findViewById(R.id.iv_female)).setImageResource(R.drawable.checkbox_round_0);
                sexy = 0;
            }
        });
        findViewById(R.id.ll_female).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImageView) findViewById(R.id.iv_male)).setImageResource(R.drawable.checkbox_round_0);
                ((ImageView) findViewById(R.id.iv_female)).setImageResource(R.drawable.checkbox_round_1);
                sexy = 1;
            }
        });
        // Values are read back from the views at click time, after validation. Birth and age are
        // sent as the displayed strings, and age keeps its 岁 suffix.
        findViewById(R.id.btn_next_step).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkForm()) {
                    String strAccountType = ((EditText) findViewById(R.id.edt_account_type)).getText().toString();
                    String strName = ((EditText) findViewById(R.id.edt_name)).getText().toString();
                    String strBrith = ((TextView) findViewById(R.id.tv_birth)).getText().toString();
                    String strFace = ((EditText) findViewById(R.id.edt_face)).getText().toString();
                    String strAge = ((TextView) findViewById(R.id.tv_age)).getText().toString();
                    Intent intent = new Intent(VolunteerFirstStepAct.this, VolunteerSecondStepAct.class);
                    intent.putExtra("strIdentityType", strAccountType);
                    intent.putExtra("strVolunteerName", strName);
                    intent.putExtra("birth", strBrith);
                    intent.putExtra("strPoliticalStatus", strFace);
                    intent.putExtra("age", strAge);
                    intent.putExtra("header", mImagePath);
                    intent.putExtra("sex", String.valueOf(sexy));
                    startActivityForResult(intent, 263);
                }
            }
        });
        findViewById(R.id.iv_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a single-choice image gallery. The picked file goes straight to the
                // cropper, whose result comes back to onActivityResult under UCrop.REQUEST_CROP.
                RxGalleryFinal
                        .with(VolunteerFirstStepAct.this)
                        .image()
                        .radio()
                        .imageLoader(ImageLoaderType.PICASSO)
                        .subscribe(new RxBusResultDisposable<ImageRadioResultEvent>() {
                            @Override
                            protected void onEvent(ImageRadioResultEvent imageRadioResultEvent) {
                                // The crop output goes to a new cache file named from the current
                                // time in milliseconds, so each crop gets its own file.
                                UCrop.of(Uri.fromFile(new File(imageRadioResultEvent.getResult().getOriginalPath())), Uri.fromFile(new File(getCacheDir(), System.currentTimeMillis() + "CropImage.jpeg")))
                                        .withOptions(options)
                                        .start(VolunteerFirstStepAct.this);
                            }
                        }).openGallery();
            }
        });
    }


    /**
     * Checks required fields in screen order and stops at the first blank one with a toast. The
     * photo check uses mImagePath rather than the image view. Sex is not checked because it always
     * holds 0 or 1.
     */
    private boolean checkForm() {
        if (StringUtils.isBlank(((EditText) findViewById(R.id.edt_account_type)).getText().toString())) {
            Toast.makeText(VolunteerFirstStepAct.this, "请填写身份类型", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (StringUtils.isBlank(((EditText) findViewById(R.id.edt_name)).getText().toString())) {
            Toast.makeText(VolunteerFirstStepAct.this, "请填写申请人姓名", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (StringUtils.isBlank(mImagePath)) {
            Toast.makeText(VolunteerFirstStepAct.this, "请上传一寸免冠照片", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (StringUtils.isBlank(((TextView) findViewById(R.id.tv_birth)).getText().toString())) {
            Toast.makeText(VolunteerFirstStepAct.this, "请选择出生日期", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (StringUtils.isBlank(((EditText) findViewById(R.id.edt_face)).getText().toString())) {
            Toast.makeText(VolunteerFirstStepAct.this, "请填写政治面貌", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled child returns here at once and never reaches super.onActivityResult.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        if (resultCode == RESULT_OK && data != null) {
            // Only a crop result changes the photo: its path is kept for the next step and the
            // preview is reloaded from the cropped file.
            if (requestCode == UCrop.REQUEST_CROP) {
                final Uri resultUri = UCrop.getOutput(data);
                if (resultUri != null) {
                    mImagePath = uri2Path(resultUri);
                    _glideBitmapPic.load(resultUri)
                            .error(R.mipmap.default_head)
                            .into((ImageView) findViewById(R.id.iv_pic));
                } else {
                    Toast.makeText(VolunteerFirstStepAct.this, "无法获取图片", Toast.LENGTH_SHORT).show();
                }
            }
        }
        // A crop error shows the same message as a missing output URI.
        if (resultCode == UCrop.RESULT_ERROR) {
            Toast.makeText(VolunteerFirstStepAct.this, "无法获取图片", Toast.LENGTH_SHORT).show();
        }
        // A 265 result from the second step, which was started with 263, is passed up the same way
        // and this screen closes, so the chain of steps unwinds.
        if (requestCode == 263 && resultCode == 265) {
            setResult(265);
            finish();
        }
        // The base class receives every result except cancellations, after this screen's own
        // handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Looks up the image's DATA column through the media store. If the query returns no cursor, it
     * falls back to the URI's own path, for example the file path of a file URI.
     */
    private String uri2Path(Uri uri) {
        String picPath;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor actualImageCursor = managedQuery(uri, proj, null, null, null);
        if (actualImageCursor == null) {
            picPath = uri.getPath();
        } else {
            int actual_image_column_index = actualImageCursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            actualImageCursor.moveToFirst();
            picPath = actualImageCursor.getString(actual_image_column_index);
        }
        return picPath;
    }

    /**
     * Base-class hooks this screen does not use; each is left empty.
     */
    @Override
    protected void requestPermissionSuccess(int requestCode) {

    }

    @Override
    protected void requestPermissionFail(int requestCode) {

    }

    @Override
    protected void onOtherFeedBack(Intent data) {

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
    protected void onPreFinish() {

    }

    @Override
    protected void onTitleCenterSearchClick(View view) {

    }
}
