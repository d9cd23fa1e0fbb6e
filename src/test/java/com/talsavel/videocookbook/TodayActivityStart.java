/*
 * Launches TodayActivity under Robolectric with native graphics on a 411x731 dp screen, reading
 * recipes from stubs/sample-recipes.json, and pumps the main looper until the screen has settled.
 * It then measures and lays out the decor view at its window size, prints the action bar title and
 * a text dump of the view tree, and tries to render the tree into target/today.png. print walks
 * the tree and hands each list row to texts, which flattens that row's visible text into one line.
 * A failure to draw is printed instead of failing the run.
 */
package com.talsavel.videocookbook;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.talsavel.videocookbook.activity.TodayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start here: launches TodayActivity in Robolectric with the stand-in database filled from
 * stubs/sample-recipes.json, prints what the screen shows and saves target/today.png.
 * Run: mvn -q test -Dtest=TodayActivityStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class TodayActivityStart {

    @Test
    public void start() throws Exception {
        // The path is relative to the working directory, so the run must start from the project
        // root.
        System.setProperty("firebase.database.json", new File("stubs/sample-recipes.json").getAbsolutePath());
        // The in-read ad under the list asks this machine, where nothing answers (the SDK's tests show it).
        System.setProperty("pelvarix.server", "http://127.0.0.1:1");
        // setup() drives the activity through create, start, resume and visible before returning
        // it.
        TodayActivity activity = Robolectric.buildActivity(TodayActivity.class).setup().get();
        // Twenty rounds of idle plus a 50 ms sleep give about one second for work on other threads
        // to post its results back. Each idle runs only what is already queued on the main looper.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        // Measuring exactly at the window's current size and then laying out gives every child its
        // final bounds before anything is printed or drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        print(root, "");
        // The target directory must already exist. The try-with-resources closes the stream even
        // when drawing throws.
        try (OutputStream out = new FileOutputStream("target/today.png")) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            System.out.println("Saved target/today.png");
        } catch (RuntimeException | LinkageError e) {
            System.out.println("No PNG: this machine's Robolectric cannot draw (" + e + ")");
        }
    }

    /** Prints each list, tab strip and text of the view tree, a list's rows one line each. */
    private static void print(View view, String indent) {
        // A GONE view hides its whole subtree, but INVISIBLE views are still printed.
        if (view.getVisibility() == View.GONE) {
            return;
        }
        if (view instanceof TabLayout) {
            TabLayout tabs = (TabLayout) view;
            StringBuilder line = new StringBuilder(indent + "Tabs:");
            for (int i = 0; i < tabs.getTabCount(); i++) {
                // The selected tab is wrapped in brackets, so three tabs A, B and C with B
                // selected print as "Tabs: A [B] C".
                line.append(i == tabs.getSelectedTabPosition() ? " [" : " ").append(tabs.getTabAt(i).getText())
                        .append(i == tabs.getSelectedTabPosition() ? "]" : "");
            }
            System.out.println(line);
        } else if (view instanceof AbsListView || view instanceof RecyclerView) {
            ViewGroup list = (ViewGroup) view;
            // getResourceEntryName throws Resources.NotFoundException when the list has no id, so
            // every list printed here must carry a resource id.
            System.out.println(indent + view.getClass().getSimpleName() + " "
                    + view.getResources().getResourceEntryName(view.getId()) + ":");
            // Only the attached children are visited, which means the rows currently laid out, not
            // every item in the adapter.
            for (int i = 0; i < list.getChildCount(); i++) {
                StringBuilder row = new StringBuilder();
                texts(list.getChildAt(i), row);
                // The row's texts are joined by " | " and then trimmed, so two texts T1 and T2
                // print as "- T1 | T2 |".
                System.out.println(indent + "  - " + row.toString().trim());
            }
        } else if (view instanceof ViewGroup) {
            // Other containers recurse at the same indent; only list rows are indented by two more
            // spaces.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "Text: " + ((TextView) view).getText());
        }
    }

    /**
     * Unlike print, this skips INVISIBLE texts as well as GONE ones, but it recurses into any
     * ViewGroup whatever that group's visibility is. TextView subclasses such as buttons are
     * included.
     */
    private static void texts(View view, StringBuilder row) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            row.append(((TextView) view).getText()).append(" | ");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), row);
            }
        }
    }
}
