/*
 * Checks background music in two steps. startWithMusicInTheServersConfig has the server hand out a
 * config with two music files, and a second start puts that config in force. The test then checks
 * that the list plays in turn and pauses and resumes with the activity. Finally, the Tools strip's
 * music button mutes and restores the music volume, and its icon shows which state it is in,
 * including after the strip is hidden and shown.
 */
package com.galnovio.magicsquarebasic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import com.galnovio.hvFrame.device.ConfigManager;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.magicsquarebasic.activity.PageHostController;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Background music ([Music] of the content config) and the Tools strip's music button. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    @Rule
    public final AppRun app = new AppRun();

    @Test
    public void theMusicListPlaysInTurnPausesWithTheScreenAndTheToolsButtonMutesIt() throws Exception {
        // Every source reports 1000 ms, so the first track ends quickly and the next one starts in
        // a new MediaPlayer.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Activity main = startWithMusicInTheServersConfig("bg_music.wav|scratch_music");
        MediaPlayer first = PageHostController.mediaPlayer;
        assertTrue(first.isPlaying());
        // A different mediaPlayer instance means the second file of the list has started.
        AppRun.idleUntil(() -> PageHostController.mediaPlayer != first);
        assertTrue(PageHostController.mediaPlayer.isPlaying());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        assertFalse(PageHostController.mediaPlayer.isPlaying());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        assertTrue(PageHostController.mediaPlayer.isPlaying());

        AudioManager audio = (AudioManager) hvApp.getInstance().getSystemService(Context.AUDIO_SERVICE);
        // Volume 7, so that muting to 0 and restoring can both be checked.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        // The Home widget's "switchShow" message to Tools shows the strip; a second one hides it.
        app.widget("Home").sendMessage("Tools", "switchShow", null, null);
        AppRun.settle();
        View music = app.widget("Tools").getContainer().findViewById(hvApp.getInstance().getIdRes("wt_btn_music"));
        assertTrue(music.isShown());
        // The first tap mutes: the volume drops to 0 and the image becomes music_silent.
        app.tap(music);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(hvApp.getInstance().getDrawableRes("music_silent"), shadowOf(((ImageView) music).getDrawable()).getCreatedFromResId());
        // hidden and shown again, the strip's button still tells that the music is muted
        app.widget("Home").sendMessage("Tools", "switchShow", null, null);
        app.widget("Home").sendMessage("Tools", "switchShow", null, null);
        AppRun.settle();
        // After being hidden and shown again, the button tells the muted state through its
        // background.
        assertEquals(hvApp.getInstance().getDrawableRes("music_silent"), shadowOf(music.getBackground()).getCreatedFromResId());
        app.tap(music);
        // The second tap restores the earlier volume, 7, and the music_sound image.
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(hvApp.getInstance().getDrawableRes("music_sound"), shadowOf(((ImageView) music).getDrawable()).getCreatedFromResId());
    }

    /**
     * Starts the app twice, the server's content config naming the music list: the first start
     * downloads it, the next process start (hvApp.initDefaultDb) puts it in force.
     */
    private Activity startWithMusicInTheServersConfig(String files) throws Exception {
        File config = File.createTempFile("config", ".ini");
        // Copies the bundled config.ini with its first line starting "file=" replaced by the given
        // list, for example "bg_music.wav|scratch_music".
        Files.write(config.toPath(), new String(Files.readAllBytes(Paths.get("src/main/assets/config/config.ini")), "UTF-8")
                .replaceFirst("(?m)^file=.*$", "file=" + files).getBytes("UTF-8"));
        // The property is set only around the first start and cleared in finally, so later starts
        // and tests do not see it.
        System.setProperty("server.config", config.getPath());
        try {
            app.start();
        } finally {
            System.clearProperty("server.config");
        }
        // Reloads the downloaded config before the second start, which puts the music list in
        // force.
        ConfigManager.getInstance().reloadConfig();
        return app.start();
    }
}
