/*
 * Plays one raw sound at a time through a single MediaPlayer held by a singleton. mListener and
 * mRawId describe the current sound, and mEndRunnable performs the shared release-then-notify step
 * on completion, error or failed creation. A replaced sound is notified from playVoice itself.
 * Because stopVoice clears the listener first, each listener fires at most once.
 */
package com.lz.localgamenxswxl.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * @Description 播放 R.raw 语音和音效（单例），同一时间只播一个。
 * 声音结束时总会回调 onCompletion（在主线程），包括被新声音打断、或无法播放的情况；只有 stopVoice 不回调。
 */
public class AudioManager {

    public interface AudioManagerListener {
        void onCompletion(int rawId);
    }

    private static AudioManager instance;

    public static AudioManager getInstance(Context context) {
        if (instance == null) {
            instance = new AudioManager(context.getApplicationContext());
        }
        return instance;
    }

    private Context mContext;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private android.media.MediaPlayer mPlayer;
    private AudioManagerListener mListener;
    private int mRawId;

    private AudioManager(Context context) {
        mContext = context;
    }

    // 当前声音结束：释放播放器，再回调它的监听（监听里可以接着播下一条）
    private Runnable mEndRunnable = new Runnable() {
        @Override
        public void run() {
            // Copies the listener and id before stopVoice clears them. The callback can then start
            // the next sound without its new listener being wiped.
            AudioManagerListener listener = mListener;
            int rawId = mRawId;
            stopVoice();
            if (listener != null) {
                listener.onCompletion(rawId);
            }
        }
    };

    public void playVoice(int rawId) {
        playVoice(rawId, null);
    }

    public void playVoice(int rawId, AudioManagerListener listener) {
        // 被打断的声音也算结束，照常回调（语音按钮靠它恢复可点）
        AudioManagerListener oldListener = mListener;
        int oldRawId = mRawId;
        // Releases the old player and clears the old listener, so the old sound cannot also fire
        // through mEndRunnable.
        stopVoice();

        mRawId = rawId;
        mListener = listener;
        // MediaPlayer.create prepares the player synchronously and returns null when the resource
        // cannot be played.
        mPlayer = android.media.MediaPlayer.create(mContext, rawId);
        if (mPlayer == null) {
            // 无法播放也要回调，等待声音结束的界面才能继续
            mHandler.post(mEndRunnable);
        } else {
            mPlayer.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(android.media.MediaPlayer mp) {
                    mEndRunnable.run();
                }
            });
            mPlayer.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
                    mEndRunnable.run();
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // onCompletion.
                    return true;
                }
            });
            mPlayer.start();
        }

        // The old listener runs after the new sound has started. If it calls playVoice, it
        // interrupts the new sound, whose listener then fires in turn.
        if (oldListener != null) {
            oldListener.onCompletion(oldRawId);
        }
    }

    // 停止当前声音，不回调（页面销毁时用，避免再连播下一条）
    public void stopVoice() {
        // Drops an end post still pending from a failed create, so no late callback arrives.
        mHandler.removeCallbacks(mEndRunnable);
        mListener = null;
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
