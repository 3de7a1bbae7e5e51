/*
 * Keeps a duplicate-free list of audio listeners for the speech AudioManager contract, adding and
 * removing them on request.
 */
package com.sun.speech.engine;

import java.util.ArrayList;
import java.util.Collection;

import javax.speech.AudioListener;
import javax.speech.AudioManager;

public class BaseAudioManager implements AudioManager {
    protected Collection listeners = new ArrayList();

    public void addAudioListener(AudioListener listener) {
        // The equals-based check registers each listener at most once, so repeated adds leave a
        // single entry.
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }

    }

    public void removeAudioListener(AudioListener listener) {
        // Removing a listener that was never added leaves the list unchanged.
        this.listeners.remove(listener);
    }
}
