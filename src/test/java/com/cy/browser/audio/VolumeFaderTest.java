/*
 * Checks VolumeFader's fade steps by giving it an AudioManager subclass that logs each new volume
 * index. The singleton is cleared and rebuilt, its private audioManager is swapped by reflection,
 * and the stream type is set to music. Starting from a saved level of 8, a fade in must step from
 * 1 up to 8. A fade out must step from 8 down to 1 and then restore 8.
 */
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

    @Test
    public void fadeInStepsUpFromOneFadeOutStepsDownToOneBothEndAtTheSavedLevel() {
        Context context = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(VolumeFader.class, "instance", null);
        VolumeFader fader = VolumeFader.getInstance();
        List<Integer> levels = new ArrayList<>(); // the levels the stream is set to, repeats left out
        AudioManager audio = new AudioManager(context) {
            @Override
            public void setStreamVolume(int streamType, int index, int flags) {
                // Consecutive repeats are left out so only changes are logged. Any stream other
                // than music is logged as -1, which would break the string comparison.
                if (levels.isEmpty() || levels.get(levels.size() - 1) != index) {
                    levels.add(streamType == STREAM_MUSIC ? index : -1);
                }
                super.setStreamVolume(streamType, index, flags);
            }
        };
        // Level 8 is set before the fader sees this manager, and both fades must end on it.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
        ReflectionHelpers.setField(fader, "audioManager", audio);
        fader.setStreamType(AudioManager.STREAM_MUSIC);
        // Drops the 8 logged by the setup call above, so only the fade's own steps are compared.
        levels.clear();
        fader.fadeIn();
        assertEquals("[1, 2, 3, 4, 5, 6, 7, 8]", levels.toString());
        levels.clear();
        fader.fadeOut();
        assertEquals("[8, 7, 6, 5, 4, 3, 2, 1, 8]", levels.toString());
    }
}
