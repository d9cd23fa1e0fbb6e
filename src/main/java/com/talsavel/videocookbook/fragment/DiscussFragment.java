/*
 * Shows a dialog listing the discussion note attached to one recipe video, if that video has one.
 * The item comes either from the constructor or from the arguments, and onCreateView looks up the
 * note with it and shows the result through a DiscussionAdapter.
 */
package com.talsavel.videocookbook.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talsavel.videocookbook.R;
import com.talsavel.videocookbook.adapters.DiscussionAdapter;
import com.talsavel.videocookbook.models.FoodVideoItem;
import com.talsavel.videocookbook.models.VideoNote;

import java.util.ArrayList;

public class DiscussFragment extends DialogFragment {

    private DiscussionAdapter adapter;
    private ListView listView;

    private ArrayList<VideoNote> notes;
    private FoodVideoItem item;

    /**
     * The no-argument path leaves item null until onCreateView restores it from the arguments.
     */
    public DiscussFragment() {
        this.notes = new ArrayList<>();
    }

    /**
     * Stores the item both in the field and in the arguments, so a copy rebuilt through the
     * no-argument constructor can still recover it.
     */
    public DiscussFragment(FoodVideoItem item) {
        this();
        this.setItem(item);
        Bundle args = new Bundle();
        args.putSerializable("item", item);
        this.setArguments(args);
    }

    public void setItem(FoodVideoItem item) {
        this.item = item;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //init
        View rootView = inflater.inflate(R.layout.fragment_discuss, container, false);
        listView = (ListView) rootView.findViewById(R.id.lvDiscussion);

        //setup list view
        if (item == null) setItem((FoodVideoItem) getArguments().getSerializable("item"));
        VideoNote note = VideoNote.getNoteByVideo(item.getVideo());
        // The list gets at most one entry per call, and stays empty when the video has no note.
        if (note != null) notes.add(note);
        adapter = new DiscussionAdapter(this.getActivity(), notes);
        listView.setAdapter(adapter);

        return rootView;
    }
}
