/*
 * Robolectric tests of the video widget. The first test taps the thumbnail, seeks, and moves to
 * full screen in VideoActivity, which must carry on playing from the same point or later before
 * its back button closes it. The second test runs a playVideo page action that pops the player
 * over the page, and its back button hides it again. A @Before hook makes every clip report a
 * 60000 ms length. showPicture settles the looper and fires the player's video-size listener by
 * hand so the widget treats the clip as shown.
 */
package com.galnovio.magicsquarebasic.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.Controller;
import com.galnovio.hvFrame.vm.PageAction;
import com.galnovio.magicsquarebasic.AppRun;
import com.galnovio.magicsquarebasic.activity.VideoActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WidgetVideoTest {
    /**
     * The AppRun rule drives the app's start, page opening, taps and activities, and each test
     * calls app.start() before anything else.
     */
    @Rule public final AppRun app = new AppRun();

    @Before
    public void mediaDecoder() {
        // the device's decoder: every clip plays for a minute
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @Test
    public void theVideoPlaysFromItsThumbnailAndFullScreenGoesOnInVideoActivityFromTheSamePosition() {
        app.start();
        app.open("main", "video");
        WidgetVideo video = (WidgetVideo) app.widget("Video");
        assertEquals(View.VISIBLE, video.thumbView.getVisibility());

        app.tap(video.thumbView);
        showPicture(video.mediaPlayer);
        assertTrue(video.mediaPlayer.isPlaying());
        // With the pause drawable shown, the widget is in its playing state.
        assertEquals(hvApp.getInstance().getDrawableRes("mv_pause"),
                shadowOf(video.playButton.getDrawable()).getCreatedFromResId());
        // The 60000 ms length from the media info provider is shown as "01:00" in the total-time
        // label.
        assertEquals("01:00", ((TextView) video.rootView.findViewById(id("tv_allTime"))).getText().toString());

        // The seek bar's listener is called directly with fromUser true, so the widget seeks as if
        // the user had dragged to 2000.
        shadowOf(video.seekBar).getOnSeekBarChangeListener().onProgressChanged(video.seekBar, 2000, true);
        AppRun.settle();
        int position = video.mediaPlayer.getCurrentPosition();
        // The controller is kept now so its page can still be checked after the full-screen
        // activity has finished.
        Controller main = app.control();
        app.tap(video.fullScreenButton);
        // The full-screen activity is started later on the looper, so the test idles until an
        // intent is recorded before building it with app.next().
        AppRun.idleUntil(() -> shadowOf(app.activity()).peekNextStartedActivity() != null);
        Activity full = app.next();
        assertTrue(full instanceof VideoActivity);

        SurfaceView surface = full.findViewById(id("surfaceView"));
        // The fake surface holder never creates a surface by itself, so each registered callback
        // is told it exists, which lets VideoActivity attach its player.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        AppRun.settle();
        MediaPlayer player = ReflectionHelpers.getField(full, "mediaPlayer");
        showPicture(player);
        assertTrue(player.isPlaying());
        // The full-screen player must resume at or after the position reached by the seek.
        assertTrue(position >= 2000 && player.getCurrentPosition() >= position);

        app.tap(full.findViewById(id("iv_back")));
        assertTrue(full.isFinishing());
        // the video page was left behind the full-screen player
        AppRun.idleUntil(() -> !"video".equals(main.getPage().getPageName()));
    }

    @Test
    public void aPlayVideoActionPopsThePlayerWhoseBackButtonClosesIt() {
        app.start();
        app.run(new PageAction("{\"Type\":\"playVideo\",\"Param\":{\"url\":\"http://127.0.0.1:"
                + app.server().getPort() + "/files/clip.wav\"}}"));
        // In popup mode the widget is held in the controller's private "plugin" field.
        WidgetVideo video = ReflectionHelpers.getField(app.control(), "plugin");
        assertTrue(app.control().isShowing());
        // Full screen is hidden while the player runs as a popup.
        assertEquals(View.GONE, video.fullScreenButton.getVisibility());

        app.tap(video.overlayButton);
        showPicture(video.mediaPlayer);
        assertTrue(video.mediaPlayer.isPlaying());

        app.tap(video.backButton);
        assertFalse(app.control().isShowing());
    }

    /** The device reports the clip's picture size once the player has it prepared. */
    private static void showPicture(MediaPlayer player) {
        // The looper is settled first so the player is prepared and the listener is set before it
        // is read.
        AppRun.settle();
        // The shadow player never reports a picture size itself, so the private listener field is
        // read and called with a 320x240 picture, then the looper is settled again.
        MediaPlayer.OnVideoSizeChangedListener listener = ReflectionHelpers.getField(player, "mOnVideoSizeChangedListener");
        listener.onVideoSizeChanged(player, 320, 240);
        AppRun.settle();
    }

    private static int id(String name) {
        return hvApp.getInstance().getIdRes(name);
    }
}
