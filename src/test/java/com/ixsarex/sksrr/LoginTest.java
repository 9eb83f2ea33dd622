/*
 * Tests the Login screen against the test service. A good login with Remember me opens Home, fills
 * the session statics and makes a later MainActivity start go straight to Home. Refused or offline
 * logins stay on Login, and the register and forgot-password links open their screens.
 */
package com.ixsarex.sksrr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public final Host.Service service = new Host.Service();

    @Test
    public void memberLogsInAndIsRemembered() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.TxtCellNo)).setText("9876543210");
        ((EditText) login.findViewById(R.id.TxtPasword)).setText("pass123");
        ((CheckBox) login.findViewById(R.id.chkRememberme)).setChecked(true);
        login.findViewById(R.id.imageLogin).performClick();
        HomeActivity home = Host.next(HomeActivity.class);
        assertEquals("Welcome Lakshmi R", home.UserShow.getText().toString());
        assertEquals("9876543210", MainActivity.MStrAgentCellNo);
        assertEquals("101", MainActivity.MUserCode);

        // Because Remember me was ticked, a new MainActivity start must skip Login and open Home
        // once 1.5 s of idle time has passed.
        Robolectric.buildActivity(MainActivity.class).setup();
        Host.idle(1500);
        Host.next(HomeActivity.class);
    }

    @Test
    public void refusalsStayOnLogin() {
        // Each refusal has its own toast: first a short cell no, then an empty password, then a
        // wrong pair. None of them fills MStrAgentCellNo.
        Host.login("98765", "pass123");
        assertEquals("Invalid Cell No", ShadowToast.getTextOfLatestToast());
        Host.login("9876543210", "");
        assertEquals("Invalid Password", ShadowToast.getTextOfLatestToast());
        Host.login("9876543210", "wrong");
        assertEquals("Invalid Cell No or Password", ShadowToast.getTextOfLatestToast());
        assertEquals("", MainActivity.MStrAgentCellNo);

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the active network removed, the login must refuse with a toast and start no screen.
        shadowOf(cm).setActiveNetworkInfo(null);
        Host.login("9876543210", "pass123");
        assertEquals("Internet Not Available", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void registerAndForgetPasswordLinks() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.imageRegister).performClick();
        Host.next(RegisterOtp.class);
        // imageReg opens the same screen as imageRegister, but only after idle time, hence the
        // one-second idle.
        login.findViewById(R.id.imageReg).performClick();
        Host.idle(1000);
        Host.next(RegisterOtp.class);
        login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.TxtForgetPassword).performClick();
        Host.idle(1000);
        Host.next(ForgetPassword.class);
    }
}
