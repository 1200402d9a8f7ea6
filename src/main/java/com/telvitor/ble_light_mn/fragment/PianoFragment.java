/*
 * Drives an on-screen piano of seven white and five black key buttons that play SoundPool samples
 * and, through the key listeners, send a per-key command to connected lights. onCreate shows a
 * loading dialog and starts a thread that runs loadSounds; SoundLoadListener reports completion to
 * PianoHandler, which dismisses the dialog. Key indexes 0 to 6 mean white keys 1 to 7 and 7 to 11
 * mean black keys 1 to 5, the order shared by bindViews, handleTouchPosition, playKeyIndex and
 * resetKeys.
 */
package com.telvitor.ble_light_mn.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.telvitor.ble_light_mn.MainActivity;
import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.util.CommandBuilder;
import com.telvitor.ble_light_mn.util.DialogUtil;

import java.util.HashMap;

/**
 * 钢琴页面
 *
 */
@SuppressLint("ClickableViewAccessibility")
public class PianoFragment extends Fragment implements View.OnClickListener {

    private final String TAG = "PianoFragment";

    /**
     * Built with the fragment, so its messages run on the looper of the thread that constructs the
     * fragment, not on the sound loading thread.
     */
    Handler handler = new PianoHandler(this);

    private SoundPool soundPool;
    /**
     * Maps a key view id to the sample id returned by SoundPool.load; it is a raw map, so
     * playSound casts values back to Integer.
     */
    private HashMap soundIds;
    /**
     * Indexed by key index and filled by bindViews.
     */
    private Button[] keyButtons;

    private final int startIndex = 0;
    private final int endIndex = 1;

    /**
     * Where the current touch went down, written by PianoTouchListener before it calls
     * handleTouchPosition.
     */
    float downX;
    float downY;
    /**
     * Index of the key handleTouchPosition shows pressed, or -1 for none; used to restore that key
     * and to avoid replaying it during a move.
     */
    private int pressedKey = -1;
    /**
     * Kept so onDestroy can wait for loading to end before releasing the pool.
     */
    private Thread soundLoader;

    private final SoundPool.OnLoadCompleteListener soundLoadListener = new SoundLoadListener(this);

    /**
     * Load the sound from resource to object of SoundPool.
     */
    @SuppressLint("UseSparseArrays")
    final void loadSounds() {
        // Up to 12 streams may play at once, one per key. This runs on the loader thread, so
        // soundPool is null until it does.
        soundPool = new SoundPool(12, AudioManager.STREAM_MUSIC, 0);
        // The listener is set before any load starts, so no completion callback is missed.
        soundPool.setOnLoadCompleteListener(soundLoadListener);

        // Each load returns its sample id at once while decoding continues; the listener reports
        // when decoding ends.
        soundIds = new HashMap();
        soundIds.put(R.id.piano_white_key1, soundPool.load(getActivity(), R.raw.c4, 1));
        soundIds.put(R.id.piano_white_key2, soundPool.load(getActivity(), R.raw.d4, 1));
        soundIds.put(R.id.piano_white_key3, soundPool.load(getActivity(), R.raw.e4, 1));
        soundIds.put(R.id.piano_white_key4, soundPool.load(getActivity(), R.raw.f4, 1));
        soundIds.put(R.id.piano_white_key5, soundPool.load(getActivity(), R.raw.g4, 1));
        soundIds.put(R.id.piano_white_key6, soundPool.load(getActivity(), R.raw.a4, 1));
        soundIds.put(R.id.piano_white_key7, soundPool.load(getActivity(), R.raw.b4, 1));
        soundIds.put(R.id.piano_black_key1, soundPool.load(getActivity(), R.raw.c4m, 1));
        soundIds.put(R.id.piano_black_key2, soundPool.load(getActivity(), R.raw.d4m, 1));
        soundIds.put(R.id.piano_black_key3, soundPool.load(getActivity(), R.raw.f4m, 1));
        soundIds.put(R.id.piano_black_key4, soundPool.load(getActivity(), R.raw.g4m, 1));
        soundIds.put(R.id.piano_black_key5, soundPool.load(getActivity(), R.raw.a4m, 1));
    }

    /**
     * According to the given coordinate, to distinguish the key, to
     * show the key pressing status and to play the appropriate sound.
     *
     * @param width      :float
     * @param height     :float
     * @param toX        :float
     * @param toY        :float
     * @param isPressing :boolean
     */
    final void handleTouchPosition(float width, float height, float toX, float toY,
            boolean isPressing) {

        /* Ignore pressing when the touch went down left of x = 144. */
        if (isPressing && downX < 144) {
            // A touch that went down left of x = 144 never lights or plays a key here, though a
            // release still resets them.
            return;
        }

        // A value of -1 means the point lies on no key.
        int keyIndex = -1;

        /* Right part of the view: only white keys. */
        if (toX > (width * 94 / 144)) {
            // The white keys split the height into 7 equal bands (0.14285715 = 1/7), counted from
            // the bottom. For example, toY at 0.5 of height gives 6 - 3 = index 3. A point above
            // or below the view is on no key.
            if (toY >= 0 && toY < height) {
                keyIndex = (startIndex + 6) - (int) (toY / height / 0.14285715F);
            }
        } else if (toY < height * 2 * 0.04761905F) {
            keyIndex = startIndex + 6;
        } else if (toY > height * 2 * 0.04761905F &&
                toY < height * 4 * 0.04761905F) {
            keyIndex = startIndex + 11;
        } else if (toY > height * 4 * 0.04761905F &&
                toY < height * 5 * 0.04761905F) {
            keyIndex = startIndex + 5;
        } else if (toY > height * 5 * 0.04761905F &&
                toY < height * 7 * 0.04761905F) {
            keyIndex = startIndex + 10;
        } else if (toY > height * 7 * 0.04761905F &&
                toY < height * 8 * 0.04761905F) {
            keyIndex = startIndex + 4;
        } else if (toY > height * 8 * 0.04761905F &&
                toY < height * 10 * 0.04761905F) {
            keyIndex = startIndex + 9;
        } else if (toY > height * 10 * 0.04761905F &&
                toY < height * 12 * 0.04761905F) {
            keyIndex = startIndex + 3;
        } else if (toY > height * 12 * 0.04761905F &&
                toY < height * 14 * 0.04761905F) {
            keyIndex = startIndex + 2;
        } else if (toY > height * 14 * 0.04761905F &&
                toY < height * 16 * 0.04761905F) {
            keyIndex = startIndex + 8;
        } else if (toY > height * 16 * 0.04761905F &&
                toY < height * 17 * 0.04761905F) {
            keyIndex = startIndex + 1;
        } else if (toY > height * 17 * 0.04761905F &&
                toY < height * 19 * 0.04761905F) {
            keyIndex = startIndex + 7;
        } else if (toY > height * 19 * 0.04761905F &&
                toY < height * 21 * 0.04761905F) {
            keyIndex = startIndex + 0;
        }

        // Off every key: clear all highlights and pressedKey.
        if (keyIndex == -1) {
            resetKeys();
            return;
        }

        if (isPressing) {
            int keyResId;
            if (keyIndex < 7) {
                keyResId = R.drawable.piano_key_white_pre;
            } else {
                keyResId = R.drawable.piano_key_black_pre;
            }
            // The pressed drawable is applied again even when the key has not changed.
            keyButtons[keyIndex].setBackgroundResource(keyResId);

            // Same key as before: nothing is restored or replayed, so sliding within one key
            // sounds it once.
            if (keyIndex == pressedKey) {
                return;
            }

            // Only the previously pressed key is restored; other keys keep whatever drawable they
            // have.
            if (pressedKey != -1) {
                // Restore the last key
                if (pressedKey < 7) {
                    keyResId = R.drawable.piano_key_white_nor;
                } else {
                    keyResId = R.drawable.piano_key_black_nor;
                }
                keyButtons[pressedKey].setBackgroundResource(keyResId);
            }
            // A key is recorded and played only when the finger reaches a new one.
            pressedKey = keyIndex;
            playKeyIndex(keyIndex);
        } else {
            // Lifting the finger anywhere resets every key.
            resetKeys();
        }
    }

    /**
     * Looks up each key button by a resource name built from its index, so the layout ids must be
     * piano_white_key1 to 7 and piano_black_key1 to 5. It also attaches the matching single-key
     * touch listener.
     */
    private void bindViews(View parent) {
        Button menu = (Button) parent.findViewById(R.id.piano_btn_menu);
        menu.setOnClickListener(this);

        keyButtons = new Button[12];
        View.OnTouchListener keyListener = null;
        String keyIdName = null;
        int keyId = 0;
        for (int index = 0; index < keyButtons.length; index++) {
            if (index < 7) {
                keyIdName = "piano_white_key" + (index + 1);
                keyListener = whiteKeyTouchListener;
            } else {
                // Index 7 gives black key 1.
                keyIdName = "piano_black_key" + (index - 6);
                keyListener = blackKeyTouchListener;
            }
            keyId = getResources().getIdentifier(keyIdName, "id", getActivity().getPackageName());
            keyButtons[index] = (Button) parent.findViewById(keyId);
            keyButtons[index].setOnTouchListener(keyListener);
        }
    }

    /**
     * Field initializers run when the fragment is constructed. Both listeners therefore exist
     * before onCreateView calls bindViews, even though they are declared after it.
     */
    private final View.OnTouchListener whiteKeyTouchListener = new WhiteKeyTouchListener(
            this);

    private final View.OnTouchListener blackKeyTouchListener = new BlackKeyTouchListener(
            this);

    /**
     * Fit to the key in the interface theme, to configure
     * the corresponding key pressing picture resource Id.
     *
     * @param keyId    :integer
     * @param pressing :boolean
     * @return integer
     */
    final int keyDrawable(int keyId, boolean pressing) {
        // Only the seven white key ids have per-note drawables; any other id, black keys included,
        // returns 0.
        int resId = 0;
        switch (keyId) {
            case R.id.piano_white_key7:
                resId = pressing ? R.drawable.piano_white_pre_b
                        : R.drawable.piano_white_nor_b;
                break;
            case R.id.piano_white_key6:
                resId = pressing ? R.drawable.piano_white_pre_a
                        : R.drawable.piano_white_nor_a;
                break;
            case R.id.piano_white_key5:
                resId = pressing ? R.drawable.piano_white_pre_g
                        : R.drawable.piano_white_nor_g;
                break;
            case R.id.piano_white_key4:
                resId = pressing ? R.drawable.piano_white_pre_f
                        : R.drawable.piano_white_nor_f;
                break;
            case R.id.piano_white_key3:
                resId = pressing ? R.drawable.piano_white_pre_e
                        : R.drawable.piano_white_nor_e;
                break;
            case R.id.piano_white_key2:
                resId = pressing ? R.drawable.piano_white_pre_d
                        : R.drawable.piano_white_nor_d;
                break;
            case R.id.piano_white_key1:
                resId = pressing ? R.drawable.piano_white_pre_c
                        : R.drawable.piano_white_nor_c;
                break;
            default:
                break;
        }
        return resId;
    }

    /**
     * Builds the light command that is sent when the given key is pressed.
     *
     * @param keyId :integer
     * @return byte array
     */
    byte[] keyCommand(int keyId) {
        // Stays null for an id that is not one of the twelve keys.
        byte[] command = null;

        // Every key uses the same brightness; only the three bytes passed with it differ per key.
        byte brightness = 15;

        switch (keyId) {
            case R.id.piano_white_key1:
                command = CommandBuilder.build(new byte[]{(byte) 0xFF, 0, 0}, brightness);
                break;
            case R.id.piano_white_key2:
                command = CommandBuilder.build(new byte[]{(byte) 0xFF, 0x7A, 0}, brightness);
                break;
            case R.id.piano_white_key3:
                command = CommandBuilder.build(new byte[]{(byte) 0xFF, (byte) 0xFF, 0}, brightness);
                break;
            case R.id.piano_white_key4:
                command = CommandBuilder.build(new byte[]{0, (byte) 0xFF, 0}, brightness);
                break;
            case R.id.piano_white_key5:
                command = CommandBuilder.build(new byte[]{0, (byte) 0xFF, (byte) 0xFF}, brightness);
                break;
            case R.id.piano_white_key6:
                command = CommandBuilder.build(new byte[]{0, 0, (byte) 0xFF}, brightness);
                break;
            case R.id.piano_white_key7:
                command = CommandBuilder.build(new byte[]{(byte) 0xFF, 0, (byte) 0xFF}, brightness);
                break;
            case R.id.piano_black_key1:
                command = CommandBuilder.build(new byte[]{(byte) 0xFF, 0x64, 0}, brightness);
                break;
            case R.id.piano_black_key2:
                command = CommandBuilder.build(new byte[]{(byte) 0xFF, (byte) 0xC8, 0}, brightness);
                break;
            case R.id.piano_black_key3:
                command = CommandBuilder.build(new byte[]{0x7A, (byte) 0xC8, 0}, brightness);
                break;
            case R.id.piano_black_key4:
                command = CommandBuilder.build(new byte[]{0, (byte) 0x99, (byte) 0xBB}, brightness);
                break;
            case R.id.piano_black_key5:
                command = CommandBuilder.build(new byte[]{0x44, 0x4E, (byte) 0xA0}, brightness);
                break;
            default:
                break;
        }
        return command;
    }

    /**
     * Restores the normal drawable on all twelve keys and clears pressedKey, both on release and
     * when a touch leaves the keys.
     */
    private void resetKeys() {
        int keyResId;
        for (int index = 0; index < keyButtons.length; index++) {
            if (index < 7) {
                keyResId = R.drawable.piano_key_white_nor;
            } else {
                keyResId = R.drawable.piano_key_black_nor;
            }
            keyButtons[index].setBackgroundResource(keyResId);
        }
        pressedKey = -1;
    }

    /**
     * Play audio files, called method of object with id.
     *
     * @param keyId :integer
     */
    void playSound(int keyId) {
        // keyId must be one of the twelve ids put by loadSounds. For any other id, get returns
        // null and unboxing it throws NullPointerException.
        int soundId = (Integer) soundIds.get(keyId);
        // Both volumes are 1, priority 1, loop 0 (play once) and rate 1 (normal speed); the
        // returned stream id is not kept.
        soundPool.play(soundId, 1, 1, 1, 0, 1);
    }

    void onKeyView(View keyView) {
    }

    /**
     * Play the key sound according to the index of key.
     *
     * @param keyIndex :integer
     */
    private void playKeyIndex(int keyIndex) {
        // Maps a key index back to its view id in the order bindViews uses; an index outside 0 to
        // 11 plays nothing.
        switch (keyIndex) {
            case 0:
                playSound(R.id.piano_white_key1);
                break;
            case 1:
                playSound(R.id.piano_white_key2);
                break;
            case 2:
                playSound(R.id.piano_white_key3);
                break;
            case 3:
                playSound(R.id.piano_white_key4);
                break;
            case 4:
                playSound(R.id.piano_white_key5);
                break;
            case 5:
                playSound(R.id.piano_white_key6);
                break;
            case 6:
                playSound(R.id.piano_white_key7);
                break;
            case 7:
                playSound(R.id.piano_black_key1);
                break;
            case 8:
                playSound(R.id.piano_black_key2);
                break;
            case 9:
                playSound(R.id.piano_black_key3);
                break;
            case 10:
                playSound(R.id.piano_black_key4);
                break;
            case 11:
                playSound(R.id.piano_black_key5);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.piano_btn_menu:
                ((MainActivity) getActivity()).getMenu().toggle();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog stays up until PianoHandler receives a load result.
        DialogUtil.showLoading(getActivity(), R.string.piano_loading_sound, 0);
        // soundPool and soundIds are assigned on this new thread, not on the caller's.
        soundLoader = new Thread(new SoundLoadTask(this));
        soundLoader.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_piano, container, false);
        // Buttons are wired at once, while the sounds may still be loading.
        bindViews(layout);
        return layout;
    }

    @Override
    public void onDestroy() {
        // Runs only after onCreate has started loading; waits for the loader thread so that
        // soundPool is assigned before it is released.
        try {
            soundLoader.join();
        } catch (InterruptedException e) {
            // Restores the interrupt status so that code further up can still see it.
            Thread.currentThread().interrupt();
        }
        // The pool is released and the map cleared after loading has ended, so the samples are
        // freed with the fragment.
        soundPool.release();
        soundPool = null;
        soundIds.clear();
        soundIds = null;
        super.onDestroy();
    }

}
