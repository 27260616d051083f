package com.vellalin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.vellalin.android.activities.MainActivity;
import com.vellalin.android.activities.SignInActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SignInTest extends AppTestBase {

    @Test
    public void goodCredentialsOpenTheMainScreen() {
        MainActivity main = signedIn();
        // The company name is read from the stub user, so the test follows the stub data rather
        // than a fixed string.
        assertEquals("Alice Tester", ((TextView) main.findViewById(R.id.txtUserName)).getText().toString());
        assertEquals(user.companyName, ((TextView) main.findViewById(R.id.txtCompanyName)).getText().toString());
    }

    @Test
    public void anEmptyFieldShowsItsError() {
        // Each launchAndSignIn builds a new SignInActivity, so the second check starts from an
        // empty form, with no error left over from the first.
        Activity signIn = launchAndSignIn("", "secret").get();
        assertEquals(signIn.getString(R.string.error_enter_user_name),
                ((EditText) signIn.findViewById(R.id.edtUserName)).getError().toString());

        signIn = launchAndSignIn("alice", "").get();
        assertEquals(signIn.getString(R.string.error_enter_password),
                ((EditText) signIn.findViewById(R.id.edtPassword)).getError().toString());
        // With no dialog and the screen not finishing, the empty field has stopped sign-in before
        // any answer could arrive.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(signIn.isFinishing());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        SignInActivity signIn = launchAndSignIn("alice", "wrong").get();
        // The alert appears only once the server's answer reaches the main looper, so waitUntil
        // idles the looper until an AlertDialog is the latest dialog.
        waitUntil("the error", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The text is the server's refusal, read from the dialog's standard message view.
        assertEquals("The user name or password is incorrect.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(signIn.isFinishing());
    }
}
