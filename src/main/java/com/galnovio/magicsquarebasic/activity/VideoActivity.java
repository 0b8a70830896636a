/*
 * Full-screen video player page with a seek bar, play and pause controls and a back button.
 * onParamsReceived supplies the path, loop flag and start position. Creating the surface prepares
 * a MediaPlayer asynchronously, and playback starts only after both onPrepared and a valid
 * onVideoSizeChanged have arrived, in either order. A background thread runs
 * VideoControlsHideLoop, and progressUpdater is posted on the handler once playback starts.
 * Destroying the surface releases the player, stops the app and restarts background music.
 */
package com.galnovio.magicsquarebasic.activity;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galnovio.hvFrame.device.FileUtils;
import com.galnovio.hvFrame.device.ViewTransition;
import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.logicCore.BaseActivity;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.net.Response;
import com.galnovio.hvFrame.view.HvImageView;

public class VideoActivity extends BaseActivity implements 
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {
    private String videoPath;
    /**
     * A value of 1 restarts the video from the beginning on completion; any other value closes the
     * page.
     */
    private int loopMode = 0;
    /**
     * Milliseconds to seek to when playback starts; reset to 0 when looping.
     */
    private int startPosition = 0;
    private boolean paused = false;
    
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    MediaPlayer mediaPlayer;
    SeekBar progressBar;
    LinearLayout controlLayout;
    TextView currentTimeView;
    private TextView totalTimeView;
    private HvImageView backButton, controlIcon, playButton;
    Animation showAnimation;
    Animation hideAnimation;
    private int videoWidth;
    private int videoHeight;
    /**
     * This flag and prepared must both be true before startPlayback runs; resetVideoState clears
     * both for each new player.
     */
    private boolean videoSizeKnown = false;
    private boolean prepared = false;
    private Thread timeThread;
    
    @Override
    protected final int getLayoutId() {
        return hvApp.getInstance().getLayoutRes("pagewidget_video");
    }

    @Override
    protected final void initPage(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        showAnimation = ViewTransition.translateAnimation(2005);
        showAnimation.setFillAfter(true);
        hideAnimation = ViewTransition.translateAnimation(2006);
        hideAnimation.setFillAfter(true);

        surfaceView = ((SurfaceView) findViewById(hvApp
                .getInstance().getIdRes("surfaceView")));
        surfaceHolder = surfaceView.getHolder();
        
        this.surfaceHolder.addCallback(this);
        this.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        
        controlLayout = (LinearLayout) findViewById(hvApp
                .getInstance().getIdRes("ll_crl"));
        controlIcon = (HvImageView) findViewById(hvApp
                .getInstance().getIdRes("iv_crl"));
        progressBar = (SeekBar) findViewById(hvApp
                .getInstance().getIdRes("seekbar"));
        backButton = (HvImageView) findViewById(hvApp
                .getInstance().getIdRes("iv_back"));
        backButton.setVisibility(View.VISIBLE);
        
        playButton = (HvImageView) findViewById(hvApp
                .getInstance().getIdRes("iv_control"));
        totalTimeView = (TextView) findViewById(hvApp
                .getInstance().getIdRes("tv_allTime"));
        currentTimeView = (TextView) findViewById(hvApp
                .getInstance().getIdRes("tv_curTime"));
        controlLayout.setVisibility(View.VISIBLE);
        // paused starts true, so the first togglePause call takes the play branch and creates the
        // player if the surface has not already done so.
        paused = true;
        playButton.setImageResource(hvApp
                .getInstance().getDrawableRes("mv_pause"));
        progressBar.setOnSeekBarChangeListener(new VideoSeekBarListener(this));
        playButton.setOnClickListener(new VideoPauseButtonListener(this));
        controlIcon.setOnClickListener(new VideoPlayButtonListener(this));
        surfaceView.setOnClickListener(new VideoControlsShowListener(this));
        backButton.setOnClickListener(new VideoBackButtonListener(this));
        
        this.timeThread = new Thread(new VideoControlsHideLoop(this));
        timeThread.start();
    }
    
    

    long startTime = System.currentTimeMillis();
    /**
     * Volatile so that a write from onDestroy, onCompletion or stopRunning is seen by other
     * threads.
     */
    volatile boolean running = true;
    Handler handler = new Handler();
    
    Runnable progressUpdater = new VideoProgressUpdater(this);
    
    /**
     * Sizes the surface to the video, starts the player and then seeks to startPosition. It sets
     * the seek bar maximum and the total-time label from the duration in milliseconds, then posts
     * the progress updater.
     */
    private void startPlayback() {
        Logger.info(getClass(), "startVideoPlayback");
        surfaceHolder.setFixedSize(videoWidth, videoHeight);
        mediaPlayer.start();
        mediaPlayer.seekTo(startPosition);
        progressBar.setMax(mediaPlayer.getDuration());
        totalTimeView.setText(FileUtils.formatDuration(mediaPlayer.getDuration()));
        handler.post(progressUpdater);
    }

    static void stopRunning(VideoActivity activity) {
        activity.running = false;
    }

    @Override
    protected void onDestroy() {
        running = false;
        super.onDestroy();
    }
    
    /**
     * Removes pending progressUpdater posts only when a player existed. mediaPlayer is null
     * afterwards, which togglePause and surfaceCreated use to decide whether to prepare a new one.
     */
    void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            handler.removeCallbacks(progressUpdater);
        }
    }

    /**
     * When paused, it resumes the existing player, or prepares a fresh one if there is none, and
     * hides the centre icon. Otherwise it pauses any player and shows the play icons.
     */
    final void togglePause() {
        Logger.info(getClass(), "m_pauseFlag: " + paused);
        if (paused) {
            playButton.setImageResource(hvApp.getInstance().getDrawableRes("mv_pause"));
            if (mediaPlayer == null) {
                preparePlayer(); 
            }else {
                mediaPlayer.start();
            }
            controlIcon.setImageResource(hvApp.getInstance().getDrawableRes("mv_pause1"));
            controlIcon.setVisibility(View.GONE);
            paused = false;
        }else {
            paused = true;
            if(mediaPlayer != null) {
                mediaPlayer.pause();
            }
            playButton.setImageResource(hvApp.getInstance().getDrawableRes("mv_play"));
            controlIcon.setImageResource(hvApp.getInstance().getDrawableRes("mv_play1"));
            controlIcon.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Clears the size and prepare flags, then builds a player bound to the surface holder and
     * prepares it asynchronously; exceptions are only printed.
     */
    final void preparePlayer() {
        resetVideoState();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDisplay(surfaceHolder);
            Logger.info(getClass(), "path:" + videoPath);
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resetVideoState() {
        videoWidth = 0;
        videoHeight = 0;
        prepared = false;
        videoSizeKnown = false;
    }

    /**
     * The start position is also written to the seek bar, so it shows before playback begins.
     */
    @Override
    public final void onParamsReceived(Response params) {
        Bundle modelData = params.getParam();
        videoPath = modelData.getString("path");
        loopMode = modelData.getInt("loop_yn");
        startPosition = modelData.getInt("curPos");
        progressBar.setProgress(startPosition);
        Logger.info(getClass(), "m_loop_yn:" + loopMode);
    }

    /**
     * With looping on, it sets paused, zeroes the start position, releases the player and calls
     * togglePause, which then prepares a new player from the start. Without looping, it clears
     * running and finishes the page.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (loopMode == 1) {
            paused = true;
            startPosition = 0;
            releasePlayer();
            togglePause();
        }else {
            running = false;
            finish();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (prepared && videoSizeKnown) {
            startPlayback();
        }
    }

    /**
     * A zero width or height is ignored, so playback waits for a later valid size.
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int videoWidth,
            int videoHeight) {
        if (videoWidth == 0 || videoHeight == 0) {
            Logger.info(getClass(), "invalid video width(" + videoWidth
                    + ") or height(" + videoHeight + ")");
            return;
        }
        videoSizeKnown = true;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        if (prepared && videoSizeKnown) {
            startPlayback();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
        Logger.info(getClass(), "surfaceChanged");
    }

    /**
     * Prepares a player only if none exists yet.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.info(getClass(), "surfaceCreated");
        if (mediaPlayer == null) {
            preparePlayer();
        } 
    }

    /**
     * Releases the player and clears its flags, then calls the app's stop hook and restarts
     * background music through PageHostController.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.info(getClass(), "surfaceDestroyed");
        releasePlayer();
        resetVideoState();
        hvApp.getInstance().onAppStop();
        PageHostController.startMusic();
    }
}
