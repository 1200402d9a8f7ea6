/*
 * Runnable that lets the piano's loader thread call loadSounds away from the thread that created
 * the fragment.
 */
package com.telvitor.ble_light_mn.fragment;

class SoundLoadTask implements Runnable {

    final PianoFragment piano;

    SoundLoadTask(PianoFragment instance) {
        piano = instance;
    }

    public void run() {
        piano.loadSounds();
    }
}
