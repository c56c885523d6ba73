/*
 * Runs the app on the desktop JVM. main starts a StubServer and hands its two base addresses to
 * the test through system properties. It then runs the single JUnit test under Robolectric and
 * exits with 0 on success or 1 on any failure. The test points the app's server settings at those
 * addresses, boots LoginActivity, drains the main looper for a while, renders the window into a
 * 720×1280 bitmap saved as a PNG, and then walks the view tree printing what is visible.
 */
package start;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import fensaro.laoshan.emergencytask.Login.LoginActivity;
import fensaro.laoshan.emergencytask.util.CommonFunc;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program as its host does: the stand-in server from stubs/, then the app booted by Robolectric
 * through the manifest's launcher activity (MainApplication comes from the manifest). Writes what the screen
 * shows to target/login-screen.png and prints its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    public static void main(String[] args) {
        // Robolectric loads this class again in its own class loader: the addresses go through properties
        StubServer server = StubServer.start();
        System.setProperty("start.server", server.baseUrl());
        System.setProperty("start.uploadServer", server.uploadUrl());
        System.out.println("stand-in server: " + server.baseUrl());
        // runClasses blocks until the test has ended, so the server stays up for the app's whole
        // run; failures are printed as traces instead of being thrown.
        Result result = JUnitCore.runClasses(AppStart.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        server.stop();
        // System.exit ends the JVM even if the app left threads running, with status 1 when any
        // test failed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // Both addresses are set before the activity is built, because setup() runs its create,
        // start and resume callbacks at once.
        CommonFunc.SetServer(System.getProperty("start.server"), RuntimeEnvironment.getApplication());
        CommonFunc.SetUploadServer(System.getProperty("start.uploadServer"), RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Twenty rounds of idling the main looper with a 100 ms pause give background work about
        // two seconds to post its results before the capture.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs force the root to 720×1280 whatever its own layout params say, and layout
        // at the origin makes it cover the bitmap of the same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/login-screen.png");
        // The relative path resolves against the working directory; mkdirs creates target/ when it
        // is absent.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + activity.getClass().getName() + " -> " + png.getAbsolutePath());
        printTexts(root);
    }

    /**
     * Depth-first walk: a view that is not VISIBLE is skipped with its whole subtree. A TextView
     * with empty text prints its hint instead, or "null" when it has no hint, since String.valueOf
     * of a null object gives that word.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : String.valueOf(text.getHint());
            System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
