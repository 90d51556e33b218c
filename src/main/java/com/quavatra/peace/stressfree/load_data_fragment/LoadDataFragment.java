/*
 * Lists the user's saved custom music entries and hands a tapped entry back to the parent
 * fragment. onCreateView loads the entries from Utils under the key_load_array string. It shows
 * them through LoadDataRecycleViewAdapter, or shows a no-data message when the list is empty. The
 * close button, the back key and a row tap each pop the back stack immediately. onItemClick casts
 * the parent fragment to ThirdFragment, so a tap works only when this fragment is hosted by one.
 */
package com.quavatra.peace.stressfree.load_data_fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatra.peace.stressfree.R;
import com.quavatra.peace.stressfree.third_fragment.LoadDataPojo;
import com.quavatra.peace.stressfree.third_fragment.ThirdFragment;
import com.quavatra.peace.stressfree.utils.Utils;

import java.util.ArrayList;

/**
 * The music picking fragment
 */
public class LoadDataFragment extends Fragment implements LoadDataRecycleViewAdapter.recyclerviewListener {

    ImageButton closeButton;
    RecyclerView recyclerView;
    TextView noDataTextView;

    LoadDataRecycleViewAdapter adapter;

    /**
     * Neither parameter is used; the fragment is returned without arguments.
     */
    public static LoadDataFragment newInstance(String param1, String param2) {
        LoadDataFragment fragment = new LoadDataFragment();
        return fragment;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_load_data, container, false);
        closeButton = view.findViewById(R.id.close_button);
        recyclerView = view.findViewById(R.id.load_data_recycler_view);
        noDataTextView = view.findViewById(R.id.no_data_text);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The key_load_array string resource serves as the storage key passed to Utils.
        ArrayList<LoadDataPojo> loadDataPojoArrayList = Utils.loadSavedCustomMusic(getContext().getResources().getString(R.string.key_load_array), getContext());

        // When the list is empty no adapter is created and adapter stays null; INVISIBLE hides the
        // list while still keeping its layout space.
        if (loadDataPojoArrayList.isEmpty()) {
            noDataTextView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
        } else {
            adapter = new LoadDataRecycleViewAdapter(getContext(), loadDataPojoArrayList);
            adapter.setClickListener(this);
            // setHasFixedSize tells the RecyclerView that adapter content changes never alter its
            // own size, so it can skip re-measuring itself.
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
        }


        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // popBackStackImmediate removes this fragment before the click handler returns,
                // rather than scheduling the removal.
                getFragmentManager().popBackStackImmediate();
            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();

        // getView is null if onCreateView produced no view, and then there is nothing to attach
        // the key listener to.
        if (getView() == null) {
            return;
        }

        // The root view must be focusable and hold focus to receive key events, which is how it
        // sees the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_UP is handled, so one back press pops once instead of also reacting
                // to the down event. Returning true consumes it so the activity does not handle
                // back as well, while other keys return false and pass on.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    getFragmentManager().popBackStackImmediate();
                    return true;

                }
                return false;
            }
        });


    }


    /**
     * The parent receives the row position and entry first, and only then is this fragment removed
     * from the back stack.
     */
    @Override
    public void onItemClick(View view, int position, LoadDataPojo loadDataPojo) {

        ((ThirdFragment) getParentFragment()).loadData(position,loadDataPojo);
        getFragmentManager().popBackStackImmediate();

    }


}
