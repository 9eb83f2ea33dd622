package com.ixsarex.sksrr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import webservice.WebServiceStandIn;

/**
 * The host's part under Robolectric: the web service stand-in on the proxy port, starting each
 * activity that the app asks for, letting time pass. Used by the tests and by AppStart.
 */
final class Host {
    private Host() {
    }

    /** A fresh stand-in on the port that the JVM's HTTPS proxy setting points at, and no session. */
    static WebServiceStandIn startService() throws Exception {
        MainActivity.MStrAgentCellNo = "";
        MainActivity.MStrAgentName = "";
        MainActivity.MUserName = "";
        MainActivity.MUserCode = "";
        MainActivity.StrNode_Id = "";
        MainActivity.Branch = "";
        MainActivity.GoldRate = "";
        MainActivity.SilverRate = "";
        MainActivity.PrinterName = "";
        return WebServiceStandIn.start(Integer.getInteger("https.proxyPort"));
    }

    /** A fresh stand-in for each test. */
    static final class Service extends ExternalResource {
        WebServiceStandIn standIn;

        @Override
        protected void before() throws Exception {
            standIn = startService();
        }

        @Override
        protected void after() {
            standIn.stop();
        }
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the activity that the app asked for last, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Class<T> expected) throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to be started, got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Logs in on the Login screen as a member would. */
    static Login login(String cell, String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.TxtCellNo)).setText(cell);
        ((EditText) login.findViewById(R.id.TxtPasword)).setText(password);
        login.findViewById(R.id.imageLogin).performClick();
        return login;
    }

    /** The texts that a screen shows, one per line. */
    static String screen(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
