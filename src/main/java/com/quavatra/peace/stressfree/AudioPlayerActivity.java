/*
 * Plays one track full-screen from the MusicDataPojo in the launching intent, with a Ken Burns
 * background, a play/pause button and an elapsed-time clock. onCreate loads the image and title.
 * It then either builds a MediaPlayerWrapper for the track's raw resource, starts
 * NotificationService and begins playback, or, when launched from the notification, builds a
 * wrapper without a resource. The activity registers itself as the wrapper's
 * MediaPlayerCustomCallback, so the button icon, clock and end-of-timer handling run through the
 * three callback methods. The fromChallenge flag decides whether leaving asks for confirmation and
 * whether the timer's end records the challenge item through Utils.
 */
package com.quavatra.peace.stressfree;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.flaviofaria.kenburnsview.KenBurnsView;
import com.flaviofaria.kenburnsview.RandomTransitionGenerator;
import com.quavatra.peace.stressfree.custom_notification.NotificationService;
import com.quavatra.peace.stressfree.first_fragment.MediaPlayerCustomCallback;
import com.quavatra.peace.stressfree.first_fragment.MediaPlayerWrapper;
import com.quavatra.peace.stressfree.first_fragment.MusicDataPojo;
import com.quavatra.peace.stressfree.second_fragment.Congratulations;
import com.quavatra.peace.stressfree.utils.Utils;

public class AudioPlayerActivity extends AppCompatActivity implements MediaPlayerCustomCallback {

    private TextView clockTextView;
    private ImageView backgroundImageView;
    private ImageButton backButton;
    private TextView songNameTextView;
    private ImageButton pausePlayButton;
    /**
     * Read from the "musicDataPojo" extra and dereferenced right away in onCreate, so a launch
     * without that extra fails there.
     */
    private MusicDataPojo musicDataPojo;
    private MediaPlayerWrapper mediaPlayerWrapper;
    /**
     * True when the player was opened for a challenge; it is cleared once the challenge is quit or
     * completed, so each of those paths runs at most once.
     */
    private Boolean fromChallenge;
    /**
     * Challenge item index from the intent, or -1 when the extra is absent; it is forwarded to the
     * service and passed to Utils on completion.
     */
    private int itemPosition;
    /**
     * Same view as backgroundImageView, since both are looked up by R.id.background_image; it is
     * held as a KenBurnsView so its panning animation can be paused and resumed along with
     * playback.
     */
    private KenBurnsView kbv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_audio_player);
        getSupportActionBar().hide();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
            // The translucent status bar lets the layout draw behind it on API 21 and up.
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        clockTextView = findViewById(R.id.clock_text_view);
        backgroundImageView = findViewById(R.id.background_image);
        backButton = findViewById(R.id.back_button);
        songNameTextView = findViewById(R.id.song_name_text_view);
        pausePlayButton = findViewById(R.id.pause_play_button);


        // The same view id is read a second time, here as a KenBurnsView so the random transition
        // generator can be attached.
        kbv = findViewById(R.id.background_image);
        RandomTransitionGenerator generator = new RandomTransitionGenerator();
        kbv.setTransitionGenerator(generator);

        Intent intent = this.getIntent();
        musicDataPojo = (MusicDataPojo) intent.getSerializableExtra("musicDataPojo");
        boolean fromNotification = intent.getBooleanExtra("fromNotification", false);
        fromChallenge = intent.getBooleanExtra("fromChallenge", false);
        itemPosition = intent.getIntExtra("itemPosition", -1);

        // The background is resolved by resource name at runtime: an image_name that matches a
        // file under res/drawable yields that file's id.
        int drawableCode = this.getResources().getIdentifier(musicDataPojo.image_name,
                "drawable",
                this.getPackageName());

        // getIdentifier returns 0 when no drawable matches the name
        if (drawableCode == 0) {
            Glide.with(this)
                    .load(R.drawable.challenge_image)
                    .placeholder(R.color.colorAccent)
                    .into(backgroundImageView);

            // A track with no matching drawable gets the challenge image and a fixed title instead
            // of its file name.
            songNameTextView.setText("Early sleep Streak!");
        } else {
            Glide.with(this)
                    .load(drawableCode)
                    .placeholder(R.color.colorAccent)
                    .into(backgroundImageView);
            // Underscores in the file name become spaces for display, so "deep_sleep" shows as
            // "deep sleep".
            songNameTextView.setText(musicDataPojo.getFile_name().replace("_", " "));
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        pausePlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mediaPlayerWrapper is assigned later in this same onCreate, before any click can
                // be delivered.
                if (mediaPlayerWrapper.isPlaying()) {
                    mediaPlayerWrapper.pause();
                } else {
                    mediaPlayerWrapper.start();
                }
            }
        });

        // Only a fresh launch loads the track and starts the service; opening from the
        // notification builds a wrapper without a resource and starts neither.
        if (!fromNotification) {
            int rawCode = this.getResources().getIdentifier(musicDataPojo.audio_url,
                    "raw",
                    this.getPackageName());

            mediaPlayerWrapper = new MediaPlayerWrapper(this,
                    rawCode,
                    false);
            mediaPlayerWrapper.addListenerCustomCallbackListener(this);

            // The service is started before playback begins, and it receives the same track and
            // challenge extras this activity received.
            startService();
            mediaPlayerWrapper.updateSong(rawCode);
            mediaPlayerWrapper.start();

        } else {
            mediaPlayerWrapper = new MediaPlayerWrapper(false);
            mediaPlayerWrapper.addListenerCustomCallbackListener(this);
        }

        // Sets the initial button icon and background animation to match whether playback is
        // already running.
        toggleMediaPlayerCallback();
    }

    @Override
    public void onBackPressed() {
        // During a challenge, leaving needs confirmation; quitting pauses playback, stops the
        // service and opens HomeActivity instead of returning to the previous screen.
        if (fromChallenge) {
            SweetAlertDialog sDialog = new SweetAlertDialog(AudioPlayerActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.prompt_are_you_sure))
                    .setContentText(getString(R.string.end_challenge))
                    .setCancelText(getString(R.string.resume_challenge))
                    .setConfirmText(getString(R.string.quit_challenge))
                    .showCancelButton(true)
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            fromChallenge = false;
                            mediaPlayerWrapper.pause();
                            stopService();
                            startActivity(new Intent(AudioPlayerActivity.this, HomeActivity.class));
                            finish();
                        }
                    })
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            // Cancelling only closes the dialog, so the challenge and playback
                            // carry on.
                            sDialog.cancel();
                        }
                    });

            try {
                sDialog.show();
            } catch (WindowManager.BadTokenException e) {
                // window token is no longer valid; the dialog is not shown
            }

            Button btn = sDialog.getButton(SweetAlertDialog.BUTTON_CONFIRM);
            btn.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            btn = sDialog.getButton(SweetAlertDialog.BUTTON_CANCEL);
            btn.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        } else {
            // When this activity is the only one in its task, a plain back would leave the app, so
            // HomeActivity is opened in its place.
            if (isTaskRoot()) {
                startActivity(new Intent(this, HomeActivity.class));
                finish();
            } else {
                super.onBackPressed();
            }
        }
    }

    public void startService() {
        Intent msgIntent = new Intent(this, NotificationService.class);
        msgIntent.putExtra("musicDataPojo", musicDataPojo);

        // itemPosition is sent only for challenge sessions; other sessions carry just the false
        // flag.
        if (fromChallenge) {
            msgIntent.putExtra("fromChallenge", true);
            msgIntent.putExtra("itemPosition", itemPosition);
        } else {
            msgIntent.putExtra("fromChallenge", false);
        }

        msgIntent.setAction("com.xh.customnotification.action.startforeground");
        startService(msgIntent);
    }

    public void stopService() {
        Intent intent = new Intent(this, NotificationService.class);
        stopService(intent);
    }

    @Override
    public void toggleMediaPlayerCallback() {
        // Runs at creation and as the wrapper callback. While playing it shows the pause icon and
        // runs the background animation; otherwise it shows the play icon and freezes the
        // animation.
        if (mediaPlayerWrapper.isPlaying()) {
            pausePlayButton.setImageResource(R.drawable.pause_button);
            kbv.resume();
        } else {
            pausePlayButton.setImageResource(R.drawable.play_button);
            kbv.pause();
        }
    }

    @Override
    public void timerTick(String elapsedTime) {
        clockTextView.setText(elapsedTime);
    }

    @Override
    public void timerFinished(String elapsedTime) {
        clockTextView.setText(elapsedTime);
        // When the timer ends, playback is paused and the notification service is stopped whether
        // or not a challenge is running.
        mediaPlayerWrapper.pause();
        stopService();

        if (fromChallenge) {
            fromChallenge = false;

            startActivity(new Intent(this,
                    Congratulations.class));

            // The finished challenge item's position is handed to Utils before the activity
            // closes.
            Utils.saveArrayListInSharedPreference(itemPosition, getApplicationContext());
            Log.i("itemPosition", itemPosition + "");
            finish();
        }
    }
}
