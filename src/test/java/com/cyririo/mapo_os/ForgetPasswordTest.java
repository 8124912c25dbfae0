/*
 * Checks the password-reset screen, which is reached from the login screen's link, sends the
 * entered name and reports the reply in a SweetAlertDialog. The send helper keeps the screen in a
 * field so that tests can resolve strings and follow the next started activity after the dialog.
 * The server's lostPassword answer decides the dialog's type and title, and one test swaps that
 * answer for an error with no messages.
 */
package com.cyririo.mapo_os;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ForgetPasswordTest extends AppTest {

    @Test
    public void opensWithInputAndSendButton() {
        Forget_Password screen = Robolectric.buildActivity(Forget_Password.class).setup().get();
        assertTrue(screen.findViewById(R.id.input_emailTextView).isShown());
        assertTrue(screen.findViewById(R.id.sent).isShown());
    }

    /**
     * Set by send and read afterwards by the test that called it; tests that build the screen
     * directly use a local variable instead.
     */
    private Forget_Password screen;

    /** Opens the screen from the login screen's link and sends the name. */
    private SweetAlertDialog send(String name) {
        login start = Robolectric.buildActivity(login.class).setup().get();
        start.findViewById(R.id.forgot_password).performClick();
        // The screen is built from the Intent the login link started, as it would open on a
        // device.
        screen = Robolectric.buildActivity(Forget_Password.class, nextStarted(start)).setup().get();
        ((EditText) screen.findViewById(R.id.input_emailTextView)).setText(name);
        screen.findViewById(R.id.sent).performClick();
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        // The dialog opens in progress mode and changes type once the reply arrives; reading it
        // earlier would see the spinner state.
        waitFor(() -> dialog.getAlerType() != SweetAlertDialog.PROGRESS_TYPE);
        return dialog;
    }

    @Test
    public void knownUserGetsMailAndGoesBackToLogin() {
        SweetAlertDialog dialog = send("grace@school.test");
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, dialog.getAlerType());
        assertEquals(screen.getString(R.string.email_send_success), dialog.getTitleText());
        // Only confirming the success dialog starts the login screen again.
        dialog.findViewById(R.id.confirm_button).performClick();
        assertEquals(login.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void unknownUserShowsServerMessage() {
        SweetAlertDialog dialog = send("nobody");
        assertEquals(SweetAlertDialog.ERROR_TYPE, dialog.getAlerType());
        assertEquals("Unknown username or email", dialog.getTitleText());
    }

    @Test
    public void emptyMessageListShowsFailureText() throws Exception {
        // The error reply carries an empty login_or_email list, so the screen has no server
        // message to show and must fall back to its email_send_failed string.
        server.onOpen("lostPassword", (p, none) -> new JSONObject().put("status", "error")
                .put("errors", new JSONObject().put("login_or_email", new JSONArray())));
        SweetAlertDialog dialog = send("nobody");
        assertEquals(SweetAlertDialog.ERROR_TYPE, dialog.getAlerType());
        assertEquals(screen.getString(R.string.email_send_failed), dialog.getTitleText());
    }

    @Test
    public void emptyFieldSendsNothing() {
        Forget_Password screen = Robolectric.buildActivity(Forget_Password.class).setup().get();
        screen.findViewById(R.id.sent).performClick();
        EditText input = screen.findViewById(R.id.input_emailTextView);
        // An empty field sets the check_input error on the EditText, and no dialog is ever
        // created.
        assertEquals(screen.getString(R.string.check_input), input.getError().toString());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
