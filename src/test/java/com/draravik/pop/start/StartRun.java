/*
 * Runs one app activity inside Robolectric against a local PopServer, draws its screen to a PNG
 * and prints its visible texts. It sets an ANDROID_ID, then starts the server on the port of
 * pop_server_url. Next it builds the activity named by pop.activity, with an optional pop.extra
 * string extra, and idles the main looper for about three seconds. Finally it lays the window out
 * at 720×1280, draws it, saves the PNG and prints the texts. The server is stopped in finally,
 * whether or not these steps succeed.
 */
package com.draravik.pop.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.draravik.pop.R;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import server.PopServer;

/** Not a test: the body of the start command, see {@link Start}. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

    @Test
    public void start() throws Exception {
        // a device has an ANDROID_ID (its device id header comes from it); Robolectric's has none
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5a17c0ffee5a17c0");
        String url = RuntimeEnvironment.getApplication().getString(R.string.pop_server_url);
        PopServer server = PopServer.start(Uri.parse(url).getPort());
        try {
            String name = System.getProperty("pop.activity", "MainActivity");
            // An empty or bare MainActivity name maps to its full path; any other name is used as
            // given after the package prefix, e.g. ui.paperDetail.PaperDetailActivity.
            if (name.isEmpty() || name.equals("MainActivity")) name = "ui.pages.main.MainActivity";
            Intent intent = new Intent();
            String extra = System.getProperty("pop.extra", "");
            // Splits at the first "=", so a=b=c gives key a and value b=c; a value without "="
            // adds no extra.
            if (extra.contains("=")) intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
            // A missing class or a class that is not an Activity throws here, and the run fails.
            Class<? extends Activity> type = Class.forName("com.draravik.pop." + name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // 30 rounds of 100 ms.
            for (int i = 0; i < 30; i++) { // the start-up work: network answers come back through the main looper
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            View root = activity.getWindow().getDecorView();
            // EXACTLY specs force the 720×1280 size whatever size Robolectric gave the window, and
            // match the bitmap below.
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // A relative path, resolved against the working directory; the file is named after the
            // activity class.
            File out = new File("target/screens/" + type.getSimpleName() + ".png");
            out.getParentFile().mkdirs();
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("screen: " + out.getAbsolutePath());
            printTexts(root);
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE hides its whole subtree; texts print depth first, in child
        // order.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
