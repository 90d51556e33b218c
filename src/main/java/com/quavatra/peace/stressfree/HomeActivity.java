/*
 * Hosts four tab fragments in one container and switches between them by hiding all four and
 * showing the chosen one, adding each to the fragment manager the first time it is shown. After a
 * recreation, fragments the manager already holds replace the fresh instances, matched by class,
 * so the same four objects keep being reused. An interstitial ad is requested on creation and
 * shown only if it reports loaded at that moment. A reset button, visible only on the challenge
 * tab, asks for confirmation, then clears the challenge days through Utils and resets
 * SecondFragment's data.
 */
package com.quavatra.peace.stressfree;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quavatra.peace.stressfree.admob.Interstitial;
import com.quavatra.peace.stressfree.first_fragment.MusicFragment;
import com.quavatra.peace.stressfree.fourth_fragment.FourthFragment;
import com.quavatra.peace.stressfree.second_fragment.SecondFragment;
import com.quavatra.peace.stressfree.third_fragment.ThirdFragment;
import com.quavatra.peace.stressfree.utils.BottomNavigationViewHelper;
import com.quavatra.peace.stressfree.utils.Utils;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class HomeActivity extends AppCompatActivity {

    BottomNavigationView bottomNavigationView;
    /**
     * The last tab chosen by the listener, kept only to pass it to setFragment.
     */
    Fragment selectedFragment = null;
    ImageButton deleteButton;

    /**
     * Each fragment is created once per HomeActivity instance, or restored with it, and reused on
     * every tab switch.
     */
    Fragment fragmentMusic = MusicFragment.newInstance();
    Fragment fragmentChallenge = SecondFragment.newInstance();
    Fragment fragmentCreateCustom = ThirdFragment.newInstance();
    Fragment fragmentSettings = FourthFragment.newInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated screen gets its old fragments back: they are used instead of the new copies.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MusicFragment) fragmentMusic = fragment;
            else if (fragment instanceof SecondFragment) fragmentChallenge = fragment;
            else if (fragment instanceof ThirdFragment) fragmentCreateCustom = fragment;
            else if (fragment instanceof FourthFragment) fragmentSettings = fragment;
        }
        final Interstitial adManager = new Interstitial(this);
        adManager.loadAdd();
        setContentView(R.layout.activity_home);
        getSupportActionBar().hide();

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }

        // The ad is checked right after loadAdd, so it appears only if loading has already
        // finished at this point.
        if (adManager.isAddLoaded())
            adManager.showAdd(HomeActivity.this);

        deleteButton = findViewById(R.id.reset_progress_button);
        // The reset button starts hidden because the music tab is the first one shown.
        deleteButton.setVisibility(View.INVISIBLE);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SweetAlertDialog sDialog = new SweetAlertDialog(HomeActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.prompt_are_you_sure))
                        .setContentText(getString(R.string.end_challenge))
                        .setCancelText(getString(R.string.resume_challenge))
                        .setConfirmText(getString(R.string.quit_challenge))
                        .showCancelButton(true)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // Confirming clears the saved days first, then tells the challenge
                                // fragment to reset its data; the instanceof check is needed
                                // because the field is typed as a plain Fragment.
                                Utils.resetDays(getApplicationContext());
                                if (fragmentChallenge instanceof SecondFragment) {
                                    ((SecondFragment) fragmentChallenge).dataSetReset();
                                }
                                sDialog.dismiss();
                            }
                        })
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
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
            }
        });

        bottomNavigationView = findViewById(R.id.bottom_navigation);

        BottomNavigationViewHelper.disableShiftMode(bottomNavigationView);

        bottomNavigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        // Each case picks a fragment and sets the reset button's visibility. An
                        // unknown item id leaves selectedFragment at its previous value, which is
                        // null before any selection.
                        switch (item.getItemId()) {
                            case R.id.action_music:
                                selectedFragment = fragmentMusic;
                                // The item is checked by hand because the listener returns false,
                                // which tells BottomNavigationView not to mark the item as
                                // selected itself.
                                bottomNavigationView.getMenu().findItem(item.getItemId()).setChecked(true);
                                deleteButton.setVisibility(View.INVISIBLE);
                                break;
                            case R.id.action_challenge:
                                selectedFragment = fragmentChallenge;
                                bottomNavigationView.getMenu().findItem(item.getItemId()).setChecked(true);
                                deleteButton.setVisibility(View.VISIBLE);
                                break;
                            case R.id.action_custom:
                                selectedFragment = fragmentCreateCustom;
                                bottomNavigationView.getMenu().findItem(item.getItemId()).setChecked(true);
                                deleteButton.setVisibility(View.INVISIBLE);
                                break;
                            case R.id.action_settings:
                                selectedFragment = fragmentSettings;
                                bottomNavigationView.getMenu().findItem(item.getItemId()).setChecked(true);
                                deleteButton.setVisibility(View.INVISIBLE);
                                break;
                        }
                        setFragment(selectedFragment);
                        return false;
                    }
                });
        // The music tab is displayed directly on creation, without going through the listener.
        setFragment(fragmentMusic);
    }

    /**
     * Shows one fragment and hides the other three. Each hide is committed in its own transaction,
     * and the chosen fragment is added to R.id.main_frame only on its first display. For example,
     * the first tap on the challenge tab adds and shows fragmentChallenge with the open
     * transition; later taps only show it.
     */
    private void setFragment(Fragment fragment) {
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        getSupportFragmentManager().beginTransaction()
                .hide(fragmentMusic).commit();

        getSupportFragmentManager().beginTransaction()
                .hide(fragmentChallenge).commit();

        getSupportFragmentManager().beginTransaction()
                .hide(fragmentCreateCustom).commit();

        getSupportFragmentManager().beginTransaction()
                .hide(fragmentSettings).commit();


        // The isAdded check keeps a fragment from being added to the container twice.
        if (!fragment.isAdded()) {
            transaction.setTransition(androidx.fragment.app.FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.add(R.id.main_frame,
                    fragment);
        }

        // This show is committed after the four hide transactions, so the chosen fragment ends up
        // visible even though it was also hidden above.
        transaction.show(fragment)
                .commit();
    }

}
