/*
 * Builds a settings screen whose six buttons are wired up in onViewCreated, after onCreateView has
 * inflated the layout that holds them. Two buttons open a web page through a generic view intent.
 * The others offer a plain-text share chooser, compose a support email, show a privacy dialog and
 * pick a timer length. The timer button's label is read from and written to storage through Utils,
 * so the stored string and the shown text are always the same value. Dialog calls catch
 * BadTokenException, so a click that arrives after the window is gone does not crash the screen.
 */
package com.quavatra.peace.stressfree.fourth_fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quavatra.peace.stressfree.R;
import com.quavatra.peace.stressfree.utils.Utils;

import de.cketti.mailto.EmailIntentBuilder;

/**
 * The settings fragment
 */
public class FourthFragment extends Fragment {

    /**
     * Filled in onViewCreated; timerButton is also read later from the timer dialog's callback to
     * update its label.
     */
    Button rateUsButton;
    Button shareAppButton;
    Button contactUsButton;
    Button privacyButton;
    Button timerButton;
    Button musicButton;

    /**
     * Gives the fragment an empty arguments Bundle, so getArguments returns a Bundle with no
     * values rather than null.
     */
    public static FourthFragment newInstance() {
        FourthFragment fragment = new FourthFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Inflates without attaching to container, because the fragment manager attaches the returned
     * view itself.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_fourth, container, false);
    }


    /**
     * Passes the URL to whichever activity handles ACTION_VIEW for it; startActivity throws
     * ActivityNotFoundException when none does, which is why callers wrap this in try/catch.
     */
    private void goToLink(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    /**
     * Each findViewById assumes fragment_fourth contains that id; a missing one would leave the
     * field null and the following setOnClickListener would throw.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        getArguments();
        rateUsButton = view.findViewById(R.id.rate_button);
        shareAppButton = view.findViewById(R.id.share_button);
        contactUsButton = view.findViewById(R.id.connect_button);
        timerButton = view.findViewById(R.id.difficult_choose_button);
        privacyButton = view.findViewById(R.id.privacy_button);
        musicButton = view.findViewById(R.id.music_button);

        // Opens this package's store listing; any exception, such as having no handler, is caught,
        // so the tap simply does nothing.
        rateUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    goToLink("https://play.google.com/store/apps/details?id=com.quavatra.peace.stressfree");
                } catch (Exception e) {
                }
            }
        });

        // Uses ACTION_SEND with type text/plain so any sharing app can take the subject and text,
        // and wraps it in a chooser so the user picks the target on each share.
        shareAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    // The shared text is the store address for this package, with a leading
                    // newline and two trailing ones.
                    String shareBody = "\nYou should try this app: \n"
                            + "https://play.google.com/store/apps/details?id="
                            + "com.quavatra.peace.stressfree" + "\n\n";
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "My application name");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    sendIntent.setType("text/plain");
                    startActivity(Intent.createChooser(sendIntent, "choose one"));
                } catch (Exception e) {
                }
            }
        });

        contactUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mailto builder fills in the recipient from the support_email string
                // resource, plus a fixed subject and body, and start launches a mail app with
                // them.
                EmailIntentBuilder.from(getContext())
                        .to(getResources().getString(R.string.support_email))
                        .subject("Hello!")
                        .body("Feedback/Views/Suggestions/Gossips")
                        .start();
            }
        });

        musicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Opens the external music-source page, and failures are swallowed in the same
                    // way as for the rating button.
                    goToLink("https://www.zapsplat.com");
                } catch (Exception e) {
                }
            }
        });

        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Warning-style dialog with the cancel button hidden, leaving a single confirm
                // button whose listener only dismisses it.
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Privacy Policy")
                        .setContentText("Currently we do not store any user data, future changes will be updated here")
                        .setConfirmText("ok")
                        .showCancelButton(false)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                            }
                        });
                try{
                    // show throws BadTokenException when the window token is no longer valid, for
                    // example if the host activity is finishing; it is ignored here.
                    sweetAlertDialog.show();
                }catch (WindowManager.BadTokenException ignored){ }
                // Recolours the confirm button with colorPrimary; this runs after the show
                // attempt.
                sweetAlertDialog.getButton(SweetAlertDialog.BUTTON_CONFIRM).setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            }
        });

        // The initial label is the stored duration, so the button shows the last saved choice each
        // time the view is created.
        timerButton.setText(Utils.getSavedTimerDuration(getContext()));

        timerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("Timer");
                // These labels are also the exact values saved by Utils.saveTimerDuration and
                // shown on the button. Renaming one changes what gets stored.
                final String[] timerChoices = {"15 min","30 min","45 min"};
                // which is the index of the tapped label in timerChoices. Each case stores that
                // label, puts it on the button and logs it. For example, tapping the second item
                // gives which = 1, which stores "30 min" and sets the button text to "30 min".
                builder.setItems(timerChoices, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        switch (which) {
                            case 0:
                                Utils.saveTimerDuration(getContext(), timerChoices[0]);
                                timerButton.setText(timerChoices[0]);
                                Log.i("hello", timerChoices[0]);
                                break;
                            case 1:
                                Utils.saveTimerDuration(getContext(), timerChoices[1]);
                                timerButton.setText(timerChoices[1]);
                                Log.i("hello", timerChoices[1]);
                                break;
                            case 2:
                                Utils.saveTimerDuration(getContext(), timerChoices[2]);
                                timerButton.setText(timerChoices[2]);
                                Log.i("hello", timerChoices[2]);
                                break;

                        }
                    }
                });

                try{
                    // Guarded like the privacy dialog, so the list dialog is skipped silently if
                    // the window is gone.
                    builder.show();
                }catch (WindowManager.BadTokenException ignored){ }

            }
        });

    }

}
