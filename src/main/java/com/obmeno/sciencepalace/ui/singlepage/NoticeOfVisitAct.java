/*
 * Visit-information screen: it shows a map centred on one fixed point with a marker, visiting
 * times fetched from ConfigManageBiz.searchVisitNotes, and a navigation icon. The icon's handler
 * asks NoticeOfVisitNavigationUtil which of two map apps are installed. It launches the one that
 * is present, offers a bottom popup to choose when both are, and shows a toast when neither is.
 * The MapView receives the activity's lifecycle calls. The popup built once in onCreated is
 * dismissed in onDestroy.
 */
package com.obmeno.sciencepalace.ui.singlepage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.obmeno.sciencepalace.R;
import com.obmeno.sciencepalace.api.ResultUIListener;
import com.obmeno.sciencepalace.api.biz.ConfigManageBiz;
import com.obmeno.sciencepalace.bean.VisitNotesBean;
import com.obmeno.sciencepalace.utils.DensityUtils;
import com.obmeno.sciencepalace.utils.OsUtils;
import com.obmeno.sciencepalace.utils.base.MxBaseActivity;

import okhttp3.Request;

import org.inject.view.annotation.ZIView;

@ZIView(id = R.layout.notice_of_visit_act)
public class NoticeOfVisitAct extends MxBaseActivity {
    /**
     * Obtained from mMvLocation in initMap and null until then.
     */
    private AMap mMap;
    private MapView mMvLocation;
    private TextView mTvTimeContent;
    /**
     * Built once by initPopupWindow during onCreated. onDestroy dismisses it without a null check,
     * so it relies on onCreated having run.
     */
    private PopupWindow mPwNavigation;

    @Override
    protected void requestPermissionSuccess(int requestCode) {

    }

    @Override
    protected void requestPermissionFail(int requestCode) {

    }

    @Override
    protected void onTitleRightOperationClick(View view) {

    }

    @Override
    protected void onTitleCenterSearchClick(View view) {

    }

    @Override
    protected void onRadioLeftChecked() {

    }

    @Override
    protected void onRadioRightChecked() {

    }

    @Override
    protected void onOtherFeedBack(Intent data) {

    }

    @Override
    protected void onCreated(@Nullable Bundle savedInstanceState) {
        OsUtils.setSystemBarLight(this, false);

        LinearLayout llNoticeOfVisitTitle = findViewById(R.id.ll_notice_of_visit_title);
        mMvLocation = findViewById(R.id.map_location);
        mTvTimeContent = findViewById(R.id.tv_time_content);

        // Alpha 255 makes the title background fully opaque, and the status-bar-height top padding
        // keeps the title's contents below the status bar.
        llNoticeOfVisitTitle.getBackground().setAlpha(255);
        llNoticeOfVisitTitle.setPadding(0, DensityUtils.getStatusBarHeightByResource(this),
                0, 0);

        //初始化地图
        initMap(savedInstanceState);
        //初始化导航窗口
        initPopupWindow();
        //初始化导航的图标，并加导航事件
        findViewById(R.id.iv_navigation).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_navigation).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The four branches cover every combination of the two install checks. Each
                // condition calls the checks again, so every tap reads the current installation
                // state.
                if (NoticeOfVisitNavigationUtil.isBaiduMapInstalled() && !NoticeOfVisitNavigationUtil.isGdMapInstalled()) {
                    // The empty coordType makes invokeNavi leave out coord_type. The location is
                    // concatenated as "latitude,longitude", giving "41.767166,123.442896".
                    NoticeOfVisitNavigationUtil.invokeNavi(NoticeOfVisitAct.this, "", "com.obmeno.sciencepalace",
                            String.valueOf(41.767166) + "," + String.valueOf(123.442896));
                } else if (!NoticeOfVisitNavigationUtil.isBaiduMapInstalled() && NoticeOfVisitNavigationUtil.isGdMapInstalled()) {
                    // dev and style are both passed as the string "0". The latitude and longitude
                    // are the same pair used for the map centre and the marker.
                    NoticeOfVisitNavigationUtil.goToNaviActivity(NoticeOfVisitAct.this, "com.obmeno.sciencepalace", "科技宫",
                            String.valueOf(41.761566), String.valueOf(123.43612), String.valueOf(0), String.valueOf(0));
                } else if (!NoticeOfVisitNavigationUtil.isBaiduMapInstalled() && !NoticeOfVisitNavigationUtil.isGdMapInstalled()) {
                    Toast.makeText(NoticeOfVisitAct.this, "抱歉您未安装百度地图|高德地图，不能为您导航。", Toast.LENGTH_SHORT).show();
                } else if (NoticeOfVisitNavigationUtil.isBaiduMapInstalled() && NoticeOfVisitNavigationUtil.isGdMapInstalled()) {
                    // When both apps are installed, the user picks one in the popup, whose two
                    // handlers make the same calls as the single-app branches above.
                    showPopupWindow(view);
                }
            }
        });
        // The visiting times are requested only after the map and the popup are set up.
        getTimeContent();
    }

    //请求时间内容的信息
    private void getTimeContent() {
        showWaitting();
        // All three callbacks hide the wait indicator shown above, so every outcome clears it.
        ConfigManageBiz.searchVisitNotes(new ResultUIListener<VisitNotesBean>() {
            @Override
            public void onError(Request request, Exception e) {
                hideWaitting();
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(VisitNotesBean bean) {
                if (bean != null) {
                    // Puts a space before each line, so "9:00\n17:00" becomes " 9:00\n 17:00". A
                    // null bean leaves the text as laid out.
                    mTvTimeContent.setText(" " + bean.getStrTime().replace("\n", "\n "));
                }
                hideWaitting();
            }

            @Override
            public void onBizError(int code, String errMsg, Request request) {
                hideWaitting();
            }
        });
    }

    /**
     * 初始化 AMap对象
     */
    private void initMap(@Nullable Bundle savedInstanceState) {
        // The MapView gets the saved state through onCreate before the map is taken from it or
        // changed.
        mMvLocation.onCreate(savedInstanceState);
        // A map that is already held is reused. On first creation mMap is null and comes from the
        // view.
        if (mMap == null) {
            mMap = mMvLocation.getMap();
        }
        //设置放大缩小按钮不显示
        mMap.getUiSettings().setZoomControlsEnabled(false);
        // 设置地图的中心点位置
        LatLng mapCenter = new LatLng(41.761566, 123.43612);
        // Two separate camera moves: the first centres on the point and the second sets zoom level
        // 17. The marker below sits on the same point and cannot be dragged.
        mMap.moveCamera(CameraUpdateFactory.changeLatLng(mapCenter));
        mMap.moveCamera(CameraUpdateFactory.zoomTo(17.0F));
        mMap.addMarker(new MarkerOptions().
                position(new LatLng(41.761566, 123.43612)).
                draggable(false));
    }

    @Override
    protected void onDestroy() {
        // Dismissed before teardown so the popup's window does not stay attached to an activity
        // being destroyed.
        mPwNavigation.dismiss();
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，销毁地图
        mMvLocation.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume ()，重新绘制加载地图
        mMvLocation.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 在activity执行onPause时执行mMapView.onPause ()，暂停地图的绘制
        mMvLocation.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，保存地图当前的状态
        mMvLocation.onSaveInstanceState(outState);
    }

    /**
     * 初始化弹出导航窗口
     */
    private void initPopupWindow() {
        // With a null parent, the layout root's own params are not applied. The PopupWindow
        // instead sizes the view to match its parent in both directions.
        View contentView = LayoutInflater.from(this).inflate(R.layout.navigation_popup, null);
        Button btnCancel = contentView.findViewById(R.id.btn_cancel);
        TextView tvGd = contentView.findViewById(R.id.tv_gd);
        TextView tvBd = contentView.findViewById(R.id.tv_bd);
        mPwNavigation = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //取消按钮
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPwNavigation.dismiss();
            }
        });
        //高德地图
        tvGd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both app choices close the popup after starting navigation, so returning to this
                // screen shows it closed.
                NoticeOfVisitNavigationUtil.goToNaviActivity(NoticeOfVisitAct.this, "com.obmeno.sciencepalace", "科技宫",
                        String.valueOf(41.761566), String.valueOf(123.43612), String.valueOf(0), String.valueOf(0));
                mPwNavigation.dismiss();
            }
        });
        //百度地图
        tvBd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoticeOfVisitNavigationUtil.invokeNavi(NoticeOfVisitAct.this, "", "com.obmeno.sciencepalace",
                        String.valueOf(41.767166) + "," + String.valueOf(123.442896));
                mPwNavigation.dismiss();
            }
        });
    }

    /**
     * 显示导航窗口
     */
    private void showPopupWindow(View v) {
        //设置PopupWindow 显示在底部
        mPwNavigation.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onPreFinish() {

    }
}
