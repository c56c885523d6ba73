package fensaro.laoshan.emergencytask;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import fensaro.laoshan.emergencytask.model.RequestManager;
import fensaro.laoshan.emergencytask.util.CommonFunc;
import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the job tests: a fresh stand-in server per test, the app pointed at it through its settings. */
@RunWith(RobolectricTestRunner.class)
public abstract class WithServer {
    protected StubServer server;
    protected Application app;

    @Before
    public void startServer() {
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        CommonFunc.SetServer(server.baseUrl(), app);
        CommonFunc.SetUploadServer(server.uploadUrl(), app);
        Property.Reset(app);
        // the device stand-ins keep their started clients in static lists, which outlive the
        // screens an earlier test left open
        clear(com.baidu.location.LocationClient.class, "started");
        clear(com.aprilbrother.aprilbrothersdk.BeaconManager.class, "ranging");
    }

    private static void clear(Class<?> device, String list) {
        try {
            java.lang.reflect.Field field = device.getDeclaredField(list);
            field.setAccessible(true);
            ((java.util.List<?>) field.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void stopServer() {
        // the app's one request queue and Glide outlive the test: an answer still on its way would
        // reach the next test's looper and a screen that is gone, and a load still running would
        // hold Glide's few threads
        RequestManager.getRequestQueue().cancelAll(request -> true);
        try {
            java.lang.reflect.Method tearDown = Glide.class.getDeclaredMethod("tearDown");
            tearDown.setAccessible(true);
            tearDown.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        server.stop();
    }

    /** The state an online login of the seed's user zhangsan leaves. */
    protected void loggedIn() {
        Property.UserId = "u001";
        Property.UserName = "zhangsan";
        app.getSharedPreferences("USER_CONFIG", Context.MODE_PRIVATE).edit()
                .putString("USERID", "u001").putString("NAME", "zhangsan").commit();
    }

    /** Runs the main looper (Volley and the app's handlers deliver there) until the condition holds. */
    protected void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
