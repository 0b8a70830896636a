/*
 * Plays one audio clip named in the element's JsParam attribute, with a visualizer, seek bar, time
 * labels and a play/pause button. onLoad resolves the source to a bundled raw resource, a cached
 * file under the data path, or a background download. onStart wires the controls and starts
 * playback through playAudioInit and playAudio. While the clip plays, PageHostController music is
 * stopped, and releaseMedia restarts it when the clip ends or the widget is destroyed.
 */
package com.galnovio.magicsquarebasic.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovio.hvFrame.baseClass.MessageCallback;
import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.device.FileUtils;
import com.galnovio.hvFrame.device.PhotoLoader;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.view.HvImageView;
import com.galnovio.hvFrame.vm.ParamConfig;
import com.galnovio.hvFrame.vm.WidgetBase;
import com.galnovio.magicsquarebasic.activity.PageHostController;
import com.galnovio.magicsquarebasic.view.VisualizerView;

import java.io.File;

public class WidgetAudio extends WidgetBase implements MediaPlayer.OnCompletionListener, MessageCallback {
	/**
	 * Set only for a bundled raw resource; when non-null it takes precedence over mediaPath as the
	 * data source.
	 */
	private Uri mediaUri;
	/**
	 * Holds the url from JsParam, replaced by the local file path when a cached copy exists or
	 * message 111 reports a finished download.
	 */
	private String mediaPath = "";
	
	private TextView titleView;
    private VisualizerView visualizer;
    
    LinearLayout rootView;
    SeekBar seekBar;
    TextView curTimeView;
    TextView totalTimeView;
    
    HvImageView playButton;
    
	MediaPlayer mediaPlayer;
	Handler handler = new Handler();
	Runnable progressUpdater = new AudioProgressTask(this);
	
	@Override
	protected final void applyElementAttributes() {
		super.applyElementAttributes();
		// Keeps the JsParam attribute so onLoad can read url, bgimg, bgcolor and color from it.
		getAttributes().put("JsParam", element.getAttribute("JsParam"));
	}
	@Override
	public final void onLoad() {
		String bgimg = "", bgcolor="000000", color="";
		if(!TextUtils.isEmpty(getAttr("JsParam"))) {
			ParamConfig paramConfig = new ParamConfig(getAttr("JsParam"));
			mediaPath = paramConfig.getString("url", "");
			bgimg = paramConfig.getString("bgimg", "");
			bgcolor = paramConfig.getString("bgcolor", "000000");
			color = paramConfig.getString("color", "");
		}

		RelativeLayout.LayoutParams bp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		rootView = (LinearLayout) (LayoutInflater.from(activity).inflate(hvApp.getInstance().getLayoutRes("pagewidget_audio"), null));
		rootView.setGravity(Gravity.CENTER);
		getContainer().addView(rootView, bp);
		
		if(!TextUtils.isEmpty(bgcolor)) {
			// Unlike the other keys, bgcolor defaults to "000000", so a black background is set
			// even without JsParam.
			getContainer().setBackgroundColor(FileUtils.parseColor(bgcolor));
		}
		
		if (!TextUtils.isEmpty(bgimg)) {
			Message msg = new Message();
			msg.what = 2013040101;
			PhotoLoader ac = getHelper("BgImg");
			// The loader receives this widget and message 2013040101; a bitmap returned at once is
			// set here, and handleMessage handles that message code with AudioCoverLoader.
			Bitmap bm = ac.loadPhoto(getDataPath() + "/bgimg/", bgimg,this, msg, -1, getWidth(), getHeight(), 100);
			if (bm != null) {
				rootView.setBackgroundDrawable(new BitmapDrawable(bm));
			}
		}

		titleView = (TextView) rootView.findViewById(hvApp.getInstance().getIdRes("wa_tv_title"));
		
		visualizer = (VisualizerView) rootView.findViewById(hvApp.getInstance().getIdRes("wa_vv_music"));
		// Fixes the visualizer height at 100 dp; at density 2.0 that is 200 px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(100*activity.getResources().getDisplayMetrics().density));
		visualizer.setLayoutParams(params);
		if (!TextUtils.isEmpty(color)) {
			visualizer.setColor(FileUtils.parseColor(color));
		}
		
		seekBar = (SeekBar) rootView.findViewById(hvApp.getInstance().getIdRes("wa_seekbar"));
		curTimeView = (TextView) rootView.findViewById(hvApp.getInstance().getIdRes("wa_tv_cur"));
		totalTimeView = (TextView) rootView.findViewById(hvApp.getInstance().getIdRes("wa_tv_total"));
		playButton = (HvImageView) rootView.findViewById(hvApp.getInstance().getIdRes("wa_btn_control"));
		
		// prepare audio
		if(!TextUtils.isEmpty(mediaPath)) {
			// A bundled raw resource is looked up by "x" plus the MD5 hex of the path; id 0 means
			// none exists, and the clip is treated as remote.
			int audioId = hvApp.getInstance().getRawRes("x" + FileUtils.md5Hex(mediaPath.getBytes()));
		    if(audioId == 0) { // remote resource
		    	String dirName = getDataPath() +"/audio/";
				String url = mediaPath;	
				File dir = new File(dirName);
				if(!dir.exists()) dir.mkdirs();
				// The file name is the text after the last slash, so ".../music/song.mp3" is
				// cached as <dataPath>/audio/song.mp3.
				String localUrl = dirName + url.substring(url.lastIndexOf("/") + 1, url.length());
    	    	if(!(new File(localUrl)).exists()) {
    	    		// Until the download finishes, mediaPath still holds the remote URL, which is
    	    		// what playAudioInit uses if it runs first.
    	    		Thread audioThread = new Thread(new AudioMessageTask(this, url, localUrl, this));
    	    		audioThread.start();	    			
    	    	} else {
    	    		mediaPath = localUrl;
    	    	}
		    } else { // local resource
		    	mediaUri = Uri.parse("android.resource://" + hvApp.getInstance().getPackageName() + "/" + audioId);
		    }
		}
		
		if(mediaUri == null && TextUtils.isEmpty(mediaPath)) {
			Toast.makeText(activity, hvApp.getInstance().getStringRes("no_audio"), Toast.LENGTH_LONG).show();
		}
	}
	@Override
	public final void onStart() {		
		playButton.setOnClickListener(new AudioPlayClickListener(this));
		seekBar.setOnSeekBarChangeListener(new AudioSeekListener(this));
		playAudioInit();
		
		activity.runOnUiThread(new AudioPreparedTask(this));
	}
	/**
	 * Creates a new MediaPlayer on each call and starts it at once. If setup fails, the player
	 * is released and set to null.
	 */
	final void playAudioInit() {
		Logger.info(this.getClass(), "createMediaPlayer m_uri:"+mediaUri+" m_path:"+mediaPath);
		try {
			mediaPlayer = new MediaPlayer();
			if(mediaUri != null) {
				mediaPlayer.setDataSource(activity, mediaUri);
			} else {
				mediaPlayer.setDataSource(mediaPath);
			}
			mediaPlayer.setOnCompletionListener(this);
			playAudio();
		}  catch(Exception e) {
			e.printStackTrace();
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity, hvApp.getInstance().getStringRes("no_audio"), Toast.LENGTH_LONG).show();
				}
			});
		}
	}
	final void playAudio() {
		Logger.info(this.getClass(), "playAudio");
		try {
			PageHostController.stopMusic();
			// prepare() blocks until the source is ready; failures here are caught and logged in
			// this method, so they don't reach the release path in playAudioInit.
			mediaPlayer.prepare();
			visualizer.attachPlayer(mediaPlayer);
			mediaPlayer.start();
			// Posting progressUpdater starts the progress refresh; stopAudio and releaseMedia
			// remove it.
			handler.post(progressUpdater);
			
			activity.runOnUiThread(new ShowPauseIconTask(this));
		}  catch(Exception e) {
			e.printStackTrace();
		}
	}
	final void stopAudio() {
		Logger.info(this.getClass(), "stopAudio");
		visualizer.release();
		activity.runOnUiThread(new ShowPlayIconTask(this));
		// The player is stopped but kept, so mediaPlayer stays non-null after a pause.
		mediaPlayer.stop();
		handler.removeCallbacks(progressUpdater);
	}
	@Override
	public void onCompletion(MediaPlayer arg0) {
		Logger.info(this.getClass(), "onCompletion");
		releaseMedia();
		seekBar.setProgress(0);
		curTimeView.setText(hvApp.getInstance().getStringRes("time_ms"));
		playButton.setImageResource(hvApp.getInstance().getDrawableRes("mv_rplay"));		
	}
	private void releaseMedia() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (visualizer != null) {
			visualizer.release();
		}
		handler.removeCallbacks(progressUpdater);
		// Restores the PageHostController music that playAudio stopped.
		PageHostController.startMusic();
	}
	@Override
	public final void pauseHelpers() {
		super.pauseHelpers();
		if( mediaPlayer != null ) {
			stopAudio();
		}
	}
	@Override
	public final void destroyHelpers() {
		super.destroyHelpers();
		releaseMedia();
	}
	@Override
	public final void handleMessage(Message msg, final Message msgCopy) {
		switch (msg.what) {
		case 2013040101:	
			Logger.info(getClass(), "AUDIO_BGIMG");
			hvApp.getInstance().getCurrentActivity().runOnUiThread(new AudioCoverLoader(this, msgCopy));
			break;	
		case 111:
			Logger.info(this.getClass(), "video download finished");
			// The download task passes the local file path in obj, and it is used the next time a
			// player is created.
			mediaPath = msg.obj.toString();
			break;
		}
	}	
}
