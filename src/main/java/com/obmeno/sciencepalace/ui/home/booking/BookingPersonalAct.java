/*
 * Collects a personal visit booking. The signed-in user's name and ID card come from the user JSON
 * kept in shared preferences, the contact phone can be edited, and the user picks a visit date
 * from a popup and zero to two companions. initPopupWindow builds the four date choices and must
 * run before the first getLimitCount, which reads dates[0]; each later date choice calls
 * getLimitCount again to refresh the booked and limit counts. Companion details are edited on a
 * separate screen and come back through onActivityResult into the peer fields. On confirm,
 * checkForm gates doConmit, which submits the booking and on success opens the success screen;
 * result codes from later screens are passed up and close this one.
 */
package com.obmeno.sciencepalace.ui.home.booking;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obmeno.sciencepalace.LocalConfig;
import com.obmeno.sciencepalace.R;
import com.obmeno.sciencepalace.api.ResultUIListener;
import com.obmeno.sciencepalace.api.biz.BookingApiBiz;
import com.obmeno.sciencepalace.bean.BookingLimitBean;
import com.obmeno.sciencepalace.bean.UserInfoBean;
import com.obmeno.sciencepalace.utils.DensityUtils;
import com.obmeno.sciencepalace.utils.OsUtils;
import com.obmeno.sciencepalace.utils.SharedPreferenceUtils;
import com.obmeno.sciencepalace.utils.StringUtils;
import com.obmeno.sciencepalace.utils.base.MxBaseActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import okhttp3.Request;

import org.inject.view.annotation.ZIView;

/**
 * No setContentView appears here: the findViewById calls in onCreated rely on the base activity
 * setting the layout named in this annotation.
 */
@ZIView(id = R.layout.booking_personal_act)
public class BookingPersonalAct extends MxBaseActivity {

    /**
     * Serves as the request code for the companion screen and also as the result code that screen
     * must return; onActivityResult takes companion data only when both equal this value (0x100,
     * that is 256).
     */
    private static final int UPDATE_PEER_INFO_REQUEST_CODE = 0x100;

    /**
     * Number of companions: 0, 1 or 2. Only the three radio rows set it. It decides which peer
     * fields checkForm requires, and it is sent with the booking.
     */
    private int mPeerCount = 0;

    private EditText mEdtPhone;
    private TextView mTvSelectDate;
    private TextView mTvBookingDate;

    private ImageView mIvNone;
    private ImageView mIvOne;
    private ImageView mIvTwo;

    /**
     * Parsed from the stored user JSON and left null when none is stored; checkForm rejects null
     * before doConmit dereferences it.
     */
    private UserInfoBean userinfo;
    private PopupWindow mPwDates;
    /**
     * Four dates from today onward in yyyy-MM-dd form, the first two with a today or tomorrow
     * suffix in parentheses; filled by initPopupWindow.
     */
    private String[] dates;
    /**
     * The chosen entry of dates with its suffix included, so the today and tomorrow choices are
     * sent and shown with their parenthesised label.
     */
    private String selectDate;

    /**
     * Details for companion one and two. They are empty strings until the companion screen returns
     * them, and they are passed back to that screen so it can show the current values.
     */
    private String peerName = "";
    private String peerIdCard = "";
    private String peerName1 = "";
    private String peerIdCard1 = "";


    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onCreated(@Nullable Bundle savedInstanceState) {

        OsUtils.setSystemBarLight(this, false);
        LinearLayout title = findViewById(R.id.ll_booking_personal_title);

        mEdtPhone = findViewById(R.id.edt_contact_phone);
        mTvSelectDate = findViewById(R.id.tv_visit_date);
        mTvBookingDate = findViewById(R.id.booking_date);

        mIvNone = findViewById(R.id.iv_none);
        mIvOne = findViewById(R.id.iv_one);
        mIvTwo = findViewById(R.id.iv_two);

        // The title bar is made fully opaque and padded down by the status bar height, so its
        // content sits below the status bar.
        title.getBackground().setAlpha(255);
        title.setPadding(0, DensityUtils.getStatusBarHeightByResource(this), 0, 0);

        // This call must come after the views above are found, because it writes into
        // mTvSelectDate and mTvBookingDate. It must also come before getLimitCount, because it
        // fills dates; the first count request is for today's entry.
        initPopupWindow();
        getLimitCount(dates[0]);

        // The stored user JSON defaults to an empty string, so a missing entry leaves userinfo
        // null and the name and ID views untouched; a null phone is shown as empty.
        String userJson = (String) SharedPreferenceUtils.get(this, LocalConfig.SP_USERINFO, "");
        if (StringUtils.isNotBlank(userJson)) {
            userinfo = new Gson().fromJson(userJson, UserInfoBean.class);
            TextView name = findViewById(R.id.tv_name);
            name.setText(userinfo.getUserName());
            TextView idCard = findViewById(R.id.tv_idcard);
            idCard.setText(userinfo.getIdCard());
            mEdtPhone.setText(userinfo.getTelphone() == null ? "" : userinfo.getTelphone());
        }

        findViewById(R.id.rl_visit_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is full screen, so the clicked view serves as the parent for showing
                // it at the bottom.
                mPwDates.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            }
        });

        // The three rows act as a radio group. Each sets mPeerCount, checks its own image and
        // clears the other two. It tints the companion-edit link grey for none and in the app
        // colour for one or two, matching whether tapping that link does anything.
        findViewById(R.id.ll_none).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPeerCount = 0;
                mIvNone.setImageResource(R.drawable.checkbox_round_1);
                mIvOne.setImageResource(R.drawable.checkbox_round_0);
                mIvTwo.setImageResource(R.drawable.checkbox_round_0);
                ((TextView) findViewById(R.id.tv_update_peer_info)).setTextColor(getResources().getColor(R.color.my_text_color));
            }
        });
        findViewById(R.id.ll_one).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPeerCount = 1;
                mIvNone.setImageResource(R.drawable.checkbox_round_0);
                mIvOne.setImageResource(R.drawable.checkbox_round_1);
                mIvTwo.setImageResource(R.drawable.checkbox_round_0);
                ((TextView) findViewById(R.id.tv_update_peer_info)).setTextColor(getResources().getColor(R.color.app_color));
            }
        });
        findViewById(R.id.ll_two).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPeerCount = 2;
                mIvNone.setImageResource(R.drawable.checkbox_round_0);
                mIvOne.setImageResource(R.drawable.checkbox_round_0);
                mIvTwo.setImageResource(R.drawable.checkbox_round_1);
                ((TextView) findViewById(R.id.tv_update_peer_info)).setTextColor(getResources().getColor(R.color.app_color));
            }
        });

        ((TextView) findViewById(R.id.tv_update_peer_info)).setTextColor(getResources().getColor(R.color.my_text_color));
        // Tapping with no companions selected does nothing. Otherwise the companion screen gets
        // the count and the current peer values, and it is started with the request code that
        // onActivityResult checks.
        findViewById(R.id.tv_update_peer_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPeerCount == 0) {
                    return;
                }
                Intent intent = new Intent(BookingPersonalAct.this, BookingPersonalPeerInfoAct.class);
                intent.putExtra("count", mPeerCount);
                intent.putExtra("name", peerName);
                intent.putExtra("name1", peerName1);
                intent.putExtra("idcard", peerIdCard);
                intent.putExtra("idcard1", peerIdCard1);
                startActivityForResult(intent, UPDATE_PEER_INFO_REQUEST_CODE);
            }
        });

        // Submission only goes ahead when checkForm passes, which also ensures userinfo is
        // non-null for doConmit.
        findViewById(R.id.btn_confirm_booking).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkForm()) {
                    doConmit();
                }
            }
        });

    }

    /**
     * Sends the booking with the stored token, the phone as typed, the user's ID card, selectDate,
     * mPeerCount and all four peer strings. Every callback hides the wait indicator. Only a true
     * response moves on, opening the success screen with all submitted details; a false response
     * or an error leaves the user on this form.
     */
    private void doConmit() {
        showWaitting();
        BookingApiBiz.insertBookingInfoPersenal((String)SharedPreferenceUtils.get(this,LocalConfig.SP_TOKEN,""), mEdtPhone.getText().toString(), userinfo.getIdCard(), selectDate, mPeerCount, peerName, peerIdCard, peerName1, peerIdCard1, new ResultUIListener<Boolean>() {
            @Override
            public void onError(Request request, Exception e) {
                hideWaitting();
            }

            @Override
            public void onResponse(Boolean result) {
                if (result == true) {
                    Intent intent = new Intent(BookingPersonalAct.this, BookingPersonalSuccessAct.class);
                    intent.putExtra("name0", userinfo.getUserName());
                    intent.putExtra("phone", mEdtPhone.getText().toString());
                    intent.putExtra("idcard0", userinfo.getIdCard());
                    intent.putExtra("count", mPeerCount);
                    intent.putExtra("name", peerName);
                    intent.putExtra("name1", peerName1);
                    intent.putExtra("idcard", peerIdCard);
                    intent.putExtra("idcard1", peerIdCard1);
                    intent.putExtra("visitdate", selectDate);
                    // When the success screen returns, onActivityResult forwards result codes 257
                    // to 259 and closes this screen.
                    startActivityForResult(intent, 257);
                }
                hideWaitting();
            }

            @Override
            public void onBizError(int errorCode, String errorMsg, Request request) {
                hideWaitting();
            }
        });
    }

    private boolean checkForm() {
        // One companion needs the first name and ID. Two companions need both pairs. The phone
        // number is checked next, and last the stored user, whose ID the booking is made for.
        if (mPeerCount == 1 && (StringUtils.isBlank(peerName) || StringUtils.isBlank(peerIdCard))) {
            Toast.makeText(this, "请完善同行人信息", Toast.LENGTH_SHORT).show();
            return false;
        } else if (mPeerCount == 2 && (StringUtils.isBlank(peerName) || StringUtils.isBlank(peerIdCard) || StringUtils.isBlank(peerName1) || StringUtils.isBlank(peerIdCard1))) {
            Toast.makeText(this, "请完善同行人信息", Toast.LENGTH_SHORT).show();
            return false;
        } else if (StringUtils.isBlank(mEdtPhone.getText().toString())) {
            Toast.makeText(this, "请填写联系电话", Toast.LENGTH_SHORT).show();
            return false;
        } else if (userinfo == null) {
            Toast.makeText(this, "获取用户信息失败！", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    /**
     * Fetches the number already booked and the limit for one date string, and shows each as the
     * count followed by a unit character. The wait indicator is hidden in every callback; on error
     * the previous counts stay on screen.
     */
    private void getLimitCount(String date) {
        showWaitting();
        BookingApiBiz.searchBookingLimitNumber((String)SharedPreferenceUtils.get(this,LocalConfig.SP_TOKEN,""), date, new ResultUIListener<BookingLimitBean>() {
            @Override
            public void onError(Request request, Exception e) {
                hideWaitting();
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(BookingLimitBean result) {

                // The span runs from 0 to length - 1, so only the last character, the unit, keeps
                // the view's own colour. For example, a booked count of 12 gives "12 张" of length
                // 4, and characters 0 to 2, the number and the space, take the highlight colour.
                String text = result.getBooking() + " 张";
                SpannableString spannableString = new SpannableString(text);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#f5f407")), 0, spannableString.length()-1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ((TextView)findViewById(R.id.tv_booking_count)).setText(spannableString);

                // The limit uses the same pattern, with its own unit character last.
                String limit = result.getLimit() + " 人";
                SpannableString limitSpan = new SpannableString(limit);
                limitSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#f5f407")), 0, limitSpan.length()-1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ((TextView)findViewById(R.id.tv_limit_count)).setText(limitSpan);

                hideWaitting();
            }

            @Override
            public void onBizError(int errorCode, String errorMsg, Request request) {
                hideWaitting();
            }
        });
    }

    /**
     * Builds the four date choices, shows today as the initial selection, and inflates the popup
     * list. Each row in that list selects a date, refreshes the summary views and reloads the
     * counts. The row listeners read mPwDates only when tapped, so the window can be created after
     * them.
     */
    @SuppressLint("SimpleDateFormat")
    private void initPopupWindow() {

        dates = new String[4];
        Date now = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        // Each pass starts a fresh calendar from the same instant and adds i days, so the entries
        // are today and the next three days, even across month or year ends.
        for (int i=0;i<4;i++) {
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(now);
            calendar.add(Calendar.DATE, i);
            Date date = calendar.getTime();
            dates[i] = formatter.format(date);
        }
        // yyyy-MM-dd is 10 characters long, so indexOf("(") on a suffixed entry is 10, and the red
        // spans below cover index 10 to the end (14 here), which is the parenthesised label.
        dates[0] = dates[0] + "(今天)";
        selectDate = dates[0];
        dates[1] = dates[1] + "(明天)";

        String text = selectDate;
        SpannableString spannableString = new SpannableString(text);
        // This red span object is reused for the tomorrow label at date2.
        ForegroundColorSpan foreground = new ForegroundColorSpan(getResources().getColor(R.color.red));
        spannableString.setSpan(foreground, text.indexOf("("), spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvSelectDate.setText(spannableString);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_color)), 0, text.indexOf("(") - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvBookingDate.setText(selectDate);

        View view = LayoutInflater.from(this).inflate(R.layout.booking_personal_date_popup, null);
        Button btnCancel = view.findViewById(R.id.btn_cancel);
        TextView tvDate1 = view.findViewById(R.id.tv_date1);
        TextView tvDate2 = view.findViewById(R.id.tv_date2);
        TextView tvDate3 = view.findViewById(R.id.tv_date3);
        TextView tvDate4 = view.findViewById(R.id.tv_date4);
        // The today row shows the same spannable as the summary, carrying the spans set above.
        tvDate1.setText(spannableString);

        SpannableString date2 = new SpannableString(dates[1]);
        // Only the tomorrow label gets the red suffix span; the third and fourth rows are plain
        // strings.
        date2.setSpan(foreground, dates[1].indexOf("("), dates[1].length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvDate2.setText(date2);
        tvDate3.setText(dates[2]);
        tvDate4.setText(dates[3]);

        // selectDate was set to dates[0] just above, so on this first build the today row is drawn
        // in the app colour and the others in the plain info colour.
        if (selectDate.equals(dates[0])) {
            tvDate1.setTextColor(getResources().getColor(R.color.app_color));
            tvDate2.setTextColor(getResources().getColor(R.color.home_info_text_color));
            tvDate3.setTextColor(getResources().getColor(R.color.home_info_text_color));
            tvDate4.setTextColor(getResources().getColor(R.color.home_info_text_color));
        }

        // tvDate1's text colour stays the app colour set above, because no handler resets it. This
        // handler and the other three therefore recolour its date part with a span instead: app
        // colour here, info colour when another row is chosen. The suffix is red in every case.
        tvDate1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDate = dates[0];
                String txt = selectDate;
                SpannableString span = new SpannableString(txt);
                ForegroundColorSpan foreground = new ForegroundColorSpan(getResources().getColor(R.color.red));
                span.setSpan(foreground, txt.indexOf("("), span.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_color)), 0, txt.indexOf("("), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tvDate1.setText(span);
                SpannableString date2 = new SpannableString(dates[1]);
                date2.setSpan(foreground, dates[1].indexOf("("), dates[1].length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tvDate2.setText(date2);
                tvDate2.setTextColor(getResources().getColor(R.color.home_info_text_color));
                tvDate3.setTextColor(getResources().getColor(R.color.home_info_text_color));
                tvDate4.setTextColor(getResources().getColor(R.color.home_info_text_color));
                span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.home_info_text_color)), 0, txt.indexOf("("), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mTvSelectDate.setText(span);
                mTvBookingDate.setText(selectDate);
                mPwDates.dismiss();
                getLimitCount(selectDate);
            }
        });
        // The other three handlers share one pattern. They rebuild the today label with an
        // info-coloured date part and the tomorrow label with its red suffix, and they colour the
        // chosen row in the app colour and the rest in the info colour. They then update the
        // summary views, close the popup and reload the counts for the new selectDate.
        tvDate2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDate = dates[1];
                String txt = dates[0];
                SpannableString span = new SpannableString(txt);
                ForegroundColorSpan foreground = new ForegroundColorSpan(getResources().getColor(R.color.red));
                span.setSpan(foreground, txt.indexOf("("), span.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.home_info_text_color)), 0, txt.indexOf("("), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tvDate1.setText(span);
                SpannableString date2 = new SpannableString(dates[1]);
                date2.setSpan(foreground, dates[1].indexOf("("), dates[1].length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tvDate2.setText(date2);
                tvDate2.setTextColor(getResources().getColor(R.color.app_color));
                tvDate3.setTextColor(getResources().getColor(R.color.home_info_text_color));
                tvDate4.setTextColor(getResources().getColor(R.color.home_info_text_color));
                // The summary shows the tomorrow entry with its red suffix.
                mTvSelectDate.setText(date2);
                mTvBookingDate.setText(selectDate);
                mPwDates.dismiss();
                getLimitCount(selectDate);
            }
        });
        tvDate3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDate = dates[2];
                String txt = dates[0];
                SpannableString span = new SpannableString(txt);
                ForegroundColorSpan foreground = new ForegroundColorSpan(getResources().getColor(R.color.red));
                span.setSpan(foreground, txt.indexOf("("), span.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.home_info_text_color)), 0, txt.indexOf("("), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tvDate1.setText(span);
                SpannableString date2 = new SpannableString(dates[1]);
                date2.setSpan(foreground, dates[1].indexOf("("), dates[1].length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tvDate2.setText(date2);
                tvDate2.setTextColor(getResources().getColor(R.color.home_info_text_color));
                tvDate3.setTextColor(getResources().getColor(R.color.app_color));
                tvDate4.setTextColor(getResources().getColor(R.color.home_info_text_color));
                // Entries 2 and 3 carry no suffix, so both the summary and the booking-date view
                // show the plain date.
                mTvSelectDate.setText(selectDate);
                mTvBookingDate.setText(selectDate);
                mPwDates.dismiss();
                getLimitCount(selectDate);
            }
        });
        tvDate4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDate = dates[3];
                String txt = dates[0];
                SpannableString span = new SpannableString(txt);
                ForegroundColorSpan foreground = new ForegroundColorSpan(getResources().getColor(R.color.red));
                span.setSpan(foreground, txt.indexOf("("), span.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.home_info_text_color)), 0, txt.indexOf("("), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tvDate1.setText(span);
                SpannableString date2 = new SpannableString(dates[1]);
                date2.setSpan(foreground, dates[1].indexOf("("), dates[1].length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tvDate2.setText(date2);
                tvDate2.setTextColor(getResources().getColor(R.color.home_info_text_color));
                tvDate3.setTextColor(getResources().getColor(R.color.home_info_text_color));
                tvDate4.setTextColor(getResources().getColor(R.color.app_color));
                mTvSelectDate.setText(selectDate);
                mTvBookingDate.setText(selectDate);
                mPwDates.dismiss();
                getLimitCount(selectDate);
            }
        });

        // Full-screen popup holding the inflated list; any date row or the cancel button dismisses
        // it.
        mPwDates = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPwDates.dismiss();
            }
        });
    }


    /**
     * Base-class hooks that this screen leaves empty.
     */
    @Override
    protected void onTitleCenterSearchClick(View view) {

    }

    @Override
    protected void onRadioRightChecked() {

    }

    @Override
    protected void onRadioLeftChecked() {

    }

    @Override
    protected void onTitleRightOperationClick(View view) {

    }

    @Override
    protected void onPreFinish() {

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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Companion data is taken only when data is present and both codes equal
        // UPDATE_PEER_INFO_REQUEST_CODE. A missing extra comes back as null from getStringExtra
        // and replaces the stored value.
        if (data != null && requestCode == UPDATE_PEER_INFO_REQUEST_CODE && resultCode == UPDATE_PEER_INFO_REQUEST_CODE) {
            peerName = data.getStringExtra("name");
            peerName1 = data.getStringExtra("name1");
            peerIdCard = data.getStringExtra("idcard");
            peerIdCard1 = data.getStringExtra("idcard1");
        }

        // result codes of the following booking screens are passed back up
        if (resultCode == 257 || resultCode == 258 || resultCode == 259) {
            // setResult comes before finish so that the calling screen receives this code.
            setResult(resultCode);
            finish();
        }
    }

}
