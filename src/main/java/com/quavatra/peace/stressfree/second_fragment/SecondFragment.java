/*
 * Shows a day-by-day challenge grid built from a JSON raw resource and opens the audio player for
 * a tapped day. onViewCreated parses the JSON with Gson into MusicDataPojo entries and lays them
 * out four per row with even spacing. It then attaches a SecondFragmentRecyclerviewAdapter with
 * this fragment as its click listener. dataSetReset uses the adapter field, so it can only run
 * after onViewCreated has created the adapter.
 */
package com.quavatra.peace.stressfree.second_fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatra.peace.stressfree.AudioPlayerActivity;
import com.quavatra.peace.stressfree.R;
import com.quavatra.peace.stressfree.first_fragment.MusicDataPojo;
import com.quavatra.peace.stressfree.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * This fragment shows the challenge screen
 */
public class SecondFragment extends Fragment implements SecondFragmentRecyclerviewAdapter.ItemClickListener {

    RecyclerView recyclerView;
    SecondFragmentRecyclerviewAdapter adapter;

    public static SecondFragment newInstance() {
        SecondFragment fragment = new SecondFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.second_fragment_xml, container, false);


        return view;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Reads the goodnight_music_data raw resource as one JSON string through Utils.
        String jsonFileString = Utils.getJsonFromAssets(getContext(), R.raw.goodnight_music_data);

        recyclerView = view.findViewById(R.id.challenge_recycler_view);

        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic type List<MusicDataPojo> at runtime,
        // so Gson builds typed entries rather than generic maps.
        Type listUserType = new TypeToken<List<MusicDataPojo>>() {
        }.getType();

        List<MusicDataPojo> musicDataPojoList = gson.fromJson(jsonFileString, listUserType);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Replaces the linear manager set on the line before, so the items are laid out in a grid
        // of four columns.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        adapter = new SecondFragmentRecyclerviewAdapter(getContext(), musicDataPojoList);
        // Adds 10 pixels on each side of every item, so two neighbouring items sit 20 pixels apart
        // and items at the edges sit 10 pixels from the border.
        recyclerView.addItemDecoration(new SpacesItemDecoration(10));
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Gives every item the same offset on all four sides, whatever its position in the grid.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            outRect.top = space;
        }
    }

    /**
     * Resets row data, after the completion of the cycle
     */
    public void dataSetReset() {
        Log.i("here", "yes here");
        // The in-memory statuses are reset first, and then notifyDataSetChanged rebinds every cell
        // so the tick images match the new statuses.
        adapter.resetDays();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int position, MusicDataPojo musicDataPojo) {

        Intent intent = new Intent(getContext(), AudioPlayerActivity.class);


        // The player receives a new object that carries only the author, file name and audio URL
        // from the tapped entry, plus a fixed image name.
        MusicDataPojo sendData = new MusicDataPojo();
        sendData.setAuthor(musicDataPojo.getAuthor());
        sendData.setFile_name(musicDataPojo.getFile_name());
        sendData.setAudio_url(musicDataPojo.getAudio_url());
        sendData.setImage_name("image_challenge_screen");

        intent.putExtra("musicDataPojo", sendData);
        // fromChallenge and itemPosition tell the player that it was opened from this grid and
        // which day, counted from 0, was tapped.
        intent.putExtra("fromChallenge", true);
        intent.putExtra("itemPosition", position);
        startActivity(intent);
    }

}
