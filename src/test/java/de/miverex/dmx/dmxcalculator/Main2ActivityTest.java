/*
 * Drives the app's launcher activity under Robolectric and checks its screen: toolbar and menu,
 * banner size, and the link between nine labels and three pickers. The pickers hold a decimal
 * number split into hundreds, tens and units, and label n stands for bit n-1 of that number, shown
 * in the accent colour when set. Launch also calls start(), so every screen is reached by the same
 * launch path. idle() advances the paused main looper, which some label updates wait on.
 */
package de.miverex.dmx.dmxcalculator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class Main2ActivityTest {

    /** Starts the launcher activity that the manifest names, as Android does. */
    static Main2Activity start() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // The manifest's launcher intent names the activity class, so the test follows whatever
        // the manifest declares. The cast at the return fails if that class is not Main2Activity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> activity =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs the activity through create, start and resume. visible() attaches its
        // window so views are laid out and get real sizes, which the banner checks and Launch's
        // drawing need.
        return (Main2Activity) Robolectric.buildActivity(activity, launch).setup().visible().get();
    }

    private static void idle(long millis) {
        // Posted and delayed tasks run only when the looper's clock is advanced like this. Without
        // it, delayed label updates never fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void assertPickers(Main2Activity activity, int hundreds, int tens, int units) {
        assertEquals(hundreds, activity.numPick1.getValue());
        assertEquals(tens, activity.numPick2.getValue());
        assertEquals(units, activity.numPick3.getValue());
    }

    /** Asserts which labels (1..9) are lit; all others must be grey. */
    private static void assertLit(Main2Activity activity, Integer... lit) {
        for (int n = 1; n <= 9; n++) {
            boolean on = Arrays.asList(lit).contains(n);
            // Every label is checked, so an extra lit label fails as surely as a missing one.
            assertEquals("label " + n, on ? activity.accent : activity.gray,
                    activity.textViewListe.get(n - 1).getCurrentTextColor());
        }
    }

    /** Sets a picker's value the way NumberPicker does for a user, notifying its listener. */
    private static void userPick(NumberPicker picker, int value) {
        // setValue notifies no listener, so the private method is called with notify set to true.
        // This reaches the activity's change listener as a user's scroll would.
        ReflectionHelpers.callInstanceMethod(picker, "setValueInternal",
                ClassParameter.from(int.class, value), ClassParameter.from(boolean.class, true));
    }

    @Test
    public void startShowsToolbarGreyLabelsAndZeroPickers() throws Exception {
        Main2Activity activity = start();

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.app_name), toolbar.getTitle());
        assertEquals(activity.getString(R.string.app_name), activity.getSupportActionBar().getTitle());
        assertEquals(9, activity.textViewListe.size());
        assertLit(activity);
        assertPickers(activity, 0, 0, 0);
        // Pickers can reach 599, while the nine labels cover only 0..511.
        assertEquals(5, activity.numPick1.getMaxValue());
        assertEquals(9, activity.numPick2.getMaxValue());
        assertEquals(9, activity.numPick3.getMaxValue());
    }

    @Test
    public void bannerSitsInItsRowSizedFromScreenWidth() throws Exception {
        // At the default screen width the banner is 280 dp wide; a 400 dp wide screen gives 320
        // dp.
        assertBanner(start(), 280);
        RuntimeEnvironment.setQualifiers("w400dp");
        assertBanner(start(), 320);
    }

    private static void assertBanner(Main2Activity activity, int widthDp) {
        LinearLayout row = (LinearLayout) activity.findViewById(R.id.adView);
        AdView banner = (AdView) row.getChildAt(0);
        float density = activity.getResources().getDisplayMetrics().density;
        // Sizes are compared in pixels: dp times density, rounded the same way AdView measures
        // itself.
        assertEquals(Math.round(widthDp * density), banner.getWidth());
        assertEquals(Math.round(50 * density), banner.getHeight());
    }

    @Test
    public void rateAppOpensStorePage() throws Exception {
        assertMenuOpens(R.id.action_rate_app, R.string.action_rate_app,
                "https://play.google.com/store/apps/details?id=de.miverex.dmx.dmxcalculator");
    }

    @Test
    public void fullVersionOpensPremiumStorePage() throws Exception {
        assertMenuOpens(R.id.action_full_version, R.string.action_full_version,
                "https://play.google.com/store/apps/details?id=de.miverex.dmxcalculator.premiumversionPay");
    }

    private static void assertMenuOpens(int itemId, int titleId, String address) throws Exception {
        Main2Activity activity = start();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // Runs the tasks already posted during setup before the menu is read.
        idle(0);
        assertEquals(activity.getString(titleId), toolbar.getMenu().findItem(itemId).getTitle());

        toolbar.getMenu().performIdentifierAction(itemId, 0);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(address, started.getDataString());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void tappingLabelsSetsAndClearsTheirBits() throws Exception {
        Main2Activity activity = start();
        // A raised label moves up by a quarter of the number text size. The xxhdpi qualifier fixes
        // the density this dimension is scaled by.
        float raised = -activity.getResources().getDimension(R.dimen.text_size_number) / 4;

        activity.text1.performClick();
        activity.text3.performClick();
        activity.text9.performClick();
        idle(300);
        // Bits 1, 3 and 9 are 1 + 4 + 256 = 261, shown as 2, 6, 1.
        assertPickers(activity, 2, 6, 1);
        assertLit(activity, 1, 3, 9);
        assertEquals(raised, activity.text3.getTranslationY(), 0.01f);

        activity.text3.performClick();
        idle(300);
        // Clearing label 3 subtracts 4: 261 - 4 = 257.
        assertPickers(activity, 2, 5, 7);
        assertLit(activity, 1, 9);
        assertEquals(0f, activity.text3.getTranslationY(), 0.01f);
        assertEquals(raised, activity.text9.getTranslationY(), 0.01f);
    }

    @Test
    public void changingPickersLightsTheAddressBits() throws Exception {
        Main2Activity activity = start();

        userPick(activity.numPick1, 2);
        userPick(activity.numPick2, 6);
        userPick(activity.numPick3, 1);
        // After the last pick the labels are still grey at 400 ms and lit by 600 ms, so the update
        // is delayed.
        idle(400);
        assertLit(activity);
        idle(200);
        assertLit(activity, 1, 3, 9);

        // A scroll going idle updates the labels at once.
        activity.numPick3.setValue(0);
        // setValue(0) notified nothing, so only the move to idle after a fling can bring the
        // labels to 260 = 256 + 4.
        ReflectionHelpers.callInstanceMethod(activity.numPick3, "onScrollStateChange",
                ClassParameter.from(int.class, NumberPicker.OnScrollListener.SCROLL_STATE_FLING));
        ReflectionHelpers.callInstanceMethod(activity.numPick3, "onScrollStateChange",
                ClassParameter.from(int.class, NumberPicker.OnScrollListener.SCROLL_STATE_IDLE));
        assertLit(activity, 3, 9);

        // A label lit by the pickers turns off at the first tap.
        activity.text3.performClick();
        // 260 - 4 = 256, leaving only bit 9.
        assertPickers(activity, 2, 5, 6);
        assertLit(activity, 9);

        // Above 511 every label turns grey and the pickers keep their value.
        userPick(activity.numPick1, 5);
        userPick(activity.numPick3, 9);
        // 5, 5, 9 makes 559, which is past the nine-bit limit of 511.
        idle(600);
        assertLit(activity);
        assertPickers(activity, 5, 5, 9);
    }
}
