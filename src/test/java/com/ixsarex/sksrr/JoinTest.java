/*
 * Tests joining and password recovery end to end through RegisterOtp, MobileVerification,
 * ForgetPassword and Login. Codes and passwords are read from the texts that the test service
 * records in its outbox. Each test gets a fresh service, so its outbox starts empty.
 */
package com.ixsarex.sksrr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JoinTest {
    @Rule
    public final Host.Service service = new Host.Service();

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The last run of digits (or letters and digits) that the stand-in's outbox sent to a cell. */
    private String lastSent(String cell, String pattern) {
        // Only the newest message is read. It must be addressed as "cell: text", and the pattern
        // runs over the text after that prefix.
        List<String> outbox = service.standIn.outbox();
        String message = outbox.get(outbox.size() - 1);
        assertTrue(message, message.startsWith(cell + ": "));
        Matcher m = Pattern.compile(pattern).matcher(message.substring(cell.length() + 2));
        String found = null;
        // Keeps the last match: with \d{6}, "9000000001: Your code 123456" gives "123456". The
        // result is null if nothing matches.
        while (m.find()) {
            found = m.group();
        }
        return found;
    }

    private static void sendJoinForm(String scheme) {
        RegisterOtp form = Robolectric.buildActivity(RegisterOtp.class).setup().get();
        type(form, R.id.TxtName, "Priya S");
        type(form, R.id.TxtCellNo, "9000000001");
        type(form, R.id.TxtEmail, "priya@example.com");
        type(form, R.id.TxtBranch, "Main Branch");
        type(form, R.id.TxtScheme, scheme);
        form.findViewById(R.id.butSendOTP).performClick();
    }

    @Test
    public void newMemberJoinsWithTheOtpAndLogsIn() throws Exception {
        sendJoinForm("Gold Plus");
        MobileVerification verify = Host.next(MobileVerification.class);
        String firstCode = lastSent("9000000001", "\\d{6}");

        // Any six digits other than the real code will do, and choosing based on the real code
        // makes sure the typed code is wrong.
        type(verify, R.id.TxtName, "000000".equals(firstCode) ? "111111" : "000000");
        verify.findViewById(R.id.butRegister).performClick();
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast());

        // Resend replaces the code, so the newest outbox message is read again before registering.
        verify.findViewById(R.id.butReSendOTP).performClick();
        assertEquals("Code Send to Your Mobile Shortly...", ShadowToast.getTextOfLatestToast());
        type(verify, R.id.TxtName, lastSent("9000000001", "\\d{6}"));
        verify.findViewById(R.id.butRegister).performClick();
        Host.next(Login.class);

        // The password is taken as the last standalone six-character run of letters and digits in
        // the newest message.
        String password = lastSent("9000000001", "\\b[A-Za-z0-9]{6}\\b");
        Host.login("9000000001", password);
        Host.next(HomeActivity.class);
        // After login, UserNameF must hold the name typed into the join form.
        assertEquals("Priya S", MainActivity.UserNameF);
    }

    @Test
    public void joinFormRefusesAnUnknownScheme() {
        // An unknown scheme is refused before anything is sent, so the outbox stays empty.
        sendJoinForm("Silver");
        assertEquals("Select a valid scheme", ShadowToast.getTextOfLatestToast());
        assertTrue(service.standIn.outbox().isEmpty());
    }

    @Test
    public void forgottenPasswordIsSentAndLoginFollows() throws Exception {
        ForgetPassword screen = Robolectric.buildActivity(ForgetPassword.class).setup().get();
        type(screen, R.id.TxtCellNo, "9123456780");
        screen.findViewById(R.id.butSend).performClick();
        assertEquals("Password sent to your mobile", ShadowToast.getTextOfLatestToast());
        // The first outbox message must contain the password kept for that cell.
        assertTrue(service.standIn.outbox().get(0), service.standIn.outbox().get(0).contains("secret9"));
        Host.next(Login.class);
    }
}
