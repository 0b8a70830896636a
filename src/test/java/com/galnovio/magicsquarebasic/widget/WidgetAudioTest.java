/*
 * Checks the audio player in two forms: the audio page's widget, and the popup that a playAudio
 * action shows. clipsLast fixes how long every clip lasts before the app starts. A 60000 ms clip
 * therefore shows "01:00" as its total, and a 3000 ms clip has ended once the main looper has
 * idled for 4 seconds. assertIcon compares the resource the play button's drawable was created
 * from with a drawable named by resource name.
 */
package com.galnovio.magicsquarebasic.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.PageAction;
import com.galnovio.magicsquarebasic.AppRun;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WidgetAudioTest {
    @Rule public final AppRun app = new AppRun();

    @Test
    public void theAudioPagePlaysItsClipAndThePlayButtonPausesAndResumesIt() {
        // This must run before app.start, so that the page's first clip already uses the 60-second
        // length.
        clipsLast(60000);
        app.start();
        app.open("main", "audio");
        WidgetAudio audio = (WidgetAudio) app.widget("Audio");
        assertTrue(audio.mediaPlayer.isPlaying());
        assertEquals("01:00", audio.totalTimeView.getText().toString());
        assertIcon("mv_pause", audio);

        app.tap(audio.playButton);
        assertFalse(audio.mediaPlayer.isPlaying());
        assertIcon("mv_play", audio);

        app.tap(audio.playButton);
        assertTrue(audio.mediaPlayer.isPlaying());
        assertIcon("mv_pause", audio);

        // Feeds the seek bar listener a user change to 2000, as if dragged. Afterwards the
        // player's position must be at least 2000.
        shadowOf(audio.seekBar).getOnSeekBarChangeListener().onProgressChanged(audio.seekBar, 2000, true);
        AppRun.settle();
        assertTrue(audio.mediaPlayer.getCurrentPosition() >= 2000);
    }

    @Test
    public void aPlayAudioActionPopsThePlayerAndAfterTheClipEndsPlayStartsItAgain() {
        clipsLast(3000);
        app.start();
        app.run(new PageAction("{\"Type\":\"playAudio\",\"Param\":{\"url\":\"http://127.0.0.1:"
                + app.server().getPort() + "/files/tune.wav\",\"bgcolor\":\"263238\"}}"));
        // The popup's player widget is read from the control's private "plugin" field.
        WidgetAudio audio = ReflectionHelpers.getField(app.control(), "plugin");
        assertTrue(audio.mediaPlayer.isPlaying());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Once the 3-second clip is over, the widget has dropped its player and shows the replay
        // icon. The next tap must create a new player that is playing.
        assertNull(audio.mediaPlayer);
        assertIcon("mv_rplay", audio);

        app.tap(audio.playButton);
        assertTrue(audio.mediaPlayer.isPlaying());
        assertIcon("mv_pause", audio);
    }

    /** The device's decoder: every clip plays for the given time. */
    private static void clipsLast(int millis) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(millis, 0));
    }

    private static void assertIcon(String name, WidgetAudio audio) {
        assertEquals(hvApp.getInstance().getDrawableRes(name),
                shadowOf(audio.playButton.getDrawable()).getCreatedFromResId());
    }
}
