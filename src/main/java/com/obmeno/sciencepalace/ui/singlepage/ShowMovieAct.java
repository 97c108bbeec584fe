/*
 * Plays one video from the "url" intent extra in a VideoView with a MediaController for playback
 * controls. Playback starts as soon as the screen is created, and a short toast appears when it
 * ends.
 */
package com.obmeno.sciencepalace.ui.singlepage;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.obmeno.sciencepalace.R;
import com.obmeno.sciencepalace.utils.DensityUtils;
import com.obmeno.sciencepalace.utils.OsUtils;
import com.obmeno.sciencepalace.utils.base.MxBaseActivity;

import org.inject.view.annotation.ZIView;

@ZIView(id = R.layout.show_movie_act)
public class ShowMovieAct extends MxBaseActivity {

    @Override
    protected void onCreated(@Nullable Bundle savedInstanceState) {
        OsUtils.setSystemBarLight(this, false);

        LinearLayout llTitle       = findViewById(R.id.ll_show_movie_title);
        VideoView vvMovie           = findViewById(R.id.vv_movie);

        llTitle.getBackground().setAlpha(255);
        llTitle.setPadding(0, DensityUtils.getStatusBarHeightByResource(this), 0, 0);

        if (getIntent() != null) {
            String path = getIntent().getStringExtra("url");
            // Uri.parse turns the extra into the URI given to setVideoURI, and start() then begins
            // playback at once.
            Uri uri = Uri.parse(path);
            vvMovie.setMediaController(new MediaController(this));  //添加控制条
            vvMovie.setOnCompletionListener(new MyPlayerOnCompletionListener());
            vvMovie.setVideoURI(uri);
            vvMovie.start();
        }
    }

    /**
     * An inner, non-static class, so onCompletion can use ShowMovieAct.this as the toast context.
     * It holds no state.
     */
    class MyPlayerOnCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            Toast.makeText(ShowMovieAct.this, "播放完成了", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * These MxBaseActivity hooks are left empty, so their events do nothing on the video screen.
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
    protected void onPreFinish() {

    }

    @Override
    protected void onOtherFeedBack(Intent intent) {

    }

    @Override
    protected void requestPermissionSuccess(int requestCode) {

    }

    @Override
    protected void requestPermissionFail(int requestCode) {

    }
}
