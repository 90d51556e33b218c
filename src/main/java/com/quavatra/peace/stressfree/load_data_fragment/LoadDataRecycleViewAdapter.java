/*
 * Binds a list of LoadDataPojo entries to rows that show each entry's name, and reports row taps
 * to one registered listener. The constructor stores the caller's list reference, so the rows
 * reflect that list; each tap reports the row's adapter position and the entry at it.
 */
package com.quavatra.peace.stressfree.load_data_fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatra.peace.stressfree.R;
import com.quavatra.peace.stressfree.third_fragment.LoadDataPojo;

import java.util.List;

public class LoadDataRecycleViewAdapter extends RecyclerView.Adapter<LoadDataRecycleViewAdapter.ViewHolder> {

    private List<LoadDataPojo> loadDataPojoList;
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Only one listener is kept; taps are ignored while it is null.
     */
    private LoadDataRecycleViewAdapter.recyclerviewListener mClickListener;
    private int screenWidth = 0;

    // data is passed into the constructor
    LoadDataRecycleViewAdapter(Context context, List<LoadDataPojo> loadDataPojoList) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.loadDataPojoList = loadDataPojoList;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.row_load_data_recyclerview, parent, false);
        return new ViewHolder(itemView);
    }

    // binds the data to the textview in each row
    @Override
    public void onBindViewHolder(LoadDataRecycleViewAdapter.ViewHolder holder, int position) {
        LoadDataPojo rowData = loadDataPojoList.get(position);
        // Only the entry's name is displayed; the rest of the entry is used only when the row is
        // tapped.
        holder.myTextView.setText(rowData.getName());
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return loadDataPojoList.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView myTextView;

        ViewHolder(View itemView) {
            super(itemView);
            myTextView = itemView.findViewById(R.id.text_image);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Looks the entry up at the holder's current adapter position, so a recycled holder
            // reports the item it is showing now rather than the one it was created for.
            final LoadDataPojo selectedItem = loadDataPojoList.get(getAdapterPosition());
            if (mClickListener != null)
                mClickListener.onItemClick(view, getAdapterPosition(), selectedItem);
        }
    }

    /**
     * Replaces any earlier listener; LoadDataFragment registers itself here after creating the
     * adapter.
     */
    void setClickListener(recyclerviewListener mClickListener) {
        this.mClickListener = mClickListener;
    }

    /**
     * Callback that receives the tapped row's view, its adapter position and the matching entry.
     */
    public interface recyclerviewListener {
        void onItemClick(View view, int position, LoadDataPojo loadDataPojo);
    }

}
