/*
 * Plays looping audio through a SoundPool, either one track from a raw resource or a mix of tracks
 * at their own volumes, and runs a repeating countdown that reports mm:ss text to registered
 * callbacks. Every field is static, so all instances share one pool, one timer, one listener list
 * and one playing flag. The context constructor creates the listener list and starts the first
 * track only while no pool exists. updateSong swaps the single track, playAllSong builds the mix,
 * and pause/start or pauseAll/startAll control them, notifying listeners after the flag changes.
 * Each time the countdown finishes it starts over using the saved duration.
 */
package com.quavatra.peace.stressfree.first_fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;

import com.quavatra.peace.stressfree.custom_notification.CountDownTimer;
import com.quavatra.peace.stressfree.third_fragment.CustomDataPojo;
import com.quavatra.peace.stressfree.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Wrapper Class for mediaplayer to comunicate
 * Singletone class
 **/
public class MediaPlayerWrapper {
    private static MediaPlayer mp;
    private static SoundPool sp;
    private static ArrayList<MediaPlayerCustomCallback> mediaPlayerCustomCallbackArrayList;
    private static Context context;
    private static boolean isPlaying;
    private static boolean fromCustomMusic = false;
    private static int streamId;

    /**
     * Skips a callback that is already registered, so each listener hears each event once. The
     * list exists only after the context constructor has run while no pool existed.
     */
    public void addListenerCustomCallbackListener(MediaPlayerCustomCallback mediaPlayerCustomCallback) {
        if (!mediaPlayerCustomCallbackArrayList.contains(mediaPlayerCustomCallback)) {
            mediaPlayerCustomCallbackArrayList.add(mediaPlayerCustomCallback);
        }

    }

    public void removeListenerCustomCallbackListener(MediaPlayerCustomCallback mediaPlayerCustomCallback) {
        mediaPlayerCustomCallbackArrayList.remove(mediaPlayerCustomCallback);
    }


    /**
     * Listeners are called in registration order on the calling thread. A callback must not add or
     * remove listeners during this loop, because the loop walks the list directly.
     */
    private void notifyToggleViewListener() {
        for (MediaPlayerCustomCallback mediaPlayerCustomCallback : mediaPlayerCustomCallbackArrayList) {
            mediaPlayerCustomCallback.toggleMediaPlayerCallback();
        }

    }

    private void notifyOnTickViewListener(String timeLeft) {
        for (MediaPlayerCustomCallback mediaPlayerCustomCallback : mediaPlayerCustomCallbackArrayList) {
            mediaPlayerCustomCallback.timerTick(timeLeft);
        }

    }

    private void notifyOnFinishListener(String timeLeft) {
        for (MediaPlayerCustomCallback mediaPlayerCustomCallback : mediaPlayerCustomCallbackArrayList) {
            mediaPlayerCustomCallback.timerFinished(timeLeft);
        }

    }


    /**
     * Writes the shared context and flag on every call, but creates the listener list and starts
     * rawId only while sp is null, so later instances reuse the playback already running.
     */
    public MediaPlayerWrapper(Context context, int rawId, boolean fromCustomMusic) {
        this.context = context;
        this.fromCustomMusic = fromCustomMusic;
        if (sp == null) {
            mediaPlayerCustomCallbackArrayList = new ArrayList<>();
            updateSong(rawId);
        }

    }

    /**
     * Sets only the shared flag; it relies on the pool, timer and listener list left by an earlier
     * context constructor.
     */
    public MediaPlayerWrapper(Boolean fromCustomMusic) {
        this.fromCustomMusic = fromCustomMusic;
    }

    /**
     * Empties the three lookup maps, creating them on first use, then releases the current pool
     * and clears the playing flag. playAllSong calls this before it builds a new pool.
     */
    public void clearSP() {
        if (soundIdToVolume == null) {
            soundIdToVolume = new HashMap<>();
        } else {
            soundIdToVolume.clear();
        }
        if (songIdToStreamId == null) {
            songIdToStreamId = new HashMap<>();
        } else {
            songIdToStreamId.clear();
        }
        if (soundIdToStreamId == null) {
            soundIdToStreamId = new HashMap<>();
        } else {
            soundIdToStreamId.clear();
        }

        if (sp != null) {
            if (isPlaying()) {
                for (int id : songIdToStreamId.values()) {
                    sp.stop(id);
                }
            }
        }
        if (sp != null) {
            sp.release();
        }

        isPlaying = false;
    }

    private static AudioAttributes audioAttributes;

    /**
     * Builds a six-stream pool, loads each track by its raw resource name and records resId to
     * sample id and sample id to volume. Each sample starts looping at its own volume once it has
     * loaded, and the countdown then restarts with totalTime.
     */
    public void playAllSong(List<CustomDataPojo> customDataPojoList, int totalTime, String packageName) {
        clearSP();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

            sp = new SoundPool.Builder()
                    .setMaxStreams(6)
                    .setAudioAttributes(audioAttributes)
                    .build();
        } else {
            sp = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
        }
        for (CustomDataPojo customDataPojo : customDataPojoList) {
            // getIdentifier looks the name up in the raw folder of packageName. The resulting id
            // is the key updateVolume later uses to find the stream.
            int resId = context.getResources().getIdentifier(customDataPojo.audio_url, "raw", packageName);
            int soundId = sp.load(context, resId, 1);

            songIdToStreamId.put(resId, soundId);
            soundIdToVolume.put(soundId, customDataPojo.volume);
            // The pool keeps one load listener, so each pass replaces the previous one. Every
            // registration runs the same code, so whichever one is in place starts the sample that
            // finished loading.
            sp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    // streamId keeps only the most recently started stream; soundIdToStreamId keeps
                    // each sample's stream for pauseAll, startAll and updateVolume.
                    streamId = sp.play(sampleId, soundIdToVolume.get(sampleId), soundIdToVolume.get(sampleId), 0, -1, 1f);
                    soundIdToStreamId.put(sampleId, streamId);
                    isPlaying = true;
                }
            });

        }
        upDateTimeCounter(totalTime);
    }

    private static Map<Integer, Integer> songIdToStreamId;
    private static Map<Integer, Float> soundIdToVolume;
    private static Map<Integer, Integer> soundIdToStreamId;

    /**
     * Sets the volume of the track's stream. A track that playAllSong did not take, or whose
     * sample is still loading, has no stream yet and is left as it is.
     */
    public void updateVolume(int position, CustomDataPojo customDataPojo, String packageName) {
        // Two lookups: resId to sample id through songIdToStreamId, then sample id to stream id
        // through soundIdToStreamId. A missing key at either step yields null.
        int resId = context.getResources().getIdentifier(customDataPojo.audio_url, "raw", packageName);
        Integer streamId = soundIdToStreamId.get(songIdToStreamId.get(resId));
        if (streamId != null)
            sp.setVolume(streamId, customDataPojo.volume, customDataPojo.volume);
    }

    /**
     * Cancels any running countdown and starts a new one with totalTime as millisInFuture, ticking
     * every 100 ms, and resumes it if it reports being paused.
     */
    public void upDateTimeCounter(int totalTime) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        newCountDownTimer(totalTime, 100, true);
        if (countDownTimer.isPaused())
            countDownTimer.resume();

    }

    /**
     * Stops and releases the current pool, then builds a three-stream pool for rawId, which plays
     * looping at full volume once loaded.
     */
    public void updateSong(int rawId) {

        if (sp != null) {
            if (isPlaying()) {
                sp.stop(streamId);
            }

        }
        if (sp != null) {
            sp.release();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

            sp = new SoundPool.Builder()
                    .setMaxStreams(3)
                    .setAudioAttributes(audioAttributes)
                    .build();
        } else {
            sp = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        }

        final int soundId = sp.load(context, rawId, 1);


        sp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // A loop count of -1 repeats the sample until it is stopped. streamId keeps this
                // stream for pause, start and the next updateSong.
                streamId = sp.play(soundId, 1, 1, 0, -1, 1f);
                isPlaying = true;
            }
        });


        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The saved duration text picks the countdown length, compared without regard to case. For
        // example, "30 min" gives 1000 * 60 * 30 = 1,800,000 ms, and any other text keeps the 30 s
        // default.
        String timeDuration = Utils.getSavedTimerDuration(context);
        int timeInMill = 1000 * 30; // default == 30 sec

        if (timeDuration.toLowerCase().equals("15 min")) {
            timeInMill = 1000 * 60 * 15;
        } else if (timeDuration.toLowerCase().equals("30 min")) {
            timeInMill = 1000 * 60 * 30;
        } else if (timeDuration.toLowerCase().equals("45 min")) {
            timeInMill = 1000 * 60 * 45;
        }
        countDownTimer = newCountDownTimer(timeInMill, 100, true);
    }

    private static CountDownTimer countDownTimer;

    /**
     * Builds the shared timer as an anonymous subclass, stores it in countDownTimer and returns
     * the result of create(). Callers pass a 100 ms interval.
     */
    private CountDownTimer newCountDownTimer(long millisInFuture, int countDownInterval, boolean b) {
        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval, false) {
            @SuppressLint("DefaultLocale")
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick sends the remaining time as mm:ss to every listener.
                notifyOnTickViewListener(timeLeftInSec());
            }

            @Override
            public void onFinish() {
                // Listeners get the final time first, then a fresh cycle starts, so the countdown
                // begins again after each finish.
                notifyOnFinishListener(timeLeftInSec());

                // The next cycle's length, the same as updateSong's.
                long currentTimeInMill = 1000 * 30; // default == 30 sec
                String timeDuration = Utils.getSavedTimerDuration(context);
                if (timeDuration.toLowerCase().equals("15 min")) {
                    currentTimeInMill = 1000 * 60 * 15;
                } else if (timeDuration.toLowerCase().equals("30 min")) {
                    currentTimeInMill = 1000 * 60 * 30;
                } else if (timeDuration.toLowerCase().equals("45 min")) {
                    currentTimeInMill = 1000 * 60 * 45;
                }
                newCountDownTimer(currentTimeInMill, 100, false);
                countDownTimer.create();
            }
        };
        return countDownTimer.create();
    }

    @SuppressLint("DefaultLocale")
    private String timeLeftInSec() {
        // Formats the shared timer's remaining milliseconds as minutes and seconds, each padded to
        // two digits. 65,000 ms gives 1 min 5 s, shown as 01:05, and 754,000 ms gives 12:34.
        long timeLeft = countDownTimer.timeLeft();

        long min = TimeUnit.MILLISECONDS.toMinutes(timeLeft);
        long sec = TimeUnit.MILLISECONDS.toSeconds(timeLeft) % 60;
        if (min < 10 && sec < 10) {
            return "0" + min + ":" + "0" + sec;
        } else if (min >= 10 && sec < 10) {
            return min + ":" + "0" + sec;
        } else if (min < 10 && sec >= 10) {
            return "0" + min + ":" + sec;
        } else {
            return min + ":" + sec;
        }
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public boolean isFromCustomMusic() {
        return fromCustomMusic;
    }

    /**
     * Pauses the single-track stream. The flag changes before listeners are notified, so they read
     * the new state through isPlaying.
     */
    public void pause() {
        countDownTimer.pause();
        isPlaying = false;
        sp.pause(streamId);
        notifyToggleViewListener();
    }

    public void start() {
        sp.resume(streamId);
        isPlaying = true;
        countDownTimer.resume();
        notifyToggleViewListener();
    }

    /**
     * Mix pause: pauses every stream held in soundIdToStreamId.
     */
    public void pauseAll() {
        // Covers only the streams whose samples have finished loading, since only those are
        // entered in soundIdToStreamId.
        countDownTimer.pause();
        isPlaying = false;
        for (int id : soundIdToStreamId.values()) {

            sp.pause(id);
        }

        notifyToggleViewListener();
    }

    /**
     * Resumes every mix stream and then the timer, and notifies listeners after the flag is set.
     */
    public void startAll() {

        for (int id : soundIdToStreamId.values()) {
            sp.resume(id);
        }
        isPlaying = true;
        countDownTimer.resume();
        notifyToggleViewListener();
    }


}
