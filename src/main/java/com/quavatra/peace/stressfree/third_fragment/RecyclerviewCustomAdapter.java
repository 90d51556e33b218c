/*
 * Binds a list of CustomDataPojo items to card rows that each show an icon, a name and a volume
 * seek bar, and keeps its own list of selected items. Tapping a row toggles the item in that
 * selection, rebinds every row so selected cards get the selected tint and a visible seek bar,
 * then reports the tap to the registered listener. Dragging a seek bar writes the new volume into
 * the item list, and when the drag ends the item is reported to the listener.
 * updateSelectedDataPojoList replaces the selection from outside.
 */
package com.quavatra.peace.stressfree.third_fragment;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quavatra.peace.stressfree.R;

import java.util.ArrayList;
import java.util.List;

public class RecyclerviewCustomAdapter extends RecyclerView.Adapter<RecyclerviewCustomAdapter.ViewHolder> {
    /**
     * Items shown, one row each; kept as passed in, so setVolume calls here change the caller's
     * item objects.
     */
    private List<CustomDataPojo> customDataPojoList;
    /**
     * Owned by the adapter; onBindViewHolder checks it for tint and seek bar visibility, and
     * onItemClick hands it out as the same object.
     */
    private List<CustomDataPojo> selectedDataPojoList;
    private LayoutInflater mInflater;
    private Context context;
    private recyclerviewListener mClickListener;
    private int screenWidth = 0;


    // data is passed into the constructor
    RecyclerviewCustomAdapter(Context context, List<CustomDataPojo> customDataPojoList) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.customDataPojoList = customDataPojoList;
        this.selectedDataPojoList = new ArrayList<>();

    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.row_custom_music_pic_recyclerview, parent, false);


        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // On a 1080 px wide display each row is 1080 / 3 = 360 px wide, with integer division
        // dropping any remainder.
        int width = displayMetrics.widthPixels;

        // each row takes a third of the screen width
        view.setLayoutParams(new RecyclerView.LayoutParams(width / 3, RecyclerView.LayoutParams.MATCH_PARENT));

        return new ViewHolder(view);
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final CustomDataPojo customDataPojo = customDataPojoList.get(position);


        //glide imageview
        int id = context.getResources().getIdentifier(
                customDataPojo.icon_name,
                "drawable",
                context.getPackageName());

        // Looks up the drawable named by the item's icon_name in this package and loads that
        // resource id with Glide, showing the accent colour until the image is ready.
        Glide.with(context)
                .load(id)
                .placeholder(R.color.colorAccent)
                .into(holder.imageView);

        holder.myTextView.setText(customDataPojo.name);

        // Selected rows get the selected tint and a visible seek bar; other rows get the
        // unselected tint and an INVISIBLE seek bar, which still keeps its space in the layout.
        if (selectedDataPojoList.contains(customDataPojo)) {
            holder.cardView.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.selected));
            holder.seekBar.setVisibility(View.VISIBLE);
        } else {
            holder.cardView.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.un_selected));
            holder.seekBar.setVisibility(View.INVISIBLE);
        }


        //setProgressBar
        holder.seekBar.setProgress((int) (customDataPojo.volume * 100));
        // Progress is the volume times 100, truncated, so 0.356 shows as 35. The touch listener
        // stops the parent from intercepting the gesture, so a drag moves the bar instead of
        // scrolling the list.
        holder.seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // disallow the touch request for parent scroll on touch of child view
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                }
                // The listener returns true, so the bar's own touch handling would be skipped;
                // this call passes the event on so the bar still moves.
                v.onTouchEvent(event);
                return true;
            }
        });
        // The item's id is stored on the bar under a key, so the change listener reads it from the
        // bar that fires.
        holder.seekBar.setTag(R.string.key_seekbar, customDataPojo.getId());
        holder.seekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
                        // Only user drags are written back; setProgress during binding reports
                        // fromTouch as false and leaves the volume alone. The stored id is used as
                        // the index into the item list, and progress 35 becomes volume 0.35.
                        if (fromTouch) {
                            int id = (int) seekBar.getTag(R.string.key_seekbar);
                            customDataPojoList.get(id).setVolume(progress / 100f);

                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Reports once per finished drag, with the bar's root view and the
                        // position and item captured when this row was bound.
                        if (mClickListener != null) {
                            mClickListener.onSeekBarChanged(seekBar.getRootView(), position, customDataPojo);
                        }
                    }
                }
        );


    }

    // total number of rows
    @Override
    public int getItemCount() {
        return customDataPojoList.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView myTextView;
        ImageView imageView;
        CardView cardView;
        SeekBar seekBar;

        /**
         * Finds the row's four views once and registers this holder as the row's click handler.
         */
        ViewHolder(View itemView) {
            super(itemView);
            myTextView = itemView.findViewById(R.id.text_image);
            imageView = itemView.findViewById(R.id.thumbnail_image_row);
            cardView = itemView.findViewById(R.id.cardView);
            seekBar = itemView.findViewById(R.id.seekBar);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            CustomDataPojo customDataPojo = customDataPojoList.get(position);

            // A tapped item that is already selected is removed, and any other is appended, so the
            // list keeps the order of taps.
            if (selectedDataPojoList.contains(customDataPojo)) {
                selectedDataPojoList.remove(customDataPojo);
            } else {
                selectedDataPojoList.add(customDataPojo);

            }
            // All rows are rebound so tint and seek bar visibility follow the new selection. That
            // leaves getAdapterPosition at -1, so the position taken above is passed on.
            notifyDataSetChanged();
            // The listener receives the adapter's own selection list, not a copy, so later taps
            // and updateSelectedDataPojoList change what it holds.
            if (mClickListener != null)
                mClickListener.onItemClick(view, position, customDataPojo, selectedDataPojoList);
        }
    }

    /**
     * Clears and refills the adapter's own list rather than replacing it, so the object handed out
     * in onItemClick stays current, then rebinds all rows.
     */
    public void updateSelectedDataPojoList(List<CustomDataPojo> selectedDataPojoList) {

        this.selectedDataPojoList.clear();
        this.selectedDataPojoList.addAll(selectedDataPojoList);
        notifyDataSetChanged();

    }


    // allows clicks events to be caught
    void setClickListener(recyclerviewListener recyclerviewListener) {
        this.mClickListener = recyclerviewListener;
    }

    // callbacks for item clicks and seek bar changes
    public interface recyclerviewListener {
        /**
         * Called after the selection has been toggled and all rows have been rebound.
         */
        void onItemClick(View view, int position, CustomDataPojo customDataPojo, List<CustomDataPojo> selectedCustomDataPojoList);

        /**
         * Called when a drag ends; the item's volume already holds the new value by then.
         */
        void onSeekBarChanged(View view, int position, CustomDataPojo customDataPojo);
    }
}
