/*
 * Foreground service that posts a custom RemoteViews notification with play/pause and close
 * buttons and drives a static MediaPlayerWrapper. A startforeground intent stores the extras,
 * posts the notification, creates a new wrapper and registers this service as its listener. Play
 * and stopforeground intents, sent by the notification buttons, act on that wrapper and on
 * isCustomMusic, so they expect an earlier startforeground in the same process. When the wrapper
 * reports a toggle, updateViews swaps the play icon and reposts the notification under the same id
 * 101, replacing it in place.
 */
package com.quavatra.peace.stressfree.custom_notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.quavatra.peace.stressfree.AudioPlayerActivity;
import com.quavatra.peace.stressfree.HomeActivity;
import com.quavatra.peace.stressfree.R;
import com.quavatra.peace.stressfree.first_fragment.MediaPlayerCustomCallback;
import com.quavatra.peace.stressfree.first_fragment.MediaPlayerWrapper;
import com.quavatra.peace.stressfree.first_fragment.MusicDataPojo;
import com.quavatra.peace.stressfree.third_fragment.CustomDataPojo;

public class NotificationService extends Service implements MediaPlayerCustomCallback {
    private final String LOG_TAG = "NotificationService";
    private Notification status;
    private MusicDataPojo musicDataPojo;
    private CustomDataPojo customDataPojo;
    private boolean fromChallenge;
    private int itemPosition;
    private Long timeInSec;
    /**
     * Static, so it outlives a destroyed service instance; it is replaced on every startforeground
     * intent.
     */
    private static MediaPlayerWrapper mediaPlayerWrapper;
    /**
     * Stays null until the first startforeground intent, which sets it from the extra and defaults
     * to false when the extra is missing.
     */
    private Boolean isCustomMusic = null;

    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering keeps the static wrapper from calling back into a service that has been
        // destroyed.
        if (mediaPlayerWrapper != null)
            mediaPlayerWrapper.removeListenerCustomCallbackListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent
        if (intent == null || intent.getAction() == null) {
            return Service.START_STICKY;
        }

        if (intent != null && intent.getAction().equals("com.xh.customnotification.action.startforeground")) {
            isCustomMusic = intent.getBooleanExtra("isCustomMusic", false);
            if (isCustomMusic) {
                customDataPojo = (CustomDataPojo) intent.getSerializableExtra("customDataPojo");
            } else {
                musicDataPojo = (MusicDataPojo) intent.getSerializableExtra("musicDataPojo");
            }
            fromChallenge = intent.getBooleanExtra("fromChallenge", false);
            // Defaults to -1 when absent, and it is forwarded to the activity only when
            // fromChallenge is true.
            itemPosition = intent.getIntExtra("itemPosition", -1);
            timeInSec = intent.getLongExtra("timeInSec", 0);
            showNotification();
        } else if (intent.getAction().equals("com.xh.customnotification.action.play")) {
            // Toggles playback: custom mode uses pauseAll/startAll, while a single track uses
            // pause/start.
            if(mediaPlayerWrapper.isPlaying())
                if (isCustomMusic)
                    mediaPlayerWrapper.pauseAll();
                else
                    mediaPlayerWrapper.pause();
            else if (isCustomMusic)
                mediaPlayerWrapper.startAll();
            else
                mediaPlayerWrapper.start();

        } else if (intent.getAction().equals("com.xh.customnotification.action.stopforeground")) {
            Log.i(LOG_TAG, "Received Stop Foreground Intent");
            // Passing true removes the notification as well, and playback is then paused rather
            // than released.
            stopForeground(true);
            stopSelf();
            if(mediaPlayerWrapper.isPlaying())
                if (isCustomMusic)
                    mediaPlayerWrapper.pauseAll();
                else
                    mediaPlayerWrapper.pause();
        }
        return Service.START_STICKY;
    }


    private void showNotification() {
        // Using RemoteViews to bind custom layouts into Notification
        RemoteViews views = new RemoteViews(getPackageName(),
                R.layout.status_bar);

        views.setViewVisibility(R.id.status_bar_icon, View.VISIBLE);
        views.setViewVisibility(R.id.status_bar_album_art, View.GONE);


        // Tapping the notification opens HomeActivity with the custom pojo in custom mode and
        // AudioPlayerActivity with the track pojo otherwise.
        Intent notificationIntent;
        if (isCustomMusic) {
            notificationIntent = new Intent(this, HomeActivity.class);
            notificationIntent.putExtra("customDataPojo", customDataPojo);

        } else {
            notificationIntent = new Intent(this, AudioPlayerActivity.class);
            notificationIntent.putExtra("musicDataPojo", musicDataPojo);
        }

        if(fromChallenge) {
            notificationIntent.putExtra("fromChallenge", true);
            notificationIntent.putExtra("itemPosition", itemPosition);
        }
        else{
            notificationIntent.putExtra("fromChallenge", false);
        }
        notificationIntent.putExtra("fromNotification", true);
        notificationIntent.setAction("com.xh.customnotification.action.main");
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target activity instead of
        // stacking a new one.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_UPDATE_CURRENT makes a repeated start replace the extras of the existing
        // PendingIntent, so the latest pojo is delivered.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent playIntent = new Intent(this, NotificationService.class);
        playIntent.setAction("com.xh.customnotification.action.play");
        // The play and close PendingIntents share request code 0 but have different actions, so
        // they remain distinct PendingIntents.
        PendingIntent pplayIntent = PendingIntent.getService(this, 0,
                playIntent, 0);

        Intent closeIntent = new Intent(this, NotificationService.class);
        closeIntent.setAction("com.xh.customnotification.action.stopforeground");
        PendingIntent pcloseIntent = PendingIntent.getService(this, 0,
                closeIntent, 0);

        views.setOnClickPendingIntent(R.id.status_bar_play,
                pplayIntent);

        views.setOnClickPendingIntent(R.id.status_bar_collapse,
                pcloseIntent);

        // Starts with the pause icon on the assumption that playback is running; updateViews
        // changes it later.
        views.setImageViewResource(R.id.status_bar_play,
                R.drawable.apollo_holo_dark_pause);

        // Custom mode has no single track, so fixed labels are shown.
        if(isCustomMusic) {
            views.setTextViewText(R.id.status_bar_track_name, "Custom sounds");
            views.setTextViewText(R.id.status_bar_artist_name, "Good Night Music");
        } else {
            views.setTextViewText(R.id.status_bar_track_name, musicDataPojo.getFile_name());
            views.setTextViewText(R.id.status_bar_artist_name, musicDataPojo.getAuthor());
        }


        // Android 8.0 and later require a channel; calling createNotificationChannel again with
        // the same ID on a later start is allowed. IMPORTANCE_LOW keeps the notification silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "com.quavatra.peace.stressfree.NotificationChannelID";
            String channelName = "My Notification";
            NotificationChannel chan = new NotificationChannel(CHANNEL_ID,
                    channelName, NotificationManager.IMPORTANCE_LOW);

            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan);
            status = new Notification.Builder(this, CHANNEL_ID).build();

        } else {
            status = new Notification.Builder(this).build();

        }
        // The layout, flags, icon and tap intent are assigned directly on the built Notification
        // rather than through the builder.
        status.contentView = views;

        status.flags = Notification.FLAG_ONGOING_EVENT;
        status.icon = R.drawable.main_image_transparent;
        status.contentIntent = pendingIntent;
        startForeground(101, status);

        // The wrapper is created after the notification is posted, with its mode chosen by
        // isCustomMusic.
        if (isCustomMusic)
            mediaPlayerWrapper = new MediaPlayerWrapper(true);
        else
            mediaPlayerWrapper = new MediaPlayerWrapper(false);
        mediaPlayerWrapper.addListenerCustomCallbackListener(this);

    }

    private void updateViews() {

        // status.contentView is changed in place, so re-posting it with startForeground under the
        // same id 101 refreshes the existing notification.
        if(mediaPlayerWrapper.isPlaying())
            status.contentView.setImageViewResource(R.id.status_bar_play,
                    R.drawable.pause_button);
        else
            status.contentView.setImageViewResource(R.id.status_bar_play,
                    R.drawable.play_button);


        startForeground(101, status);
    }

    /**
     * The timer callbacks are left empty, so only playback toggles change the notification.
     */
    @Override
    public void timerTick(String time) {

    }

    @Override
    public void timerFinished(String status) {

    }

    @Override
    public void toggleMediaPlayerCallback() {
        updateViews();
    }
}
