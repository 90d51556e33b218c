/*
 * Renders challenge days as grid cells labelled "Day N" that show either a default picture or a
 * tick. The per-day statuses come from shared preferences through Utils, or default to thirty "n"
 * entries when nothing is stored. A tap reaches the listener only for days up to the first one
 * still marked "n"; later days show a toast instead. resetDays changes only the in-memory status
 * list, so the caller must notify the adapter for the cells to redraw.
 */
package com.quavatra.peace.stressfree.second_fragment;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quavatra.peace.stressfree.R;
import com.quavatra.peace.stressfree.first_fragment.MusicDataPojo;
import com.quavatra.peace.stressfree.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SecondFragmentRecyclerviewAdapter extends RecyclerView.Adapter<SecondFragmentRecyclerviewAdapter.ViewHolder> {

    private List<MusicDataPojo> musicDataPojoList;
    private Context context;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    /**
     * One status per day, indexed by row position: "n" means not done and any other value is drawn
     * as done. onBindViewHolder reads it at every row position, so it needs at least as many
     * entries as musicDataPojoList.
     */
    private ArrayList<String> dayStatusArrayList;

    // data is passed into the constructor
    SecondFragmentRecyclerviewAdapter(Context context, List<MusicDataPojo> musicDataPojoList) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.musicDataPojoList = musicDataPojoList;

        dayStatusArrayList = Utils.retreveArrayListFromSharedPreference(context);

        if (dayStatusArrayList == null) {
            // Thirty "n" entries, so every day starts as not done when no saved statuses exist.
            dayStatusArrayList = new ArrayList<>(Arrays.asList("n", "n", "n", "n", "n", "n", "n", "n", "n", "n", "n", "n", "n", "n", "n", "n", "n", "n",
                    "n", "n", "n", "n", "n", "n", "n", "n", "n", "n", "n", "n"));
        }

    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.row_challenge_pic_recyclerview, parent, false);
        return new ViewHolder(itemView);
    }

    // binds the data to the imageview in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Logs every entry as it is bound, using the entry's toString.
        Log.i("musicpojo", musicDataPojoList.get(position).toString());

        // Any value other than "n" gets the tick image; the accent colour is shown while Glide
        // loads the image.
        if (dayStatusArrayList.get(position).equals("n")) {
            Glide.with(context).
                    load(R.drawable.good_night_splash)
                    .placeholder(R.color.colorAccent)
                    .into(holder.datStatusImage);
        } else {
            Glide.with(context).
                    load(R.drawable.circle_tick)
                    .placeholder(R.color.colorAccent)
                    .into(holder.datStatusImage);
        }

        // Labels are 1-based, so position 0 shows "Day 1" and position 29 shows "Day 30".
        holder.dayText.setText("Day " + (position + 1));
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return musicDataPojoList.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView dayText;
        ImageView datStatusImage;

        ViewHolder(View itemView) {
            super(itemView);
            dayText = itemView.findViewById(R.id.day_text);
            datStatusImage = itemView.findViewById(R.id.day_status_image);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            if (mClickListener != null) {

                // first day not yet completed; falls back to the first day when all are done
                int pos=0;
                for(pos=0; pos<dayStatusArrayList.size();pos++)
                {
                    if(dayStatusArrayList.get(pos).equals("n")) break;

                }
                if (pos >= dayStatusArrayList.size()) pos = 0;

                // Example: statuses y, y, n, … give pos = 2, so taps on positions 0 to 2 open the
                // player and position 3 shows the toast. When every day is "y", pos falls back to
                // 0, so only the first day can be opened.
                if(getAdapterPosition()<=pos)
                    mClickListener.onItemClick(view, getAdapterPosition(), musicDataPojoList.get(getAdapterPosition()));
                else {
                    Toast.makeText(context,"Complete previous days first!",Toast.LENGTH_SHORT).show();
                }

            }
        }
    }



    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // parent fragment will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position, MusicDataPojo musicDataPojo);
    }

    /**
     * Marks the leading completed days as not completed again
     */
    public void resetDays() {
        // Walks from the start and stops at the first value that is not "y". Example: y, y, n, y
        // becomes n, n, n, y, and a list that starts with "n" is left unchanged.
        int i = 0;
        for (i = 0; i < dayStatusArrayList.size(); i++) {
            if (dayStatusArrayList.get(i).equals("y")) dayStatusArrayList.set(i, "n");
            else break;
        }

    }

}
