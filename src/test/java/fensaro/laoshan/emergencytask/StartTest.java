/*
 * Checks startup: the manifest's application is MainApplication, its creation has built the
 * request queue and initialized ImageLoader, and the launcher activity is LoginActivity. Saved
 * credentials are written first and must appear prefilled in the login form next to the version
 * label.
 */
package fensaro.laoshan.emergencytask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;

import fensaro.laoshan.emergencytask.Login.LoginActivity;
import fensaro.laoshan.emergencytask.model.RequestManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The host creates MainApplication from the manifest and shows the launcher's login form. */
public class StartTest extends WithServer {

    @Test
    public void launcherShowsLoginFormWithSavedUser() throws Exception {
        assertTrue(app instanceof MainApplication);
        assertNotNull(RequestManager.getRequestQueue());
        assertTrue(ImageLoader.getInstance().isInited());
        // The credentials are saved before the login screen is built, so the form can read them on
        // creation.
        app.getSharedPreferences("USER_CONFIG", Context.MODE_PRIVATE).edit()
                .putString("USERNAME", "zhangsan").putString("PASSWORD", "123456").commit();

        // The launcher is taken from the package manager instead of being named, so the manifest's
        // launcher entry is what is checked.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        assertEquals(LoginActivity.class, launcher);
        Activity login = Robolectric.buildActivity(launcher, launch).setup().get();

        assertEquals("zhangsan", ((EditText) login.findViewById(R.id.et_user_name)).getText().toString());
        assertEquals("123456", ((EditText) login.findViewById(R.id.et_user_psd)).getText().toString());
        // The version label shows version 1.0 after its prefix.
        assertEquals("当前版本号:  1.0", ((TextView) login.findViewById(R.id.tv_version_name)).getText().toString());
    }
}
