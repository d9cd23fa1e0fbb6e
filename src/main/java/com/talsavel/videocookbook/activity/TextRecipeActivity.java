/*
 * Reads the FoodVideoItem extra, titles the screen with it and fills two containers with the
 * ingredient and step fragments; VideoItemListener routes here when an item has no subtitles.
 */
package com.talsavel.videocookbook.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.talsavel.videocookbook.R;
import com.talsavel.videocookbook.fragment.RecipeDialogFragment;
import com.talsavel.videocookbook.fragment.StepsDialogFragment;
import com.talsavel.videocookbook.models.FoodVideoItem;

/**
 * Shows the ingredients and steps of the recipe under YOUTUBE_PARAM, for videos without subtitles.
 */
public class TextRecipeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_recipe);
        FoodVideoItem item = (FoodVideoItem) getIntent().getSerializableExtra("YOUTUBE_PARAM");
        setTitle(item.getTitle());
        // Both replacements share one commit, so they appear together; false is passed where the
        // player's menu passes true when it shows the same fragments as dialogs.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flTextIngredients, RecipeDialogFragment.newInstance(item, false))
                .replace(R.id.flTextSteps, StepsDialogFragment.newInstance(item, false))
                .commit();
    }
}
