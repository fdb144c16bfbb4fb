/*
 * Checks the login screen's form checks. A 12-digit CNIC with a five-letter password sets an error
 * on both fields. A 13-digit CNIC with an empty password then clears the CNIC error and sets a
 * different password message.
 */
package pitc.com.mepco.consumerfacilitationapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;

public class LoginActivity1Test extends ScreenTest {

    @Test
    public void checksTheCnicLengthAndThePasswordLength() {
        LoginActivity1 login = open(LoginActivity1.class);
        type(login, R.id.email, "352021234567");
        type(login, R.id.password, "short");
        click(login, R.id.login);

        TextInputLayout cnic = login.findViewById(R.id.emailError);
        TextInputLayout password = login.findViewById(R.id.passError);
        assertEquals("Please enter correct CNIC No.", cnic.getError().toString());
        assertEquals(login.getString(R.string.error_invalid_password), password.getError().toString());

        // The same layout views are read again, so the CNIC error must be cleared by this tap, not
        // left over from the first one.
        type(login, R.id.email, "3520212345671");
        type(login, R.id.password, "");
        click(login, R.id.login);
        assertNull(cnic.getError());
        assertEquals("Please first enter correct password", password.getError().toString());
    }
}
