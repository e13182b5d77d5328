package de.miverex.dmx.dmxcalculator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start: launches the app as Android does, from the manifest's launcher intent, and saves what
 * the window shows as target/screen.png. Run with {@code mvn -B -ntp test -Dtest=Launch}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        // start() runs the activity through setup and visible, so the decor view is laid out and
        // sized before it is drawn.
        View window = Main2ActivityTest.start().getWindow().getDecorView();
        // createBitmap throws if the width or height is zero, which it would be if the window were
        // never laid out.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
