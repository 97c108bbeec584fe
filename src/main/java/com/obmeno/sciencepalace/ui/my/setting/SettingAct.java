/*
 * Settings screen that shows the installed version, opens the password change screen, and checks
 * for and downloads a newer app package. Tapping the version row asks the server for the latest
 * version unless DownloadService is already running. A newer version with an http(s) URL stores
 * that URL in mDownloadUrl and shows the download panel. The download button needs both storage
 * permissions, granted before or through onRequestPermissionsResult, before startDownLoad queues
 * the file with DownloadManager and passes the download id to DownloadService.
 */
package com.obmeno.sciencepalace.ui.my.setting;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obmeno.sciencepalace.R;
import com.obmeno.sciencepalace.api.ResultUIListener;
import com.obmeno.sciencepalace.api.biz.VersionApiBiz;
import com.obmeno.sciencepalace.bean.VersionBean;
import com.obmeno.sciencepalace.service.DownloadService;
import com.obmeno.sciencepalace.utils.DensityUtils;
import com.obmeno.sciencepalace.utils.OsUtils;
import com.obmeno.sciencepalace.utils.StringUtils;
import com.obmeno.sciencepalace.utils.base.MxBaseActivity;

import java.io.File;

import okhttp3.Request;

import org.inject.view.annotation.ZIView;

@ZIView( id = R.layout.setting_act )
public class SettingAct extends MxBaseActivity {

    private LinearLayout mLlSettingTitle;
    private RelativeLayout mRlDownload;
    private TextView mTvCurrentVersion;
    private TextView mTvNewVersionTitle;
    /**
     * Set only by doCheckVersion when a newer version has a usable URL. startDownLoad reads it, so
     * the download panel must have been shown first.
     */
    private String mDownloadUrl;

    @Override
    protected void onCreated( @Nullable Bundle savedInstanceState ) {
        OsUtils.setSystemBarLight( this, false );

        mLlSettingTitle = this.findViewById( R.id.ll_setting_title );
        mRlDownload = this.findViewById( R.id.rl_download );
        mTvCurrentVersion = this.findViewById( R.id.tv_current_version );
        mTvNewVersionTitle = this.findViewById( R.id.tv_new_version_title );
        // Opaque title background, padded down by the status bar height.
        mLlSettingTitle.getBackground().setAlpha( 255 );
        int statusBarHeight = DensityUtils.getStatusBarHeightByResource( this );
        mLlSettingTitle.setPadding( 0, statusBarHeight, 0, 0 );
        // R.string.current_version is a format string filled in with the installed version name.
        mTvCurrentVersion.setText( String.format( getString( R.string.current_version ), OsUtils.getAppVersionName( this ) ) );

        findViewById( R.id.tv_update_password ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                Intent intent = new Intent( SettingAct.this, UpdatePasswordAct.class );
                startActivity( intent );
            }
        } );

        findViewById( R.id.ll_check_app_version ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // The running check matches the service by its class name given as a string. While
                // the service runs, only a toast is shown and no version check starts.
                if ( !OsUtils.isServiceRunning( SettingAct.this, "com.obmeno.sciencepalace.service.DownloadService" ) ) {
                    doCheckVersion();
                } else {
                    Toast.makeText( SettingAct.this, R.string.downloading, Toast.LENGTH_SHORT ).show();
                }
            }
        } );

        // Tapping the panel itself or the cancel button hides it without downloading; mDownloadUrl
        // stays set.
        mRlDownload.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                mRlDownload.setVisibility( View.GONE );
            }
        } );

        findViewById( R.id.btn_cancel ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                mRlDownload.setVisibility( View.GONE );
            }
        } );

        findViewById( R.id.btn_download ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // Both the write and read storage permissions must already be granted to start at
                // once. Otherwise the answer to the request arrives in onRequestPermissionsResult,
                // which starts the download if both are granted.
                int storagePermission = ContextCompat.checkSelfPermission( SettingAct.this, Manifest.permission.WRITE_EXTERNAL_STORAGE );
                int readStoragePermission = ContextCompat.checkSelfPermission( SettingAct.this, Manifest.permission.READ_EXTERNAL_STORAGE );
                if ( storagePermission == PackageManager.PERMISSION_GRANTED && readStoragePermission == PackageManager.PERMISSION_GRANTED ) {
                    mRlDownload.setVisibility( View.GONE );
                    // 已经有写数据权限
                    startDownLoad();
                } else {
                    // 申请读写存储权限
                    ActivityCompat.requestPermissions( SettingAct.this,
                            new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE },
                            257 );
                }
            }
        } );
    }

    /**
     * Shows the waiting indicator and hides it in each callback. A null bean or a blank version
     * code ends with no message.
     */
    private void doCheckVersion() {
        showWaitting();
        VersionApiBiz.getLastVersion( new ResultUIListener<VersionBean>() {
            @Override
            public void onError( Request request, Exception e ) {
                hideWaitting();
            }

            @Override
            public void onResponse( VersionBean versionBean ) {
                hideWaitting();
                if ( versionBean != null && StringUtils.isNotBlank( versionBean.getVersionCode() ) ) {
                    // Both versions are split on dots and must have the same number of parts;
                    // otherwise an error toast is shown and nothing else happens.
                    String[] newVersions = versionBean.getVersionCode().split( "\\." );
                    String nowVersion = OsUtils.getAppVersionName( SettingAct.this );
                    String[] nowVersions = nowVersion.split( "\\." );
                    if ( nowVersions.length != newVersions.length ) {
                        Toast.makeText( SettingAct.this, R.string.start_download_error, Toast.LENGTH_SHORT ).show();
                        return;
                    }
                    if ( Integer.valueOf( newVersions[ 0 ] ) > Integer.valueOf( nowVersions[ 0 ] ) ||
                            newVersions[ 0 ].equals( nowVersions[ 0 ] ) && Integer.valueOf( newVersions[ 1 ] ) > Integer.valueOf( nowVersions[ 1 ] ) ||
                            newVersions[ 0 ].equals( nowVersions[ 0 ] ) && newVersions[ 1 ].equals( nowVersions[ 1 ] ) && Integer.valueOf( newVersions[ 2 ] ) > Integer.valueOf( nowVersions[ 2 ] ) ||
                            newVersions[ 0 ].equals( nowVersions[ 0 ] ) && newVersions[ 1 ].equals( nowVersions[ 1 ] ) && newVersions[ 2 ].equals( nowVersions[ 2 ] ) && Integer.valueOf( newVersions[ 3 ] ) > Integer.valueOf( nowVersions[ 3 ] ) ) {
                        mDownloadUrl = versionBean.getUrl().trim();
                        // The trimmed URL must be non-blank and start with http (https included);
                        // otherwise an error toast is shown instead of the download panel.
                        if ( StringUtils.isNotBlank( mDownloadUrl ) && ( mDownloadUrl.startsWith( "https" ) || mDownloadUrl.startsWith( "http" ) ) ) {
                            // find_new_version is formatted with the server's version string to
                            // make the panel title.
                            mTvNewVersionTitle.setText( String.format( getString( R.string.find_new_version ), versionBean.getVersionCode() ) );
                            mRlDownload.setVisibility( View.VISIBLE );
                        } else {
                            Toast.makeText( SettingAct.this, R.string.start_download_error, Toast.LENGTH_SHORT ).show();
                        }
                    } else {
                        Toast.makeText( SettingAct.this, R.string.already_newest_version, Toast.LENGTH_SHORT ).show();
                    }
                }
            }

            @Override
            public void onBizError( int code, String msg, Request request ) {
                hideWaitting();
            }
        } );
    }

    /**
     * Builds a DownloadManager request for mDownloadUrl, marked as an APK and saved under the
     * app's external Downloads directory. Any exception is shown as a toast with the exception's
     * text.
     */
    private void startDownLoad() {
        try {
            // 指定下载地址
            Uri uri = Uri.parse( mDownloadUrl );
            DownloadManager manager = ( DownloadManager ) getSystemService( Context.DOWNLOAD_SERVICE );
            DownloadManager.Request request = new DownloadManager.Request( uri );
            request.setMimeType( "application/vnd.android.package-archive" );

            String apkName = "exampleapp.apk";
            // The fixed file name means each update lands at the same path, which is why any
            // existing file there is deleted before the request is queued.
            File file = new File( this.getExternalFilesDir( Environment.DIRECTORY_DOWNLOADS ), apkName );
            //删除原APK文件
            if ( file.exists() ) {
                Log.e( "SampleDev --> ABC", "DELETE APK IS" + file.delete() );
            } else {
                Log.e( "SampleDev --> ABC", "DELETE APK IS NOT EXISTS!" );
            }
            // 指定下载路径和下载文件名
            request.setDestinationUri( Uri.fromFile( file ) );
            // 在系统下载界面中显示
            request.setVisibleInDownloadsUi( true );
            // 允许媒体扫描，根据下载的文件类型被加入相册、音乐等媒体库
            request.allowScanningByMediaScanner();
            // 设置通知的标题和描述
            request.setTitle( "示例应用更新下载" );
            request.setDescription( "示例应用更新下载" );
            // getSystemService can return null; in that case nothing is queued and an error toast
            // is shown.
            if ( manager == null ) {
                Toast.makeText( this, R.string.start_download_error, Toast.LENGTH_SHORT ).show();
            } else {
                // enqueue returns the id DownloadManager assigns. It is passed to DownloadService
                // under the extra key downloadId, and the toast shows the destination path.
                long downloadId = manager.enqueue( request );
                Intent intent = new Intent( this, DownloadService.class );
                intent.putExtra( "downloadId", downloadId );
                startService( intent );
                Toast.makeText( this, String.format( getString( R.string.start_download ), file.getPath() ), Toast.LENGTH_SHORT ).show();
            }
        } catch ( Exception e ) {
            Toast.makeText( this, e.toString(), Toast.LENGTH_SHORT ).show();
        }
    }

    @Override
    public void onRequestPermissionsResult( int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults ) {
        // Goes ahead only when exactly the two requested permissions come back in the requested
        // order and both are granted. requestCode is not checked, and any other outcome shows the
        // error toast.
        if ( permissions.length == 2 &&
                permissions[ 0 ].equals( Manifest.permission.WRITE_EXTERNAL_STORAGE ) &&
                permissions[ 1 ].equals( Manifest.permission.READ_EXTERNAL_STORAGE ) &&
                grantResults.length == 2 &&
                grantResults[ 0 ] == PackageManager.PERMISSION_GRANTED &&
                grantResults[ 1 ] == PackageManager.PERMISSION_GRANTED ) {
            mRlDownload.setVisibility( View.GONE );
            // 授权读写成功，开始下载
            startDownLoad();
        } else {
            Toast.makeText( SettingAct.this, getString( R.string.start_download_error ), Toast.LENGTH_SHORT ).show();
        }
    }

    /**
     * Empty MxBaseActivity callbacks; the permission result for the download is handled in
     * onRequestPermissionsResult instead.
     */
    @Override
    protected void onOtherFeedBack( Intent intent ) {

    }

    @Override
    protected void onPreFinish() {

    }

    @Override
    protected void onRadioLeftChecked() {

    }

    @Override
    protected void onRadioRightChecked() {

    }

    @Override
    protected void onTitleCenterSearchClick( View view ) {

    }

    @Override
    protected void onTitleRightOperationClick( View view ) {

    }

    @Override
    protected void requestPermissionFail( int requestCode ) {

    }

    @Override
    protected void requestPermissionSuccess( int requestCode ) {

    }
}
