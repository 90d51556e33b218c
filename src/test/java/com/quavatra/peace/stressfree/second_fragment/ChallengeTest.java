/*
 * Tests the challenge tab of HomeActivity under Robolectric with native graphics, which gives the
 * day pictures real pixels that ticked can sample. Progress is seeded with
 * Utils.saveArrayListInSharedPreference and read back with retreveArrayListFromSharedPreference, a
 * per-day list of "y" and "n". Each test opens the grid through openChallenge, which settles
 * images before any tick check. It then taps days through playDay, which returns the
 * AudioPlayerActivity that the tap started. The tests cover gating by the first undone day,
 * finishing a day through Congratulations, quitting from the player, and the reset.
 */
package com.quavatra.peace.stressfree.second_fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatra.peace.stressfree.AppRun;
import com.quavatra.peace.stressfree.AudioPlayerActivity;
import com.quavatra.peace.stressfree.HomeActivity;
import com.quavatra.peace.stressfree.R;
import com.quavatra.peace.stressfree.custom_notification.NotificationService;
import com.quavatra.peace.stressfree.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Jobs 5, 6 and 7: the day-by-day challenge, finishing and quitting a day, and the reset.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChallengeTest {

    /**
     * Runs AppRun.newProcess before every test, ahead of any seeding of saved days.
     */
    @Before
    public void newProcess() throws Exception {
        AppRun.newProcess();
    }

    /**
     * Images are settled after the tab switch so the ticked checks that follow read loaded
     * drawables.
     */
    private static RecyclerView openChallenge(HomeActivity home) throws InterruptedException {
        AppRun.tab(home, R.id.action_challenge);
        AppRun.settleImages();
        return ((SecondFragment) AppRun.shownFragment(home)).recyclerView;
    }

    /**
     * Whether the day's picture is the green tick rather than the grey circle.
     */
    private static boolean ticked(RecyclerView grid, int day) {
        // grid.getChildAt counts only laid-out rows, so day must be among the rows on screen, and
        // it must equal its adapter position.
        ImageView image = grid.getChildAt(day).findViewById(R.id.day_status_image);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 5);
        // A pixel counts as the tick when green beats red by more than 40. For example, (0, 200,
        // 0) gives 200 > 40, which is true, while grey (128, 128, 128) gives 128 > 168, which is
        // false.
        return Color.green(pixel) > Color.red(pixel) + 40;
    }

    private static AudioPlayerActivity playDay(HomeActivity home, RecyclerView grid, int day) {
        AppRun.click(grid.getChildAt(day));
        return AppRun.nextActivity(home, AudioPlayerActivity.class);
    }

    @Test
    public void daysUpToTheFirstUndoneOneOpenThePlayerInChallengeMode() throws Exception {
        // Marks day 0 done before launch, which makes day 1 the first undone day.
        Utils.saveArrayListInSharedPreference(0, AppRun.app());
        HomeActivity home = AppRun.launch();
        RecyclerView grid = openChallenge(home);
        assertEquals(10, grid.getAdapter().getItemCount());
        assertEquals("Day 2", ((TextView) grid.getChildAt(1).findViewById(R.id.day_text)).getText().toString());
        assertTrue(ticked(grid, 0));
        assertFalse(ticked(grid, 1));

        // Day 2 lies past the first undone day, so the tap only toasts, and the assertNull shows
        // no activity was queued.
        AppRun.click(grid.getChildAt(2));
        assertEquals("Complete previous days first!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        // Both the done day 0 and the first undone day 1 open the player with the challenge title.
        for (int day = 0; day < 2; day++) {
            AudioPlayerActivity player = playDay(home, grid, day);
            assertEquals("Early sleep Streak!", ((TextView) player.findViewById(R.id.song_name_text_view)).getText().toString());
        }
    }

    @Test
    public void aFinishedDayIsSavedCongratulatedAndTickedAtHome() throws Exception {
        HomeActivity home = AppRun.launch();
        AudioPlayerActivity player = playDay(home, openChallenge(home), 0);
        // The clock moves 31 seconds, which the assertions expect to be past the end of day 0's
        // session.
        AppRun.advance(Duration.ofSeconds(31));
        assertTrue(player.isFinishing());
        // Only day 0 has turned to "y"; subList(0, 3) checks the first three entries.
        assertEquals(Arrays.asList("y", "n", "n"), Utils.retreveArrayListFromSharedPreference(AppRun.app()).subList(0, 3));

        // Finishing the player started Congratulations; its continue button finishes it and starts
        // a new HomeActivity, whose grid is reopened here.
        Congratulations congratulations = AppRun.nextActivity(player, Congratulations.class);
        AppRun.click(congratulations.findViewById(R.id.continue_button));
        assertTrue(congratulations.isFinishing());
        RecyclerView grid = openChallenge(AppRun.nextActivity(congratulations, HomeActivity.class));
        assertTrue(ticked(grid, 0));
        assertFalse(ticked(grid, 1));
    }

    @Test
    public void backDuringAChallengeAsksThenQuitsHome() throws Exception {
        HomeActivity home = AppRun.launch();
        AudioPlayerActivity player = playDay(home, openChallenge(home), 0);
        // Back does not quit at once; the player stays alive until the confirm dialog is answered.
        AppRun.click(player.findViewById(R.id.back_button));
        assertFalse(player.isFinishing());

        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        AppRun.click(dialog.getButton(SweetAlertDialog.BUTTON_CONFIRM));
        assertTrue(player.isFinishing());
        // Confirming also resets the play icon and stops NotificationService before HomeActivity
        // is started.
        assertEquals(R.drawable.play_button, AppRun.icon(player.findViewById(R.id.pause_play_button)));
        assertEquals(NotificationService.class.getName(),
                shadowOf(AppRun.app()).getNextStoppedService().getComponent().getClassName());
        AppRun.nextActivity(player, HomeActivity.class);
    }

    @Test
    public void theResetButtonAsksThenClearsTheSavedDaysAndTheGrid() throws Exception {
        // Days 0 and 1 are saved so that the reset has ticks to clear.
        Utils.saveArrayListInSharedPreference(0, AppRun.app());
        Utils.saveArrayListInSharedPreference(1, AppRun.app());
        HomeActivity home = AppRun.launch();
        RecyclerView grid = openChallenge(home);
        assertTrue(ticked(grid, 1));

        AppRun.click(home.findViewById(R.id.reset_progress_button));
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        AppRun.click(dialog.getButton(SweetAlertDialog.BUTTON_CONFIRM));
        // The grid redraws after the reset, so images are settled again before the pixels are
        // sampled.
        AppRun.settleImages();
        // The reset leaves no saved list at all, rather than a list of "n" entries.
        assertNull(Utils.retreveArrayListFromSharedPreference(AppRun.app()));
        assertFalse(ticked(grid, 0));
        assertFalse(ticked(grid, 1));
    }
}
