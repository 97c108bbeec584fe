/*
 * Shows the detail screen for one exhibit. It fetches an ExhibitsBean from the server by the
 * "guid" intent extra, or by "code" when there is no guid, and then fills a header image, text
 * fields, two web views and a grid of media thumbnails. Three tab rows choose which content panel
 * is visible. Tapping a thumbnail plays it, video in the embedded VideoView or audio through one
 * shared MediaPlayer, and both branches stop the video before loading, with the video branch also
 * stopping the audio. playVideo and playAudio each start a background thread that polls the
 * position every 500 ms, while boolean fields shared by listeners and lifecycle callbacks track
 * close taps, seek-bar dragging and what was playing at onPause.
 */
package com.obmeno.sciencepalace.ui.home.introductionofexhibits;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.obmeno.sciencepalace.LocalConfig;
import com.obmeno.sciencepalace.R;
import com.obmeno.sciencepalace.api.ResultUIListener;
import com.obmeno.sciencepalace.api.biz.ExhibitsApiBiz;
import com.obmeno.sciencepalace.bean.ExhibitsBean;
import com.obmeno.sciencepalace.bean.ExhibitsExpandBean;
import com.obmeno.sciencepalace.bean.ExhibitsMovieBean;
import com.obmeno.sciencepalace.customwidget.MyNoScrollWebView;
import com.obmeno.sciencepalace.utils.DensityUtils;
import com.obmeno.sciencepalace.utils.ImageUtils;
import com.obmeno.sciencepalace.utils.OsUtils;
import com.obmeno.sciencepalace.utils.StringUtils;
import com.obmeno.sciencepalace.utils.base.MxBaseActivity;

import java.io.IOException;

import okhttp3.Request;

import org.inject.view.annotation.ZIView;

/**
 * Video state lives in the VideoView plus the isPause, isUserOption and isClose flags. Audio state
 * lives in mMediaPlayer, which starts null and is set back to null by completion, error and close,
 * and every audio handler tests it for null before use.
 */
@ZIView(id = R.layout.introduction_of_exhibits_detail_act)
public class IntroductionOfExhibitsDetailAct extends MxBaseActivity {
    /**
     * 详情数据
     */
    private ExhibitsBean mExhibitsBean;

    /**
     * Views of the embedded video player. initVideoWidget looks them up once, and onCreated calls
     * it before any tab, thumbnail or network callback can touch them.
     */
    private VideoView mVideo;
    private RelativeLayout mRlVideo;
    private LinearLayout mLlVideoControl;
    private LinearLayout mLlNoData;
    private TextView mTvShowTime;
    private SeekBar mVideoSeekBar;
    private TextView mTvEndTime;
    private ProgressBar mPbVideo;
    private TextView mTvClose;
    private ImageView mIvPause;
    private ImageView mIvPlay;
    private ImageView mIvFullScreen;
    private ImageView mIvReturnNormal;
    /**
     * 是否暂停了
     */
    private boolean isPause;
    /**
     * 是否用户操作过
     */
    private boolean isUserOption;
    /**
     * 是否点击了关闭
     */
    private boolean isClose;
    /**
     * 是否播放视频的时候页面被干掉过
     */
    private boolean isPlayVideo;

    /**
     * Views of the audio panel, also looked up in initVideoWidget; the audio panel shows a blurred
     * cover image in place of a picture.
     */
    private RelativeLayout mRlAudio;
    private ImageView mIvAudioImage;
    private TextView mTvAudioShowTime;
    private SeekBar mAudioSeekBar;
    private TextView mTvAudioEndTime;
    private ProgressBar mPbAudio;
    private ImageView mIvAudioPause;
    private ImageView mIvAudioPlay;
    /**
     * 是否点击了关闭
     */
    private boolean isAudioClose;
    /**
     * 是否播放音频的时候页面被干掉过
     */
    private boolean isPlayAudio;
    /**
     * 视频暂停时间
     */
    private int mVideoPauseTime;
    /**
     * 音频暂停时间
     */
    private int mAudioPauseTime;


    /**
     * 多媒体播放类
     */
    private MediaPlayer mMediaPlayer;

    /**
     * Auto-hide timer for the video control bar, always using message 0. Each message re-checks
     * the flags: while the video is paused or the seek bar is being dragged, it reposts itself for
     * another 3 seconds instead of hiding.
     */
    @SuppressLint("HandlerLeak")
    private Handler mVideoControlHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            /** 3秒后自动隐藏 */
            if (isPause || isUserOption) {
                // Several messages can be queued at once, because every touch on the video and
                // every playVideo call posts one; once the bar hides, removeMessages below drops
                // the rest.
                mVideoControlHandler.sendEmptyMessageDelayed(0, 3000);
            } else {
                mLlVideoControl.setVisibility(View.GONE);
                mVideoControlHandler.removeMessages(0);
            }
        }
    };

    /**
     * Setup runs in order: status bar style, view lookups, player wiring, the three tab listeners,
     * then the detail request. Every view is therefore wired before a network answer can reach
     * setInfos.
     */
    @Override
    protected void onCreated(@Nullable Bundle savedInstanceState) {
        OsUtils.setSystemBarLight(this, false);
        LinearLayout llTitle = findViewById(R.id.ll_introduction_of_exhibits_detail_title);
        mLlNoData = findViewById(R.id.ll_no_data);
        // The no-data banner starts hidden, and only the movie tab can show it again.
        mLlNoData.setVisibility(View.GONE);
        initVideoWidget();

        // Alpha 255 makes the title background fully opaque. The top padding equals the status bar
        // height, so the title content starts below the bar.
        llTitle.getBackground().setAlpha(255);
        llTitle.setPadding(0, DensityUtils.getStatusBarHeightByResource(this), 0, 0);

        // Each of the three tab listeners gives the clicked tab one background colour and the
        // other two tabs the other colour. It then shows only its own content panel and sets the
        // no-data banner.
        findViewById(R.id.ll_introduce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setBackgroundColor(Color.parseColor("#cc006DD9"));
                findViewById(R.id.ll_movie).setBackgroundColor(Color.parseColor("#56006DD9"));
                findViewById(R.id.ll_knowledge).setBackgroundColor(Color.parseColor("#56006DD9"));
                findViewById(R.id.ll_movie_content).setVisibility(View.GONE);
                findViewById(R.id.ll_knowledge_content).setVisibility(View.GONE);
                findViewById(R.id.ll_introduce_content).setVisibility(View.VISIBLE);
                mLlNoData.setVisibility(View.GONE);
            }
        });

        findViewById(R.id.ll_movie).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setBackgroundColor(Color.parseColor("#cc006DD9"));
                findViewById(R.id.ll_introduce).setBackgroundColor(Color.parseColor("#56006DD9"));
                findViewById(R.id.ll_knowledge).setBackgroundColor(Color.parseColor("#56006DD9"));
                findViewById(R.id.ll_introduce_content).setVisibility(View.GONE);
                findViewById(R.id.ll_knowledge_content).setVisibility(View.GONE);
                findViewById(R.id.ll_movie_content).setVisibility(View.VISIBLE);
                /** 处理是否需要显示无数据 */
                if (mExhibitsBean == null || mExhibitsBean.getVideoList() == null || mExhibitsBean.getVideoList().size() == 0) {
                    mLlNoData.setVisibility(View.VISIBLE);
                } else {
                    mLlNoData.setVisibility(View.GONE);
                }
            }
        });

        findViewById(R.id.ll_knowledge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setBackgroundColor(Color.parseColor("#cc006DD9"));
                findViewById(R.id.ll_introduce).setBackgroundColor(Color.parseColor("#56006DD9"));
                findViewById(R.id.ll_movie).setBackgroundColor(Color.parseColor("#56006DD9"));
                findViewById(R.id.ll_introduce_content).setVisibility(View.GONE);
                findViewById(R.id.ll_movie_content).setVisibility(View.GONE);
                findViewById(R.id.ll_knowledge_content).setVisibility(View.VISIBLE);
                mLlNoData.setVisibility(View.GONE);
            }
        });


        // guid wins when both extras are present. With neither extra no request is made,
        // mExhibitsBean stays null, and the movie tab shows the no-data banner.
        if (getIntent() != null) {
            if (getIntent().hasExtra("guid")) {
                getDetailByGuid();
            } else if (getIntent().hasExtra("code")) {
                getDetailByCode();
            }
        }
    }

    /**
     * 初始化视频播放器的各个控件及其监听器
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initVideoWidget() {
        // All lookups come first because the listeners below read these fields when they fire.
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

        /** 播放器布局背景 */
        mRlVideo.setBackgroundColor(Color.BLACK);

        /** 视频播放器 */
        mVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Log.i("tag", "准备完毕,可以播放了");
                /** 视频控件已就绪，做播放等后续操作 */
                mVideoPauseTime = 0;
                /** 如果用户点关闭了,就不播放了 */
                if (isClose) {
                    // The flag is consumed here, so only the close that happened during this
                    // preparation is honoured, and the next prepared video plays normally.
                    isClose = false;
                    return;
                }
                /** 开始播放 */
                playVideo(mVideoPauseTime);
            }
        });

        mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // When playback ends the panel is hidden. In landscape the portrait layout is also
                // restored, using the same steps as the return button, the error handler, the
                // poller's failure path, an extended-knowledge tap and the back key.
                Log.i("tag", "播放完毕");
                mRlVideo.setVisibility(View.GONE);
                /** 如果是全屏模式的话，需要切回竖屏 */
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    mTvClose.setVisibility(View.VISIBLE);
                    mIvFullScreen.setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_introduction_of_exhibits_detail_title).setVisibility(View.VISIBLE);
                    mIvReturnNormal.setVisibility(View.GONE);
                    // 200 dp is converted to pixels for the screen density, for example 600 px at
                    // 3x. RelativeLayout.BELOW pins the panel under the title bar, which
                    // fullscreen mode hides.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(IntroductionOfExhibitsDetailAct.this, 200.0f));
                    params.addRule(RelativeLayout.BELOW, R.id.ll_introduction_of_exhibits_detail_title);
                    mRlVideo.setBackgroundColor(Color.BLACK);
                    mRlVideo.setLayoutParams(params);
                }
            }
        });

        mVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.i("tag", "播放失败");
                Toast.makeText(IntroductionOfExhibitsDetailAct.this, "视频播放失败！", Toast.LENGTH_SHORT).show();
                // Stopping first resets the seek bar, the time label and the saved pause time to 0
                // before the panel is hidden.
                stopVideo();
                mRlVideo.setVisibility(View.GONE);
                /** 如果是全屏模式的话，需要切回竖屏 */
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    mTvClose.setVisibility(View.VISIBLE);
                    mIvFullScreen.setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_introduction_of_exhibits_detail_title).setVisibility(View.VISIBLE);
                    mIvReturnNormal.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(IntroductionOfExhibitsDetailAct.this, 200.0f));
                    params.addRule(RelativeLayout.BELOW, R.id.ll_introduction_of_exhibits_detail_title);
                    mRlVideo.setBackgroundColor(Color.BLACK);
                    mRlVideo.setLayoutParams(params);
                }
                return false;
            }
        });

        mVideo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the video shows the controls and queues a hide check 3 seconds
                // later. Returning true consumes the whole gesture.
                mLlVideoControl.setVisibility(View.VISIBLE);
                /** 3秒后自动隐藏 */
                mVideoControlHandler.sendEmptyMessageDelayed(0, 3000);
                return true;
            }
        });

        /** 视频进度条改版监听 */
        mVideoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Only changes made by the user count; the poller's own setProgress calls pass
                    // fromUser false and leave the flag alone.
                    isUserOption = true;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // isUserOption keeps the control bar from auto-hiding while the thumb is held.
                isUserOption = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The bar's max is the duration in milliseconds, set in playVideo, so progress is
                // a position in milliseconds. For example, releasing at 65000 restarts playback at
                // 1:05. The seek is applied only while the video plays; a release while paused
                // moves only the bar.
                int progress = seekBar.getProgress();
                if (mVideo != null && mVideo.isPlaying()) {
                    playVideo(progress);
                }
                isUserOption = false;
            }
        });

        /** 关闭视频播放器 */
        mTvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isClose is set before stopping, so a source that is still preparing, which
                // stopVideo leaves alone, is not started by onPrepared.
                isClose = true;
                mRlVideo.setVisibility(View.GONE);
                stopVideo();
            }
        });

        /** 暂停～播放 */
        mIvPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideo != null && mVideo.isPlaying()) {
                    mVideo.pause();
                    v.setVisibility(View.GONE);
                    mIvPlay.setVisibility(View.VISIBLE);
                    // isPause keeps the control bar visible while paused, because the hide handler
                    // reposts itself while this is true.
                    isPause = true;
                }
            }
        });

        /** 播放～暂停 */
        mIvPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideo != null) {
                    // Resumes from the VideoView's current position. Clearing isPause lets the
                    // next hide check remove the bar.
                    mVideo.start();
                    v.setVisibility(View.GONE);
                    mIvPause.setVisibility(View.VISIBLE);
                    isPause = false;
                }
            }
        });

        /** 全屏模式 */
        mIvFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Landscape mode hides the close button, the fullscreen button and the title, and
                // shows the return button.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                mTvClose.setVisibility(View.GONE);
                mIvFullScreen.setVisibility(View.GONE);
                findViewById(R.id.ll_introduction_of_exhibits_detail_title).setVisibility(View.GONE);
                mIvReturnNormal.setVisibility(View.VISIBLE);
                // The panel takes the full width, and its height is taken from
                // DensityUtils.getWidth. It has no BELOW rule because the title is hidden.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.getWidth(IntroductionOfExhibitsDetailAct.this));
                mRlVideo.setBackgroundColor(Color.BLACK);
                mRlVideo.setLayoutParams(params);
            }
        });

        /** 返回竖屏模式 */
        mIvReturnNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reverses every fullscreen change: portrait orientation, title and buttons back,
                // and the 200 dp panel under the title.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mTvClose.setVisibility(View.VISIBLE);
                mIvFullScreen.setVisibility(View.VISIBLE);
                findViewById(R.id.ll_introduction_of_exhibits_detail_title).setVisibility(View.VISIBLE);
                mIvReturnNormal.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(IntroductionOfExhibitsDetailAct.this, 200.0f));
                params.addRule(RelativeLayout.BELOW, R.id.ll_introduction_of_exhibits_detail_title);
                mRlVideo.setBackgroundColor(Color.BLACK);
                mRlVideo.setLayoutParams(params);
            }
        });

        /** 音频播放器 */
        mRlAudio = findViewById(R.id.rl_audio);
        mIvAudioImage = findViewById(R.id.iv_audio_image);
        // Kept local because only its own listener below uses it.
        TextView tvAudioClose = findViewById(R.id.tv_audio_close);
        mTvAudioShowTime = findViewById(R.id.tv_audio_show_time);
        mTvAudioEndTime = findViewById(R.id.tv_audio_end_time);
        mIvAudioPause = findViewById(R.id.iv_audio_pause);
        mIvAudioPlay = findViewById(R.id.iv_audio_play);
        mAudioSeekBar = findViewById(R.id.sb_audio_process);
        mPbAudio = findViewById(R.id.pb_audio);

        /** 关闭音频播放器 */
        tvAudioClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isAudioClose is read by the prepared listener set in initMediaPlayer. stopAudio
                // releases the player and sets the field to null, so the next audio tap builds a
                // fresh player.
                isAudioClose = true;
                mRlAudio.setVisibility(View.GONE);
                stopAudio();
            }
        });

        /** 暂停～播放 */
        mIvAudioPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null and isPlaying checks make this a no-op after completion, close or
                // error, since all three leave the field null.
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                    v.setVisibility(View.GONE);
                    mIvAudioPlay.setVisibility(View.VISIBLE);
                }
            }
        });

        /** 播放～暂停 */
        mIvAudioPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMediaPlayer != null) {
                    // Resumes from where pause left off, and the buttons swap back.
                    mMediaPlayer.start();
                    v.setVisibility(View.GONE);
                    mIvAudioPause.setVisibility(View.VISIBLE);
                }
            }
        });

        /** 音频进度条改变监听 */
        mAudioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The max is the duration in milliseconds, so progress maps directly to a seek
                // target. As with video, the seek is applied only while the audio plays.
                int progress = seekBar.getProgress();
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    playAudio(progress);
                }
            }
        });
    }

    /**
     * 播放视频
     *
     * @param position 播放位置，默认播放进度条指示位置
     */
    private void playVideo(int position) {
        // Formats the total duration as mm:ss from milliseconds. For example, 125000 ms gives 125
        // s, so mi is 2 and second is 5, shown as "02:05". Minutes are not folded into hours, so
        // 3700 s shows "61:40".
        long total = mVideo.getDuration() / 1000;
        long mi = total / 60;
        long second = total % 60;
        String miStr = mi < 10 ? "0" + mi : String.valueOf(mi);
        String secondStr = second < 10 ? "0" + second : String.valueOf(second);
        String finalTime = miStr + ":" + secondStr;
        /** 终点播放时间 */
        mTvEndTime.setText(finalTime);

        // The bar jumps to the target first and the spinner is hidden. start comes before seekTo,
        // and the bar's max is then set to the duration in milliseconds, so progress and seek
        // positions share one unit.
        mVideoSeekBar.setProgress(position);
        mPbVideo.setVisibility(View.GONE);
        mVideo.start();
        /** 跳转到播放位置 */
        mVideo.seekTo(position);
        /** 设置播放进度条 */
        mVideoSeekBar.setMax(mVideo.getDuration());
        /** 新开线程去更新进度条的进度 */
        new Thread() {
            @Override
            public void run() {
                try {
                    /** 循环 */
                    while (mVideo.isPlaying()) {
                        /** 设置进度条的进度 */
                        int current = mVideo.getCurrentPosition();
                        mVideoSeekBar.setProgress(current);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The label shows elapsed time as mm:ss. For example, 65400 ms is
                                // 65 s by integer division, shown as "01:05".
                                long current = mVideo.getCurrentPosition() / 1000;
                                long mi = current / 60;
                                long second = current % 60;
                                String miStr = mi < 10 ? "0" + mi : String.valueOf(mi);
                                String secondStr = second < 10 ? "0" + second : String.valueOf(second);
                                String showTime = miStr + ":" + secondStr;
                                mTvShowTime.setText(showTime);
                            }
                        });
                        sleep(500);/**暂停线程 */
                    }
                } catch (Exception e) {
                    // Any exception in the loop, including an interrupted sleep, ends polling
                    // here.
                    e.printStackTrace();
                    // Views and the orientation may only be changed on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            /** 如果是全屏模式的话，需要切回竖屏 */
                            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                mTvClose.setVisibility(View.VISIBLE);
                                mIvFullScreen.setVisibility(View.VISIBLE);
                                findViewById(R.id.ll_introduction_of_exhibits_detail_title).setVisibility(View.VISIBLE);
                                mIvReturnNormal.setVisibility(View.GONE);
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(IntroductionOfExhibitsDetailAct.this, 200.0f));
                                params.addRule(RelativeLayout.BELOW, R.id.ll_introduction_of_exhibits_detail_title);
                                mRlVideo.setBackgroundColor(Color.BLACK);
                                mRlVideo.setLayoutParams(params);
                            }
                        }
                    });
                }
            }
        }.start();
        // Queues the first hide check, so controls shown by the tap disappear 3 seconds after
        // playback starts unless the video is paused or the bar is being dragged.
        mVideoControlHandler.sendEmptyMessageDelayed(0, 3000);
    }

    /**
     * 停止播放视频
     */
    @SuppressLint("SetTextI18n")
    private void stopVideo() {
        if (mVideo != null) {
            // The pause time, the label and the bar are reset whenever the view exists, but
            // stopPlayback is called only while playing. A source that is still preparing is left
            // for onPrepared, which checks isClose.
            mVideoPauseTime = 0;
            mTvShowTime.setText("00:00");
            /** 设置播放进度条 */
            mVideoSeekBar.setProgress(0);
            if (mVideo.isPlaying()) {
                mVideo.stopPlayback();
            }
        }
    }

    /**
     * 初始化音频播放
     *
     * @param path 地址
     */
    @SuppressLint("SetTextI18n")
    private void initMediaPlayer(String path) {
        // The audio UI is reset to zero before loading, so the previous track's time never shows
        // against the new one.
        mAudioPauseTime = 0;
        mTvAudioShowTime.setText("00:00");
        /** 设置播放进度条 */
        mAudioSeekBar.setProgress(0);
        // A player kept from earlier is reused; otherwise one is created.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
        boolean play;
        try {
            // isPlaying throws IllegalStateException when the player cannot report its state. In
            // that case a new instance takes its place and is treated as not playing.
            play = mMediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            mMediaPlayer = null;
            mMediaPlayer = new MediaPlayer();
            play = false;
        }
        // A playing player is stopped, released and replaced, and any other one (paused or still
        // preparing) is reset to idle, so the new data source is set on an idle instance.
        if (play) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mMediaPlayer = new MediaPlayer();
        }
        try {
            mMediaPlayer.reset();
            // setDataSource with a Context and a Uri accepts the remote download URL. prepareAsync
            // below returns at once, and the prepared listener starts playback later.
            mMediaPlayer.setDataSource(IntroductionOfExhibitsDetailAct.this, Uri.parse(path));
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Every prepared track starts at 0. A close tapped in the meantime is consumed
                    // here, and the player stays prepared but not started.
                    mAudioPauseTime = 0;
                    if (isAudioClose) {
                        isAudioClose = false;
                        return;
                    }
                    /** 开始播放 */
                    playAudio(mAudioPauseTime);
                }
            });
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // After completion the player is released and the field set to null, so the
                    // pause, play and seek controls ignore input until another track is loaded.
                    mRlAudio.setVisibility(View.GONE);
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
            });
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Toast.makeText(IntroductionOfExhibitsDetailAct.this, "音频播放失败！", Toast.LENGTH_SHORT).show();
                    // stopAudio releases the player and sets the field to null; returning false
                    // reports the error as not handled.
                    stopAudio();
                    mRlAudio.setVisibility(View.GONE);
                    return false;
                }
            });
            mMediaPlayer.prepareAsync();
        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
            // A failure while setting the source or listeners shows the same toast as a playback
            // error and hides the audio panel.
            e.printStackTrace();
            Toast.makeText(this, "音频播放失败！", Toast.LENGTH_SHORT).show();
            mRlAudio.setVisibility(View.GONE);
        }
    }

    /**
     * 播放音频
     *
     * @param position 播放位置，默认播放进度条指示位置
     */
    private void playAudio(int position) {
        // Same mm:ss formatting as playVideo, from MediaPlayer's duration in milliseconds. For
        // example, 59999 ms truncates to 59 s and shows "00:59".
        long total = mMediaPlayer.getDuration() / 1000;
        long mi = total / 60;
        long second = total % 60;
        String miStr = mi < 10 ? "0" + mi : String.valueOf(mi);
        String secondStr = second < 10 ? "0" + second : String.valueOf(second);
        String finalTime = miStr + ":" + secondStr;
        /** 终点播放时间 */
        mTvAudioEndTime.setText(finalTime);

        // The bar and spinner are handled the same way as in playVideo, and the seek bar max is
        // the duration in milliseconds.
        mAudioSeekBar.setProgress(position);
        mPbAudio.setVisibility(View.GONE);
        mMediaPlayer.start();
        /** 跳转到播放位置 */
        mMediaPlayer.seekTo(position);
        /** 设置播放进度条 */
        mAudioSeekBar.setMax(mMediaPlayer.getDuration());
        /** 新开线程去更新进度条的进度 */
        new Thread() {
            @Override
            public void run() {
                try {
                    /** 循环 */
                    while (mMediaPlayer.isPlaying()) {
                        /** 设置进度条的进度 */
                        int current = mMediaPlayer.getCurrentPosition();
                        mAudioSeekBar.setProgress(current);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The audio may have been closed or completed since this was
                                // posted.
                                if (mMediaPlayer == null) {
                                    return;
                                }
                                long current = mMediaPlayer.getCurrentPosition() / 1000;
                                long mi = current / 60;
                                long second = current % 60;
                                String miStr = mi < 10 ? "0" + mi : String.valueOf(mi);
                                String secondStr = second < 10 ? "0" + second : String.valueOf(second);
                                String showTime = miStr + ":" + secondStr;
                                mTvAudioShowTime.setText(showTime);
                            }
                        });
                        sleep(500);/**暂停线程 */
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 停止播放音频
     */
    private void stopAudio() {
        // release frees the player in any state without a stop first. Setting the field to null is
        // what every other audio handler tests.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private void getDetailByGuid() {
        // showWaitting is paired with hideWaitting in all three callbacks. Only a successful
        // response stores the bean and fills the screen; both failure callbacks leave
        // mExhibitsBean null.
        showWaitting();
        ExhibitsApiBiz.getExhibitsDetail(getIntent().getStringExtra("guid"), new ResultUIListener<ExhibitsBean>() {
            @Override
            public void onError(Request request, Exception e) {
                hideWaitting();
            }

            @Override
            public void onResponse(ExhibitsBean result) {
                // The bean is stored before setInfos, which reads it throughout.
                mExhibitsBean = result;
                setInfos();
                hideWaitting();
            }

            @Override
            public void onBizError(int errorCode, String errorMsg, Request request) {
                hideWaitting();
            }
        });
    }

    private void getDetailByCode() {
        // Same flow as getDetailByGuid, keyed by the "code" extra through getExhibitsListByCode,
        // whose listener also receives a single ExhibitsBean.
        showWaitting();
        ExhibitsApiBiz.getExhibitsListByCode(getIntent().getStringExtra("code"), new ResultUIListener<ExhibitsBean>() {
            @Override
            public void onError(Request request, Exception e) {
                hideWaitting();
            }

            @Override
            public void onResponse(ExhibitsBean result) {
                mExhibitsBean = result;
                setInfos();
                hideWaitting();
            }

            @Override
            public void onBizError(int errorCode, String errorMsg, Request request) {
                hideWaitting();
            }
        });
    }

    /**
     * Needs a non-null mExhibitsBean. It loads the cover twice through _glideBitmapPic: once into
     * the sharp header plus a blurred copy, and once as a blurred image for the audio panel. It
     * then fills the text fields, points two web views at rich-text pages for this guid, and
     * builds the media grid.
     */
    @SuppressLint("SetTextI18n")
    private void setInfos() {
        _glideBitmapPic
                .load(LocalConfig.SERVER_URL + mExhibitsBean.getCover_url())
                .error(R.mipmap.default_detail_top_bg)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        ImageView ivExhibitsPic = findViewById(R.id.iv_exhibits_pic);
                        ivExhibitsPic.setImageBitmap(resource);
                        // The height passed for the blur is the bitmap height minus 45 dp. For
                        // example, a 600 px tall bitmap at 3x density gives 600 - 135 = 465. If 45
                        // dp is more than the bitmap height, the full height is passed instead of
                        // a negative value.
                        int blurCutHeight = resource.getHeight() - DensityUtils.dip2px(IntroductionOfExhibitsDetailAct.this, 45);
                        Bitmap blur = ImageUtils.blurBitmapByRender(IntroductionOfExhibitsDetailAct.this, resource, resource.getWidth(), blurCutHeight < 0 ? resource.getHeight() : blurCutHeight, 25.0f);
                        ImageView ivBlur = findViewById(R.id.iv_blur);
                        ivBlur.setImageBitmap(blur);
                    }
                });

        _glideBitmapPic
                .load(LocalConfig.SERVER_URL + mExhibitsBean.getCover_url())
                .error(R.mipmap.default_detail_top_bg)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // Same blur height rule as the header copy, but only the blurred bitmap is
                        // used, as the audio panel picture.
                        int blurCutHeight = resource.getHeight() - DensityUtils.dip2px(IntroductionOfExhibitsDetailAct.this, 45);
                        Bitmap blur = ImageUtils.blurBitmapByRender(IntroductionOfExhibitsDetailAct.this, resource, resource.getWidth(), blurCutHeight < 0 ? resource.getHeight() : blurCutHeight, 25.0f);
                        mIvAudioImage.setImageBitmap(blur);
                    }
                });
        ((TextView) findViewById(R.id.tv_exhibits_name)).setText(mExhibitsBean.getExhibits_name());
        // Floors 1 to 3 map to fixed labels; any other value leaves the text after the prefix
        // empty.
        String exhibitsFloor = "";
        if (mExhibitsBean.getExhibits_floor() == 1) {
            exhibitsFloor = "一层";
        } else if (mExhibitsBean.getExhibits_floor() == 2) {
            exhibitsFloor = "二层";
        } else if (mExhibitsBean.getExhibits_floor() == 3) {
            exhibitsFloor = "三层";
        }
        ((TextView) findViewById(R.id.tv_exhibits_floor)).setText("展品楼层：" + exhibitsFloor);
        ((TextView) findViewById(R.id.tv_exhibits_tip)).setText("展品标签：" + mExhibitsBean.getMark_name());
        ((TextView) findViewById(R.id.tv_exhibits_theme)).setText("展品主题：" + mExhibitsBean.getTheme_name());
        ((TextView) findViewById(R.id.tv_exhibits_position)).setText("展品位置：" + mExhibitsBean.getPosition());
        ((MyNoScrollWebView) findViewById(R.id.tv_exhibits_content)).loadUrl(LocalConfig.SERVER_URL_API + "richTextViewApiAction!gotoH5View.action?type=1&guid=" + mExhibitsBean.getGuid());
        ((MyNoScrollWebView) findViewById(R.id.ll_knowledge_content)).loadUrl(LocalConfig.SERVER_URL_API + "richTextViewApiAction!gotoH5View.action?type=9&guid=" + mExhibitsBean.getGuid());

        processMovieList();
    }

    private void processMovieList() {
        // A null or empty list leaves the movie panel untouched, including any rows built earlier,
        // since removeAllViews runs only inside this branch.
        if (mExhibitsBean.getVideoList() != null && mExhibitsBean.getVideoList().size() > 0) {
            LinearLayout llContent = findViewById(R.id.ll_movie_content);
            llContent.removeAllViews();
            // Items are laid out two per row, so row = ceil(size / 2). For example, 5 items give 2
            // + 1 = 3 rows, and the last row has only a left item.
            int row = mExhibitsBean.getVideoList().size() / 2;
            if (mExhibitsBean.getVideoList().size() % 2 == 1) {
                row++;
            }
            for (int i = 0; i < row; i++) {
                View view = View.inflate(IntroductionOfExhibitsDetailAct.this, R.layout.introduction_of_exhibits_video_list_item, null);
                if (i * 2 < mExhibitsBean.getVideoList().size()) {
                    ExhibitsMovieBean movieBean = mExhibitsBean.getVideoList().get(i * 2);
                    ImageView ivMoviePic = view.findViewById(R.id.iv_movie_pic);
                    TextView tvMovieLength = view.findViewById(R.id.tv_movie_length);
                    _glideBitmapPic.load(LocalConfig.SERVER_URL + movieBean.getCover_url()).error(R.drawable.error_movie).into(ivMoviePic);
                    // video_length is a string with a decimal point, and only the whole seconds
                    // are formatted. "125.6" becomes 125 s, shown as "02:05". A value with nothing
                    // before the point, such as ".5", shows "00:01", and a blank value or one
                    // without a point shows "00:00".
                    String videoLength = movieBean.getVideo_length();
                    if (StringUtils.isNotBlank(videoLength) && videoLength.contains(".")) {
                        videoLength = videoLength.substring(0, videoLength.indexOf("."));
                        if (StringUtils.isNotBlank(videoLength)) {
                            int length = Integer.valueOf(videoLength);
                            String min = String.valueOf(length / 60);
                            min = length / 60 < 10 ? "0" + min : min;
                            min += ":";
                            String second = String.valueOf(length % 60);
                            second = length % 60 < 10 ? "0" + second : second;
                            videoLength = min + second;
                        } else {
                            videoLength = "00:01";
                        }
                    } else {
                        videoLength = "00:00";
                    }
                    tvMovieLength.setText(videoLength);
                    // View tags carry data to the click listener: the URL under R.string.all, the
                    // file type under R.string.app_name and the cover under R.string.able_booking.
                    // The string resource ids serve only as unique tag keys.
                    ivMoviePic.setTag(R.string.all, movieBean.getStrDownLoadUrl());
                    ivMoviePic.setTag(R.string.app_name, movieBean.getFileType());
                    ivMoviePic.setTag(R.string.able_booking, movieBean.getCover_url());
                    ivMoviePic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.e("=== media === ", "The URL is :" + v.getTag(R.string.all));
                            // The tag is cast back to int, so the stored file type has to be a
                            // non-null Integer.
                            int type = (int) v.getTag(R.string.app_name);
                            /** 1：视频，2：音频 */
                            if (type == 1) {
                                // A video tap stops the audio and any current video, then shows
                                // the panel with its spinner and controls. It clears isClose so
                                // this source plays, and hands the URL to the VideoView, whose
                                // onPrepared starts playback.
                                stopAudio();
                                mRlAudio.setVisibility(View.GONE);
                                mPbAudio.setVisibility(View.GONE);
                                stopVideo();
                                mRlVideo.setVisibility(View.VISIBLE);
                                mPbVideo.setVisibility(View.VISIBLE);
                                mLlVideoControl.setVisibility(View.VISIBLE);
                                isClose = false;
                                mVideo.setVideoURI(Uri.parse((String) v.getTag(R.string.all)));
                            } else if (type == 2) {
                                // An audio tap stops the video and shows the audio panel with its
                                // spinner. initMediaPlayer replaces or resets the player, and
                                // playAudio hides the spinner once the track is prepared.
                                stopVideo();
                                mRlVideo.setVisibility(View.GONE);
                                mRlAudio.setVisibility(View.VISIBLE);
                                mPbAudio.setVisibility(View.VISIBLE);
                                initMediaPlayer((String) v.getTag(R.string.all));
                            } else {
                                Toast.makeText(IntroductionOfExhibitsDetailAct.this, "该视频/音频不可播放，请联系管理员。", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
                // The right cell repeats the left cell's setup for item i*2+1, with its own views
                // iv_movie_pic1 and tv_movie_length1.
                if (i * 2 + 1 < mExhibitsBean.getVideoList().size()) {
                    ExhibitsMovieBean movieBean = mExhibitsBean.getVideoList().get(i * 2 + 1);
                    ImageView ivMoviePic1 = view.findViewById(R.id.iv_movie_pic1);
                    TextView tvMovieLength1 = view.findViewById(R.id.tv_movie_length1);
                    _glideBitmapPic.load(LocalConfig.SERVER_URL + movieBean.getCover_url()).error(R.drawable.error_movie).into(ivMoviePic1);
                    String videoLength1 = movieBean.getVideo_length();
                    if (StringUtils.isNotBlank(videoLength1) && videoLength1.contains(".")) {
                        videoLength1 = videoLength1.substring(0, videoLength1.indexOf("."));
                        if (StringUtils.isNotBlank(videoLength1)) {
                            int length = Integer.valueOf(videoLength1);
                            String min = String.valueOf(length / 60);
                            min = length / 60 < 10 ? "0" + min : min;
                            min += ":";
                            String second = String.valueOf(length % 60);
                            second = length % 60 < 10 ? "0" + second : second;
                            videoLength1 = min + second;
                        } else {
                            videoLength1 = "00:01";
                        }
                    } else {
                        videoLength1 = "00:00";
                    }
                    tvMovieLength1.setText(videoLength1);
                    ivMoviePic1.setTag(R.string.all, movieBean.getStrDownLoadUrl());
                    ivMoviePic1.setTag(R.string.app_name, movieBean.getFileType());
                    ivMoviePic1.setTag(R.string.able_booking, movieBean.getCover_url());
                    ivMoviePic1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.e("=== media === ", "The URL is :" + v.getTag(R.string.all));
                            int type = (int) v.getTag(R.string.app_name);
                            /** 1：视频，2：音频 */
                            if (type == 1) {
                                stopAudio();
                                mRlAudio.setVisibility(View.GONE);
                                stopVideo();
                                mRlVideo.setVisibility(View.VISIBLE);
                                mPbVideo.setVisibility(View.VISIBLE);
                                mLlVideoControl.setVisibility(View.VISIBLE);
                                isClose = false;
                                mVideo.setVideoURI(Uri.parse((String) v.getTag(R.string.all)));
                            } else if (type == 2) {
                                stopVideo();
                                mRlVideo.setVisibility(View.GONE);
                                mRlAudio.setVisibility(View.VISIBLE);
                                mPbAudio.setVisibility(View.VISIBLE);
                                initMediaPlayer((String) v.getTag(R.string.all));
                            } else {
                                Toast.makeText(IntroductionOfExhibitsDetailAct.this, "该视频/音频不可播放，请联系管理员。", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    // With an odd count the last row has no right item. Its cell is made INVISIBLE
                    // rather than GONE, so it keeps its space in the row.
                    ImageView ivMoviePic1 = view.findViewById(R.id.iv_movie_pic1);
                    TextView tvMovieLength1 = view.findViewById(R.id.tv_movie_length1);
                    ivMoviePic1.setVisibility(View.INVISIBLE);
                    tvMovieLength1.setVisibility(View.INVISIBLE);
                }
                llContent.addView(view);
            }
        }
    }

    private void processExpandList() {
        // Appends one row per extended-knowledge item to ll_knowledge_content, showing the cover,
        // the title and the content's HTML reduced to plain text. Rows are added without clearing
        // the panel first.
        if (mExhibitsBean.getExpandList() != null && mExhibitsBean.getExpandList().size() > 0) {
            LinearLayout llContent = findViewById(R.id.ll_knowledge_content);
            for (int i = 0; i < mExhibitsBean.getExpandList().size(); i++) {
                ExhibitsExpandBean exhibitsExpandBean = mExhibitsBean.getExpandList().get(i);
                View view = View.inflate(IntroductionOfExhibitsDetailAct.this, R.layout.introduction_of_exhibits_expand_list_item, null);
                ImageView ivExpandPic = view.findViewById(R.id.iv_expand_pic);
                TextView tvExpandTitle = view.findViewById(R.id.tv_expand_title);
                TextView tvExpandContent = view.findViewById(R.id.tv_expand_content);
                _glideBitmapPic.load(LocalConfig.SERVER_URL + exhibitsExpandBean.getStrKnowCoverUrl()).error(R.drawable.error_polularscience).into(ivExpandPic);
                tvExpandTitle.setText(exhibitsExpandBean.getStrEknowTitle());
                // Html.fromHtml parses the markup and toString drops the styling, leaving plain
                // text for the preview.
                tvExpandContent.setText(Html.fromHtml(exhibitsExpandBean.getStrEkonwContent()).toString());
                // The bean travels as the row's tag, so the shared listener reads the clicked item
                // from the view it receives.
                view.setTag(exhibitsExpandBean);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Before leaving, the video is stopped, its panel hidden and portrait
                        // restored if needed. Only then does IntroductionOfExhibitsExpandDetailAct
                        // start, with the item's title, content, cover URL and guid.
                        stopVideo();
                        mRlVideo.setVisibility(View.GONE);
                        /** 如果是全屏模式的话，需要切回竖屏 */
                        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            mTvClose.setVisibility(View.VISIBLE);
                            mIvFullScreen.setVisibility(View.VISIBLE);
                            findViewById(R.id.ll_introduction_of_exhibits_detail_title).setVisibility(View.VISIBLE);
                            mIvReturnNormal.setVisibility(View.GONE);
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(IntroductionOfExhibitsDetailAct.this, 200.0f));
                            params.addRule(RelativeLayout.BELOW, R.id.ll_introduction_of_exhibits_detail_title);
                            mRlVideo.setBackgroundColor(Color.BLACK);
                            mRlVideo.setLayoutParams(params);
                        }
                        ExhibitsExpandBean bean = (ExhibitsExpandBean) view.getTag();
                        Intent intent = new Intent(IntroductionOfExhibitsDetailAct.this, IntroductionOfExhibitsExpandDetailAct.class);
                        intent.putExtra("title", bean.getStrEknowTitle());
                        intent.putExtra("content", bean.getStrEkonwContent());
                        intent.putExtra("url", bean.getStrKnowCoverUrl());
                        intent.putExtra("guid", bean.getGuid());
                        startActivity(intent);
                    }
                });
                llContent.addView(view);
            }
        }
    }

    /**
     * These base-class hooks for title, radio, feedback, pre-finish and permission events do
     * nothing on this screen.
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

    @Override
    protected void onOtherFeedBack(Intent data) {

    }

    @Override
    protected void onPreFinish() {

    }

    @Override
    public void onBackPressed() {
        // In landscape the back key only leaves fullscreen, with the same restore steps as the
        // return button. In portrait it falls through to the base class.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mTvClose.setVisibility(View.VISIBLE);
            mIvFullScreen.setVisibility(View.VISIBLE);
            findViewById(R.id.ll_introduction_of_exhibits_detail_title).setVisibility(View.VISIBLE);
            mIvReturnNormal.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(IntroductionOfExhibitsDetailAct.this, 200.0f));
            params.addRule(RelativeLayout.BELOW, R.id.ll_introduction_of_exhibits_detail_title);
            mRlVideo.setBackgroundColor(Color.BLACK);
            mRlVideo.setLayoutParams(params);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void requestPermissionSuccess(int requestCode) {

    }

    @Override
    protected void requestPermissionFail(int requestCode) {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // These flags are set by the last onPause only for what it found playing. Resuming goes
        // through playVideo/playAudio, which restart the pollers.
        if (mVideo != null && isPlayVideo) {
            // The positions are the seek bar values that onPause saved, in milliseconds.
            playVideo(mVideoPauseTime);
        }
        if (mMediaPlayer != null && isPlayAudio) {
            playAudio(mAudioPauseTime);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both flags are cleared first, so a true left from an earlier pause cannot resume a
        // player that was stopped in between. The time saved is the seek bar's progress in
        // milliseconds.
        isPlayVideo = false;
        isPlayAudio = false;
        if (mVideo != null && mVideo.isPlaying()) {
            mVideo.pause();
            mVideoPauseTime = mVideoSeekBar.getProgress();
            isPlayVideo = true;
            isPlayAudio = false;
        }
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mAudioPauseTime = mAudioSeekBar.getProgress();
            isPlayAudio = true;
            isPlayVideo = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both players are torn down and the controls' hide timer is dropped when the activity is
        // destroyed.
        stopVideo();
        stopAudio();
        // A null token matches every queued message and callback, so no hide check runs after
        // destruction.
        mVideoControlHandler.removeCallbacksAndMessages(null);
    }
}
