package com.almeza.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubs.PublicIpServer;

/**
 * The start: runs the app in Robolectric, its host (`mvn -q test -Dtest=AppStart`). It starts the
 * public-IP stand-in (stubs/hosts points its name here), launches MainActivity, sends the
 * connectivity broadcast as Android would, waits for the public IP, then writes the window to
 * target/screen.png and prints the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        PublicIpServer server = PublicIpServer.start();
        try {
            MainActivity activity = Robolectric.setupActivity(MainActivity.class);
            TextView publicIp = activity.findViewById(R.id.public_ip);
            String before = publicIp.getText().toString();
            activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // Waits at most 10 s. If the text never changes, the screenshot is still taken with
            // the old text.
            long end = System.currentTimeMillis() + 10000;
            while (publicIp.getText().toString().equals(before) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            View window = activity.getWindow().getDecorView();
            // createBitmap throws for a zero width or height. This relies on setupActivity having
            // laid out the window.
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and FileOutputStream throws if
            // target/ does not exist.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            printTexts(window);
        } finally {
            server.stop();
        }
    }

    static void printTexts(View view) {
        // Views with no visible area on screen are skipped together with all their children.
        if (!view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Buttons and edit fields are TextViews, so their text is printed too.
        if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
