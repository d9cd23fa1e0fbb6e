/*
 * Dialog listing a video's ingredients. newInstance stores the video in the arguments and the
 * show-title flag in a static field. onCreateView reads the video back, optionally titles the
 * dialog, and fills an IngredientsListAdapter with one row per nonblank line of the ingredients
 * text. The adapter is given the same list that addIngredients appends to, so notifyDataSetChanged
 * after filling refreshes the list view.
 */
package com.talsavel.videocookbook.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talsavel.videocookbook.R;
import com.talsavel.videocookbook.adapters.IngredientsListAdapter;
import com.talsavel.videocookbook.models.FoodVideoItem;

import java.util.ArrayList;

public class RecipeDialogFragment extends DialogFragment {
	private FoodVideoItem video = null;

	private ArrayList<String> ingredients;
	private ListView listView;
	private IngredientsListAdapter adapter;

	/**
	 * Static and set by newInstance, so the latest call decides it for every instance.
	 */
	private static boolean showTitle = true;

	public static RecipeDialogFragment newInstance(FoodVideoItem video, boolean showTitle) {
		RecipeDialogFragment.showTitle = showTitle;
		RecipeDialogFragment fragment = new RecipeDialogFragment();

        // Supply title as an argument.
        Bundle args = new Bundle();
        args.putString("title", video.getTitle());
        args.putSerializable("video", video);
        fragment.setArguments(args);         
         
        return fragment;
	}

	/**
	 * Splits on newline only and adds lines untrimmed, so "salt\n\n sugar" adds "salt" and "
	 * sugar" and skips the empty middle line.
	 */
	private void addIngredients(String ing) {
		// Null or blank text leaves the list empty.
		if (ing == null) return;
		if (ing.trim().equals("")) return;
		String[] ingArray = ing.split("\n");
		for (int i = 0; i < ingArray.length; i++) {
			String ingredient = ingArray[i];
			if (!ingredient.trim().equals("")) {
				ingredients.add(ingredient);
			}
		}
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_recipe, container, false);
		video = (FoodVideoItem) getArguments().getSerializable("video");
		if (showTitle) {
			getDialog().setTitle(video.getTitle());
		}
		// The list must exist before addIngredients runs, since it appends to this same object.
		ingredients = new ArrayList<String>();
        adapter = new IngredientsListAdapter(getActivity(), ingredients);
        listView = (ListView) v.findViewById(R.id.lvRecipeList);
        listView.setAdapter(adapter);

        addIngredients(video.getIngredients());
		// Needed because rows were added after the adapter was attached.
		adapter.notifyDataSetChanged();

		return v;
    }
}
