/*
 * Plays the bundled asset disconnect.mp3 through one shared static MediaPlayer, after raising the
 * music stream to its maximum volume. playSound creates and prepares the player only when none
 * exists. Both its completion listener and stopSound release the player and set the field back to
 * null, so the next playSound builds a fresh one. isplay reports whether that player is playing
 * right now.
 */
package com.brinoto.jyou.watch.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;

public class AlertSound {

    static boolean isplay = false;
    static Ringtone mRingtone;
    static MediaPlayer mediaPlayer = null;

    /**
     * Refreshes the cached flag from the live player. With no player, which is the state after
     * completion or stopSound, it reports false.
     */
    public static boolean isplay() {
        if (mediaPlayer != null) {
            isplay = mediaPlayer.isPlaying();
        } else {
            isplay = false;
        }
        return isplay;
    }

    public static void playSound(Context context) {
        AudioManager mAudioManager=(AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        // Every call sets the music stream to its maximum index, and the flag keeps the change
        // itself silent and free of vibration.
        int index=mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        Log.d("---> mediaPlayer:" + mediaPlayer);
        if (null == mediaPlayer) {
            try {
                AssetFileDescriptor afd = context.getAssets().openFd("disconnect.mp3");
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // The descriptor is closed once setDataSource has been given its range; the player
                // does not need it after that.
                afd.close();
                mediaPlayer.prepare();
            } catch (Exception ex) {
                ex.printStackTrace();
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
            if (mediaPlayer == null) {
                return;
            }
            // Releasing and clearing the shared field when playback ends means a finished sound is
            // never restarted; the next call prepares a new player.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            });
        }
        try {
            // A call made while the sound is already playing leaves it running instead of
            // restarting it.
            isplay = mediaPlayer.isPlaying();
            if (!isplay) {
                Log.d("---> mediaPlayer re playing:" + mediaPlayer);
                mediaPlayer.start();
            } else {
                Log.d("---> mediaPlayer is playing:" + mediaPlayer);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
    public static void stopSound() {
        if (null != mediaPlayer) {
            try {
                // stop can throw IllegalStateException in some player states; the player is
                // released and cleared either way.
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
