/*
 * Checks that the manifest's launcher activity for me.zenlalin is LogInActivity, then builds that
 * activity. It prints the screen's title and every visible non-empty text, collected depth first
 * by print, and asserts that the expected Arabic label is among them.
 */
package me.zenlalin;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the launcher activity of the manifest in the host and prints what its first screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherOpensTheLoginScreen() {
        servers.StandInServers.start();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("me.zenlalin");
        // Uses only the first activity that resolves for the MAIN/LAUNCHER query.
        String launcher = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0).activityInfo.name;
        assertTrue(launcher.endsWith("LogInActivity"));
        LogInActivity screen = Robolectric.buildActivity(LogInActivity.class).setup().get();
        StringBuilder shown = new StringBuilder(screen.getTitle() + "\n");
        print(screen.getWindow().getDecorView(), shown);
        System.out.println("== " + launcher + " shows:\n" + shown);
        assertTrue(shown.toString().contains("جوجل"));
    }

    private static void print(View v, StringBuilder out) {
        // Returning early for a view that isn't visible also skips its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append("[").append(((TextView) v).getText()).append("]\n");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), out);
    }
}
