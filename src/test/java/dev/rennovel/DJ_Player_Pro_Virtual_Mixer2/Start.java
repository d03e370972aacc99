/*
 * Runs the whole app once under Robolectric and prints what its screens show instead of asserting
 * anything. It fills the media provider from a tab-separated seed file, starts the app's launcher
 * activity, and clicks deck one's load button. It then builds the activity that the click asked
 * for and prints the store's pager twice, before and after switching to its third page. collect
 * walks the visible view tree and turns each list row into a single line.
 */
package dev.rennovel.DJ_Player_Pro_Virtual_Mixer2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The start (the README's start command; not part of the test run): does the host's part and no
 * more. It registers the MediaStore stand-in, fills it from stubs/media_seed.tsv, starts the app
 * from its launcher intent, opens the store for deck one and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        TestMedia.register();
        // Each line needs at least seven tab-separated fields in TestMedia.add's order, with the
        // fourth to sixth as whole numbers; a blank or short line throws and ends the run.
        for (String line : Files.readAllLines(Paths.get("stubs/media_seed.tsv"))) {
            String[] row = line.split("\t");
            TestMedia.add(row[0], row[1], row[2], Integer.parseInt(row[3]), Integer.parseInt(row[4]), Integer.parseInt(row[5]), row[6]);
        }
        // The launcher intent comes from the app's manifest, so the run begins at the same
        // activity a device would open.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity decks = start(launcher);
        print("Decks", decks.getWindow().getDecorView());

        decks.findViewById(R.id.btnLoadOne).performClick();
        // The click only records its request with Robolectric; the store exists only once this
        // line builds it from that recorded intent.
        Activity store = start(shadowOf(decks).getNextStartedActivityForResult().intent);
        // Loads wait on the paused executor, so the lists stay empty until this runs.
        TestMedia.settle();
        ViewPager tabs = store.findViewById(R.id.viewPager);
        print("Store for deck one: Tracks and Albums", tabs);
        // Index 2 is the third page, which the pager creates only once it comes near; turning
        // smooth scrolling off switches at once.
        tabs.setCurrentItem(2, false);
        TestMedia.settle();
        print("Store for deck one: Albums and Artists", tabs);
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) throws ClassNotFoundException {
        // The class named by the intent's component is loaded and taken to be an Activity;
        // Class.forName throws if it does not exist.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private void print(String screen, View view) {
        System.out.println("== " + screen);
        List<String> lines = new ArrayList<>();
        collect(view, lines);
        for (String line : lines)
            System.out.println(line);
    }

    /** The texts a person sees, a list's row on one line. */
    private void collect(View view, List<String> lines) {
        // A view that is invisible or gone hides its whole subtree, even children marked visible.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            lines.add(((TextView) view).getText().toString());
        // This check must come before the ViewGroup case, since an AdapterView is also a
        // ViewGroup. Every adapter item is inflated fresh, so off-screen rows print too; a row
        // with the texts Beat and Moby prints as "- Beat / Moby".
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                List<String> row = new ArrayList<>();
                collect(list.getAdapter().getView(i, null, list), row);
                lines.add("- " + String.join(" / ", row));
            }
        } else if (view instanceof ViewGroup) {
            // Children are visited depth first, in child order, so the lines follow the layout's
            // order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), lines);
        }
    }
}
