// Stand-in for SnapTimePickerDialog (com.akexorcist:snap-time-picker is not served): a dialog with a
// title, an hour and a minute picker between the prefix and the suffix, and an OK button that hands
// the picked time to the listener.
package com.akexorcist.snaptimepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

public class SnapTimePickerDialog extends DialogFragment {
    private static final String TITLE = "title";
    private static final String PREFIX = "prefix";
    private static final String SUFFIX = "suffix";
    private static final String THEME_COLOR = "themeColor";
    private static final String TITLE_COLOR = "titleColor";

    private Listener listener;

    public interface Listener {
        void onTimePicked(int hour, int minute);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        Bundle args = requireArguments();

        TextView title = new TextView(context);
        title.setText(args.getInt(TITLE));
        title.setTextSize(20);
        title.setPadding(32, 32, 32, 32);
        title.setBackgroundColor(ContextCompat.getColor(context, args.getInt(THEME_COLOR)));
        title.setTextColor(ContextCompat.getColor(context, args.getInt(TITLE_COLOR)));

        final NumberPicker hourPicker = picker(context, 23);
        final NumberPicker minutePicker = picker(context, 59);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        row.addView(label(context, args.getInt(PREFIX)));
        row.addView(hourPicker);
        row.addView(minutePicker);
        row.addView(label(context, args.getInt(SUFFIX)));

        return new AlertDialog.Builder(context)
                .setCustomTitle(title)
                .setView(row)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onTimePicked(hourPicker.getValue(), minutePicker.getValue());
                        }
                    }
                })
                .create();
    }

    private static NumberPicker picker(Context context, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        return picker;
    }

    private static TextView label(Context context, int text) {
        TextView label = new TextView(context);
        label.setText(text);
        label.setPadding(16, 0, 16, 0);
        return label;
    }

    public static class Builder {
        private final Bundle args = new Bundle();

        public Builder setTitle(int title) {
            args.putInt(TITLE, title);
            return this;
        }

        public Builder setPrefix(int prefix) {
            args.putInt(PREFIX, prefix);
            return this;
        }

        public Builder setSuffix(int suffix) {
            args.putInt(SUFFIX, suffix);
            return this;
        }

        public Builder setThemeColor(int themeColor) {
            args.putInt(THEME_COLOR, themeColor);
            return this;
        }

        public Builder setTitleColor(int titleColor) {
            args.putInt(TITLE_COLOR, titleColor);
            return this;
        }

        public SnapTimePickerDialog build() {
            SnapTimePickerDialog dialog = new SnapTimePickerDialog();
            dialog.setArguments(args);
            return dialog;
        }
    }
}
