/*
 * Shows the "my" account page: a logged-in layout with avatar and user name read from stored JSON
 * user info, or a logged-out layout with login and register entries. Clicks on the page's entries
 * open other screens, but without a stored token any entry except login and register opens
 * LoginAct instead. Logout calls the server and, on success, clears stored data and swaps back to
 * the logged-out layout. mRefreshFlag links onClick and onResume so that returning from the
 * personal info screen reloads the shown user info. The views must be found in onViewCreated
 * before setUserInfo or doChangeSystemBar can touch them.
 */
package com.obmeno.sciencepalace.ui.my;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.obmeno.sciencepalace.LocalConfig;
import com.obmeno.sciencepalace.R;
import com.obmeno.sciencepalace.SciencePalaceApp;
import com.obmeno.sciencepalace.api.ResultUIListener;
import com.obmeno.sciencepalace.api.biz.UserApiBiz;
import com.obmeno.sciencepalace.bean.UserInfoBean;
import com.obmeno.sciencepalace.ui.MainAct;
import com.obmeno.sciencepalace.ui.my.activities.MyActivitiesAct;
import com.obmeno.sciencepalace.ui.my.booking.MyBookingAct;
import com.obmeno.sciencepalace.ui.my.notification.MyNotificationAct;
import com.obmeno.sciencepalace.ui.my.personalinfo.PersonalInfoAct;
import com.obmeno.sciencepalace.ui.my.questionnaire.MyQuestionnaireAct;
import com.obmeno.sciencepalace.ui.my.setting.SettingAct;
import com.obmeno.sciencepalace.ui.my.volunteer.VolunteerFirstStepAct;
import com.obmeno.sciencepalace.ui.singlepage.LoginAct;
import com.obmeno.sciencepalace.ui.singlepage.RegisterAct;
import com.obmeno.sciencepalace.utils.DensityUtils;
import com.obmeno.sciencepalace.utils.OsUtils;
import com.obmeno.sciencepalace.utils.SharedPreferenceUtils;
import com.obmeno.sciencepalace.utils.StringUtils;
import com.obmeno.sciencepalace.utils.base.MxBaseFragment;
import com.obmeno.sciencepalace.utils.base.glide.transformation.CircleTransform;

import okhttp3.Request;

import org.inject.view.annotation.ZIView;

@ZIView(id = R.layout.my_frgm)
public class MyFrgm extends MxBaseFragment implements View.OnClickListener {

    private TextView mTvMyTitle;
    private Button mBtnLogout;
    private LinearLayout mLlUserInfo;
    private RelativeLayout mRlNoUser;
    /**
     * mIvUserHeaderBg is the circle behind the avatar; setUserInfo shows it only when user info is
     * stored, and a successful logout hides it.
     */
    private ImageView mIvUserHeader, mIvUserHeaderBg;
    private TextView mTvUserName;

    /**
     * Set true only when the personal info entry is clicked. It is reset only inside setUserInfo's
     * non-blank branch, so with no stored user info it stays true and every onResume calls
     * setUserInfo again.
     */
    private boolean mRefreshFlag = false;

    /**
     * Any message, whatever its what value, loads the default head into mIvUserHeader. setUserInfo
     * sends one with a 500 ms delay when loading the avatar URL fails, so the default image
     * replaces the failed load.
     */
    private Handler mHeaderHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            _glideBitmapPic.transform(new CircleTransform(MyFrgm.this.getActivity()))
                    .load(R.mipmap.default_head)
                    .into(mIvUserHeader);
        }
    };

    /**
     * The view lookups must run before setUserInfo, which changes the visibility and content of
     * those same fields.
     */
    @Override
    protected void onViewCreated(View view) {

        // 系统状态栏
        OsUtils.setSystemBarLight(getActivity(), false);
        mTvMyTitle = view.findViewById(R.id.tv_my_title);
        mBtnLogout = view.findViewById(R.id.btn_logout);
        mLlUserInfo = view.findViewById(R.id.ll_user_info);
        mRlNoUser = view.findViewById(R.id.rl_no_user);
        mIvUserHeader = view.findViewById(R.id.iv_user_header);
        mIvUserHeaderBg = view.findViewById(R.id.iv_user_header_bg);
        mTvUserName = view.findViewById(R.id.tv_user_name);
        // 设置标题背景不透明
        mTvMyTitle.getBackground().setAlpha(255);
        // Top padding is the status bar height plus 7 dp, so the title clears the bar; e.g. a 72
        // px bar and 21 px for 7 dp give 93 px top and 21 px bottom.
        int paddingTop = DensityUtils.getStatusBarHeightByResource(view.getContext()) + DensityUtils.dip2px(view.getContext(), 7);//原始7dp
        int paddingBottom = DensityUtils.dip2px(view.getContext(), 7);//原始7dp
        mTvMyTitle.setPadding(0, paddingTop, 0, paddingBottom);

        // 设置点击事件
        view.findViewById(R.id.tv_login).setOnClickListener(this);
        view.findViewById(R.id.tv_register).setOnClickListener(this);
        view.findViewById(R.id.ll_my_booking).setOnClickListener(this);
        view.findViewById(R.id.ll_my_personal_info).setOnClickListener(this);
        view.findViewById(R.id.ll_my_notification).setOnClickListener(this);
        view.findViewById(R.id.ll_my_activities).setOnClickListener(this);
        view.findViewById(R.id.ll_my_questionnaire).setOnClickListener(this);
        view.findViewById(R.id.ll_my_volunteer_apply).setOnClickListener(this);
        view.findViewById(R.id.ll_my_setting).setOnClickListener(this);

        // 设置用户信息
        setUserInfo();

        // The logout button has its own listener, so it skips the token check in onClick and
        // always calls doLogout.
        mBtnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doLogout();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // 如果是从个人信息页面退回，则刷新个人信息
        if (mRefreshFlag) {
            // 设置个人信息
            setUserInfo();
        }
    }

    /**
     * 执行登出
     */
    private void doLogout() {
        ((MainAct) getActivity()).showWaittingMain();
        // The token is read as a String with "" as default and sent as is. The waiting dialog is
        // shown first and each callback hides it. The casts need the host activity to be a
        // MainAct.
        UserApiBiz.logout((String) SharedPreferenceUtils.get(getContext(), LocalConfig.SP_TOKEN, ""),
                new ResultUIListener<Boolean>() {
                    @Override
                    public void onError(Request request, Exception exception) {
                        if (getActivity() == null) {
                            return;
                        }
                        ((MainAct) getActivity()).hideWaittingMain();
                    }

                    // Only a successful logout switches to the logged-out layout and clears stored
                    // data. The two error callbacks only close the waiting dialog, so the stored
                    // token and user info stay. A fragment already detached from its activity
                    // still has the stored data cleared.
                    @Override
                    public void onResponse(Boolean response) {
                        // 刷新个人信息界面
                        mRlNoUser.setVisibility(View.VISIBLE);
                        mLlUserInfo.setVisibility(View.GONE);
                        mBtnLogout.setVisibility(View.GONE);
                        mIvUserHeaderBg.setVisibility(View.GONE);

                        // 清除授权信息和用户信息
                        SciencePalaceApp.clearSPFile();
                        if (getActivity() == null) {
                            return;
                        }
                        // The broadcast goes out after clearSPFile, so stored data is already
                        // cleared when it is sent.
                        getActivity().sendBroadcast(new Intent(LocalConfig.BROADCAST_LOGOUT));
                        ((MainAct) getActivity()).hideWaittingMain();
                    }

                    @Override
                    public void onBizError(int code, String msg, Request request) {
                        if (getActivity() == null) {
                            return;
                        }
                        ((MainAct) getActivity()).hideWaittingMain();
                    }
                });
    }

    /**
     * 设置登录用户信息
     */
    private void setUserInfo() {
        // When the stored string is blank, nothing here runs: views keep their current visibility
        // and mRefreshFlag is not reset.
        String userInfoStr = (String) SharedPreferenceUtils.get(getContext(), LocalConfig.SP_USERINFO, "");
        if (StringUtils.isNotBlank(userInfoStr)) {
            mRlNoUser.setVisibility(View.GONE);
            mLlUserInfo.setVisibility(View.VISIBLE);
            mBtnLogout.setVisibility(View.VISIBLE);
            mIvUserHeaderBg.setVisibility(View.VISIBLE);//设置登录后头像圈显示
            // The stored JSON is parsed again on every call, so edits saved by other screens show
            // up on the next refresh.
            UserInfoBean userInfoBean = new Gson().fromJson(userInfoStr, UserInfoBean.class);
            //头像
            String headUrl = userInfoBean.getHead_url();
            // A blank URL, or any URL containing the text "null", counts as no picture and gets
            // the default head. Otherwise the stored path is appended to the server.
            if (StringUtils.isBlank(headUrl)||headUrl.contains("null")) {
                _glideBitmapPic.transform(new CircleTransform(MyFrgm.this.getActivity()))
                        .load(R.mipmap.default_head)
                        .into(mIvUserHeader);
            } else {
                // The avatar path is appended to LocalConfig.SERVER_URL. A failed load falls back
                // through mHeaderHandler rather than loading the default image inside the
                // callback.
                _glideBitmapPic.transform(new CircleTransform(MyFrgm.this.getActivity()))
                        .load(LocalConfig.SERVER_URL + headUrl)
                        .into(new BitmapImageViewTarget(mIvUserHeader) {
                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                // 发消息显示默认图片
                                mHeaderHandler.sendEmptyMessageDelayed(0, 500);
                            }
                        });
            }

            //设置头像的圆形背景
            _glideBitmapPic.transform(new CircleTransform(MyFrgm.this.getActivity()))
                    .load(R.drawable.global_white_bg)
                    .into(mIvUserHeaderBg);


            // The name is set after both image requests are started; Glide loads them
            // asynchronously.
            mTvUserName.setText(userInfoBean.getUserName());

            // 重置刷新标志位
            mRefreshFlag = false;
        }
    }

    /**
     * Reloads from stored preferences along the same path as onResume, without checking
     * mRefreshFlag.
     */
    @Override
    public void doFragmentRefresh() {
        // 刷新页面
        setUserInfo();
    }

    @Override
    protected void onFragmentShowStateChanged(boolean hidden) {

        // The status bar and title alpha are reapplied only when hidden is false; a true value
        // does nothing.
        if (!hidden) {
            doChangeSystemBar();
        }
    }

    /**
     * Repeats the status bar and title alpha steps from onViewCreated. It needs mTvMyTitle to be
     * set, so it only works after onViewCreated has run.
     */
    @Override
    public void doChangeSystemBar() {
        // 系统状态栏
        OsUtils.setSystemBarLight(getActivity(), false);
        // 设置标题背景不透明
        mTvMyTitle.getBackground().setAlpha(255);
    }

    /**
     * Nothing in this fragment reacts to permission results or to the visibility callback, so
     * these overrides are left empty.
     */
    @Override
    protected void requestPermissionSuccess(int requestCode) {
        //do nothing
    }

    @Override
    protected void requestPermissionFail(int requestCode) {
        //do nothing
    }

    @Override
    protected void toUserShowState(boolean isVisibleToUser) {
        //do nothing
    }

    @Override
    public void onClick(View view) {

        // Stays null for a view id not handled by the switch, and then no screen is opened.
        Intent intent = null;

        // 未登录状态下，仅登录、注册按钮可用
        if (StringUtils.isBlank((String) SharedPreferenceUtils.get(getContext(), LocalConfig.SP_TOKEN, ""))) {
            // Example: with no stored token, a tap on the booking entry opens LoginAct and returns
            // before the switch, while a tap on register falls through and opens RegisterAct.
            if (view.getId() != R.id.tv_login && view.getId() != R.id.tv_register) {
                // 跳转到登录界面
                startActivity(new Intent(getContext(), LoginAct.class));
                return;
            }
        }

        switch (view.getId()) {
            case R.id.tv_login: // 登录
                intent = new Intent(getContext(), LoginAct.class);
                break;

            case R.id.tv_register:  // 注册
                intent = new Intent(getContext(), RegisterAct.class);
                break;

            case R.id.ll_my_booking: // 我的预约
                intent = new Intent(getContext(), MyBookingAct.class);
                break;

            case R.id.ll_my_personal_info: // 个人信息
                intent = new Intent(getContext(), PersonalInfoAct.class);
                // 编辑个人信息结束后，此界面需要刷新
                mRefreshFlag = true;
                break;

            case R.id.ll_my_notification: // 我的通知
                intent = new Intent(getContext(), MyNotificationAct.class);
                break;

            case R.id.ll_my_activities: // 我的活动
                intent = new Intent(getContext(), MyActivitiesAct.class);
                break;

            case R.id.ll_my_questionnaire: // 我的问卷调查
                intent = new Intent(getContext(), MyQuestionnaireAct.class);
                break;

            case R.id.ll_my_volunteer_apply:    // 志愿者申请
                intent = new Intent(getContext(), VolunteerFirstStepAct.class);
                break;

            case R.id.ll_my_setting: // 系统设置
                intent = new Intent(getContext(), SettingAct.class);
                break;
        }

        // Guards against ids that match no case.
        if (null != intent) {
            startActivity(intent);
        }
    }
}
