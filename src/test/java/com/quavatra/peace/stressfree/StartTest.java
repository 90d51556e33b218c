/*
 * Runs HomeActivity under Robolectric with native graphics. The first test checks that the bottom
 * bar has four tabs in order and that the Music fragment is shown first. It also checks that the
 * reset button is visible only on the Challenge tab, and it draws the whole window into a PNG
 * file. The second test switches to Challenge and recreates the activity, then checks that the
 * fragments restored from saved state are not doubled.
 */
package com.quavatra.peace.stressfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quavatra.peace.stressfree.first_fragment.MusicFragment;
import com.quavatra.peace.stressfree.fourth_fragment.FourthFragment;
import com.quavatra.peace.stressfree.second_fragment.SecondFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;

/**
 * Job 1, and the README's start command: the launcher opens HomeActivity, whose screen is saved as
 * target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void opensOnMusicWithFourTabsAndResetOnlyOnChallenge() throws Exception {
        HomeActivity home = AppRun.launch();
        Menu menu = ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).getMenu();
        assertEquals(4, menu.size());
        String[] titles = {"Music", "Challenge", "Custom", "Settings"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], menu.getItem(i).getTitle().toString());
        }
        assertTrue(AppRun.shownFragment(home) instanceof MusicFragment);
        View reset = home.findViewById(R.id.reset_progress_button);
        // On the Music tab the reset button is INVISIBLE, not GONE, so it still takes up its space
        // in the layout.
        assertEquals(View.INVISIBLE, reset.getVisibility());

        // Glide loads the images on background threads, so they must reach their views before the
        // screen is drawn. Otherwise the picture would show empty image views.
        AppRun.settleImages();
        View screen = home.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. GraphicsMode NATIVE is what lets draw
        // put real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory. If there is no target directory there,
        // FileOutputStream throws FileNotFoundException and the test fails.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        AppRun.tab(home, R.id.action_challenge);
        assertTrue(AppRun.shownFragment(home) instanceof SecondFragment);
        // Shows that the bar's checked item moved along with the shown fragment.
        assertTrue(menu.findItem(R.id.action_challenge).isChecked());
        assertEquals(View.VISIBLE, reset.getVisibility());
        AppRun.tab(home, R.id.action_settings);
        assertTrue(AppRun.shownFragment(home) instanceof FourthFragment);
        // Settings hides the reset button again, so it is only shown while Challenge is the
        // current tab.
        assertEquals(View.INVISIBLE, reset.getVisibility());
    }

    @Test
    public void aRecreatedHomeShowsOneTabOfEachKind() {
        Intent intent = AppRun.app().getPackageManager().getLaunchIntentForPackage(AppRun.app().getPackageName());
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        AppRun.tab(controller.get(), R.id.action_challenge);
        // Destroys the activity and builds it again from its saved state, and the fragment manager
        // restores the fragments that were added before.
        controller.recreate();
        AppRun.idle();

        List<Fragment> fragments = controller.get().getSupportFragmentManager().getFragments();
        // Exactly one fragment may be visible, and there may be exactly one SecondFragment. A
        // HomeActivity that added its fragments again on top of the restored ones would fail both
        // checks.
        assertEquals(1, fragments.stream().filter(Fragment::isVisible).count());
        assertEquals(1, fragments.stream().filter(fragment -> fragment instanceof SecondFragment).count());
    }
}
