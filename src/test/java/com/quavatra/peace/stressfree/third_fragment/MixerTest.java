/*
 * Tests the mixer tab (ThirdFragment) under Robolectric with native graphics. This covers tile
 * selection, looping playback with per-tile volume and pause, page snapping with its dots, the
 * countdown timer, and saving and loading named mixes. The class-wide Config swaps in
 * StreamSoundPool as the SoundPool shadow. soundPool reaches that shadow through
 * MediaPlayerWrapper's static sp field, so tests can fire load events and inspect stream calls.
 * openMixer runs before every test, starting a new process, launching HomeActivity and showing the
 * custom tab. The remaining helpers do three jobs: find tiles by adapter position, read the count
 * label, and run the save/load dialogs before assertions.
 */
package com.quavatra.peace.stressfree.third_fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatra.peace.stressfree.AppRun;
import com.quavatra.peace.stressfree.HomeActivity;
import com.quavatra.peace.stressfree.R;
import com.quavatra.peace.stressfree.custom_notification.NotificationService;
import com.quavatra.peace.stressfree.first_fragment.MediaPlayerWrapper;
import com.quavatra.peace.stressfree.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Jobs 8 to 11: the mixer, its timer, and saving and loading mixes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MixerTest.StreamSoundPool.class)
public class MixerTest {
    /**
     * A SoundPool whose streams get ids of their own, from 101 on, apart from the sample ids, and
     * which records what is done to each stream.
     */
    @Implements(SoundPool.class)
    public static class StreamSoundPool extends ShadowSoundPool {
        /**
         * Holds entries such as "pause 101" in call order; the tests check only membership.
         */
        final List<String> streamCalls = new ArrayList<>();
        /**
         * Starting at 100 makes the first play return 101 and the second 102. A stream id then
         * cannot be mistaken for a sample id in the recorded calls.
         */
        private int lastStreamId = 100;

        @Implementation
        @Override
        protected int _play(int soundID, float leftVolume, float rightVolume, int priority, int loop, float rate, int playerIId) {
            // The super call keeps Robolectric's playback record, which getResourcePlaybacks reads
            // later; only the returned id is replaced.
            super._play(soundID, leftVolume, rightVolume, priority, loop, rate, playerIId);
            return ++lastStreamId;
        }

        @Implementation
        protected void pause(int streamID) {
            // Pause, resume and volume are recorded and do nothing else in this shadow.
            streamCalls.add("pause " + streamID);
        }

        @Implementation
        protected void resume(int streamID) {
            streamCalls.add("resume " + streamID);
        }

        @Implementation
        protected void _setVolume(int streamID, float leftVolume, float rightVolume) {
            streamCalls.add("volume " + streamID);
        }
    }

    private HomeActivity home;
    private ThirdFragment mixer;

    @Before
    public void openMixer() throws Exception {
        AppRun.newProcess();
        home = AppRun.launch();
        AppRun.tab(home, R.id.action_custom);
        mixer = (ThirdFragment) AppRun.shownFragment(home);
    }

    private View tile(int position) {
        // findViewByPosition gives null for positions not laid out, so only tiles of the page on
        // screen can be clicked this way.
        return mixer.recyclerView.getLayoutManager().findViewByPosition(position);
    }

    private String selectedCount() {
        // A hidden count reads as "", which lets tests tell "no selection" apart from a stale
        // number left in the label.
        return mixer.selectedCountText.getVisibility() == View.VISIBLE ? mixer.selectedCountText.getText().toString() : "";
    }

    /**
     * Item 0 of the save/load list is save and item 1 is load. The idle lets posted work such as
     * toasts and child fragment transactions finish before the caller asserts.
     */
    private void saveLoad(int which) {
        AppRun.click(mixer.saveLoadButton);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        AppRun.idle();
    }

    /**
     * The name dialog is the newest alert after choosing save; an empty name is allowed here so
     * the error path can be tested.
     */
    private void save(String name) {
        saveLoad(0);
        AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) nameDialog.findViewById(R.id.input)).setText(name);
        AppRun.click(nameDialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static StreamSoundPool soundPool() throws Exception {
        // sp is a private static field, hence setAccessible and get(null). The cast holds only
        // while the class-level Config shadow is active.
        Field sp = MediaPlayerWrapper.class.getDeclaredField("sp");
        sp.setAccessible(true);
        return (StreamSoundPool) shadowOf((SoundPool) sp.get(null));
    }

    private static void touch(View view, int action, float x) {
        // The event's x is the given one and its y is the view's vertical middle; the downTime of
        // 0 is the same for every event of a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, view.getHeight() / 2f, 0));
    }

    /**
     * Depth-first in child order, and a matching view's own children are not searched. In the
     * timer dialog this puts the hour picker before the minute picker, as the dialog's row adds
     * them.
     */
    private static <T extends View> void find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    @Test
    public void selectedSoundsLoopTogetherWithTheirVolumeAndPause() throws Exception {
        GridLayoutManager layoutManager = (GridLayoutManager) mixer.recyclerView.getLayoutManager();
        assertEquals(RecyclerView.HORIZONTAL, layoutManager.getOrientation());
        assertEquals(3, layoutManager.getSpanCount());
        AppRun.click(mixer.pausePlayButton);
        assertEquals(home.getString(R.string.choose_sound_msg), toast());

        // Tapping tile 0 a second time deselects it, leaving tiles 1 and 2 selected.
        AppRun.click(tile(0));
        AppRun.click(tile(1));
        AppRun.click(tile(2));
        AppRun.click(tile(0));
        assertEquals("2", selectedCount());
        assertEquals(home.getColor(R.color.un_selected), tile(0).findViewById(R.id.cardView).getBackgroundTintList().getDefaultColor());
        assertEquals(home.getColor(R.color.selected), tile(1).findViewById(R.id.cardView).getBackgroundTintList().getDefaultColor());
        assertEquals(View.INVISIBLE, tile(0).findViewById(R.id.seekBar).getVisibility());
        NotificationService service = AppRun.nextService(NotificationService.class);
        // Selecting a sound starts NotificationService in the foreground; tapping its notification
        // opens HomeActivity.
        Intent tap = shadowOf(shadowOf(service).getLastForegroundNotification().contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());

        int wind = home.getResources().getIdentifier("sound_wind", "raw", home.getPackageName());
        int waves = home.getResources().getIdentifier("sound_waves", "raw", home.getPackageName());
        // Playback starts only once SoundPool reports a sample loaded, so loads are signalled by
        // hand. A loop of -1 means SoundPool repeats the sound forever.
        soundPool().notifyResourceLoaded(wind, true);
        soundPool().notifyResourceLoaded(waves, true);
        assertEquals(-1, soundPool().getResourcePlaybacks(wind).get(0).loop);
        assertEquals(-1, soundPool().getResourcePlaybacks(waves).get(0).loop);
        assertEquals(R.drawable.pause_button, AppRun.icon(mixer.pausePlayButton));

        SeekBar volume = tile(1).findViewById(R.id.seekBar);
        // Dragging from the middle to the last pixel sets the volume near the top. The check
        // allows > 0.9 instead of an exact 1.
        touch(volume, MotionEvent.ACTION_DOWN, volume.getWidth() / 2f);
        touch(volume, MotionEvent.ACTION_MOVE, volume.getWidth() - 1);
        touch(volume, MotionEvent.ACTION_UP, volume.getWidth() - 1);
        assertTrue(mixer.selectedDataPojoList.get(0).volume > 0.9f);
        // wind started first, as stream 101, and waves as 102
        assertTrue(soundPool().streamCalls.contains("volume 101"));

        // Pausing must reach both live streams, and playing again must resume both.
        AppRun.click(mixer.pausePlayButton);
        assertEquals(R.drawable.play_button, AppRun.icon(mixer.pausePlayButton));
        assertTrue(soundPool().streamCalls.containsAll(Arrays.asList("pause 101", "pause 102")));
        AppRun.click(mixer.pausePlayButton);
        assertEquals(R.drawable.pause_button, AppRun.icon(mixer.pausePlayButton));
        assertTrue(soundPool().streamCalls.containsAll(Arrays.asList("resume 101", "resume 102")));
    }

    @Test
    public void theGridSnapsToWholePagesAndItsDotsFollow() {
        RecyclerView grid = mixer.recyclerView;
        int dotsHeight = home.getResources().getDimensionPixelSize(R.dimen.dots_height);
        int radius = home.getResources().getDimensionPixelSize(R.dimen.radius);
        Bitmap bitmap = Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888);
        // Dots span 6 radii centred in the grid, and this is the first dot's centre. With a width
        // of 1080 and a radius of 10, it lies at (1080 - 60) / 2 + 10 = 520, and the point checked
        // 4 radii right lies at 560.
        int firstDotX = (grid.getWidth() - 6 * radius) / 2 + radius;
        int dotY = grid.getHeight() - dotsHeight / 2;
        int inactive = home.getColor(R.color.red_btn_bg_color);

        // A quarter-page scroll is too short to change page, so the grid settles back with tile
        // 0's left edge at 0.
        grid.smoothScrollBy(grid.getWidth() / 4, 0);
        AppRun.advance(Duration.ofSeconds(2));
        assertEquals(0, grid.getLayoutManager().getDecoratedLeft(tile(0)));
        grid.draw(new Canvas(bitmap));
        // A dark red channel marks the active dot, and the dot 4 radii right keeps the inactive
        // colour.
        assertTrue(Color.red(bitmap.getPixel(firstDotX, dotY)) < 50);
        assertEquals(inactive, bitmap.getPixel(firstDotX + 4 * radius, dotY));

        // A hard fling lands on the last page, shown by the grid no longer scrolling right, and
        // the first dot turns inactive.
        grid.fling(8000, 0);
        AppRun.advance(Duration.ofSeconds(2));
        assertFalse(grid.canScrollHorizontally(1));
        grid.draw(new Canvas(bitmap));
        assertEquals(inactive, bitmap.getPixel(firstDotX, dotY));
    }

    @Test
    public void thePickedTimeCountsDownOnTheTabAndPausesTheMix() {
        AppRun.click(mixer.timerButton);
        assertEquals(home.getString(R.string.choose_sound_msg), toast());
        AppRun.click(tile(0));
        AppRun.click(mixer.timerButton);

        // The picker is found by its "timer" tag, and its dialog is read as an AlertDialog.
        DialogFragment picker = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("timer");
        AlertDialog dialog = (AlertDialog) picker.getDialog();
        List<NumberPicker> pickers = new ArrayList<>();
        find(dialog.getWindow().getDecorView(), NumberPicker.class, pickers);
        // Hour 1 and minute 2 make 62 minutes. The label keeps counting minutes past 59 instead of
        // rolling them into hours.
        pickers.get(0).setValue(1);
        pickers.get(1).setValue(2);
        AppRun.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        AppRun.advance(Duration.ofSeconds(1));
        assertEquals("61:58", mixer.timerText.getText().toString());

        // After 62 more minutes the countdown stops at 00:00 and the mix is paused.
        AppRun.advance(Duration.ofMinutes(62));
        assertEquals("00:00", mixer.timerText.getText().toString());
        assertEquals(R.drawable.play_button, AppRun.icon(mixer.pausePlayButton));
    }

    @Test
    public void aMixIsSavedUnderItsNameOnlyWithASelectionAndAName() {
        String key = home.getString(R.string.key_load_array);
        saveLoad(0);
        assertEquals(home.getString(R.string.choose_sound_msg), toast());

        AppRun.click(tile(3));
        AppRun.click(tile(5));
        // A blank name is refused with name_error, and nothing is stored under the key.
        save("");
        assertEquals(home.getString(R.string.name_error), toast());
        assertTrue(Utils.loadSavedCustomMusic(key, home).isEmpty());

        save("deep sleep");
        assertEquals(home.getString(R.string.saved_successfully), toast());
        LoadDataPojo saved = Utils.loadSavedCustomMusic(key, home).get(0);
        // The name is stored with its space replaced by "_", and the sound ids keep the order in
        // which the tiles were picked.
        assertEquals("deep_sleep", saved.getName());
        assertEquals(3, saved.getCustomDataPojoArrayList().get(0).getId());
        assertEquals(5, saved.getCustomDataPojoArrayList().get(1).getId());
    }

    @Test
    public void aSavedMixLoadsBackSelectedAndPlayingAndTheListCloses() {
        // With nothing saved, the load list shows its empty text, and its close button removes the
        // child fragment.
        saveLoad(1);
        View list = mixer.getChildFragmentManager().findFragmentById(R.id.frame_child).getView();
        assertEquals(View.VISIBLE, list.findViewById(R.id.no_data_text).getVisibility());
        AppRun.click(list.findViewById(R.id.close_button));
        assertEquals(0, mixer.getChildFragmentManager().getFragments().size());

        AppRun.click(tile(3));
        AppRun.click(tile(5));
        save("night");
        // Both tiles are deselected so that the count can only come back from loading the mix.
        AppRun.click(tile(3));
        AppRun.click(tile(5));
        assertEquals("", selectedCount());

        saveLoad(1);
        RecyclerView saved = mixer.getChildFragmentManager().findFragmentById(R.id.frame_child).getView()
                .findViewById(R.id.load_data_recycler_view);
        // Picking a saved mix closes the list, reselects its two tiles with their seek bars and
        // starts playing.
        AppRun.click(saved.getChildAt(0));
        assertEquals(0, mixer.getChildFragmentManager().getFragments().size());
        assertEquals("2", selectedCount());
        assertEquals(View.VISIBLE, tile(5).findViewById(R.id.seekBar).getVisibility());
        assertEquals(R.drawable.pause_button, AppRun.icon(mixer.pausePlayButton));

        saveLoad(1);
        list = mixer.getChildFragmentManager().findFragmentById(R.id.frame_child).getView();
        // A back key sent to the list view also closes it.
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(0, mixer.getChildFragmentManager().getFragments().size());
    }
}
