/*
 * Runs a group booking form. The user picks one of seven dates, starting three days from today,
 * from a popup, sees the seats still bookable and the visitor limit the server returns for that
 * date, toggles one or more visit demand tags, fills in contact fields, and submits. The
 * limit-count and visit-demand requests each set their own finish flag and post a delayed message
 * to mProcessXCFlayoutHandler. That handler resizes the tag layout and hides the waiting indicator
 * once both flags are true. A successful submit opens BookingTeamSuccessAct for a result, and
 * result codes 257 to 259 are passed back to this screen's caller before it finishes.
 */
package com.obmeno.sciencepalace.ui.home.booking;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.internal.DensityUtil;
import com.obmeno.sciencepalace.LocalConfig;
import com.obmeno.sciencepalace.R;
import com.obmeno.sciencepalace.api.ResultUIListener;
import com.obmeno.sciencepalace.api.biz.BookingApiBiz;
import com.obmeno.sciencepalace.api.biz.SystemCodeApiBiz;
import com.obmeno.sciencepalace.bean.BookingLimitBean;
import com.obmeno.sciencepalace.bean.ExhibitsThemeBean;
import com.obmeno.sciencepalace.customwidget.XCFlowLayout;
import com.obmeno.sciencepalace.utils.DensityUtils;
import com.obmeno.sciencepalace.utils.OsUtils;
import com.obmeno.sciencepalace.utils.SharedPreferenceUtils;
import com.obmeno.sciencepalace.utils.StringUtils;
import com.obmeno.sciencepalace.utils.base.MxBaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import okhttp3.Request;

import org.inject.view.annotation.ZIView;

/**
 * 团体预约
 */
@ZIView(id = R.layout.booking_team_act)
public class BookingTeamAct extends MxBaseActivity{

    private TextView mTvSelectDate;
    private TextView mTvBookingDate;
    private PopupWindow mPwDates;
    /**
     * Date sent with the booking and used for the limit lookup; initPopupWindow sets it to
     * dates[0] and each popup date label replaces it.
     */
    private String selectDate;
    /**
     * Seven yyyy-MM-dd strings, filled by initPopupWindow; it is null until that method runs.
     */
    private String[] dates;
    /**
     * GUIDs of the currently selected demand tags, in click order; doConmit joins them with commas
     * and checkForm requires it to be non-empty.
     */
    private List<String> mChoosedDemandGuid;
    private EditText mEdtUnitName;
    private EditText mEdtBookingCount;
    private EditText mEdtPerson;
    private EditText mEdtMobile;
    private EditText mEdtBusinessPhone;
    private XCFlowLayout mFlowVisitDemand;
    /**
     * True once the current limit-count request has ended in any way; getLimitCount resets it to
     * false on every call.
     */
    private boolean mLimitCountFinish;
    /**
     * True once the demand list request has ended in any way; it starts false and nothing here
     * sets it back to false.
     */
    private boolean mVisitDemandFinish;
    /**
     * Seats still bookable for selectDate, taken from the last successful limit response; it stays
     * 0 until one arrives, so checkForm rejects any positive count before then.
     */
    private int maxCount;

    @Override
    protected void requestPermissionSuccess(int requestCode) {

    }

    @Override
    protected void requestPermissionFail(int requestCode) {

    }

    @Override
    protected void onPreFinish() {

    }

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onCreated(@Nullable Bundle savedInstanceState) {
        OsUtils.setSystemBarLight(this,false);
        LinearLayout title = findViewById(R.id.ll_booking_team_title);
        mTvSelectDate = findViewById(R.id.tv_visit_date);
        mTvBookingDate = findViewById(R.id.booking_date);
        mChoosedDemandGuid = new ArrayList<>();
        mEdtBookingCount = findViewById(R.id.edt_booking_count);
        mEdtPerson = findViewById(R.id.edt_contact_person);
        mEdtUnitName = findViewById(R.id.edt_unit_name);
        mEdtMobile = findViewById(R.id.edt_mobile);
        mEdtBusinessPhone = findViewById(R.id.edt_business_phone);
        mFlowVisitDemand = findViewById(R.id.flow_visit_demand);
        // Makes the title bar background fully opaque (alpha 255 of 255).
        title.getBackground().setAlpha(255);
        // Pads the title by the status bar height so its content sits below the status bar.
        title.setPadding(0,DensityUtils.getStatusBarHeightByResource(this),0,0);
        findViewById(R.id.btn_commit_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submits only when every field check passes; checkForm shows its own toast on
                // failure.
                if(checkForm()){
                    doConmit();
                }
            }
        });
        // Must run before the next line, because it fills dates; calling getLimitCount(dates[0])
        // earlier would dereference a null array.
        initPopupWindow();
        //初始化数据
        getLimitCount(dates[0]);
        // Both startup requests call showWaitting, and the indicator is only hidden by the handler
        // after both have finished.
        getVisitDemand();

        findViewById(R.id.rl_visit_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the full-screen date popup anchored to the bottom of the window.
                mPwDates.showAtLocation(v, Gravity.BOTTOM, 0,0);
            }
        });
    }

    /**
     * 团体预约提交
     */
    private void doConmit() {
        // Shown here and hidden in every callback below, whatever the outcome.
        showWaitting();
        // Session token from shared preferences; an empty string is sent if none is stored.
        final String token = (String) SharedPreferenceUtils.get(this, LocalConfig.SP_TOKEN,"");
        StringBuilder guids = new StringBuilder();
        String separator = "";
        // Joins GUIDs without a leading or trailing comma, since separator is empty only before
        // the first, e.g. ["a","b","c"] becomes "a,b,c".
        for(String guid :mChoosedDemandGuid){
            guids.append(separator).append(guid);
            separator= ",";
        }
        // Field values are read at call time, so they reflect the form exactly as checkForm just
        // validated it.
        BookingApiBiz.insertBookingInfoGroup(token, mEdtUnitName.getText().toString(), mEdtBookingCount.getText().toString(),
                mEdtPerson.getText().toString(), mEdtMobile.getText().toString(),mEdtBusinessPhone.getText().toString(),selectDate,guids.toString(), new ResultUIListener<Boolean>() {
                    @Override
                    public void onError(final Request request, final Exception e) {
                        // Errors only hide the indicator; no message is shown and the form stays
                        // filled.
                        hideWaitting();
                    }

                    @Override
                    public void onResponse(final Boolean response) {
                        // Only a true response advances; on false the indicator is hidden and the
                        // user stays on the form.
                        if(response){
                            // The success screen receives the same form values and date that were
                            // submitted, under these extra keys.
                            Intent intent = new Intent(BookingTeamAct.this,BookingTeamSuccessAct.class);
                            intent.putExtra("unit",mEdtUnitName.getText().toString());
                            intent.putExtra("count",mEdtBookingCount.getText().toString());
                            intent.putExtra("person",mEdtPerson.getText().toString());
                            intent.putExtra("mobile",mEdtMobile.getText().toString());
                            intent.putExtra("busiphone",mEdtBusinessPhone.getText().toString());
                            intent.putExtra("visitdate",selectDate);
                            // Request code 257 is not checked on return; onActivityResult reacts
                            // only to the result code.
                            startActivityForResult(intent,257);
                        }
                        hideWaitting();
                    }

                    @Override
                    public void onBizError(int errNo, final String errMsg, final Request request) {
                        hideWaitting();
                    }
                });

    }

    /**
     * 校验表单
     * @return 表单填写是否正确
     */
    private boolean checkForm() {
        // Checks run top to bottom and stop at the first failure, which shows a toast and moves
        // focus to that field.
        if(StringUtils.isBlank(mEdtUnitName.getText().toString())){
            Toast.makeText(this,"请填写单位名称",Toast.LENGTH_SHORT).show();
            mEdtUnitName.requestFocus();
            return  false;
        }

        String bookingCountText = mEdtBookingCount.getText().toString();
        if(StringUtils.isBlank(bookingCountText)){
            Toast.makeText(this,"请填写预约人数",Toast.LENGTH_SHORT).show();
            mEdtBookingCount.requestFocus();
            return  false;
        }
        // The count text must parse as a long, and non-numeric text throws NumberFormatException
        // here. With maxCount 30, "31" is rejected and "30" passes.
        if(Long.valueOf(bookingCountText)>maxCount){
            Toast.makeText(this,"预约人数不能大于可预订张数",Toast.LENGTH_SHORT).show();
            mEdtBookingCount.requestFocus();
            return  false;
        }
        if(StringUtils.isBlank(mEdtPerson.getText().toString())){
            Toast.makeText(this,"请填写联系人",Toast.LENGTH_SHORT).show();
            mEdtPerson.requestFocus();
            return  false;
        }
        if(StringUtils.isBlank(mEdtMobile.getText().toString())){
            Toast.makeText(this,"请填写手机号",Toast.LENGTH_SHORT).show();
            mEdtMobile.requestFocus();
            return  false;
        }
        if(StringUtils.isBlank(mEdtBusinessPhone.getText().toString())){
            Toast.makeText(this,"请填写办公座机",Toast.LENGTH_SHORT).show();
            mEdtBusinessPhone.requestFocus();
            return  false;
        }
        // At least one demand tag must be selected; no focus is requested because the tags are not
        // input fields.
        if(mChoosedDemandGuid.size() == 0){
            Toast.makeText(this, R.string.please_choose_visit_demand,Toast.LENGTH_SHORT).show();
            return false;
        }

        return  true;
    }

    @Override
    protected void onRadioLeftChecked() {}

    @Override
    protected void onRadioRightChecked() {}

    @Override
    protected void onTitleRightOperationClick(View view) {}

    @Override
    protected void onOtherFeedBack(final Intent intent) {}

    @Override
    protected void onTitleCenterSearchClick(final View view) {}

    @SuppressLint("HandlerLeak")
    private Handler mProcessXCFlayoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Once the demand tags exist, fixes the flow layout's height to the sum of its line
            // heights, with 35dp side margins and a 5dp top margin.
            if(mVisitDemandFinish){
                int mXcflHeight = getXCFHeight(mFlowVisitDemand.getmLineHeight());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,mXcflHeight);
                params.setMargins(DensityUtil.dip2px(BookingTeamAct.this,35),DensityUtil.dip2px(BookingTeamAct.this,5),DensityUtil.dip2px(BookingTeamAct.this,35),0);
                mFlowVisitDemand.setLayoutParams(params);
            }
            // Hides the waiting indicator only when both loads are done. A later date change needs
            // only the limit flag, since the demand flag stays true.
            if(mLimitCountFinish&&mVisitDemandFinish){
                hideWaitting();
            }
        }
    };

    private void getLimitCount(String date) {
        // Cleared first, so a handler message from an earlier request cannot hide the indicator
        // while this one is pending.
        mLimitCountFinish = false;
        showWaitting();
        // Token is read the same way as in doConmit, with an empty string as the default.
        String token = (String) SharedPreferenceUtils.get(this, LocalConfig.SP_TOKEN,"");
        BookingApiBiz.searchBookingLimitNumber(token, date, new ResultUIListener<BookingLimitBean>() {
            @Override
            public void onError(final Request request, final Exception e) {
                // Failure still marks the request finished so the indicator is released; the
                // labels and maxCount keep their previous values.
                mLimitCountFinish = true;
                mProcessXCFlayoutHandler.sendEmptyMessageDelayed(0,500);
            }
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(final BookingLimitBean response) {
                // Shows the count followed by " 张". The span covers everything but the last
                // character, so for 12 the text "12 张" (length 4) colours "12 " and leaves the
                // unit plain.
                String bookingCount = response.getBooking() +" 张";
                SpannableString spanString = new SpannableString(bookingCount);
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#f5f407"));
                spanString.setSpan(span, 0, spanString.length()-1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ((TextView)findViewById(R.id.tv_booking_count)).setText(spanString);
                // Stored for the upper-bound check in checkForm.
                maxCount = response.getBooking();
                // Same colouring rule as above, applied to the visitor limit followed by " 人".
                String limitCount = response.getLimit() +" 人";
                SpannableString spanString2 = new SpannableString(limitCount);
                ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#f5f407"));
                spanString2.setSpan(span2, 0, spanString2.length()-1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ((TextView)findViewById(R.id.tv_limit_count)).setText(spanString2);
                mLimitCountFinish = true;
                // The 500 ms delay lets the handler run after this callback returns rather than
                // inside it.
                mProcessXCFlayoutHandler.sendEmptyMessageDelayed(0,500);
            }
            @Override
            public void onBizError(int errNo, final String errMsg, final Request request) {
                // A business error is handled like a network error: the request is finished and
                // the old values remain.
                mLimitCountFinish = true;
                mProcessXCFlayoutHandler.sendEmptyMessageDelayed(0,500);
            }
        });
    }

    /**
     * 获取参观需求列表
     */
    private void getVisitDemand() {
        showWaitting();
        // Fetched once from onCreated; changing the date does not reload the demand tags.
        SystemCodeApiBiz.getSystemCodeList(6, 0, new ResultUIListener<List<ExhibitsThemeBean>>() {
            @Override
            public void onError(final Request request, final Exception e) {
                mVisitDemandFinish = true;
                mProcessXCFlayoutHandler.sendEmptyMessageDelayed(0,500);
            }

            @Override
            public void onResponse(final List<ExhibitsThemeBean> response) {
                // A null or empty list adds no tags, but the request is still marked finished so
                // the indicator can be hidden.
                if (null != response && response.size() > 0) {
                    processDemandDatas(response);
                }
                mVisitDemandFinish = true;
                mProcessXCFlayoutHandler.sendEmptyMessageDelayed(0,500);
            }
            @Override
            public void onBizError(int errNo, final String errMsg, final Request request) {
                // Without this flag the handler would never hide the indicator after a business
                // error.
                mVisitDemandFinish = true;
                mProcessXCFlayoutHandler.sendEmptyMessageDelayed(0,500);
            }
        });

    }

    /**
     * 处理所有的参观需求
     * @param response
     */
    private void processDemandDatas(List<ExhibitsThemeBean> response) {
        // One params object is shared by every tag added below: 15dp right margin, 7dp top margin,
        // and no left or bottom margin.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        params.leftMargin = 0;
        params.rightMargin = DensityUtil.dip2px(this,15);
        params.topMargin = DensityUtil.dip2px(this,7);
        params.bottomMargin = 0;
        for (int i = 0; i < response.size(); i++) {
            // Each bean becomes one tag drawn in the unselected style.
            final TextView tv = new TextView(this);
            tv.setText(response.get(i).getSys_name());
            tv.setTextColor(getResources().getColor(R.color.demand_item_text));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
            tv.setBackgroundResource(R.drawable.bg_demand_nor);
            tv.setPadding(DensityUtil.dip2px(this,20),DensityUtil.dip2px(this,10),DensityUtil.dip2px(this,20),DensityUtil.dip2px(this,10));
            tv.setGravity(Gravity.CENTER);
            // The bean is stored on the view under the R.string.all key so the click handler can
            // read it back.
            tv.setTag(R.string.all,response.get(i));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExhibitsThemeBean theme = (ExhibitsThemeBean)  v.getTag(R.string.all);
                    // Toggles by GUID: an absent GUID is added and the tag is drawn selected,
                    // while a present one is removed and the tag is restored to normal. Two beans
                    // with the same GUID share one entry, so clicking one selects and clicking the
                    // other deselects.
                    if(!mChoosedDemandGuid.contains(theme.getGuid())) {
                        mChoosedDemandGuid.add(theme.getGuid());
                        ((TextView)v).setTextColor(getResources().getColor(R.color.white));
                        v.setBackgroundResource(R.drawable.bg_demand_sel);
                    }else{
                        mChoosedDemandGuid.remove(theme.getGuid());
                        ((TextView)v).setTextColor(getResources().getColor(R.color.demand_item_text));
                        v.setBackgroundResource(R.drawable.bg_demand_nor);
                    }

                }
            });
            // Tags appear in the flow layout in the order of the response list.
            mFlowVisitDemand.addView(tv, params);
        }

    }


    @SuppressLint("SimpleDateFormat")
    private void initPopupWindow(){
        // Seven slots, one per date label in the popup layout.
        dates = new String[7];
        Date currentTime = new Date();
        SimpleDateFormat sfSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendarCurrent = new GregorianCalendar();
        calendarCurrent.setTime(currentTime);
        // The first offered date is three days after now; with today as day D the list covers D+3
        // through D+9.
        calendarCurrent.add(Calendar.DATE,3);
        Date defaultTime = calendarCurrent.getTime();

        for(int i = 0;i<dates.length;i++) {
            Calendar calendar = new GregorianCalendar();
            // Each entry starts from a fresh calendar at the first date plus i days, so month and
            // year rollover is handled by Calendar.add.
            calendar.setTime(defaultTime);
            calendar.add(Calendar.DATE,i);
            dates[i] = sfSimpleDateFormat.format(calendar.getTime());
        }

        // The first date is the default selection and matches the limit request made in onCreated.
        selectDate = dates[0];
        mTvSelectDate.setText(selectDate);
        mTvBookingDate.setText(selectDate);

        View v= LayoutInflater.from(this).inflate(R.layout.booking_team_date_popup,null);
        Button btn = v.findViewById(R.id.btn_cancel);
        final TextView tvDate1 = v.findViewById(R.id.tv_date1);
        final TextView tvDate2 = v.findViewById(R.id.tv_date2);
        final TextView tvDate3 = v.findViewById(R.id.tv_date3);
        final TextView tvDate4 = v.findViewById(R.id.tv_date4);
        final TextView tvDate5 = v.findViewById(R.id.tv_date5);
        final TextView tvDate6 = v.findViewById(R.id.tv_date6);
        final TextView tvDate7 = v.findViewById(R.id.tv_date7);
        tvDate1.setText(selectDate);
        tvDate2.setText(dates[1]);
        tvDate3.setText(dates[2]);
        tvDate4.setText(dates[3]);
        tvDate5.setText(dates[4]);
        tvDate6.setText(dates[5]);
        tvDate7.setText(dates[6]);
        // This holds right after the assignment above, so the first label starts highlighted and
        // the rest start in the normal colour.
        if(selectDate.equals(dates[0])){
            tvDate1.setTextColor(getResources().getColor(R.color.app_color));
            tvDate2.setTextColor(getResources().getColor(R.color.home_info_text_color));
            tvDate3.setTextColor(getResources().getColor(R.color.home_info_text_color));
            tvDate4.setTextColor(getResources().getColor(R.color.home_info_text_color));
            tvDate5.setTextColor(getResources().getColor(R.color.home_info_text_color));
            tvDate6.setTextColor(getResources().getColor(R.color.home_info_text_color));
            tvDate7.setTextColor(getResources().getColor(R.color.home_info_text_color));
        }

        // All seven listeners follow the same steps: set selectDate, highlight only their own
        // label, update both date labels, close the popup, and reload the limit count for the new
        // date.
        tvDate1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDate = dates[0];
                tvDate1.setTextColor(getResources().getColor(R.color.app_color));
                tvDate2.setTextColor(getResources().getColor(R.color.home_info_text_color));
                tvDate3.setTextColor(getResources().getColor(R.color.home_info_text_color));
                tvDate4.setTextColor(getResources().getColor(R.color.home_info_text_color));
                tvDate5.setTextColor(getResources().getColor(R.color.home_info_text_color));
                tvDate6.setTextColor(getResources().getColor(R.color.home_info_text_color));
                tvDate7.setTextColor(getResources().getColor(R.color.home_info_text_color));
                mTvSelectDate.setText(selectDate);
                mTvBookingDate.setText(selectDate);
                mPwDates.dismiss();
                // Reloading resets mLimitCountFinish and shows the indicator again until the new
                // counts arrive.
                getLimitCount(selectDate);
            }
        });

        tvDate2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDate = dates[1];
                tvDate1.setTextColor(getResources().getColor(R.color.home_info_text_color));
                tvDate2.setTextColor(getResources().getColor(R.color.app_color));
                tvDate3.setTextColor(getResources().getColor(R.color.home_info_text_color));
                tvDate4.setTextColor(getResources().getColor(R.color.home_info_text_color));
                tvDate5.setTextColor(getResources().getColor(R.color.home_info_text_color));
                tvDate6.setTextColor(getResources().getColor(R.color.home_info_text_color));
                tvDate7.setTextColor(getResources().getColor(R.color.home_info_text_color));
                mTvSelectDate.setText(selectDate);
                mTvBookingDate.setText(selectDate);
                mPwDates.dismiss();
                getLimitCount(selectDate);
            }
        });

        tvDate3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDate = dates[2];
                tvDate1.setTextColor(getResources().getColor(R.color.home_info_text_color));
                tvDate2.setTextColor(getResources().getColor(R.color.home_info_text_color));
                tvDate3.setTextColor(getResources().getColor(R.color.app_color));
                tvDate4.setTextColor(getResources().getColor(R.color.home_info_text_color));
                tvDate5.setTextColor(getResources().getColor(R.color.home_info_text_color));
                tvDate6.setTextColor(getResources().getColor(R.color.home_info_text_color));
                tvDate7.setTextColor(getResources().getColor(R.color.home_info_text_color));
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
                tvDate1.setTextColor(getResources().getColor(R.color.home_info_text_color));
                tvDate2.setTextColor(getResources().getColor(R.color.home_info_text_color));
                tvDate4.setTextColor(getResources().getColor(R.color.app_color));
                tvDate3.setTextColor(getResources().getColor(R.color.home_info_text_color));
                tvDate5.setTextColor(getResources().getColor(R.color.home_info_text_color));
                tvDate6.setTextColor(getResources().getColor(R.color.home_info_text_color));
                tvDate7.setTextColor(getResources().getColor(R.color.home_info_text_color));
                mTvSelectDate.setText(selectDate);
                mTvBookingDate.setText(selectDate);
                mPwDates.dismiss();
                getLimitCount(selectDate);
            }
        });

        tvDate5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDate = dates[4];
                tvDate1.setTextColor(getResources().getColor(R.color.home_info_text_color));
                tvDate2.setTextColor(getResources().getColor(R.color.home_info_text_color));
                tvDate5.setTextColor(getResources().getColor(R.color.app_color));
                tvDate4.setTextColor(getResources().getColor(R.color.home_info_text_color));
                tvDate3.setTextColor(getResources().getColor(R.color.home_info_text_color));
                tvDate6.setTextColor(getResources().getColor(R.color.home_info_text_color));
                tvDate7.setTextColor(getResources().getColor(R.color.home_info_text_color));
                mTvSelectDate.setText(selectDate);
                mTvBookingDate.setText(selectDate);
                mPwDates.dismiss();
                getLimitCount(selectDate);
            }
        });

        tvDate6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDate = dates[5];
                tvDate1.setTextColor(getResources().getColor(R.color.home_info_text_color));
                tvDate2.setTextColor(getResources().getColor(R.color.home_info_text_color));
                tvDate6.setTextColor(getResources().getColor(R.color.app_color));
                tvDate4.setTextColor(getResources().getColor(R.color.home_info_text_color));
                tvDate5.setTextColor(getResources().getColor(R.color.home_info_text_color));
                tvDate3.setTextColor(getResources().getColor(R.color.home_info_text_color));
                tvDate7.setTextColor(getResources().getColor(R.color.home_info_text_color));
                mTvSelectDate.setText(selectDate);
                mTvBookingDate.setText(selectDate);
                mPwDates.dismiss();
                getLimitCount(selectDate);
            }
        });

        tvDate7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDate = dates[6];
                tvDate1.setTextColor(getResources().getColor(R.color.home_info_text_color));
                tvDate2.setTextColor(getResources().getColor(R.color.home_info_text_color));
                tvDate7.setTextColor(getResources().getColor(R.color.app_color));
                tvDate4.setTextColor(getResources().getColor(R.color.home_info_text_color));
                tvDate5.setTextColor(getResources().getColor(R.color.home_info_text_color));
                tvDate6.setTextColor(getResources().getColor(R.color.home_info_text_color));
                tvDate3.setTextColor(getResources().getColor(R.color.home_info_text_color));
                mTvSelectDate.setText(selectDate);
                mTvBookingDate.setText(selectDate);
                mPwDates.dismiss();
                getLimitCount(selectDate);
            }
        });

        // Created after the listeners are attached; they read mPwDates only when clicked, by which
        // time it is set. It fills the whole window.
        mPwDates =  new PopupWindow(v,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the popup without changing selectDate or reloading anything.
                mPwDates.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any of these three result codes is forwarded to this screen's caller and the form
        // closes; any other result leaves the form open with its values.
        if(resultCode == 257||resultCode == 258||resultCode == 259){
            setResult(resultCode);
            finish();
        }
    }

    /**
     * Returns the sum of the line heights, e.g. [40, 40, 38] gives 118; an empty list gives 0.
     */
    private int getXCFHeight(List<Integer> lineHeignt){
        int height = 0;
        for(int i =0;i< lineHeignt.size();i++){
            height += lineHeignt.get(i);
        }
        return height;
    }
}
