/*
 * Video player widget built on MediaPlayer, which draws into a SurfaceView. onLoad resolves the
 * source: a bundled raw resource, a local copy, or the remote address while PathCheckTask runs in
 * the background. It then inflates the controls, and onStart or pauseHelpers attaches the view
 * full screen or inline and wires the listeners. Playback starts only once both onPrepared and the
 * first valid onVideoSizeChanged have arrived. The flags paused, wasPlaying, completed and
 * initialState, plus savedPosition, carry the player's state across the release and re-creation
 * that follow surface destruction and looping.
 */
package com.galnovio.magicsquarebasic.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovio.hvFrame.baseClass.MessageCallback;
import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.device.FileUtils;
import com.galnovio.hvFrame.device.ViewTransition;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.view.HvImageView;
import com.galnovio.hvFrame.vm.ParamConfig;
import com.galnovio.hvFrame.vm.WidgetBase;
import com.galnovio.magicsquarebasic.activity.PageHostController;
import com.galnovio.magicsquarebasic.widgetObject.ImageItem;

import java.io.File;
import java.util.Map;

public class WidgetVideo extends WidgetBase implements OnCompletionListener, OnErrorListener, OnPreparedListener,
        OnVideoSizeChangedListener, SurfaceHolder.Callback, MessageCallback {

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    /**
     * Path handed to setDataSource when videoUri is null; onLoad may replace it with a local copy
     * path, and message 111 replaces it after a download.
     */
    String videoPath;
    /**
     * When set, initPlayer uses this URI instead of videoPath; it holds either the raw resource
     * URI or the remote address used while no local copy exists.
     */
    private Uri videoUri;
    /**
     * Fitted video size from onVideoSizeChanged, applied as the surface's fixed size in
     * startPlayback; zero after resetState.
     */
    private int scaledWidth;
    private int scaledHeight;
    /**
     * True while playback is stopped or paused; togglePlayPause reads it to decide whether the
     * next press plays or pauses.
     */
    boolean paused = false;

    MediaPlayer mediaPlayer;
    /**
     * Database row for the video, loaded only when there is no JsParam attribute, so it stays null
     * in the JsParam case.
     */
    ImageItem videoInfo;

    /**
     * 全屏背景的容器
     */
    ViewGroup fullScreenContainer;
    /**
     * 视图
     */
    View rootView;
    // 是否自动播放
    int autoPlay = 0;
    // 是否显示控制component
    int showControls = 0;
    // 是否显示缩略图
    int showThumb = 0;
    /**
     * 设置为1时全屏播放 0:不全屏
     */
    private int fullScreenMode = 0;
    // 是否自动循环，设置为1后，播放结束后自动重播
    int loopPlayback = 0;

    // 初始化时的时间戳
    long startTime = System.currentTimeMillis();

    /**
     * True while in full screen; onCompletion then closes the slide instead of showing the replay
     * icon.
     */
    boolean isFullScreen = false;
    /**
     * Whether the video was playing when its position was last saved; onPrepared pauses a
     * re-created player when this is false.
     */
    private boolean wasPlaying = false;
    // 是否播放完毕
    boolean completed = false;
    // 标记是否处于初始状态
    boolean initialState = true;

    HvImageView playButton;
    HvImageView backButton;
    SeekBar seekBar;
    TextView currentTimeView;
    private TextView durationView;
    ImageView thumbView;
    // 视屏上显示的播放暂停图标的按钮
    HvImageView overlayButton;
    // 控制component
    LinearLayout controlLayout;
    HvImageView fullScreenButton;
    // 是否显示控制component
    boolean controlsVisible = true;

    // 用于保存当前的播放位置
    private int savedPosition;
    private Thread controlThread;
    boolean loadedFlag = false;

    /**
     * 播放页面过渡动画
     */
    Animation showAnimation;
    Animation hideAnimation;

    /* handle other threads*/
    Handler handler = new Handler();
    /**
     * Posted by startPlayback and removed in releasePlayer, so progress updates stop together with
     * the player.
     */
    Runnable progressUpdater = new VideoProgressUpdater(this);

    @Override
    protected final void applyElementAttributes() {
        super.applyElementAttributes();
        // Copies JsParam from the element into the attribute map so onLoad can read it through
        // getAttr.
        getAttributes().put("JsParam", element.getAttribute("JsParam"));
    }

    @Override
    public final void onLoad() {
        showAnimation = ViewTransition.translateAnimation(2005);
        showAnimation.setFillAfter(true);
        hideAnimation = ViewTransition.translateAnimation(2006);
        hideAnimation.setFillAfter(true);

        // With a JsParam attribute the URL comes from its "url" entry and controls are shown;
        // autoplay, full screen, loop and thumbnail stay at 0.
        if (!TextUtils.isEmpty(getAttr("JsParam"))) {
            ParamConfig jsParamConfig = new ParamConfig(getAttr("JsParam"));
            videoPath = jsParamConfig.getString("url", "");
            // 直接使用JsParam时，显示控制component
            showControls = 1;
        } else {
            // Otherwise the video row is loaded by par_id from the configured database table, and
            // each play option is read as a 0/1 flag defaulting to 0.
            Map fldMap = getNativeConfig().getMap("fld_mapping");
            videoInfo = new ImageItem(getNativeConfig().getString("dbname", ""), getNativeConfig().getString("table", ""),
                                      fldMap);
            videoInfo = videoInfo.loadById(getNativeConfig().getInt("par_id", 0));
            videoPath = videoInfo.getSrc();

            autoPlay = getNativeConfig().getInt("play_auto", 0);
            fullScreenMode = getNativeConfig().getInt("fullmode_yn", 0);
            loopPlayback = getNativeConfig().getInt("loop_yn", 0);
            showThumb = getNativeConfig().getInt("thumb_yn", 0);
            showControls = getNativeConfig().getInt("control_yn", 0);
        }

        // 在raw文件夹中的mv优先加载
        int eid = hvApp.getInstance().getRawRes("x" + FileUtils.md5Hex(videoPath.getBytes()));
        // The lookup above finds a raw resource named "x" plus the MD5 hex of the path, which
        // takes priority; 0 means none is bundled.
        if (eid == 0) {
            String filePath = getDataPath() + "/video/";
            String data = videoPath;
            File file = new File(filePath);
            if (!file.exists()) {
                file.mkdirs();
            }

            // The local copy is named after the last path segment, so "media/clips/intro.mp4"
            // becomes getDataPath() + "/video/intro.mp4". A path without "/" is used whole,
            // because lastIndexOf returns -1.
            String localPath
                    = filePath + data.substring(data.lastIndexOf("/") + 1, data.length());

            // With no local copy yet, PathCheckTask runs on a new thread with this widget as
            // callback, and meanwhile the player is pointed at the original address through
            // videoUri.
            if (!new File(localPath).exists()) {
                new Thread(new PathCheckTask(this, data, localPath, this)).start();
                videoUri = Uri.parse(data);
                localPath = data;
            }

            // When the source path is empty, videoPath stays empty, which leads to the no-video
            // toast below and skips inflating the views.
            if (!TextUtils.isEmpty(data)) {
                videoPath = localPath;
            }
        } else {
            // Bundled videos play through an android.resource URI built from the package name and
            // the resource id.
            videoPath = "android.resource://" + hvApp.getInstance().getPackageName() + "/" + eid;
            videoUri = Uri.parse(videoPath);
        }

        boolean isNext = !TextUtils.isEmpty(videoPath);

        if (!isNext) {
            Toast.makeText(activity, hvApp.getInstance().getStringRes("no_video"), Toast.LENGTH_LONG).show();
        }

        if (isNext) {
            rootView
                    = LayoutInflater.from(activity).inflate(hvApp.getInstance().getLayoutRes("pagewidget_video"), null);
            surfaceView = (SurfaceView) rootView.findViewById(hvApp.getInstance().getIdRes("surfaceView"));
            surfaceHolder = surfaceView.getHolder();
            // The widget receives surface callbacks, so player creation in surfaceCreated and
            // release in surfaceDestroyed follow the surface's lifetime.
            surfaceHolder.addCallback(this);
            /* SURFACE_TYPE_PUSH_BUFFERS --- Surface不维护自己的缓冲区，而是等待渲染引擎将内容推送过来 */
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            thumbView = (ImageView) rootView.findViewById(hvApp.getInstance().getIdRes("iv_thumb"));
            overlayButton = (HvImageView) rootView.findViewById(hvApp.getInstance().getIdRes("iv_crl"));
            controlLayout = (LinearLayout) rootView.findViewById(hvApp.getInstance().getIdRes("ll_crl"));
            seekBar = (SeekBar) rootView.findViewById(hvApp.getInstance().getIdRes("seekbar"));
            backButton = (HvImageView) rootView.findViewById(hvApp.getInstance().getIdRes("iv_back"));
            playButton = (HvImageView) rootView.findViewById(hvApp.getInstance().getIdRes("iv_control"));
            durationView = (TextView) rootView.findViewById(hvApp.getInstance().getIdRes("tv_allTime"));
            currentTimeView = (TextView) rootView.findViewById(hvApp.getInstance().getIdRes("tv_curTime"));
            fullScreenButton = (HvImageView) rootView.findViewById(hvApp.getInstance().getIdRes("iv_full"));

            bindTouch(surfaceView);

        }
    }

    @Override
    public final void onStart() {
        // fullmode_yn decides where the view is first attached; both paths also wire the control
        // listeners.
        if (fullScreenMode == 1) {
            enterFullScreen();
        } else {
            exitFullScreen();
        }

        // The hide monitor thread starts only when controls are enabled and the control bar was
        // found in the layout.
        if (showControls == 1) {
            if (null != controlLayout) {
                controlThread = new Thread(new VideoHideMonitor(this));
                controlThread.start();
            }
        }
    }

    /**
     * Wires the control listeners onto the views found in onLoad, so it needs those views to
     * exist. It runs on every entry to and exit from full screen, and each setter replaces the
     * earlier listener rather than adding another.
     */
    private void hasContainer() {
        activity.runOnUiThread(new PlayButtonUpdater(this));

        seekBar.setOnSeekBarChangeListener(new VideoSeekListener(this));

        playButton.setOnClickListener(new ReplayClickListener(this));

        surfaceView.setOnClickListener(new ControlsClickListener(this));

        backButton.setOnClickListener(new BackClickListener(this));

        fullScreenButton.setOnClickListener(new FullscreenClickListener(this));

        overlayButton.setOnClickListener(new VideoReplayClickListener(this));
    }

    // 初始状态下显示播放图标和缩略图
    static void applyInitialState(WidgetVideo video) {
        // Does nothing once the user has interacted. Without autoplay it forces the paused state
        // and shows the play icons, so the first tap starts playback.
        if (video.initialState) {
            if (video.autoPlay == 0) {
                video.paused = true;
                video.playButton.setImageResource(hvApp.getInstance().getDrawableRes("mv_play"));
                video.overlayButton.setImageResource(hvApp.getInstance().getDrawableRes("mv_play1"));
                video.overlayButton.setVisibility(View.VISIBLE);
            } else {
                video.overlayButton.setVisibility(View.GONE);
            }
            // A thumbnail needs thumb_yn set and a non-empty thumb in the video row; showThumb is
            // 0 in the JsParam case, so the null videoInfo is never read there.
            if (video.showThumb == 1 && !TextUtils.isEmpty(video.videoInfo.getThumb())) {
                video.thumbView.setVisibility(View.VISIBLE);
                // Code 110 marks the thumbnail request, and handleMessage answers it through
                // VideoCoverLoader; a non-null bitmap returned right away is applied at once.
                Message message = new Message();
                message.what = 110;
                Bitmap bitmap = video.getHelper("video_thumb")
                        .loadPhoto(video.getDataPath() + "/thumb/", video.videoInfo.getThumb(),
                        video, message, -1, video.getWidth(), video.getHeight());
                if (bitmap != null) {
                    video.thumbView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                }
                video.thumbView.setOnClickListener(new VideoClickListener(video));
            }
        }
    }

    /**
     * Only drops the reference; rootView is not removed from that container here.
     */
    static void clearFullScreenContainer(WidgetVideo video) {
        video.fullScreenContainer = null;
    }

    // 1: 在页面内全屏播放, 0: 全屏按钮打开VideoActivity
    final int getPlayState() {
        return fullScreenMode;
    }

    final ViewGroup getFullScreenView() {
        return fullScreenContainer;
    }

    // 离开全屏播放的视频页面
    final void dismissVideo() {
        // The player is released before the back press, so playback stops before the page is left.
        releasePlayer();
        activity.onBackPressed();
    }

    final void enterFullScreen() {
        Logger.info(getClass(), "setFullScreen");
        isFullScreen = true;
        // In full screen the view goes into the page's own view when the widget sits on page index
        // 1 and that page exists; otherwise it goes into the current activity's root view.
        if (getPageIndex() == 1 && this.getControl().getPage() != null) {
            fullScreenContainer = (ViewGroup) getControl().getPage().getPageView();
        } else {
            fullScreenContainer = hvApp.getInstance().getCurrentActivityView().getRootView();
        }

        // The position is captured before the view moves, so a re-created player can resume there
        // through onPrepared.
        if (null != mediaPlayer) {
            savedPosition = mediaPlayer.getCurrentPosition();
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // The layout task is queued before the reset task, so the view already has its
        // MATCH_PARENT params when VideoResetTask runs.
        activity.runOnUiThread(new VideoLayoutTask(this, params));
        hasContainer();
        activity.runOnUiThread(new VideoResetTask(this));
    }

    final void exitFullScreen() {
        Logger.info(getClass(), "setMinScreen");
        isFullScreen = false;
        if (null != mediaPlayer) {
            savedPosition = mediaPlayer.getCurrentPosition();
        }

        hasContainer();
        activity.runOnUiThread(new VideoAttachTask(this));
    }

    final void togglePlayPause() {

        Logger.info(getClass(), "m_pauseFlag " + paused);
        // Any toggle leaves the initial state, so later prepares restore position and play state
        // instead of following autoPlay.
        initialState = false;
        if (paused) {
            playButton.setImageResource(hvApp.getInstance().getDrawableRes("mv_pause"));
            // On the first play, or after a release, there is no player yet, so one is built;
            // playback then starts from onPrepared, not here.
            if (mediaPlayer == null) {
                initPlayer();
            } else {
                mediaPlayer.start();
            }
            overlayButton.setImageResource(hvApp.getInstance().getDrawableRes("mv_pause1"));
            overlayButton.setVisibility(View.GONE);
            paused = false;
            wasPlaying = true;
            completed = false;
        } else {
            // Pausing keeps the player alive, so the next toggle resumes it with start.
            paused = true;
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
            playButton.setImageResource(hvApp.getInstance().getDrawableRes("mv_play"));
            overlayButton.setImageResource(hvApp.getInstance().getDrawableRes("mv_play1"));
            overlayButton.setVisibility(View.VISIBLE);
            wasPlaying = false;
            completed = false;
        }
    }

    final void initPlayer() {

        if (null != thumbView) {
            thumbView.setVisibility(View.GONE);
        }
        // Background music is stopped before playback; surfaceDestroyed restarts it and pairs this
        // onPostInit with onAppStop.
        PageHostController.stopMusic();
        hvApp.getInstance().onPostInit();
        // resetState clears the prepared and size flags, so the new player waits for both
        // callbacks again.
        resetState();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setScreenOnWhilePlaying(true);
            // 这一句是用来将播放内容展示在屏幕上的
            mediaPlayer.setDisplay(surfaceHolder);
            Logger.info(getClass(), "path:" + videoPath + " m_uri:" + videoUri);
            // 设置数据源
            if (null != videoUri) {
                // A URI (raw resource or remote address) is used in preference to the plain path.
                mediaPlayer.setDataSource(activity, videoUri);
            } else {
                mediaPlayer.setDataSource(videoPath);
            }
            // 准备好开始播放
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnCompletionListener(this);
            // 当preParing完毕后的回调
            mediaPlayer.setOnPreparedListener(this);
            // 当播放器的大小发生变化时的回调
            mediaPlayer.setOnVideoSizeChangedListener(this);
            // 表示设置音频流的类型，此处表示音乐
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(new VideoBufferingListener(this));
        } catch (Exception e) {
            // Any setup failure releases the half-built player, leaving mediaPlayer null, and
            // shows the no-video toast.
            e.printStackTrace();
            releasePlayer();
            Toast.makeText(activity, hvApp.getInstance().getStringRes("no_video"), Toast.LENGTH_LONG).show();
        }
    }

    final void releasePlayer() {
        // Progress callbacks are removed only when a player existed; with no player nothing
        // changes.
        if (null != mediaPlayer) {
            mediaPlayer.release();
            mediaPlayer = null;
            handler.removeCallbacks(progressUpdater);
        }
    }

    final void resetState() {
        scaledWidth = 0;
        scaledHeight = 0;
        prepared = false;
        sizeReady = false;
    }

    private boolean sizeReady = false;
    private boolean prepared = false;

    @Override
    public void onCompletion(MediaPlayer mp) {
        Logger.info(getClass(), "onCompletion:" + paused);
        if (loopPlayback == 1) {
            // Looping marks the video paused, rewinds savedPosition to 0 and drops the player.
            // togglePlayPause then takes its play branch and builds a new player, and onPrepared
            // seeks to 0 with wasPlaying true, so playback continues.
            paused = true;
            savedPosition = 0;
            releasePlayer();
            togglePlayPause();
        } else if (isFullScreen) {
            // In full screen the end of the video closes the slide through startSlide and then
            // resets it.
            startSlide();
            resetSlide();
        } else {
            // Inline without looping, the replay icons are shown; completed stays true until the
            // next toggle.
            paused = true;
            playButton.setImageResource(hvApp.getInstance().getDrawableRes("mv_rplay"));
            overlayButton.setImageResource(hvApp.getInstance().getDrawableRes("mv_rplay1"));
            overlayButton.setVisibility(View.VISIBLE);
            wasPlaying = false;
            completed = true;
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        try {
            Logger.info(getClass(), "mediaplayer on error");
            // The failing player is released and the slide closed; startSlide is called again if
            // that throws.
            mp.release();
            startSlide();
        } catch (Exception e) {
            e.printStackTrace();
            startSlide();
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // Whichever of onPrepared and the first valid onVideoSizeChanged arrives second starts
        // playback; this side checks that the size is already known.
        boolean canDoAction = prepared && sizeReady;
        if (canDoAction) {
            startPlayback();

            // After user interaction the saved state is restored. A finished video stays paused on
            // the replay icons; otherwise playback seeks to savedPosition and pauses again if it
            // was not playing.
            if (!initialState) {
                if (completed) {
                    paused = true;
                    mediaPlayer.pause();
                    playButton.setImageResource(hvApp.getInstance().getDrawableRes("mv_rplay"));
                    overlayButton.setImageResource(hvApp.getInstance().getDrawableRes("mv_rplay1"));
                    overlayButton.setVisibility(View.VISIBLE);
                } else {
                    seekBar.setProgress(savedPosition);
                    mediaPlayer.seekTo(savedPosition);
                    if (!wasPlaying) {
                        paused = true;
                        mediaPlayer.pause();
                        playButton.setImageResource(hvApp.getInstance().getDrawableRes("mv_play"));
                        overlayButton.setImageResource(hvApp.getInstance().getDrawableRes("mv_play1"));
                        overlayButton.setVisibility(View.VISIBLE);
                    }
                }
            } else if (autoPlay != 0) {
                // In the initial state with autoplay, the flags are set as if the user had pressed
                // play.
                wasPlaying = true;
                completed = false;
                initialState = false;
            }
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int w, int h) {
        Logger.info(getClass(), "onVideoSizeChanged");
        // Fits the video inside the widget with the smaller scale factor, keeping its aspect
        // ratio. For example, a widget of 800x600 and a video of 400x200 give scales 2 and 3, so 2
        // is used and the result is 800x400. A zero dimension is only logged.
        if (w != 0 && h != 0) {
            float wscale = (float) (this.getWidth()) / w;
            float hscale = (float) (this.getHeight()) / h;
            int width;
            int height;
            if (wscale <= hscale) {
                width = (int) (w * wscale);
                height = (int) (wscale * h);
            } else {
                width = (int) (w * hscale);
                height = (int) (h * hscale);
            }

            boolean firstSize = !sizeReady;
            sizeReady = true;
            scaledWidth = width;
            scaledHeight = height;
            // Layout params are resized only when getPageIndex() is 0, and there the surface's
            // params must be RelativeLayout params.
            if (getPageIndex() == 0) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
                lp.width = width;
                lp.height = height;
                surfaceView.setLayoutParams(lp);
            }
            // firstSize keeps later size changes from restarting playback; only the first valid
            // size can start it.
            if (prepared && firstSize) {
                startPlayback();
            }
        } else {
            Logger.info(getClass(), "invalid video width(" + w + ") or height(" + h + ")");
        }
    }

    private void startPlayback() {
        Logger.info(getClass(), "startVideoPlayback");
        // Needs a prepared player; the seek bar maximum is the duration in milliseconds, so
        // progress values map directly to positions.
        surfaceHolder.setFixedSize(scaledWidth, scaledHeight);
        mediaPlayer.start();
        seekBar.setMax(mediaPlayer.getDuration());
        durationView.setText(FileUtils.formatDuration(mediaPlayer.getDuration()));
        handler.post(progressUpdater);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.info(getClass(), "surfaceChanged");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.info(getClass(), "surfaceCreated");
        if (null != thumbView) {
            thumbView.setVisibility(View.VISIBLE);
        }
        // A new surface starts the player only after user interaction or with autoplay; otherwise
        // the thumbnail and play icon wait for a tap.
        if (!initialState || autoPlay != 0) {
            initPlayer();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.info(getClass(), "surfaceDestroyed");
        // The player is released together with its surface and the prepare flags are cleared. The
        // state flags are kept, so the next surfaceCreated rebuilds the player when the user had
        // interacted.
        releasePlayer();
        resetState();
        hvApp.getInstance().onAppStop();
        PageHostController.startMusic();
    }

    @Override
    public final void onResume() {
        Logger.info(getClass(), "WidgetVideo1 backToInitState:" + fullScreenContainer);

        // Detaches rootView from the full-screen container when one is held, otherwise clears the
        // widget container. It then returns the state flags and savedPosition to their first-load
        // values, so the next attach behaves like a fresh start.
        if (fullScreenContainer != null && isFullScreen && fullScreenContainer != null) {
            fullScreenContainer.removeView(rootView);
            fullScreenContainer = null;
        } else {
            // 其余与普通页面的使用类似，直接删除子view即可
            getContainer().removeAllViews();
        }

        paused = false;
        controlsVisible = true;
        initialState = true;
        savedPosition = 0;
        wasPlaying = false;
        completed = false;
    }

    @Override
    public final void pauseHelpers() {

        // Makes the surface visible again and re-attaches the view in the configured mode;
        // controls are marked visible when enabled.
        super.pauseHelpers();

        if (null != surfaceView) {
            surfaceView.setVisibility(View.VISIBLE);
        }

        if (fullScreenMode == 1) {
            enterFullScreen();
        } else {
            exitFullScreen();
        }

        if (showControls == 1) {
            controlsVisible = true;
        }
    }

    @Override
    public final void resumeHelpers() {

        // Counterpart of pauseHelpers: hides the surface, hides the control bar and drops the
        // monitor thread reference, then detaches rootView from whichever parent holds it.
        super.resumeHelpers();

        if (null != surfaceView) {
            surfaceView.setVisibility(View.GONE);
        }
        if (showControls == 1) {
            if (null != controlLayout) {
                controlLayout.setVisibility(View.GONE);
                controlsVisible = false;
                controlThread = null;
            }
        }
        if (null != fullScreenContainer) {
            fullScreenContainer.removeView(rootView);
            fullScreenContainer = null;
        } else {
            // 其余与普通页面的使用类似，直接删除子view即可
            if (getContainer() != null) {
                getContainer().removeAllViews();
            }
        }
    }

    @Override
    public final void destroyHelpers() {
        // After the base cleanup, performs the same teardown as resumeHelpers.
        super.destroyHelpers();

        if (null != surfaceView) {
            surfaceView.setVisibility(View.GONE);
        }
        if (showControls == 1) {
            if (null != controlLayout) {
                controlLayout.setVisibility(View.GONE);
                controlsVisible = false;
                controlThread = null;
            }
        }
        if (null != fullScreenContainer) {
            fullScreenContainer.removeView(rootView);
            fullScreenContainer = null;
        } else {
            // 其余与普通页面的使用类似，直接删除子view即可
            if (getContainer() != null) {
                getContainer().removeAllViews();
            }
        }
    }

    @Override
    public final void pauseSlide() {

        Logger.info(getClass(), "WidgetVideo1 showDockView");

        // After the base call, pauseHelpers re-attaches and shows the video.
        super.pauseSlide();

        pauseHelpers();
    }

    @Override
    public final void startSlide() {

        Logger.info(getClass(), "WidgetVideo1 hideDockView");

        // After the base call, stopSlide runs and then resumeHelpers detaches the video view.
        super.startSlide();

        stopSlide();
        resumeHelpers();
    }

    @Override
    public final void handleMessage(Message msg, Message msgBack) {
        switch (msg.what) {
            case 110:

                // The thumbnail result for the code 110 request made in applyInitialState is
                // applied on the UI thread.
                activity.runOnUiThread(new VideoCoverLoader(this, msgBack));

                break;
            case 111:
                Logger.error(getClass(), "video download finished");
                // Code 111 carries the local file path. Clearing videoUri makes the next
                // initPlayer use that path instead of the remote address; a player that already
                // exists keeps its source.
                videoPath = msg.obj.toString();
                videoUri = null;
                break;
            default:
                break;
        }
    }
}
