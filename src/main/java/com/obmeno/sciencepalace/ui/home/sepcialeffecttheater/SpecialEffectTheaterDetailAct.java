/*
 * Shows the detail page for one theater item, whose guid comes from the launching intent. The page
 * fills its header, rich-text body and a horizontal strip of trailer and picture thumbnails from a
 * MovieApiBiz response. Tapping a trailer loads it into an embedded VideoView, and the prepared
 * listener starts it through play. play starts a polling thread that moves the seek bar and time
 * label, and mVideoControlHandler hides the control bar three seconds later. The full-screen
 * button switches to landscape; back, completion, errors and picture taps switch to portrait.
 * onPause and onRestart carry the playback position across the activity being stopped.
 */
package com.obmeno.sciencepalace.ui.home.sepcialeffecttheater;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.obmeno.sciencepalace.LocalConfig;
import com.obmeno.sciencepalace.R;
import com.obmeno.sciencepalace.api.ResultUIListener;
import com.obmeno.sciencepalace.api.biz.MovieApiBiz;
import com.obmeno.sciencepalace.bean.TheaterBean;
import com.obmeno.sciencepalace.bean.TheaterMovieBean;
import com.obmeno.sciencepalace.bean.TheaterPictureBean;
import com.obmeno.sciencepalace.customwidget.MyNoScrollWebView;
import com.obmeno.sciencepalace.ui.singlepage.ShowImageAct;
import com.obmeno.sciencepalace.utils.DensityUtils;
import com.obmeno.sciencepalace.utils.OsUtils;
import com.obmeno.sciencepalace.utils.base.MxBaseActivity;

import java.util.List;

import okhttp3.Request;

import org.inject.view.annotation.ZIView;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

/**
 * 描述: 特效影院 详情
 */

@ZIView(id = R.layout.special_effect_theater_detail_act)
public class SpecialEffectTheaterDetailAct extends MxBaseActivity {

    /**
     * Strip that processListDatas clears and refills: trailer thumbnails first, then picture
     * thumbnails.
     */
    private LinearLayout mLlMoviePic;

    /**
     * Video container. In portrait it is 200dp tall below the title bar; in full screen its height
     * comes from DensityUtils.getWidth. It is GONE whenever playback is closed, finished or
     * failed.
     */
    private RelativeLayout mRlVideo;
    private VideoView mVideo;
    private ProgressBar mPbVideo;
    private LinearLayout mLlVideoControl;
    private TextView mTvClose;
    private TextView mTvShowTime;
    private TextView mTvEndTime;
    private SeekBar mVideoSeekBar;
    private ImageView mIvPause;
    private ImageView mIvPlay;
    private ImageView mIvFullScreen;
    private ImageView mIvReturnNormal;


    /**
     * Runs initVideoWidget before getInfos so the video fields are set before any thumbnail can be
     * tapped. With no intent nothing is requested and the page keeps its layout defaults.
     */
    @Override
    protected void onCreated(@Nullable Bundle savedInstanceState) {
        OsUtils.setSystemBarLight(this, false);
        LinearLayout llTitle = findViewById(R.id.ll_theater_detail_title);
        mLlMoviePic = findViewById(R.id.ll_movie_pic_list);
        initVideoWidget();

        // Alpha 255 makes the title background fully opaque. The top padding of one status-bar
        // height keeps the title's content clear of the status bar.
        llTitle.getBackground().setAlpha(255);
        llTitle.setPadding(0, DensityUtils.getStatusBarHeightByResource(this), 0, 0);

        if (getIntent() != null) {
            String guid = getIntent().getStringExtra("guid");
            getInfos(guid);
        }

    }

    /**
     * Finds the player views and attaches every player listener. play and the thumbnail click
     * handlers use these fields, so this must run first.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initVideoWidget() {
        mRlVideo = findViewById(R.id.rl_video);
        mLlVideoControl = findViewById(R.id.ll_video_control);
        mVideo = findViewById(R.id.vv_movie);
        mTvClose = findViewById(R.id.tv_close);
        mTvShowTime = findViewById(R.id.tv_video_show_time);
        mTvEndTime = findViewById(R.id.tv_video_end_time);
        mIvReturnNormal = findViewById(R.id.iv_return_normal);
        mIvPause = findViewById(R.id.iv_pause);
        mIvPlay = findViewById(R.id.iv_play);
        mIvFullScreen = findViewById(R.id.iv_full_screen);
        mVideoSeekBar = findViewById(R.id.sb_video_process);
        mPbVideo = findViewById(R.id.pb_video);

        mRlVideo.setBackgroundColor(Color.BLACK);

        mVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Log.i("tag", "准备完毕,可以播放了");
                // A set isClose swallows the next preparation only. The flag is cleared so that
                // later preparations start playback again.
                if (isClose) {
                    isClose = false;
                } else {
                    // Playback always starts from here after preparation, resuming at mPauseTime,
                    // which is 0 until onPause stores a position and again once a trailer is
                    // tapped.
                    play(mPauseTime);
                }
            }
        });

        // On completion the container is hidden, and the layout is put back to portrait if it was
        // in full screen.
        mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.i("tag", "播放完毕");
                mRlVideo.setVisibility(View.GONE);
                // The same portrait-restore block also appears in the error listener, in play's
                // thread, in picture taps and in onBackPressed. It sets the orientation, the
                // visible buttons, and a 200dp container below the title. Keep all five in step
                // when changing one.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    mTvClose.setVisibility(View.VISIBLE);
                    mIvFullScreen.setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_theater_detail_title).setVisibility(View.VISIBLE);
                    mIvReturnNormal.setVisibility(View.GONE);

                    RelativeLayout.LayoutParams flp = new RelativeLayout.LayoutParams(MATCH_PARENT, DensityUtils.dip2px(SpecialEffectTheaterDetailAct.this, 200));
                    flp.addRule(RelativeLayout.BELOW, R.id.ll_theater_detail_title);
                    mRlVideo.setBackgroundColor(Color.BLACK);
                    mRlVideo.setLayoutParams(flp);
                }
            }
        });

        // Shows a toast, stops playback, hides the container and leaves full screen.
        mVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.i("tag", "播放失败");
                Toast.makeText(SpecialEffectTheaterDetailAct.this, "视频播放失败！", Toast.LENGTH_SHORT).show();
                stop();
                mRlVideo.setVisibility(View.GONE);
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    mTvClose.setVisibility(View.VISIBLE);
                    mIvFullScreen.setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_theater_detail_title).setVisibility(View.VISIBLE);
                    mIvReturnNormal.setVisibility(View.GONE);

                    RelativeLayout.LayoutParams flp = new RelativeLayout.LayoutParams(MATCH_PARENT, DensityUtils.dip2px(SpecialEffectTheaterDetailAct.this, 200));
                    flp.addRule(RelativeLayout.BELOW, R.id.ll_theater_detail_title);
                    mRlVideo.setBackgroundColor(Color.BLACK);
                    mRlVideo.setLayoutParams(flp);
                }
                // Returning false tells VideoView that this listener did not handle the error.
                return false;
            }
        });

        // Any touch on the video shows the control bar and queues a hide check three seconds
        // later. Returning true consumes the touch.
        mVideo.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mLlVideoControl.setVisibility(View.VISIBLE);
                mVideoControlHandler.sendEmptyMessageDelayed(0, 3000);
                return true;
            }
        });

        // isUserOption stays true while the thumb is being dragged, which keeps
        // mVideoControlHandler from hiding the controls.
        mVideoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser)
                    isUserOption = true;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isUserOption = true;
            }

            // A drop seeks only while the video is playing; a drag on a paused video is not
            // applied. play both seeks and starts another polling thread.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int currentProgress = seekBar.getProgress();
                if (mVideo != null && mVideo.isPlaying()) {
                    play(currentProgress);
                }
                isUserOption = false;
            }
        });

        // isClose is set so that a preparation arriving after the close does not restart playback.
        mTvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isClose = true;
                mRlVideo.setVisibility(View.GONE);
                stop();
            }
        });

        // Swaps the pause icon for the play icon. isPause keeps the control bar on screen, because
        // the handler reschedules itself while it is set.
        mIvPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideo != null && mVideo.isPlaying()) {
                    mVideo.pause();
                    v.setVisibility(View.GONE);
                    mIvPlay.setVisibility(View.VISIBLE);
                    isPause = true;
                }
            }
        });
        // Resumes with start() at the current position rather than through play, and clears
        // isPause so the controls can hide again.
        mIvPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideo != null) {
                    mVideo.start();
                    v.setVisibility(View.GONE);
                    mIvPause.setVisibility(View.VISIBLE);
                    isPause = false;
                }
            }
        });
        // Hides the title, close and full-screen views and shows the return button. The new params
        // have no BELOW rule, so the container sits at the top.
        mIvFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                mTvClose.setVisibility(View.GONE);
                mIvFullScreen.setVisibility(View.GONE);
                findViewById(R.id.ll_theater_detail_title).setVisibility(View.GONE);
                mIvReturnNormal.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams flp = new RelativeLayout.LayoutParams(MATCH_PARENT, DensityUtils.getWidth(SpecialEffectTheaterDetailAct.this));
                mRlVideo.setBackgroundColor(Color.BLACK);
                mRlVideo.setLayoutParams(flp);
            }
        });
        // Undoes full screen: portrait, title and close button back, and a 200dp container placed
        // below the title again.
        mIvReturnNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mTvClose.setVisibility(View.VISIBLE);
                mIvFullScreen.setVisibility(View.VISIBLE);
                findViewById(R.id.ll_theater_detail_title).setVisibility(View.VISIBLE);
                mIvReturnNormal.setVisibility(View.GONE);

                RelativeLayout.LayoutParams flp = new RelativeLayout.LayoutParams(MATCH_PARENT, DensityUtils.dip2px(SpecialEffectTheaterDetailAct.this, 200));
                flp.addRule(RelativeLayout.BELOW, R.id.ll_theater_detail_title);
                mRlVideo.setBackgroundColor(Color.BLACK);
                mRlVideo.setLayoutParams(flp);
            }
        });
    }

    /**
     * Resume position in milliseconds, in the same units as the seek bar. onPause copies it from
     * the seek bar, and a trailer tap resets it to 0.
     */
    private int mPauseTime;
    /**
     * Whether the last onPause found the video playing, so that onRestart resumes it.
     */
    private boolean isPlayVideo;
    /**
     * Set by the close button. Cleared by the prepared listener or by a trailer tap.
     */
    private boolean isClose;
    /**
     * True after the pause button and false after the play button; read only by
     * mVideoControlHandler.
     */
    private boolean isPause;
    /**
     * True from the start of a seek-bar drag until the thumb is released.
     */
    private boolean isUserOption;

    /**
     * Writes the total duration to mTvEndTime as zero-padded minutes and seconds. A duration of
     * 125000 ms gives total 125, minute 2, second 5, so "02:05". There is no hours field: 6000 s
     * shows as "100:00".
     */
    private void play(int pauseTime) {
        long total = mVideo.getDuration() / 1000; // 视频总时长(秒)
        long minute = total / 60;
        long second = total % 60;
        String time = "";
        if (minute < 10) {
            time = time + "0" + minute + ":";
        } else {
            time = time + "" + minute + ":";
        }
        if (second < 10) {
            time = time + "0" + second;
        } else {
            time = time + "" + second;
        }
        mTvEndTime.setText(time);

        mVideoSeekBar.setProgress(pauseTime);

        // 准备好了, 就隐藏progressbar
        mPbVideo.setVisibility(View.GONE);
        // Starts first and then seeks to pauseTime, which is in milliseconds.
        mVideo.start();
        mVideo.seekTo(pauseTime);
        // With the maximum equal to the duration in ms, progress and getCurrentPosition share
        // units. That is what lets onPause read a position back from the seek bar.
        mVideoSeekBar.setMax(mVideo.getDuration());

        // Polls every 500 ms while the video plays and exits once it stops or is paused. Progress
        // is set from this thread; the label text is posted to the UI thread. Any exception in the
        // loop leaves full screen.
        new Thread() {
            @Override
            public void run() {
                try {
                    while (mVideo != null && mVideo.isPlaying()) {
                        int current = mVideo.getCurrentPosition();
                        mVideoSeekBar.setProgress(current);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The position is read again on the UI thread, so the label can be
                                // a little ahead of the progress set just before. 65000 ms shows
                                // as "01:05".
                                long current = mVideo.getCurrentPosition() / 1000; // 当前播放位置(秒)
                                long minute = current / 60;
                                long second = current % 60;
                                String time = "";
                                if (minute < 10) {
                                    time = time + "0" + minute + ":";
                                } else {
                                    time = time + "" + minute + ":";
                                }
                                if (second < 10) {
                                    time = time + "0" + second;
                                } else {
                                    time = time + "" + second;
                                }
                                mTvShowTime.setText(time);
                            }
                        });
                        sleep(500);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Views and the orientation may only be changed on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                mTvClose.setVisibility(View.VISIBLE);
                                mIvFullScreen.setVisibility(View.VISIBLE);
                                findViewById(R.id.ll_theater_detail_title).setVisibility(View.VISIBLE);
                                mIvReturnNormal.setVisibility(View.GONE);

                                RelativeLayout.LayoutParams flp = new RelativeLayout.LayoutParams(MATCH_PARENT, DensityUtils.dip2px(SpecialEffectTheaterDetailAct.this, 200));
                                flp.addRule(RelativeLayout.BELOW, R.id.ll_theater_detail_title);
                                mRlVideo.setBackgroundColor(Color.BLACK);
                                mRlVideo.setLayoutParams(flp);
                            }
                        }
                    });
                }
            }
        }.start();

        // Starts the three-second countdown to hide the controls once playback has begun.
        mVideoControlHandler.sendEmptyMessageDelayed(0, 3000);
    }

    /**
     * Hide timer for the control bar; every message uses what = 0. When neither paused nor
     * dragging, it hides the bar and drops the other pending hide messages. Otherwise it checks
     * again in three seconds, so the bar stays while paused or dragging.
     */
    @SuppressLint("HandlerLeak")
    private Handler mVideoControlHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isPause && !isUserOption) {
                mLlVideoControl.setVisibility(View.GONE);
                mVideoControlHandler.removeMessages(0);
            } else {
                this.sendEmptyMessageDelayed(0, 3000);
            }
        }
    };

    /**
     * Acts only while the video is playing. A paused video is left in its paused state.
     */
    private void stop() {
        if (mVideo != null && mVideo.isPlaying()) {
            mVideo.stopPlayback();
        }
    }

    /**
     * Shows the wait indicator, and each of the three callbacks hides it again. On either error
     * path nothing is filled in and the page keeps its layout defaults.
     */
    private void getInfos(String guid) {
        showWaitting();
        MovieApiBiz.getMovieDetail(guid, new ResultUIListener<TheaterBean>() {
            @Override
            public void onResponse(TheaterBean resultData) {
                setInfos(resultData);
                hideWaitting();
            }

            @Override
            public void onError(Request request, Exception e) {
                hideWaitting();
            }

            @Override
            public void onBizError(int errorCode, String errorInfo, Request request) {
                hideWaitting();
            }
        });
    }

    /**
     * Fills the header texts and the cover image from the bean. The thumbnail strip is built only
     * when there is something to show.
     */
    @SuppressLint("SetTextI18n")
    private void setInfos(TheaterBean bean) {
        _glideBitmapPic.load(LocalConfig.SERVER_URL + bean.getPicture_url())
                .error(R.drawable.error_movie)
                .into((ImageView) findViewById(R.id.iv_movie_pic));
        ((TextView) findViewById(R.id.tv_movie_name)).setText(bean.getStrMovieName());
        ((TextView) findViewById(R.id.tv_movie_location)).setText("展映时间：" + bean.getDateShowTime());
        ((TextView) findViewById(R.id.tv_movie_long)).setText("观影时长：" + bean.getStrMovieLength());
        ((TextView) findViewById(R.id.tv_movie_time)).setText(bean.getStrField());
        MyNoScrollWebView webView = findViewById(R.id.tv_movie_content);
        // The body is a server-rendered page for this guid with type=2, loaded into the web view
        // rather than set as text.
        webView.loadUrl(LocalConfig.SERVER_URL_API + "richTextViewApiAction!gotoH5View.action?type=2&guid=" + bean.getGuid());

        // The strip is hidden only when both lists are null or empty; one non-empty list is enough
        // to build it.
        if ((bean.getMovieList() == null || bean.getMovieList().size() == 0) && (bean.getPictureList() == null || bean.getPictureList().size() == 0)) {
            findViewById(R.id.hsv_movie_pic).setVisibility(View.GONE);
        } else {
            processListDatas(bean.getMovieList(), bean.getPictureList());
        }
    }


    /**
     * Each thumbnail is about a third of the screen width minus margins, and two-thirds as tall as
     * it is wide. On a 1080 px screen where 12dp is 36 px and 9dp is 27 px: width_photo = 360 - 72
     * + 7 = 295, height_photo_temp = 98, height_photo = 196.
     */
    private void processListDatas(List<TheaterMovieBean> movieList, List<TheaterPictureBean> pictureList) {
        // Clearing first means a repeated call replaces the strip instead of appending a second
        // copy.
        mLlMoviePic.removeAllViews();

        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int width = dm.widthPixels;
        int _12dp = DensityUtils.dip2px(SpecialEffectTheaterDetailAct.this, 12);
        int _9dp = DensityUtils.dip2px(SpecialEffectTheaterDetailAct.this, 9);

        int width_photo = (width / 3) - _12dp * 2 + 7;
        int height_photo_temp = width_photo / 3;
        int height_photo = height_photo_temp * 2;
        if (movieList != null && movieList.size() > 0) {
            for (int i = 0, sizei = movieList.size(); i < sizei; i++) {
                TheaterMovieBean bean = movieList.get(i);
                View inflate = View.inflate(SpecialEffectTheaterDetailAct.this, R.layout.special_effect_theater_movie_item, null);
                ImageView iv_temp = inflate.findViewById(R.id.iv_temp);
                ImageView imageView = inflate.findViewById(R.id.iv_movie_pic);

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width_photo, height_photo);
                // The overlay is centred on the trailer thumbnail. In the example above it is 98 +
                // 36 = 134 px wide and 98 px tall, with 36 px of left padding.
                RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(height_photo_temp + _12dp, height_photo_temp);
                overlayParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                int _12dpRight = 0;
                // Only the final item of the strip gets a 12dp right margin. Trailers get it only
                // when no pictures follow them.
                if (i == sizei - 1 && (pictureList == null || pictureList.size() == 0)) _12dpRight = _12dp;
                lp.setMargins(_12dp, _9dp, _12dpRight, _9dp);
                imageView.setLayoutParams(lp);
                iv_temp.setLayoutParams(overlayParams);
                iv_temp.setPadding(_12dp, 0, 0, 0);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // The download URL is stored as a view tag under R.string.app_name and read back
                // in the click handler.
                imageView.setTag(R.string.app_name, bean.getDownloadUrl());
                // Stops any current video, shows the container, spinner and controls, then sets
                // the new URI. The prepared listener then calls play with the reset position 0.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 播放视频
                        stop();
                        mRlVideo.setVisibility(View.VISIBLE);
                        mPbVideo.setVisibility(View.VISIBLE);
                        mLlVideoControl.setVisibility(View.VISIBLE);
                        // Reset so this new source is played from its start when it becomes
                        // prepared.
                        isClose = false;
                        mPauseTime = 0;
                        mVideo.setVideoURI(Uri.parse((String) v.getTag(R.string.app_name)));
                    }
                });
                // The thumbnail comes from picture_url with a "/" after the server prefix; the
                // tagged download URL is only used for playback.
                _glideBitmapPic.load(LocalConfig.SERVER_URL + "/" + bean.getPicture_url())
                        .error(R.drawable.error_movie)
                        .into(imageView);
                mLlMoviePic.addView(inflate);
            }
        }

        if (pictureList != null && pictureList.size() > 0) {
            for (int i = 0, sizei = pictureList.size(); i < sizei; i++) {
                TheaterPictureBean bean = pictureList.get(i);
                // Pictures are plain ImageViews with the same size and margins as the trailer
                // thumbnails, but with LinearLayout params because they go straight into the
                // strip.
                ImageView imageView = new ImageView(SpecialEffectTheaterDetailAct.this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width_photo, height_photo);
                int _12dpRight = 0;
                if (i == pictureList.size() - 1) _12dpRight = _12dp;
                lp.setMargins(_12dp, _9dp, _12dpRight, _9dp);
                imageView.setLayoutParams(lp);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setTag(R.string.app_name, bean.getDownloadUrl());
                // Stops the video, hides the container and leaves full screen before opening
                // ShowImageAct. It passes every picture URL and the tapped one.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 展示图片
                        stop();
                        mRlVideo.setVisibility(View.GONE);
                        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            mTvClose.setVisibility(View.VISIBLE);
                            mIvFullScreen.setVisibility(View.VISIBLE);
                            findViewById(R.id.ll_theater_detail_title).setVisibility(View.VISIBLE);
                            mIvReturnNormal.setVisibility(View.GONE);

                            RelativeLayout.LayoutParams flp = new RelativeLayout.LayoutParams(MATCH_PARENT, DensityUtils.dip2px(SpecialEffectTheaterDetailAct.this, 200));
                            flp.addRule(RelativeLayout.BELOW, R.id.ll_theater_detail_title);
                            mRlVideo.setBackgroundColor(Color.BLACK);
                            mRlVideo.setLayoutParams(flp);
                        }

                        // Joins all download URLs with the literal "==5542==" between them, so a,
                        // b, c becomes "a==5542==b==5542==c". It is rebuilt from the whole list on
                        // every tap.
                        StringBuilder stringBuilder = new StringBuilder();
                        String split = "";
                        for (int i = 0; i < pictureList.size(); i++) {
                            stringBuilder.append(split).append(pictureList.get(i).getDownloadUrl());
                            split = "==5542==";
                        }
                        Intent intent = new Intent(SpecialEffectTheaterDetailAct.this, ShowImageAct.class);
                        intent.putExtra("showList", stringBuilder.toString());
                        intent.putExtra("selectItem", (String) v.getTag(R.string.app_name));
                        startActivity(intent);
                    }
                });
                // Unlike trailers, picture thumbnails load the download URL itself and use a
                // different error drawable.
                _glideBitmapPic.load(LocalConfig.SERVER_URL + "/" + bean.getDownloadUrl())
                        .error(R.drawable.z_home_activity_del)
                        .into(imageView);
                mLlMoviePic.addView(imageView);
            }
        }
    }

    /**
     * In landscape, back only restores the portrait layout and is consumed. In portrait it falls
     * through to the default handling.
     */
    @Override
    public void onBackPressed() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mTvClose.setVisibility(View.VISIBLE);
            mIvFullScreen.setVisibility(View.VISIBLE);
            findViewById(R.id.ll_theater_detail_title).setVisibility(View.VISIBLE);
            mIvReturnNormal.setVisibility(View.GONE);

            RelativeLayout.LayoutParams flp = new RelativeLayout.LayoutParams(MATCH_PARENT, DensityUtils.dip2px(this, 200));
            flp.addRule(RelativeLayout.BELOW, R.id.ll_theater_detail_title);
            mRlVideo.setBackgroundColor(Color.BLACK);
            mRlVideo.setLayoutParams(flp);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Resumes only if the last onPause found the video playing. play seeks to the saved position
     * and starts a new polling thread.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (mVideo != null && isPlayVideo) {
            play(mPauseTime);
        }
    }

    /**
     * isPlayVideo is cleared first so a value from an earlier pause cannot cause a resume. The
     * position comes from the seek bar, which is updated every 500 ms, so the resume point can lag
     * the real one by up to about half a second.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isPlayVideo = false;
        if (mVideo != null && mVideo.isPlaying()) {
            mVideo.pause();
            mPauseTime = mVideoSeekBar.getProgress();
            isPlayVideo = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The controls' hide timer reposts itself while the video is paused, so it is dropped here.
        mVideoControlHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The remaining overrides are base-class hooks this screen leaves empty.
     */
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
    protected void onTitleCenterSearchClick(View view) {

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
}
