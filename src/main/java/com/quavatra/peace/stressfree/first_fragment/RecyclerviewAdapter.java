package com.quavatra.peace.stressfree.first_fragment;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quavatra.peace.stressfree.R;

import java.util.List;

/**
 * Binds track entries to image tiles. The list is held as passed, not copied.
 */
public class RecyclerviewAdapter extends RecyclerView.Adapter<RecyclerviewAdapter.ViewHolder> {

    private List<MusicDataPojo> musicDataPojoList;
    private LayoutInflater mInflater;
    private Context context;


    // data is passed into the constructor
    RecyclerviewAdapter(Context context, List<MusicDataPojo> data) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.musicDataPojoList = data;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_music_pic_recyclerview, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    // binds the data to the image and text views in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        MusicDataPojo musicDataPojo = musicDataPojoList.get(position);
        // image_name must name a drawable resource. getIdentifier returns 0 when none exists. The
        // accent colour shows while loading.
        int resId = context.getResources().getIdentifier(musicDataPojo.image_name, "drawable", context.getPackageName());
        Log.i("musicpojo", musicDataPojo.toString());
        Glide.with(context)
                .load(resId)
                .placeholder(R.color.colorAccent)
                .into(holder.imageView);
        // The tile caption is the author.
        holder.myTextView.setText(musicDataPojo.getAuthor());
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return musicDataPojoList.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView myTextView;
        ImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);
            myTextView = itemView.findViewById(R.id.text_image);
            imageView = itemView.findViewById(R.id.thumbnail_image_row);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A click does nothing until a listener is set. Otherwise it passes the current
            // adapter position and that entry.
            if (mClickListener != null) {
                mClickListener.onItemClick(view, getAdapterPosition(), musicDataPojoList.get(getAdapterPosition()));
            }
        }
    }

    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // the hosting fragment implements this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position, MusicDataPojo musicDataPojo);
    }

    private ItemClickListener mClickListener;
}
