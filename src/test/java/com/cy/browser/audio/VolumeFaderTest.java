package com.cy.browser.audio;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** J45: VolumeFader walks a stream's volume in steps and puts the saved level back. */
@RunWith(RobolectricTestRunner.class)
public class VolumeFaderTest {

    /** The volume levels the stream goes through while the fade runs, the starting one first. */
    private static List<Integer> watch(AudioManager audio, Runnable fade) throws InterruptedException {
        List<Integer> levels = new ArrayList<>();
        levels.add(audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        Thread thread = new Thread(fade);
        thread.start();
        while (thread.isAlive() || levels.get(levels.size() - 1) != audio.getStreamVolume(AudioManager.STREAM_MUSIC)) {
            int level = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (level != levels.get(levels.size() - 1)) {
                levels.add(level);
            }
            Thread.sleep(5);
        }
        return levels;
    }

    @Test
    public void fadeInStepsDownToOneFadeOutStepsUpFromOneBothEndAtTheSavedLevel() throws Exception {
        ReflectionHelpers.setStaticField(VolumeFader.class, "instance", null);
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
        VolumeFader fader = VolumeFader.getInstance();
        fader.setStreamType(AudioManager.STREAM_MUSIC);
        long t = System.nanoTime();
        assertEquals("[8, 7, 6, 5, 4, 3, 2, 1, 8]", watch(audio, fader::fadeIn).toString());
        assertEquals("[8, 1, 2, 3, 4, 5, 6, 7, 8]", watch(audio, fader::fadeOut).toString());
        System.out.println("fade ms " + (System.nanoTime() - t) / 1000000);
    }
}
