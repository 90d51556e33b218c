/*
 * Drives the Settings tab of a launched HomeActivity under Robolectric. The first test clicks each
 * link button and reads back the one intent that click started. The second test picks a timer and
 * relaunches HomeActivity to show that the choice persists. It then opens the first music track to
 * check that the player starts its clock from that choice. openSettings and started wrap the tab
 * switch and the click-then-read step that both tests repeat.
 */
package com.quavatra.peace.stressfree.fourth_fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavatra.peace.stressfree.AppRun;
import com.quavatra.peace.stressfree.AudioPlayerActivity;
import com.quavatra.peace.stressfree.HomeActivity;
import com.quavatra.peace.stressfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs 12 and 13: the Settings links and the player's timer.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Selects the bottom tab by its menu id, then casts whatever fragment AppRun reports as shown,
     * so this throws ClassCastException if the switch did not bring up FourthFragment.
     */
    private static FourthFragment openSettings(HomeActivity home) {
        AppRun.tab(home, R.id.action_settings);
        return (FourthFragment) AppRun.shownFragment(home);
    }

    /**
     * getNextStartedActivity takes the oldest intent off the shadow's queue, so each call returns
     * the intent of this click, or null if the click started nothing.
     */
    private static Intent started(HomeActivity home, android.view.View button) {
        AppRun.click(button);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void theLinksOpenTheStoreShareMailCreditsAndPrivacy() {
        HomeActivity home = AppRun.launch();
        FourthFragment settings = openSettings(home);
        String store = "https://play.google.com/store/apps/details?id=com.quavatra.peace.stressfree";

        Intent rate = started(home, settings.rateUsButton);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(store, rate.getDataString());

        Intent share = started(home, settings.shareAppButton);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser only wraps the real share intent, which sits in EXTRA_INTENT, so the action
        // and text are checked on that inner intent.
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(store));

        Intent mail = started(home, settings.contactUsButton);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Only the part before "?" is compared, so a subject or body query such as
        // "mailto:a@b?subject=x" still matches "mailto:a@b".
        assertEquals("mailto:" + home.getString(R.string.support_email), mail.getDataString().split("\\?")[0]);

        assertEquals("https://www.zapsplat.com", started(home, settings.musicButton).getDataString());

        // Privacy starts no activity; it opens a SweetAlert dialog, whose title is read through
        // the library's own title_text view.
        AppRun.click(settings.privacyButton);
        assertEquals("Privacy Policy", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString());
    }

    @Test
    public void theChosenTimerIsSavedShownAgainAndCountedByThePlayer() {
        HomeActivity home = AppRun.launch();
        FourthFragment settings = openSettings(home);
        AppRun.click(settings.timerButton);
        // Item 0 of the timer list dialog is the entry that the next assertion expects to read "15
        // min".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("15 min", settings.timerButton.getText().toString());

        // A fresh HomeActivity is launched, so the label can only come back from saved state, not
        // from the old fragment.
        home = AppRun.launch();
        assertEquals("15 min", openSettings(home).timerButton.getText().toString());
        AppRun.tab(home, R.id.action_music);
        ViewGroup allTracks = (ViewGroup) AppRun.shownFragment(home).getChildFragmentManager().getFragments().get(0).getView();
        AppRun.click(allTracks.getChildAt(0));
        AudioPlayerActivity player = AppRun.nextActivity(home, AudioPlayerActivity.class);
        // The expected text is one second under the chosen 15 min, so the player counts down from
        // the saved time and has ticked once by this check.
        assertEquals("14:59", ((TextView) player.findViewById(R.id.clock_text_view)).getText().toString());
    }
}
