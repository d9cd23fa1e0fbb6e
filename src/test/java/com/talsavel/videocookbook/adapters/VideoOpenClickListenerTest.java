/*
 * Checks that clicking a video whose subtitle text is empty starts TextRecipeActivity rather than
 * a player. It also checks that the started intent carries enough of the item for that activity to
 * fill both its ingredient and step lists.
 */
package com.talsavel.videocookbook.adapters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.talsavel.videocookbook.R;
import com.talsavel.videocookbook.activity.TextRecipeActivity;
import com.talsavel.videocookbook.models.FoodVideoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class VideoOpenClickListenerTest {

    @Test
    public void videoWithoutSubtitlesOpensTheTextRecipe() {
        Activity host = Robolectric.setupActivity(Activity.class);
        FoodVideoItem item = new FoodVideoItem();
        item.setTitle("Egg soup");
        item.setSubtitles("");
        // The middle line holds only a space, and the two-row count below shows that such lines
        // are skipped.
        item.setIngredients("salt\n \negg");
        item.setSteps("1. Boil water[2 L]\n2. Add egg");

        // The adapter is given resource 0 and an empty list, and the click passes a null view;
        // neither is needed for this path.
        new VideoOpenClickListener(new TodayHotListAdapter(host, 0, new ArrayList<FoodVideoItem>()), item)
                .onClick(null);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(TextRecipeActivity.class.getName(), started.getComponent().getClassName());

        // The started intent is fed back into a real build of the activity, so the lists are
        // filled only from what the listener put in the intent.
        TextRecipeActivity text = Robolectric.buildActivity(TextRecipeActivity.class, started).setup().get();
        assertEquals(2, ((ListView) text.findViewById(R.id.lvRecipeList)).getCount());
        assertEquals(2, ((ListView) text.findViewById(R.id.lvCookStepsList)).getCount());
    }
}
