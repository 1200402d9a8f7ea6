/*
 * Pauses music during phone calls by unchecking the play toggle when a call rings or is answered;
 * the toggle's listener does the actual pause.
 */
package com.telvitor.ble_light_mn.fragment;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class MusicPhoneListener extends PhoneStateListener {

    final MusicFragment musicFragment;

    MusicPhoneListener(MusicFragment musicFragment) {
        this.musicFragment = musicFragment;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                // Returning to idle does not resume playback; the user must press play again.
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                musicFragment.tBtnPlay.setChecked(false);
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                musicFragment.tBtnPlay.setChecked(false);
                break;
            default:
                break;
        }
    }
}
