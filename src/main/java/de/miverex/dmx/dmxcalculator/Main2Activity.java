/*
 * Converts between a nine-bit DMX value shown as nine tappable labels and the same value shown as
 * three decimal digit pickers, alongside a banner ad and an options menu. A label tap flips that
 * label's bit in dmxValue through updatePicker, which turns the bit set into an int with
 * bitSetToInt, splits it with getDigitsFromInt and writes the digits to the pickers. A picker
 * change goes the other way: updateNumbers joins the three digits, rebuilds dmxValue, recolors
 * every label and copies the bits into the nine toggle flags. Both paths share dmxValue and the
 * flags, and updateNumbers treats entry i of textViewListe as bit i.
 */
package de.miverex.dmx.dmxcalculator;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.BitSet;

public class Main2Activity extends AppCompatActivity {

    // objects
    TextView text1;
    TextView text2;
    TextView text3;
    TextView text4;
    TextView text5;
    TextView text6;
    TextView text7;
    TextView text8;
    TextView text9;

    /**
     * Labels in bit order; updateNumbers and reset walk this list, and updateNumbers maps index i
     * to bit i.
     */
    ArrayList<TextView> textViewListe;

    NumberPicker numPick1;
    NumberPicker numPick2;
    NumberPicker numPick3;

    AdView adView;

    /**
     * Color ints resolved in onCreate: gray marks an inactive label, accent an active one.
     */
    int gray;
    int accent;
    /**
     * Nine-bit value being edited, bit 0 standing for label 1; shared by the label taps and the
     * pickers, and replaced by a new BitSet in updateNumbers.
     */
    BitSet dmxValue;

    // booleans
    private boolean text1Activate = false;
    /**
     * Each flag records whether its label is shown active; the click listener reads it to choose
     * between activating and deactivating, and updateNumbers rewrites all nine from dmxValue.
     */
    private boolean text2Activate = false;
    private boolean text3Activate = false;
    private boolean text4Activate = false;
    private boolean text5Activate = false;
    private boolean text6Activate = false;
    private boolean text7Activate = false;
    private boolean text8Activate = false;
    private boolean text9Activate = false;

    private static Context context;

    //----------------------------------------------------------------------------------------------
    // onCreate()
    //----------------------------------------------------------------------------------------------
    @Override
    // Gleich beim ersten Start
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        textViewListe = new ArrayList<>();
        context = getApplicationContext();

        // Toolbar
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        // Werbebanner
        MobileAds.initialize(getApplicationContext(), getString(R.string.banner_ad_app_id));

        // The banner width comes from the screen: pixels to dp, minus 20. Example: a 1080 px
        // screen at 480 dpi is 360 dp, so width 340 fails the under-340 test and the banner is 320
        // by 50; a 320 dp screen gives 300, so the banner is 280 by 50.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        width = (int) convertPixelsToDp(width, this);
        width = width - 20;
        adView = new AdView(this);

        if (width < 340) {
            adView.setAdSize(new AdSize(width - 20, 50));

        } else {
            adView.setAdSize(new AdSize(320, 50));
        }
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));

        // The banner goes into the layout container with id adView before its request is loaded.
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.adView);
        adLayout.addView(adView);

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getString(R.string.banner_ad_app_id))
                .build();

        adView.loadAd(adRequest);

        // Content View
        dmxValue = new BitSet(9);
        gray = ContextCompat.getColor(getApplicationContext(), R.color.gray);
        accent = ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary);

        text1 = (TextView) findViewById(R.id.textView);
        text2 = (TextView) findViewById(R.id.textView2);
        text3 = (TextView) findViewById(R.id.textView3);
        text4 = (TextView) findViewById(R.id.textView4);
        text5 = (TextView) findViewById(R.id.textView5);
        text6 = (TextView) findViewById(R.id.textView6);
        text7 = (TextView) findViewById(R.id.textView7);
        text8 = (TextView) findViewById(R.id.textView8);
        text9 = (TextView) findViewById(R.id.textView9);

        textViewListe.add(text1);
        textViewListe.add(text2);
        textViewListe.add(text3);
        textViewListe.add(text4);
        textViewListe.add(text5);
        textViewListe.add(text6);
        textViewListe.add(text7);
        textViewListe.add(text8);
        textViewListe.add(text9);


        // Number Picker
        numPick1 = (NumberPicker) findViewById(R.id.numberPicker);
        // The hundreds digit stops at 5, so the pickers can show up to 599; updateNumbers clears
        // the labels for anything above 511.
        numPick1.setMinValue(0);
        numPick1.setMaxValue(5);
        numPick1.setValue(0);
        // No wrap: scrolling past the last digit does not roll over to the first.
        numPick1.setWrapSelectorWheel(false);
        // Keeps the picker's inner edit field from taking focus, so values change only through the
        // wheel.
        numPick1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // Tens digit, 0 to 9.
        numPick2 = (NumberPicker) findViewById(R.id.numberPicker2);
        numPick2.setMinValue(0);
        numPick2.setMaxValue(9);
        numPick2.setValue(0);
        numPick2.setWrapSelectorWheel(false);
        numPick2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);


        // Ones digit, 0 to 9.
        numPick3 = (NumberPicker) findViewById(R.id.numberPicker3);
        numPick3.setMinValue(0);
        numPick3.setMaxValue(9);
        numPick3.setValue(0);
        numPick3.setWrapSelectorWheel(false);
        numPick3.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // -------------------------------------------------------------------------------------
        // Listener
        // -------------------------------------------------------------------------------------

        View.OnClickListener clickTextView = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                switch (v.getId()) {

                    // Example: with text1Activate false, a tap turns label 1 accent, sets bit 0,
                    // rewrites the pickers and sets the flag; the next tap undoes all four.
                    case R.id.textView:
                        if (!text1Activate) {
                            activateTextView(text1);
                            text1Activate = true;
                        } else {
                            deactivateTextView(text1);
                            text1Activate = false;
                        }
                        break;

                    case R.id.textView2:
                        if (!text2Activate) {
                            activateTextView(text2);
                            text2Activate = true;
                        } else {
                            deactivateTextView(text2);
                            text2Activate = false;
                        }

                        break;

                    case R.id.textView3:
                        if (!text3Activate) {
                            activateTextView(text3);
                            text3Activate = true;
                        } else {
                            deactivateTextView(text3);
                            text3Activate = false;
                        }

                        break;

                    case R.id.textView4:
                        if (!text4Activate) {
                            activateTextView(text4);
                            text4Activate = true;
                        } else {
                            deactivateTextView(text4);
                            text4Activate = false;
                        }

                        break;

                    case R.id.textView5:
                        if (!text5Activate) {
                            activateTextView(text5);
                            text5Activate = true;
                        } else {
                            deactivateTextView(text5);
                            text5Activate = false;
                        }

                        break;

                    case R.id.textView6:
                        if (!text6Activate) {
                            activateTextView(text6);
                            text6Activate = true;
                        } else {
                            deactivateTextView(text6);
                            text6Activate = false;
                        }

                        break;

                    case R.id.textView7:
                        if (!text7Activate) {
                            activateTextView(text7);
                            text7Activate = true;
                        } else {
                            deactivateTextView(text7);
                            text7Activate = false;
                        }

                        break;

                    case R.id.textView8:
                        if (!text8Activate) {
                            activateTextView(text8);
                            text8Activate = true;
                        } else {
                            deactivateTextView(text8);
                            text8Activate = false;
                        }

                        break;

                    case R.id.textView9:
                        if (!text9Activate) {
                            activateTextView(text9);
                            text9Activate = true;
                        } else {
                            deactivateTextView(text9);
                            text9Activate = false;
                        }

                        break;
                }

            }
        };
        // Pressed and Update
        NumberPicker.OnValueChangeListener onValueChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, final int oldVal, final int newVal) {

                // The Handler uses the looper of the thread running this callback, the UI thread;
                // each change posts its own runnable, so a quick series of changes runs
                // updateNumbers once per change, 500 ms after each.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // oldVal and newVal are captured at posting time, while updateNumbers
                        // reads the pickers' values as they are when it runs.
                        if (newVal != oldVal) {
                            updateNumbers();
                        }
                    }
                }, 500);

            }
        };

        // Scrolled
        NumberPicker.OnScrollListener onScroll = new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker numberPicker, int scrollState) {
                // Also updates once a drag or fling settles; running updateNumbers twice for the
                // same digits gives the same result.
                if (scrollState == SCROLL_STATE_IDLE) {
                    updateNumbers();
                }
            }
        };

        // -------------------------------------------------------------------------------------
        // Listener to objects
        // -------------------------------------------------------------------------------------
        text1.setOnClickListener(clickTextView);
        text2.setOnClickListener(clickTextView);
        text3.setOnClickListener(clickTextView);
        text4.setOnClickListener(clickTextView);
        text5.setOnClickListener(clickTextView);
        text6.setOnClickListener(clickTextView);
        text7.setOnClickListener(clickTextView);
        text8.setOnClickListener(clickTextView);
        text9.setOnClickListener(clickTextView);

        numPick1.setOnValueChangedListener(onValueChange);
        numPick2.setOnValueChangedListener(onValueChange);
        numPick3.setOnValueChangedListener(onValueChange);

        numPick1.setOnScrollListener(onScroll);
        numPick2.setOnScrollListener(onScroll);
        numPick3.setOnScrollListener(onScroll);

    }

    //----------------------------------------------------------------------------------------------
    // Menü
    //----------------------------------------------------------------------------------------------
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each menu action opens a store page with an ACTION_VIEW intent; every item, handled or
        // not, is then passed on to the superclass.
        if (item.getItemId() == R.id.action_rate_app) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=de.miverex.dmx.dmxcalculator")));


        }

        if (item.getItemId() == R.id.action_full_version) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=de.miverex.dmxcalculator.premiumversionPay")));

        }

        return super.onOptionsItemSelected(item);

    }

    //----------------------------------------------------------------------------------------------
    // Methoden
    //----------------------------------------------------------------------------------------------

    /*
     * Activiert einen TextView im Interface und bewegt ihn hoch
     *
     * @TextView
     */
    private void activateTextView(TextView tv) {
        // Colors the label with accent, lifts it and sets its bit through updatePicker, which also
        // rewrites the pickers.
        tv.setTextColor(accent);

        // Verschiebung nach oben
        float margin = getResources().getDimension(R.dimen.text_size_number);
        // Raises the label by a quarter of the text size; getDimension already returns pixels.
        margin = margin * -1 / 4;

        // Example: if text_size_number resolves to 48 px, margin is -12 and the label slides up 12
        // px over 200 ms.
        tv.animate()
                .translationY(margin)
                .setDuration(200)
                .start();
        updatePicker(tv, true);


    }

    /*
     * Deaktiviert einen TextView im Interface
     *
     * @TextView
     */
    private void deactivateTextView(TextView tv) {
        // Reverses activateTextView: gray color, label back to its resting position, bit cleared
        // and pickers rewritten.
        tv.setTextColor(gray);
        tv.animate()
                .translationY(0)
                .setDuration(200)
                .start();

        updatePicker(tv, false);
    }

    /**
     * Deaktiviert einen TextView im Interface
     *
     * @param tv TextView
     * @param updateNumberPicker NumberPicker aktualisieren ja/nein
     */
    private void deactivateTextView(TextView tv, boolean updateNumberPicker) {
        // Like the one-argument version, but with false the bit and pickers stay untouched; reset
        // relies on that so the pickers keep their value.
        tv.setTextColor(gray);
        tv.animate()
                .translationY(0)
                .setDuration(200)
                .start();
        if (updateNumberPicker) {
            updatePicker(tv, false);
        }
    }

    /**
     * Aktualisiert den NumberPicker(DMX Wert)
     *
     * @param set hinzuaddieren oder abziehen von Summe
     */
    private void updatePicker(TextView tv, boolean set) {
        // Wir müssen das TextView in Dezimal umwandeln (BitSet 0-8 = Line 1-9)
        // - 1 weil Textviews bei 1 anfang
        int bitPosition = (Character.getNumericValue(tv.getText().charAt(0))) - 1;

        // Bit setzen bei true, löschen bei false
        if (set) {
            // Labels must start with a digit 1 to 9; any other first character makes
            // getNumericValue return -1, a position of -2, and BitSet.set throws
            // IndexOutOfBoundsException.
            dmxValue.set(bitPosition, true);
        }

        if (!set) {
            dmxValue.set(bitPosition, false);
        }

        // Wir wollen die Haupteinheit, also Anzahl Kanäle oder wieviel wir insgesamt
        // steuern in dezimal haben
        int dmxValueInt = bitSetToInt(dmxValue);

        // Integer Settings Arrays
        int[] dmxValueArray = getDigitsFromInt(dmxValueInt);
        // Wir lassen die NumberPicker aktualisieren
        numPick1.setValue(dmxValueArray[0]);
        // The pickers receive hundreds, tens and ones in that order. Example: labels 1 and 3
        // active give bits 0 and 2, so the value is 5 and the digits are 0, 0, 5; all nine active
        // give 511, shown as 5, 1, 1.
        numPick2.setValue(dmxValueArray[1]);
        numPick3.setValue(dmxValueArray[2]);

    }

    /**
     * Aktualisiert alle Objekte
     */
    private void updateNumbers() {

        // Joins the three digits as text and parses them: 2, 5, 5 becomes "255", and leading zeros
        // drop out, so 0, 0, 7 parses to 7.
        StringBuffer dmxValueSb = new StringBuffer(Integer.toString(numPick1.getValue()) + Integer.toString
                (numPick2.getValue()) + Integer.toString(numPick3.getValue()));
        int dmxValueInt = Integer.parseInt(dmxValueSb.toString());
        // Values above 511 do not fit the nine labels: the labels and the bit set are cleared,
        // and the pickers keep the out-of-range value.
        if (dmxValueInt > 511) {
            reset();
        } else {
            // The nine bits are shown, one per label in list order.
            dmxValue = BitSet.valueOf(new long[]{dmxValueInt});
            // Example: 255 sets bits 0 to 7, so the first eight labels turn active and the ninth
            // inactive. Each call also runs updatePicker, which writes the current bit set's
            // digits back to the pickers.
            int i = 0;
            for (TextView tv : textViewListe) {
                if (dmxValue.get(i)) {
                    activateTextView(tv);
                } else {
                    deactivateTextView(tv);
                }
                i++;
            }
        }
        // The labels' flags follow the bit set, so the next tap toggles them.
        text1Activate = dmxValue.get(0);
        text2Activate = dmxValue.get(1);
        text3Activate = dmxValue.get(2);
        text4Activate = dmxValue.get(3);
        text5Activate = dmxValue.get(4);
        text6Activate = dmxValue.get(5);
        text7Activate = dmxValue.get(6);
        text8Activate = dmxValue.get(7);
        text9Activate = dmxValue.get(8);
    }

    /**
     * Wandelt Binary in Dezimal um.
     *
     * @param bitSet Binärer Wert
     * @return Dezimalzahl
     */
    private static int bitSetToInt(BitSet bitSet) {
        // Reads bits 0 to 31 only, ORing each set bit into place; bits 0 and 2 give 1 | 4 = 5, and
        // an empty set gives 0.
        int bitInteger = 0;
        for (int i = 0; i < 32; i++) {
            if (bitSet.get(i)) {
                bitInteger |= (1 << i);
            }
        }
        return bitInteger;
    }

    /**
     * Zerlegt ein int in ein Array
     *
     * @param number Dezimalzahl
     * @return Array in drei Zahlen
     */
    private int[] getDigitsFromInt(int number) {

        // Fills digits right to left: 37 gives ones 7, then tens 3, leaving hundreds 0, so the
        // result is {0, 3, 7}. Zero skips the loop and returns {0, 0, 0}; only the lowest three
        // digits are kept.
        int[] numberAsArray = new int[3];

        for (int i = 2; number > 0 && i >= 0; number /= 10, i--) {
            numberAsArray[i] = number % 10;
        }

        return numberAsArray;
    }

    /**
     * Reset
     */
    private void reset() {
        // Labels go gray without touching the pickers, so an out-of-range value stays shown;
        // updateNumbers then clears the flags from the empty set.
        for (TextView tv : textViewListe) {
            deactivateTextView(tv, false);
        }
        dmxValue.clear();

    }

    /**
     * Uses the system display metrics and rounds the result; example: 20 dp at 320 dpi is 40 px.
     */
    public static float convertDpToPixel(float dp) {
        Resources resources = Resources.getSystem();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return Math.round(px);
    }

    /**
     * Divides by the density ratio without rounding; example: 1080 px at 480 dpi is 360 dp.
     */
    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }


}
