/*
 * Drives the music side of the app through AppRun under Robolectric, comparing what is shown with
 * the same goodnight_music_data JSON the app reads. The tests open the player by tapping the first
 * tile of the first page. They move the main looper's fake clock to check the countdown, pausing
 * and the timer label saved in Settings. Notification buttons only record service intents, so each
 * one is delivered by calling the service's onStartCommand with the next started intent. Static
 * player and ad state is reset before every test.
 */
package com.quavatra.peace.stressfree.first_fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavatra.peace.stressfree.AppRun;
import com.quavatra.peace.stressfree.AudioPlayerActivity;
import com.quavatra.peace.stressfree.HomeActivity;
import com.quavatra.peace.stressfree.R;
import com.quavatra.peace.stressfree.admob.Interstitial;
import com.quavatra.peace.stressfree.custom_notification.NotificationService;
import com.quavatra.peace.stressfree.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Jobs 2, 3, 4 and 14: browsing the music, playing a track, its notification and the interstitial.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {

    @Before
    public void newProcess() throws Exception {
        // Robolectric runs every test in the same JVM, so without this reset MediaPlayerWrapper's
        // shared player and Interstitial's static ad state would carry over from the test before.
        AppRun.newProcess();
    }

    private static FirstFragment page(HomeActivity home, int position) {
        MusicFragment music = (MusicFragment) AppRun.shownFragment(home);
        // Pages come from the pager adapter by index. Page 0 lists every track, as the item count
        // check below shows.
        return (FirstFragment) music.demoCollectionPagerAdapter.getItem(position);
    }

    private static AudioPlayerActivity playFirstTile(HomeActivity home) {
        // Clicking the tile only records the intent the app started. nextActivity then builds the
        // real AudioPlayerActivity from that intent.
        AppRun.click(page(home, 0).recyclerView.getChildAt(0));
        return AppRun.nextActivity(home, AudioPlayerActivity.class);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void eachCategoryPageShowsItsTracksWithImageAndAuthor() throws Exception {
        // Reading the same raw resource as the app keeps the expected tracks tied to the data, not
        // to a list written into the test.
        List<MusicDataPojo> tracks = new Gson().fromJson(Utils.getJsonFromAssets(AppRun.app(), R.raw.goodnight_music_data),
                new TypeToken<List<MusicDataPojo>>() {
                }.getType());
        HomeActivity home = AppRun.launch();
        AppRun.settleImages();
        MusicFragment music = (MusicFragment) AppRun.shownFragment(home);
        // There is one tab for each enum constant. Page 0 holds all tracks, which is why the loop
        // below starts at 1.
        assertEquals(MUSIC_CATEGORY.values().length, music.tabLayout.getTabCount());
        assertEquals(tracks.size(), page(home, 0).adapter.getItemCount());

        for (int i = 1; i < MUSIC_CATEGORY.values().length; i++) {
            MUSIC_CATEGORY category = MUSIC_CATEGORY.values()[i];
            assertEquals(category.name(), music.tabLayout.getTabAt(i).getText().toString());
            Set<String> expected = new HashSet<>();
            for (MusicDataPojo track : tracks) {
                if (track.music_category == category) {
                    expected.add(track.author);
                }
            }
            FirstFragment page = page(home, i);
            Set<String> shown = new HashSet<>();
            // Only tiles that were laid out are checked, so the shown authors can match the full
            // set only while a category's tiles all fit on screen.
            for (int tile = 0; tile < page.recyclerView.getChildCount(); tile++) {
                View view = page.recyclerView.getChildAt(tile);
                shown.add(((TextView) view.findViewById(R.id.text_image)).getText().toString());
                // A BitmapDrawable shows that Glide delivered a decoded image, which is why
                // settleImages runs first.
                assertTrue(((ImageView) view.findViewById(R.id.thumbnail_image_row)).getDrawable() instanceof BitmapDrawable);
            }
            // Makes sure each category has at least two different authors, so matching the sets
            // proves more than a single name.
            assertTrue(expected.size() >= 2);
            assertEquals(expected, shown);
        }
    }

    @Test
    public void aTilePlaysItsTrackWithCountdownPauseAndBack() {
        AudioPlayerActivity player = playFirstTile(AppRun.launch());
        assertEquals("Quiet Lake", text(player, R.id.song_name_text_view));
        assertTrue(((ImageView) player.findViewById(R.id.background_image)).getDrawable() != null);
        // With the default label the clock starts at 00:29. Each second added to the looper's
        // clock takes one second off the display.
        assertEquals("00:29", text(player, R.id.clock_text_view));
        AppRun.advance(Duration.ofSeconds(1));
        assertEquals("00:28", text(player, R.id.clock_text_view));

        ImageButton playPause = player.findViewById(R.id.pause_play_button);
        assertEquals(R.drawable.pause_button, AppRun.icon(playPause));
        AppRun.click(playPause);
        assertEquals(R.drawable.play_button, AppRun.icon(playPause));
        // While paused nothing changes for five seconds. After resuming, two seconds take it from
        // 28 to 26, so the paused time was not counted.
        AppRun.advance(Duration.ofSeconds(5));
        assertEquals("00:28", text(player, R.id.clock_text_view));
        AppRun.click(playPause);
        assertEquals(R.drawable.pause_button, AppRun.icon(playPause));
        AppRun.advance(Duration.ofSeconds(2));
        assertEquals("00:26", text(player, R.id.clock_text_view));

        AppRun.click(player.findViewById(R.id.back_button));
        // Back finishes the player and starts HomeActivity, and nextActivity checks that by class.
        assertTrue(player.isFinishing());
        AppRun.nextActivity(player, HomeActivity.class);
    }

    @Test
    public void theCountdownLengthFollowsTheSettingsLabelAndItsEndPauses() {
        HomeActivity home = AppRun.launch();
        // Each pair is a saved label and the clock it should show first. The 1 hour label shows
        // 00:29, the same as the 30 s default.
        String[][] labels = {{"15 min", "14:59"}, {"30 min", "29:59"}, {"45 min", "44:59"}, {"1 hour", "00:29"}};
        for (String[] label : labels) {
            Utils.saveTimerDuration(AppRun.app(), label[0]);
            // Each pass opens a new player from the same home, which reads the label saved just
            // before.
            assertEquals(label[1], text(playFirstTile(home), R.id.clock_text_view));
        }

        AudioPlayerActivity player = playFirstTile(home);
        // Drops the services already started, so that what follows is judged only on what the
        // countdown does.
        shadowOf(AppRun.app()).clearStartedServices();
        // 31 s is past the 30 s length. The end shows 00:00 and the play icon and stops
        // NotificationService, but the player stays open.
        AppRun.advance(Duration.ofSeconds(31));
        assertEquals("00:00", text(player, R.id.clock_text_view));
        assertEquals(R.drawable.play_button, AppRun.icon(player.findViewById(R.id.pause_play_button)));
        assertEquals(NotificationService.class.getName(),
                shadowOf(AppRun.app()).getNextStoppedService().getComponent().getClassName());
        assertFalse(player.isFinishing());
    }

    @Test
    public void theNotificationShowsTheTrackTogglesClosesAndReopensThePlayer() {
        AudioPlayerActivity player = playFirstTile(AppRun.launch());
        // Runs the service from the intent the player sent, with startId 1. The later commands use
        // 2, 3 and 4.
        NotificationService service = AppRun.nextService(NotificationService.class);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // Inflates the RemoteViews into a throwaway FrameLayout, so their texts can be read and
        // their buttons clicked.
        View views = notification.contentView.apply(AppRun.app(), new FrameLayout(AppRun.app()));
        // The notification shows the file name with its underscore, while the player shows Quiet
        // Lake.
        assertEquals("Quiet_Lake", ((TextView) views.findViewById(R.id.status_bar_track_name)).getText().toString());
        assertEquals("Mara Lind", ((TextView) views.findViewById(R.id.status_bar_artist_name)).getText().toString());

        ImageButton playPause = player.findViewById(R.id.pause_play_button);
        views.findViewById(R.id.status_bar_play).performClick();
        // The click only records a service intent, and delivering it by hand is what runs the
        // toggle. After that the player shows the play icon.
        service.onStartCommand(shadowOf(AppRun.app()).getNextStartedService(), 0, 2);
        assertEquals(R.drawable.play_button, AppRun.icon(playPause));

        // The saved intent behind the content PendingIntent reopens the player the way tapping the
        // notification would.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        AudioPlayerActivity reopened = org.robolectric.Robolectric.buildActivity(AudioPlayerActivity.class, tap).setup().get();
        assertEquals("Quiet Lake", text(reopened, R.id.song_name_text_view));
        // Reopening starts no new service, and the player keeps its paused state.
        assertNull(shadowOf(AppRun.app()).getNextStartedService());
        assertEquals(R.drawable.play_button, AppRun.icon(reopened.findViewById(R.id.pause_play_button)));

        views.findViewById(R.id.status_bar_play).performClick();
        service.onStartCommand(shadowOf(AppRun.app()).getNextStartedService(), 0, 3);
        assertEquals(R.drawable.pause_button, AppRun.icon(playPause));
        views.findViewById(R.id.status_bar_collapse).performClick();
        service.onStartCommand(shadowOf(AppRun.app()).getNextStartedService(), 0, 4);
        // Collapse takes the notification away, stops the service and leaves playback paused.
        assertTrue(shadowOf(service).getNotificationShouldRemoved());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(R.drawable.play_button, AppRun.icon(playPause));
    }

    @Test
    public void theAdLoadedAtStartIsShownBeforeThePlayerOpens() {
        HomeActivity home = AppRun.launch();
        // The loaded flag is a static field, so this new Interstitial sees the ad loaded at
        // launch.
        Interstitial interstitial = new Interstitial(home);
        assertTrue(interstitial.isAddLoaded());
        playFirstTile(home);
        // Opening the player showed the ad first and used it up.
        assertFalse(interstitial.isAddLoaded());
        // with no ad left, the next tile opens the player at once
        playFirstTile(home);
    }
}
