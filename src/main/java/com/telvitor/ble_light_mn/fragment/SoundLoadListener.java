/*
 * Reports SoundPool load results to the piano's handler. A success on sample id 12, taken as the
 * last of the twelve loads made by loadSounds, sends message 0, and any nonzero status sends
 * message 1.
 */
package com.telvitor.ble_light_mn.fragment;

import android.media.SoundPool;
import android.util.Log;

class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
    
    final PianoFragment piano;

    SoundLoadListener(PianoFragment instance) {
        piano = instance;
    }
    
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // Successful loads of the other samples send nothing.
        if (sampleId == 12 && status == 0) {
            Log.i("PianoFragment", "琴键音加载完成");
            piano.handler.sendEmptyMessage(0);
        } else if (status != 0) {
            Log.e("PianoFragment", "sampleId = " + sampleId + ", status = " + status);
            piano.handler.sendEmptyMessage(1);
        }
    }
}
