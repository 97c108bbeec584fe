/*
 * Hosts the five-tab main screen, a new-version banner and the refresh of the profile page after
 * login. On creation it builds the bottom tabs from MainPageTabItem, shows the first tab and
 * passes the launch intent to onNewIntent. It then checks the server version, unless
 * DownloadService is already running. Tab switches go through selectTabItem, which hides the
 * current fragment and either shows a cached one or creates and caches a new one, so a tab's
 * fragment is reused after it is first created. When a newer version with an http(s) URL is
 * reported, the banner appears; its download button checks storage permissions, then hands the
 * file to DownloadManager and gives DownloadService the download id.
 */
package com.obmeno.sciencepalace.ui;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obmeno.sciencepalace.LocalConfig;
import com.obmeno.sciencepalace.R;
import com.obmeno.sciencepalace.api.ResultUIListener;
import com.obmeno.sciencepalace.api.biz.UserApiBiz;
import com.obmeno.sciencepalace.api.biz.VersionApiBiz;
import com.obmeno.sciencepalace.bean.UserInfoBean;
import com.obmeno.sciencepalace.bean.VersionBean;
import com.obmeno.sciencepalace.service.DownloadService;
import com.obmeno.sciencepalace.ui.my.MyFrgm;
import com.obmeno.sciencepalace.ui.singlepage.SciencePalaceWebViewDetailAct;
import com.obmeno.sciencepalace.utils.OsUtils;
import com.obmeno.sciencepalace.utils.SharedPreferenceUtils;
import com.obmeno.sciencepalace.utils.StringUtils;
import com.obmeno.sciencepalace.utils.base.MxBaseFragment;
import com.obmeno.sciencepalace.utils.base.MxBaseFragmentActivity;
import com.obmeno.sciencepalace.utils.base.MxBaseTabItem;
import com.obmeno.sciencepalace.utils.base.MxLogger;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.inject.view.annotation.ZIView;

@ZIView(id = R.layout.main_act)
public class MainAct extends MxBaseFragmentActivity {

  /**
   * Banner title, filled with the server's version string when an update is found.
   */
  private TextView mTvNewVersionTitle;

    /**
     * Public wrappers so other classes can show or hide the base class's waiting indicator.
     */
    public void showWaittingMain() {
        showWaitting();
    }

    public void hideWaittingMain() {
        hideWaitting();
    }
    /**
     * 主界面底部菜单项名称列表
     */
    private List<MxBaseTabItem> mTabItems;
    /**
     * 当前已选中的Tab项
     */
    private MxBaseTabItem mCurrentTabItem;
    /**
     * 缓存主界面底部菜单Fragment，以避免切换菜单时重新初始化Fragment
     */
    private Map <Integer, MxBaseFragment> mMainBottomTabFragmentsCache = new LinkedHashMap <>();
    /**
     * 当前的 Fragment
     */
    private MxBaseFragment mCurrentFragment;
    /**
     * 当前选中的页码
     */
    private int mCurrentPageNum;
    /**
     * 更新提示栏
     */
    private RelativeLayout mRlDownload;
    /**
     * 下载地址
     */
    private String mDownloadUrl;

    /**
     * 缓存「我的」页面引用，登录后刷新
     */
    private MyFrgm mMyFrgm;

    /**
     * Order matters: the tabs must be built and the first one selected before anything reads
     * mCurrentFragment. The launch intent goes through onNewIntent so that a guid/type payload
     * which started the activity is handled like a later one.
     */
    @Override
    protected void onCreated(@Nullable Bundle savedInstanceState) {
        initMainTabItems();
        mCurrentPageNum = 0;
        selectTabItem(mTabItems.get(mCurrentPageNum));
        if (getIntent() != null) {
            onNewIntent(getIntent());
        }
        mRlDownload = findViewById(R.id.rl_download);
        mTvNewVersionTitle = findViewById(R.id.tv_new_version_title);
        // A running DownloadService means an update is already being fetched, so the version check
        // and the banner are skipped and only a log line is written.
        if (!OsUtils.isServiceRunning(this, "com.obmeno.sciencepalace.service.DownloadService")) {
            doCheckVersion();
        } else {
            Log.e("Updater --> LOG", getString(R.string.downloading));
        }
        // Tapping the banner itself or its cancel button only hides it.
        mRlDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRlDownload.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRlDownload.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.btn_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download starts at once only when both storage permissions are already
                // granted; otherwise they are requested with code 0x101 and the download continues
                // in onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(MainAct.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(MainAct.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    mRlDownload.setVisibility(View.GONE);
                    startDownLoad();
                } else {
                    ActivityCompat.requestPermissions(MainAct.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, 0x101);
                }
            }
        });


    }

    /**
     * The title bar and radio callbacks required by the base class have no behaviour on this
     * screen.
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

    /**
     * Only intents that carry both guid and type are acted on; type 1 opens the detail page with
     * type 3 and the same guid, and any other type, including the -1 default, shows an error
     * toast.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if (intent != null && intent.hasExtra("guid") && intent.hasExtra("type")) {
            int type = intent.getIntExtra("type", -1);
            if (type != 1) {
                Toast.makeText(this, "参数传递出错，请联系后台开发人员。", Toast.LENGTH_SHORT).show();
            } else {
                Intent i = new Intent( this, SciencePalaceWebViewDetailAct.class );
                i.putExtra( "type", 3 );
                i.putExtra( "guid", intent.getStringExtra( "guid" ) );
                startActivity( i );
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets the visible tab fragment reapply its system bar style whenever the activity returns
        // to the foreground.
        mCurrentFragment.doChangeSystemBar();
    }

    /**
     * Left empty; the storage request made in this class is handled in onRequestPermissionsResult
     * below.
     */
    @Override
    protected void requestPermissionSuccess(int requestCode) {

    }

    @Override
    protected void requestPermissionFail(int requestCode) {

    }

    /**
     * Handles the login broadcast: fetches user info with the stored token (an empty string if
     * none is stored), saves it as JSON and refreshes the profile page.
     */
    @Override
    protected void onOtherFeedBack(Intent intent) {
        if (intent != null &&
            intent.getAction() != null &&
            intent.getAction().equals(LocalConfig.BROADCAST_LOGIN)) {
            String token = (String) SharedPreferenceUtils.get(this, LocalConfig.SP_TOKEN, "");
            showWaitting();
            UserApiBiz.getUserInfo(token, new ResultUIListener<UserInfoBean>() {
                @Override
                public void onError(Request request, Exception e) {
                    // Both failure paths hide the waiting indicator so it is not left on screen,
                    // and the stored user info stays as it was.
                    hideWaitting();
                }

                @Override
                public void onResponse(UserInfoBean bean) {
                    SharedPreferenceUtils.put(MainAct.this, LocalConfig.SP_USERINFO, new Gson().toJson(bean));
                    // If the profile tab is on screen, its fragment is refreshed directly;
                    // otherwise the cached reference is used, which stays null until that tab has
                    // been opened once.
                    if (mCurrentFragment.getClass().getSimpleName().equals("MyFrgm")) {
                        mCurrentFragment.doFragmentRefresh();
                    } else if (mMyFrgm != null) {
                        mMyFrgm.doFragmentRefresh();
                    }
                    hideWaitting();
                }

                @Override
                public void onBizError(int errCode, String errMsg, Request call) {
                    hideWaitting();
                }
            });
        }
    }

    /**
     * 初始化菜单
     */
    private void initMainTabItems() {

        // Each item's view gets its icon and name and carries the item as its tag, so one click
        // handler can tell the tabs apart.
        mTabItems = MainPageTabItem.getMainBottomTabItems();
        for (MxBaseTabItem item : mTabItems) {
            RelativeLayout layout = findViewById(item.getTabViewID());
            ImageView iconView = layout.findViewById(R.id.iv_tab_icon);
            TextView name = layout.findViewById(R.id.tv_tab_name);
            iconView.setImageResource(item.getTabIconResID());
            name.setText(item.getTabNameResID());
            layout.setTag(item);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MxBaseTabItem tabItem = (MxBaseTabItem) v.getTag();
                    // Maps the tapped tab's name string to its page number, e.g.
                    // R.string.notification gives 2, matching the order in MainPageTabItem.
                    switch(tabItem.getTabNameResID()) {
                        case R.string.home:
                            mCurrentPageNum = 0;
                            break;
                        case R.string.polular_science:
                            mCurrentPageNum = 1;
                            break;
                        case R.string.notification:
                            mCurrentPageNum = 2;
                            break;
                        case R.string.questionnaire:
                            mCurrentPageNum = 3;
                            break;
                        case R.string.my:
                            mCurrentPageNum = 4;
                            break;
                    }
                    // Tapping the tab that is already selected does nothing, so no transaction is
                    // built for it.
                    if (mCurrentTabItem.getTabNameResID() != tabItem.getTabNameResID()) {
                        selectTabItem(tabItem);
                    }
                }
            });
        }
    }

    /**
     * 点击底部菜单项
     * @param tabItem 菜单项
     */
    private void selectTabItem(MxBaseTabItem tabItem) {
        setCurTabViewToNormalStatus(); // 把当前选中项设置为普通状态
        setTabViewToSelectedStatus(tabItem); // 设置选中菜单项的 选中状态
        // 加载菜单项中声明的 Fragment，已缓存的直接显示，否则首次创建并缓存
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mCurrentFragment == null) { // 仅在 Activity 刚初始化后，中进行
            addFragmentToTransaction(transaction, tabItem);
        } else {
            // The old fragment is hidden rather than removed so its state survives, and the cache
            // is looked up by the tab's name string ID.
            transaction.hide(mCurrentFragment);
            if (mMainBottomTabFragmentsCache.containsKey(tabItem.getTabNameResID())) {
                mCurrentFragment = mMainBottomTabFragmentsCache.get(tabItem.getTabNameResID());
                transaction.show(mCurrentFragment);
            } else {
                addFragmentToTransaction(transaction, tabItem);
            }
        }
        // A single commit covers the hide together with the show or add, so the switch happens as
        // one step.
        transaction.commit();
    }

    /**
     * 把菜单项的 Fragment 添加到 Transaction 中
     * @param transaction 事务
     * @param tabItem 菜单项
     */
    private void addFragmentToTransaction(FragmentTransaction transaction, MxBaseTabItem tabItem) {
        try {
            // Creates the fragment through its no-argument constructor; on failure the exception
            // is logged and nothing is cached, so a later tap on the same tab tries again.
            mCurrentFragment = tabItem.getTabFragmentClass().newInstance();
            transaction.add(R.id.ll_main_tab_fragment_container, mCurrentFragment);
            // The profile fragment is also kept in mMyFrgm so the login refresh can reach it while
            // another tab is showing.
            if (tabItem.getTabNameResID() == R.string.my) {
                mMyFrgm = (MyFrgm) mCurrentFragment;
            }
            mMainBottomTabFragmentsCache.put(tabItem.getTabNameResID(), mCurrentFragment);
        } catch (Exception e) {
            if (e instanceof InstantiationException) {
                MxLogger.e("=== MainAct ===", "出现 InstantiationException 异常。");
            } else if (e instanceof IllegalAccessException) {
                MxLogger.e("=== MainAct ===", "出现 IllegalAccessException 异常。");
            } else {
                MxLogger.e("=== MainAct ===", "出现 未知 异常。");
            }
            e.printStackTrace();
        }
    }

    /**
     * 把当前选中的菜单项设置为普通状态
     */
    private void setCurTabViewToNormalStatus() {
        if (mCurrentTabItem == null) { return; } // 只在 onCreated 时执行一次
        // Clears the selected state on the container, the icon and the name, so their state-based
        // drawables return to normal.
        View tabView = findViewById(mCurrentTabItem.getTabViewID());
        ImageView iconView = tabView.findViewById(R.id.iv_tab_icon);
        TextView name = tabView.findViewById(R.id.tv_tab_name);
        iconView.setSelected(false);
        name.setSelected(false);
        tabView.setSelected(false);
    }

    /**
     * 把菜单项设置为选中状态
     * @param tabItem 菜单项
     */
    private void setTabViewToSelectedStatus(MxBaseTabItem tabItem) {
        View tabView = findViewById(tabItem.getTabViewID());
        ImageView iconView = tabView.findViewById(R.id.iv_tab_icon);
        TextView name = tabView.findViewById(R.id.tv_tab_name);
        iconView.setSelected(true);
        name.setSelected(true);
        tabView.setSelected(true);
        // Recording the item here is what lets setCurTabViewToNormalStatus and the click handler
        // know which tab is current.
        mCurrentTabItem = tabItem;
    }

    @Override
    protected void onPreFinish() {

    }

    /**
     * 检查更新
     */
    private void doCheckVersion() {
        // Errors from the version request are ignored and leave the banner hidden.
        VersionApiBiz.getLastVersion(new ResultUIListener<VersionBean>() {
            @Override
            public void onResponse(VersionBean versionBean) {
                if (versionBean != null && StringUtils.isNotBlank(versionBean.getVersionCode())) {
                    String[] finalVersoin = versionBean.getVersionCode().split("\\.");
                    String[] currentVersion = OsUtils.getAppVersionName(MainAct.this).split("\\.");
                    if (currentVersion.length != finalVersoin.length) {
                        Log.e("Updater --> LOG", getString(R.string.start_download_error));
                    } else {
                        if (Integer.valueOf(finalVersoin[0]) > Integer.valueOf(currentVersion[0]) ||
                            (finalVersoin[0].equals(currentVersion[0]) && Integer.valueOf(finalVersoin[1]) > Integer.valueOf(currentVersion[1])) ||
                            (finalVersoin[0].equals(currentVersion[0]) && finalVersoin[1].equals(currentVersion[1]) && Integer.valueOf(finalVersoin[2]) > Integer
                                    .valueOf(currentVersion[2])) ||
                            (finalVersoin[0].equals(currentVersion[0]) && finalVersoin[1].equals(currentVersion[1]) && finalVersoin[2].equals(currentVersion[2])
                                    && Integer.valueOf(finalVersoin[3]) > Integer.valueOf(currentVersion[3]))) {
                            // The banner is shown only for a non-blank URL starting with http,
                            // which also covers https; otherwise the failure is logged.
                            mDownloadUrl = versionBean.getUrl().trim();
                            if (StringUtils.isNotBlank(mDownloadUrl) && (mDownloadUrl.startsWith("https") || mDownloadUrl.startsWith("http"))) {
                                mTvNewVersionTitle.setText(String.format(getString(R.string.find_new_version), versionBean.getVersionCode()));
                                mRlDownload.setVisibility(View.VISIBLE);
                            } else {
                                Log.e("Updater --> LOG", getString(R.string.start_download_error));
                            }
                        } else {
                            Log.e("Updater --> LOG", getString(R.string.already_newest_version));
                        }
                    }
                }
            }

            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onBizError(int errCode, String errMsg, Request call) {

            }
        });
    }

    /**
     * Hands the APK URL to the system DownloadManager, with the app's external downloads folder as
     * the target; any exception is shown as a toast.
     */
    private void startDownLoad() {
        try {
            Uri uri = Uri.parse(mDownloadUrl);
            DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setMimeType("application/vnd.android.package-archive");
            File dirTemp = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            File apkFile = new File(dirTemp, "sysciencepalace.apk");
            // A leftover file with the same name is deleted first and the result is logged, so the
            // new download is written to a fresh file.
            if (apkFile.exists()) {
                Log.e("Updater --> LOG", "DELETE APK IS" + apkFile.delete());
            } else {
                Log.e("Updater --> LOG", "DELETE APK IS NOT EXISTS!");
            }
            request.setDestinationUri(Uri.fromFile(apkFile));
            request.setVisibleInDownloadsUi(true);
            request.allowScanningByMediaScanner();
            request.setTitle("沈阳科学宫更新下载");
            request.setDescription("沈阳科学宫更新下载");
            // Without a DownloadManager nothing is enqueued and an error toast is shown; otherwise
            // the download id is passed to DownloadService and a toast names the target path.
            long id = downloadManager != null ? downloadManager.enqueue(request) : 0;
            if (downloadManager != null) {
                Intent intent = new Intent(this, DownloadService.class);
                intent.putExtra("downloadId", id);
                startService(intent);
                Toast.makeText(MainAct.this, String.format(getString(R.string.start_download), apkFile.getPath()), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(MainAct.this, R.string.start_download_error, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(MainAct.this, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The request code is not checked; the download starts only when exactly write and then
        // read storage were both granted, and any other outcome, including a denial, shows the
        // download error toast.
        if (permissions.length == 2 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
            permissions[1].equals(Manifest.permission.READ_EXTERNAL_STORAGE) && grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
            grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            mRlDownload.setVisibility(View.GONE);
            startDownLoad();
        } else {
            Toast.makeText(MainAct.this, getString(R.string.start_download_error), Toast.LENGTH_SHORT).show();
        }
    }
}
