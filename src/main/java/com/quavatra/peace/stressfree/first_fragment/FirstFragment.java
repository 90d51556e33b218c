/*
 * Shows one category's tracks as a two-column grid and opens the audio player when a tile is
 * tapped. onCreateView inflates the layout and finds the list view, which onViewCreated then
 * fills: it parses the track list from a raw JSON resource with Gson, keeps every track for the
 * all category or only the matching tracks otherwise, and attaches the adapter and the spacing
 * decoration. A tap shows an interstitial ad first when one is loaded, and goes to the player once
 * that ad is dismissed or fails to show.
 */
package com.quavatra.peace.stressfree.first_fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatra.peace.stressfree.AudioPlayerActivity;
import com.quavatra.peace.stressfree.R;
import com.quavatra.peace.stressfree.admob.Interstitial;
import com.quavatra.peace.stressfree.utils.Utils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FirstFragment extends Fragment implements RecyclerviewAdapter.ItemClickListener {
    /**
     * Found in onCreateView and used in onViewCreated, which the framework calls afterwards.
     */
    RecyclerView recyclerView;
    RecyclerviewAdapter adapter;
    /**
     * Bundle key under which newInstance stores the category and onCreate reads it back.
     */
    private static final String ARG_PARAM1 = "param1";


    private MUSIC_CATEGORY category;

    /**
     * Passing the category through the arguments bundle, rather than a constructor, lets the
     * framework restore it when it recreates the fragment.
     */
    public static FirstFragment newInstance(MUSIC_CATEGORY category) {
        FirstFragment fragment = new FirstFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, category);
        fragment.setArguments(args);
        return fragment;
    }

    public FirstFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The category is set only here, and onViewCreated relies on it being non-null, so
        // instances are expected to come from newInstance.
        if (getArguments() != null) {
            category = (MUSIC_CATEGORY) getArguments().getSerializable(ARG_PARAM1);
        }
    }

    Interstitial interstitialAds;

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {

        super.onViewCreated(rootView, savedInstanceState);

        // onItemClick reads this field, so it is assigned before the adapter gets its click
        // listener below.
        interstitialAds = new Interstitial(getContext());

        // data to populate the RecyclerView with
        String json = Utils.getJsonFromAssets(getContext(), R.raw.goodnight_music_data);
        Gson gson = new Gson();
        Type listType = new TypeToken<List<MusicDataPojo>>() {
        }.getType();

        // Gson uses the TypeToken to build a List of MusicDataPojo. Enum equals is identity, so
        // each track matches only its own category.
        List<MusicDataPojo> musicDataPojoList = gson.fromJson(json, listType);

        // logic for filtering music according to category

        List<MusicDataPojo> musicDataPojoList_sortByCategory = new ArrayList<>();

        // The all category bypasses the filter. For example, with tracks in calm, calm and relax,
        // the calm tab gets two items and the all tab gets three.
        if (category.equals(MUSIC_CATEGORY.all)) {
            musicDataPojoList_sortByCategory.addAll(musicDataPojoList);
        } else {
            for (MusicDataPojo musicDataPojo : musicDataPojoList) {
                if (musicDataPojo.getMusic_category().equals(category)) {
                    Log.i("musiccategory", category.name());
                    musicDataPojoList_sortByCategory.add(musicDataPojo);
                }

            }
        }


        // set up the RecyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The grid has two spans, so the parity of a position tells the decoration which column an
        // item is in.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        adapter = new RecyclerviewAdapter(getContext(), musicDataPojoList_sortByCategory);

        // A space of 1 pixel, which the decoration scales for each side.
        recyclerView.addItemDecoration(new SpacesItemDecoration(1));

        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootview = inflater.inflate(R.layout.fragment_first, container, false);
        recyclerView = rootview.findViewById(R.id.recycler_view_music);
        return rootview;
    }


    @Override
    public void onItemClick(View view, int position, MusicDataPojo musicDataPojo) {

        // The content callback is set before showAdd so that navigation waits for the ad. Both the
        // dismissal path and the show-failure path open the player, so a tap leads there either
        // way.
        if (interstitialAds.isAddLoaded()) {
            interstitialAds.getAdd().setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    navigateToAudioPlayer(musicDataPojo);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    navigateToAudioPlayer(musicDataPojo);
                }
            });

            interstitialAds.showAdd(getActivity());
        } else {
            navigateToAudioPlayer(musicDataPojo);
        }


    }

    private void navigateToAudioPlayer(MusicDataPojo musicDataPojo) {
        Intent intent = new Intent(getContext(), AudioPlayerActivity.class);

        // The player activity must read the track under this same key.
        intent.putExtra("musicDataPojo", musicDataPojo);
        startActivity(intent);
    }

    /**
     * Gives the grid narrow outer edges and a wider gap between the two columns, a top margin on
     * the first row and a large bottom margin on the last row.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            // Even positions are in the left column. With space 1, integer division makes space /
            // 2 zero, so a left item gets 0 on its left and 2 on its right and a right item gets
            // the reverse, a 4 px gap between the columns.
            int position = parent.getChildLayoutPosition(view);
            if (position % 2 == 0) {
                outRect.left = space / 2;
                outRect.right = space * 2;
            } else {
                outRect.left = space * 2;
                outRect.right = space / 2;
            }

            outRect.bottom = 3 * space;

            // Positions 0 and 1 form the first row of the two-column grid.
            if (parent.getChildLayoutPosition(view) == 0 || parent.getChildLayoutPosition(view) == 1) {
                outRect.top = space;
            } else {
                outRect.top = 0;
            }

            // The last row holds two items when the count is even and one otherwise. With 5 items
            // only position 4 gets the 15 × space bottom, and with 6 items positions 4 and 5 do.
            // adapter and parent.getAdapter() are the same object, set in onViewCreated.
            if (adapter.getItemCount() % 2 == 0) {
                if (parent.getChildLayoutPosition(view) == parent.getAdapter().getItemCount() - 1 || parent.getChildLayoutPosition(view) == parent.getAdapter().getItemCount() - 2) {
                    outRect.bottom = 15 * space;
                }

            } else {
                if (parent.getChildLayoutPosition(view) == parent.getAdapter().getItemCount() - 1) {
                    outRect.bottom = 15 * space;
                }

            }


        }
    }

}
