/*
 * Builds a sound-mixer screen: a horizontal three-row grid of sound tiles parsed from a bundled
 * JSON resource, where the user picks several sounds to play together, sets a timer, and saves or
 * reloads named mixes. Tile taps arrive through onItemClick, which stores the selection and builds
 * a new MediaPlayerWrapper that plays every selected sound with the current time value. The
 * wrapper reports back through toggleMediaPlayerCallback, timerTick and timerFinished to update
 * the button icon and timer label. The fields mediaPlayerWrapper, selectedDataPojoList,
 * isSelectedDataPojoListEmpty and time are shared by all click handlers, so the timer and save
 * actions only proceed once a selection exists. Saved mixes are stored through Utils as one list
 * under a string-resource key, and loadData replays an entry from that list.
 */
package com.quavatra.peace.stressfree.third_fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.akexorcist.snaptimepicker.SnapTimePickerDialog;
import com.quavatra.peace.stressfree.R;
import com.quavatra.peace.stressfree.custom_notification.NotificationService;
import com.quavatra.peace.stressfree.first_fragment.MediaPlayerCustomCallback;
import com.quavatra.peace.stressfree.first_fragment.MediaPlayerWrapper;
import com.quavatra.peace.stressfree.load_data_fragment.LoadDataFragment;
import com.quavatra.peace.stressfree.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sdsmdg.tastytoast.TastyToast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Serves as both the grid adapter's listener and the wrapper's callback, so one object receives
 * selection changes and playback events.
 */
public class ThirdFragment extends Fragment implements RecyclerviewCustomAdapter.recyclerviewListener, MediaPlayerCustomCallback {

    /*
        MediaPlayerWrapper: For media playback of multiple audio files
     */
    ImageButton timerButton, saveLoadButton;
    TextView timerText, selectedCountText;
    /**
     * Null until the first non-empty selection or loaded mix, which is why the play button and
     * onResume check it; replaced by a fresh instance on each non-empty selection change and on
     * each playFromScratch call.
     */
    private MediaPlayerWrapper mediaPlayerWrapper;
    RecyclerView recyclerView;
    RecyclerviewCustomAdapter adapter;
    List<CustomDataPojo> selectedDataPojoList;
    /**
     * Timer length in milliseconds passed to playAllSong; starts at 30000 (30 seconds) and is
     * overwritten by the timer picker, so a picked length carries over to later selections.
     */
    int time = 30000;
    /**
     * Starts true, so save, timer and play show the choose-sound toast until a tile is picked or a
     * mix is loaded.
     */
    boolean isSelectedDataPojoListEmpty = true;
    ImageButton pausePlayButton;

    /**
     * The arguments bundle is empty; nothing in this class reads it.
     */
    public static ThirdFragment newInstance() {
        ThirdFragment fragment = new ThirdFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only inflates and caches views here; adapter setup and click wiring happen in
        // onViewCreated.
        View view = inflater.inflate(R.layout.fragment_third, container, false);
        recyclerView = view.findViewById(R.id.custom_music_recycler_view);
        pausePlayButton = view.findViewById(R.id.pause_play_button);
        saveLoadButton = view.findViewById(R.id.save_load_button);
        timerButton = view.findViewById(R.id.timer_button);
        timerText = view.findViewById(R.id.timer_text);
        selectedCountText = view.findViewById(R.id.selected_count_text);
        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        // Tile data comes from a raw resource parsed with Gson; the TypeToken subclass keeps the
        // List<CustomDataPojo> element type that erasure would otherwise drop.
        String json = Utils.getJsonFromAssets(getContext(), R.raw.custom_music_data);

        Gson gson = new Gson();
        Type objectsType = new TypeToken<List<CustomDataPojo>>() {
        }.getType();
        List<CustomDataPojo> customDataPojoList = gson.fromJson(json, objectsType);
        int numberOfColumns = 3;
        // Three rows laid out horizontally, so items fill each column of three and the grid
        // scrolls sideways.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), numberOfColumns, RecyclerView.HORIZONTAL, false));
        adapter = new RecyclerviewCustomAdapter(getContext(), customDataPojoList);
        // Spacing of 1 pixel unit, traced through getItemOffsets below.
        recyclerView.addItemDecoration(new SpacesItemDecoration(1));

        adapter.setClickListener(this);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);


        final int radius = getResources().getDimensionPixelSize(R.dimen.radius);
        final int dotsHeight = getResources().getDimensionPixelSize(R.dimen.dots_height);
        final int colorInactive = ContextCompat.getColor(getContext(), R.color.red_btn_bg_color);
        final int colorActive = ContextCompat.getColor(getContext(), R.color.lightBlack_semi_transparent);

        // Page dots are drawn below the grid; the 9 passed here and to SnapToBlock both equal
        // three rows times three columns.
        recyclerView.addItemDecoration(new DotsIndicatorDecoration(radius, radius * 2, dotsHeight, colorActive, colorInactive, 9));
        SnapToBlock snapToBlock = new SnapToBlock(9);
        snapToBlock.attachToRecyclerView(recyclerView);


        pausePlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a wrapper and a selection there are three cases: audio playing but not
                // flagged by isFromCustomMusic restarts the selection from scratch, custom music
                // playing is paused, and anything else resumes all tracks.
                if (mediaPlayerWrapper!=null && !isSelectedDataPojoListEmpty){
                    if (mediaPlayerWrapper.isPlaying() && !mediaPlayerWrapper.isFromCustomMusic()){
                        playFromScratch(selectedDataPojoList.get(0));
                        pausePlayButton.setImageResource(R.drawable.pause_button);
                    }
                    else if (mediaPlayerWrapper.isPlaying()){
                        mediaPlayerWrapper.pauseAll();
                    }
                    else{
                        mediaPlayerWrapper.startAll();
                    }
                }
                else {
                    TastyToast.makeText(getContext(), getString(R.string.choose_sound_msg), TastyToast.LENGTH_SHORT, TastyToast.INFO).show();
                }
            }
        });

        timerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isSelectedDataPojoListEmpty){
                    TastyToast.makeText(getContext(), getString(R.string.choose_sound_msg), TastyToast.LENGTH_SHORT, TastyToast.INFO).show();
                }
                else {
                    SnapTimePickerDialog snapTimePickerDialog = new SnapTimePickerDialog.Builder()
                            .setTitle(R.string.title_timer)
                            .setPrefix(R.string.prefix_timer)
                            .setSuffix(R.string.suffix_timer)
                            .setThemeColor(R.color.colorPrimaryDark)
                            .setTitleColor(R.color.white)
                            .build();

                    snapTimePickerDialog.setListener(new SnapTimePickerDialog.Listener() {
                        @Override
                        public void onTimePicked(int hour, int minute) {
                            // Hours and minutes fold into milliseconds, e.g. 1 h 15 min gives 75 *
                            // 60000 = 4500000; the int cast holds for any time under about 596
                            // hours.
                            time = (int) TimeUnit.MINUTES.toMillis(minute + hour * 60);

                            // Reached only when a selection exists, and both paths that set one
                            // also build the wrapper.
                            mediaPlayerWrapper.upDateTimeCounter(time);
                        }
                    });
                    snapTimePickerDialog.show(getParentFragmentManager(), "timer");
                }

            }
        });

        saveLoadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("Save/Load custom data");
                // Item order fixes the indexes that the switch below tests.
                String[] items = {"Save", "Load"};
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        switch (which) {
                            case 0:                 // Save option selected

                                //Case when nothing selected
                                if (isSelectedDataPojoListEmpty) {
                                    TastyToast.makeText(getContext(), getString(R.string.choose_sound_msg), TastyToast.LENGTH_SHORT, TastyToast.INFO).show();
                                } else {
                                    AlertDialog.Builder nameDialog = new AlertDialog.Builder(getContext());
                                    nameDialog.setTitle("Title");

                                    // The fragment root is passed only to resolve layout params;
                                    // false keeps the view unattached so the dialog can take it.
                                    View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_file_name, (ViewGroup) getView(), false);
                                    final TextView input = view.findViewById(R.id.input);
                                    nameDialog.setView(view);

                                    nameDialog.setPositiveButton(android.R.string.ok,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    String name = input.getText().toString();
                                                    // Spaces become underscores before the empty check,
                                                    // so a name of three spaces is stored as ___ and
                                                    // passes.
                                                    name = name.replace(" ", "_");

                                                    if (name.isEmpty()) {
                                                        TastyToast.makeText(getContext(), getContext().getResources().getString(R.string.name_error), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                                                    } else {
                                                        String key = getContext().getResources().getString(R.string.key_load_array);
                                                        // Reads the whole saved list, appends one entry and
                                                        // writes it all back under the same key; the random
                                                        // UUID is the entry's key, so two mixes with the
                                                        // same name stay separate entries.
                                                        ArrayList<LoadDataPojo> loadDataPojoArrayList = Utils.loadSavedCustomMusic(key, getContext());
                                                        LoadDataPojo loadDataPojo = new LoadDataPojo(UUID.randomUUID().toString(), name, selectedDataPojoList);
                                                        loadDataPojoArrayList.add(loadDataPojo);
                                                        Utils.SaveCustomMusic(loadDataPojoArrayList, key, getContext());
                                                        TastyToast.makeText(getContext(), getContext().getResources().getString(R.string.saved_successfully), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS).show();
                                                    }
                                                }
                                            });
                                    nameDialog.setNegativeButton(android.R.string.cancel,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.cancel();
                                                }
                                            });

                                    nameDialog.show();
                                }
                                break;
                            case 1:                 // Load option selected

                                // The load screen goes into frame_child as a child fragment on the
                                // back stack, so Back removes it and returns to the mixer.
                                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                                LoadDataFragment loadDataFragment = new LoadDataFragment();
                                fragmentTransaction.add(R.id.frame_child, loadDataFragment);
                                fragmentTransaction.addToBackStack("loadDataFragment");
                                fragmentTransaction.commit();


                                break;
                        }
                    }
                });
                builder.show();

            }
        });
    }


    /*

    This method will be called to play custom music which will be selected from recyclerview list
     */

    @Override
    public void onItemClick(View view, int position, CustomDataPojo customDataPojo, List<CustomDataPojo> selectedDataPojoList) {
        // The received list replaces the stored selection outright.
        this.selectedDataPojoList = selectedDataPojoList;

        if (selectedDataPojoList.isEmpty()) {
            isSelectedDataPojoListEmpty = true;
            selectedCountText.setVisibility(View.INVISIBLE);
        } else {

            isSelectedDataPojoListEmpty = false;
            selectedCountText.setVisibility(View.VISIBLE);
            selectedCountText.setText(String.valueOf(selectedDataPojoList.size()));
        }
        if (selectedDataPojoList != null && !selectedDataPojoList.isEmpty()) {

            // Resolves a raw resource by the first selected item's audio_url name; getIdentifier
            // returns 0 when no resource has that name.
            int audio_id = getResources().getIdentifier(selectedDataPojoList.get(0).audio_url, "raw", view.getContext().getPackageName());
            mediaPlayerWrapper = new MediaPlayerWrapper(view.getContext(), audio_id, true);
            mediaPlayerWrapper.addListenerCustomCallbackListener(this);

            // The notification service receives the tapped item, not the first selected one.
            startService(customDataPojo);

            // The whole selection and the current time value go to the wrapper, then start()
            // begins playback and the icon follows its playing state.
            mediaPlayerWrapper.playAllSong(selectedDataPojoList, time, view.getContext().getPackageName());
            mediaPlayerWrapper.start();
            toggleMediaPlayerCallback();
        } else {

            // Reached when the last tile is deselected; the wrapper from the earlier selection is
            // told to clearSP and the icon is refreshed from its playing state.
            mediaPlayerWrapper.clearSP();
            toggleMediaPlayerCallback();
        }
    }

    @Override
    public void onSeekBarChanged(View view, int position, CustomDataPojo customDataPojo) {
        //update seekBar volume control
        if (mediaPlayerWrapper != null) {
            // Forwards the adapter's value for this item; ignored until a wrapper exists.
            mediaPlayerWrapper.updateVolume(position, customDataPojo, view.getContext().getPackageName());
        }
    }

    //For responding or changing pause play button
    @Override
    public void toggleMediaPlayerCallback() {
        // The icon shows pause while audio plays and play otherwise, so it offers the opposite of
        // the current state.
        if (mediaPlayerWrapper.isPlaying()) {
            pausePlayButton.setImageResource(R.drawable.pause_button);
        } else {
            pausePlayButton.setImageResource(R.drawable.play_button);
        }
    }


    //TODO Notify user that time's up, and custom sound mixer has been paused
    @Override
    public void timerTick(String mills) {

        // The label shows the wrapper's text only while a selection exists and the wrapper is
        // flagged as custom music; otherwise it stays at 00:00.
        if (!isSelectedDataPojoListEmpty && mediaPlayerWrapper.isFromCustomMusic()) {

            timerText.setText(mills);
        } else {
            timerText.setText("00:00");
        }
    }


    @Override
    public void timerFinished(String mills) {

        // On expiry the label resets and every track pauses; the selection is kept, so the play
        // button resumes it.
        timerText.setText("00:00");
        mediaPlayerWrapper.pauseAll();
    }


    /*

    This method will be responsible for sending data to the notification service, to set up a notification
     */

    public void startService(CustomDataPojo customDataPojo) {
        // Extras carry the tapped item and two fixed flags for this screen, fromChallenge false
        // and isCustomMusic true, and the action string is what the service receives as the intent
        // action.
        Intent intent = new Intent(getContext(), NotificationService.class);
        intent.putExtra("customDataPojo", customDataPojo);
        intent.putExtra("fromChallenge", false);
        intent.putExtra("isCustomMusic", true);
        intent.setAction("com.xh.customnotification.action.startforeground");

        getContext().startService(intent);
    }


     /*

    This method will be handling how and what logic is to be applied when a music in the custom list saved is selected
     */

    public void loadData(int position, LoadDataPojo loadDataPojo) {
        String key = getContext().getResources().getString(R.string.key_load_array);
        ArrayList<LoadDataPojo> loadDataPojoArrayList = Utils.loadSavedCustomMusic(key, getContext());
        // position indexes the freshly reloaded saved list, so it must follow the order the caller
        // displayed; the selection is taken from the stored entry, not from the passed
        // loadDataPojo.
        LoadDataPojo savedLoadDataPojo = loadDataPojoArrayList.get(position);
        this.selectedDataPojoList = savedLoadDataPojo.getCustomDataPojoArrayList();

        // The adapter's checked state is only synced when the passed entry's key equals the stored
        // entry's key at that position; the count and playback below update either way.
        if (loadDataPojo.getKey().equals(savedLoadDataPojo.getKey())) {

            adapter.updateSelectedDataPojoList(savedLoadDataPojo.getCustomDataPojoArrayList());
        }
        isSelectedDataPojoListEmpty = false;
        selectedCountText.setVisibility(View.VISIBLE);
        selectedCountText.setText(String.valueOf(selectedDataPojoList.size()));
        playFromScratch(savedLoadDataPojo.getCustomDataPojoArrayList().get(0));

        TastyToast.makeText(getContext(), "Loading successful", TastyToast.LENGTH_LONG, TastyToast.SUCCESS).show();
    }

    private void playFromScratch(CustomDataPojo customDataPojo) {

        // The resource id comes from the first item of the stored selection, while the passed item
        // only reaches the notification service.
        int audio_id = getResources().getIdentifier(selectedDataPojoList.get(0).audio_url, "raw", getContext().getPackageName());
        mediaPlayerWrapper = new MediaPlayerWrapper(getContext(), audio_id, true);
        mediaPlayerWrapper.addListenerCustomCallbackListener(this);

        startService(customDataPojo);

        mediaPlayerWrapper.playAllSong(selectedDataPojoList, time, getContext().getPackageName());
        mediaPlayerWrapper.start();

        // Sets the pause icon directly instead of asking toggleMediaPlayerCallback.
        pausePlayButton.setImageResource(R.drawable.pause_button);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mediaPlayerWrapper != null) {
            // If the wrapper is playing audio not flagged as custom music, the button shows play,
            // matching the pause/play handler, which restarts the selection in that case.
            if (mediaPlayerWrapper.isPlaying() && !mediaPlayerWrapper.isFromCustomMusic()) {

                pausePlayButton.setImageResource(R.drawable.play_button);

            }
        }

    }


    /**
     * Inner class so it can read the fragment's adapter field when sizing the last items.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            /*
              This is basically implementing the list concept within the recyclerview where each element can hold two more elements, something like pages
             */

            if (parent.getChildLayoutPosition(view) % 2 == 0) { //if item is on even indexed cell
                // Integer division matters here: with the space of 1 passed in onViewCreated, even
                // positions get left 0 and right 2, odd positions left 2 and right 0.
                outRect.left = space / 2; //(This is the left border space)
                outRect.right = space * 2; //(This is the right border space)


            } else {
                outRect.left = space * 2;
                outRect.right = space / 2;
            }
            // Every item gets a bottom inset of three spaces, 3 with the current space, unless the
            // end-of-list rule below raises it.
            outRect.bottom = space * 3;

            // Add top margin only for the first two child item to avoid double space between items
            if (parent.getChildLayoutPosition(view) == 0 || parent.getChildLayoutPosition(view) == 1) {
                outRect.top = space;
            } else {
                outRect.top = 0;
            }


            //Give the last items a larger bottom margin

            if (adapter.getItemCount() % 2 == 0) {
                // The fragment's adapter field is the same object set on the recycler view, so
                // both counts agree; with 10 items, positions 8 and 9 get a bottom inset of 15,
                // and with 9 items only position 8 does.
                if (parent.getChildLayoutPosition(view) == parent.getAdapter().getItemCount() - 1 || parent.getChildLayoutPosition(view) == parent.getAdapter().getItemCount() - 2) { // check if item is at one of the last two positions
                    outRect.bottom = space * 15;
                }
            } else {
                if (parent.getChildLayoutPosition(view) == parent.getAdapter().getItemCount() - 1) { // check if item is at last position
                    outRect.bottom = space * 15;
                }
            }


        }
    }
}
