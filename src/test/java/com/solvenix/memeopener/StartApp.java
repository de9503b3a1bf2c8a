package com.solvenix.memeopener;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvenix.memeopener.app.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start on this machine, where Robolectric stands in for the phone: launches
 * MainActivity as Android does (the application, then the activity created, started and resumed,
 * the main looper idled) and prints what the first screen shows. The README's start command runs
 * it; its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        List<String> cases = new ArrayList<>();
        collectCaseNames(activity.findViewById(R.id.choose_case_frame), cases);
        System.out.println("Title: " + ((Toolbar) activity.findViewById(R.id.tool_bar)).getTitle());
        System.out.println("Cases: " + String.join(", ", cases));
        System.out.println("Mixed case lock: " + ((TextView) activity.findViewById(R.id.lock_counter)).getText());
        System.out.println("Rare Pepe case lock: " + ((TextView) activity.findViewById(R.id.lock_counter_pepe)).getText());
    }

    private static void collectCaseNames(View view, List<String> names) {
        if (view instanceof TextView && view.getId() == View.NO_ID) {
            names.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectCaseNames(group.getChildAt(i), names);
            }
        }
    }
}
