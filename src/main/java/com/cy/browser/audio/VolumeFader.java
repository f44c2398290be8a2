/*
 * Fades an AudioManager stream's volume in or out on the calling thread, sleeping between steps so
 * each call blocks until its fade ends. setStreamType picks the stream and records its current
 * level in the static savedVolume. fadeIn ramps from 1 up to that saved level, and fadeOut ramps
 * from it down to 1; each ends by setting the saved level again. A fade started while another runs
 * sets cancelRequested and waits for the running loop to stop before starting its own.
 */
package com.cy.browser.audio;

import android.media.AudioManager;

import com.cy.browser.BrowserApplication;

public class VolumeFader {

    public static VolumeFader instance;
    private final int maxVolume = 1000;
    private final int fadeStepCount = 100;

    private AudioManager audioManager;
    private int streamType;
    private static int savedVolume;

    private volatile boolean fading = false;
    private volatile boolean cancelRequested = false;

    private VolumeFader() {
        audioManager = (AudioManager) BrowserApplication.getInstance().getSystemService(BrowserApplication.AUDIO_SERVICE);
    }

    private void fade(float start, float end) {
        fading = true;
        cancelRequested = false;
        // The range is split into ten equal steps: fade(1, 11) gives a step of 1 and sets 1, 2, …,
        // 11, which is eleven setVolume calls about 100 ms apart.
        float step = (end - start) / 10f;
        // steps from start towards end while the value stays between both bounds
        for (float currentVol = start; ((currentVol - end) * (currentVol - start) <= 0) && !cancelRequested; currentVol += step) {
            setVolume(currentVol);
            try {
                Thread.sleep(100);
            } catch (Exception ex) {
            }
            // When start equals end the step is zero and the loop condition would stay true
            // forever, so only one setVolume is made before leaving.
            if (step == 0f) {
                break;
            }
        }
        fading = false;
        cancelRequested = false;
    }

    private void saveVolume() {
        savedVolume = audioManager.getStreamVolume(streamType);
    }

    private void setVolume(float currentVol) {
        // The int cast truncates the fractional level, so 4.9 is set as 4.
        audioManager.setStreamVolume(streamType, (int) currentVol, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }

    public static synchronized VolumeFader getInstance() {
        if (instance == null) {
            instance = new VolumeFader();
        }
        return instance;
    }

    public void fadeIn() {
        if (!fading) {
            saveVolume();
        } else {
            cancelRequested = true;
        }

        while (fading) {
            try {
                Thread.sleep(100);
            } catch (Exception ex) {
            }
        }
        cancelRequested = false;
        fade(1f, savedVolume);
        setVolume(savedVolume);
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
        saveVolume();
    }

    public void fadeOut() {
        if (!fading) {
            saveVolume();
        } else {
            cancelRequested = true;
        }

        while (fading) {
            try {
                Thread.sleep(10);
            } catch (Exception ex) {

            }
        }
        cancelRequested = false;
        fade(savedVolume, 1f);
        setVolume(savedVolume);
    }
}
