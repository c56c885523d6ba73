package fensaro.laoshan.emergencytask;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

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
    }

    @After
    public void stopServer() {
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
