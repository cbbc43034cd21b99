/*
 * Wraps the system audio service for the music stream: it reads the maximum and current volume,
 * sets a volume clamped to the valid range, and mutes or unmutes while remembering the level from
 * before the mute. The mute state and saved level are static, so every caller in the process
 * shares them. The audio service is looked up once, when the class is first used, through the
 * context UIUtils returns.
 */
package com.zaltator.web.utils;

import android.content.Context;
import android.media.AudioManager;

public class AudioUtils {
    private static final int MUTE = 1;
    private static final int UNMUTE = 2;
    /**
     * Level saved at the last mute; stays -1 until the first mute.
     */
    private static int mCurrVolumn = -1;
    /**
     * Starts as unmuted, so an unmute call before any mute does nothing.
     */
    private static int mCurrStatu = UNMUTE;
    private static AudioManager mAudioManager = (AudioManager) UIUtils.getContext().getSystemService(Context.AUDIO_SERVICE);

    /**
     * @return 获取音量最大刻度
     */
    public static int getMaxMusicVolume() {
        return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * @return 获取当前音量刻度
     */
    public static int getCurrMusicVolume() {
        return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * @param volume 设置音量刻度，超出范围取边界值
     */
    public static void setMusicVolume(int volume) {
        // Example: with a maximum of 15, a request of 20 is set to 15 and a request of -3 is set
        // to 0.
        if (volume < 0) {
            volume = 0;
        } else if (volume > getMaxMusicVolume()) {
            volume = getMaxMusicVolume();
        }
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    public static void setAudioSound(boolean isMute) {
        if (null != mAudioManager) {
            if (isMute) {
                // Acting only on a change of state keeps a second mute from overwriting the saved
                // level.
                if (mCurrStatu != MUTE) {
                    mCurrVolumn = getCurrMusicVolume();
                    mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, isMute);
                    mCurrStatu = MUTE;
                }
            } else {
                if (mCurrStatu != UNMUTE) {
                    mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, isMute);
                    // The saved level is written back only when it is above zero, so neither a
                    // saved 0 nor the initial -1 is applied.
                    if (mCurrVolumn > 0) mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrVolumn, 0);
                    mCurrStatu = UNMUTE;
                }
            }
        }
    }
}
