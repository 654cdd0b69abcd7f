/*
 * Tests login, registration, the remembered account, the language choice and the "my account" tab
 * against the ShopServer started by AppTestCase. Accounts are created either directly with
 * register() or through RegisterActivity. Screens are driven by setting fields and clicking
 * buttons, and replies that arrive from other threads are awaited with waitUntil() or
 * waitForToast(). The state the tests check lives in MyApplication (token and user marking) and in
 * SPUtils preferences.
 */
package com.Garretec.MiPortalSAP.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.method.PasswordTransformationMethod;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.Garretec.MiPortalSAP.AppTestCase;
import com.Garretec.MiPortalSAP.MyApplication;
import com.Garretec.MiPortalSAP.R;
import com.Garretec.MiPortalSAP.fragment.MyFragment;
import com.Garretec.MiPortalSAP.utils.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestCase {

    /**
     * Resolves a string resource in the app's current locale, so expected toasts match the
     * language the screens use.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Fills the two fields without clicking, so each test decides when the request goes out.
     */
    private LoginActivity loginScreen(String user, String password) {
        LoginActivity login = open(LoginActivity.class);
        login.etUsername.setText(user);
        login.etPassword.setText(password);
        return login;
    }

    @Test
    public void logInKeepsTheSessionAndOpensTheMainScreen() throws Exception {
        register("600111222", "secret");
        final LoginActivity login = loginScreen("600111222", "secret");
        login.btnLogin.performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
        // The login screen finishing and MainActivity being the next started activity show that
        // the successful reply was handled.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(MyApplication.getInstance().getAccessToken());
        assertEquals(32, MyApplication.getInstance().getUserMarking().length());
        // The account is saved under account_key; a later login screen is expected to fill the
        // user name from it, as the remembered-account test checks.
        assertEquals("600111222", SPUtils.get(login, "account_key", ""));
    }

    @Test
    public void logInErrorsShowTheirTexts() throws Exception {
        register("600111222", "secret");
        LoginActivity login = loginScreen("", "secret");
        // An empty phone number is refused locally, so the toast is there right after the click
        // without waiting for the server.
        login.btnLogin.performClick();
        assertEquals(text(R.string.hint_input_phone), ShadowToast.getTextOfLatestToast());
        login.etUsername.setText("600111222");
        // A password of a single space is expected to be refused the same way as an empty one.
        login.etPassword.setText(" ");
        login.btnLogin.performClick();
        assertEquals(text(R.string.hint_input_pwd), ShadowToast.getTextOfLatestToast());

        // A wrong password reaches the server. The screen then has to stay open with the button
        // enabled again, so the user can retry.
        login.etPassword.setText("wrong");
        login.btnLogin.performClick();
        waitForToast(text(R.string.pwd_wrong));
        assertFalse(login.isFinishing());
        assertTrue(login.btnLogin.isEnabled());

        // A phone number that was never registered is expected to get account_not_alive.
        login.etUsername.setText("699000000");
        login.btnLogin.performClick();
        waitForToast(text(R.string.account_not_alive));

        // With the server stopped the request fails, and the network_error toast is expected while
        // the screen stays open.
        server.stop();
        login.etUsername.setText("600111222");
        login.etPassword.setText("secret");
        login.btnLogin.performClick();
        waitForToast(text(R.string.network_error));
        assertFalse(login.isFinishing());
    }

    @Test
    public void theAccountIsRememberedAndThePasswordOnlyWhenTicked() throws Exception {
        // A non-ASCII password exercises hashing and storage with characters outside ASCII.
        register("600111222", "pässwörd");
        login("600111222", "pässwörd");
        final LoginActivity again = open(LoginActivity.class);
        assertEquals("600111222", again.etUsername.getText().toString());
        // After a login without the box ticked, only the account comes back; the password field
        // stays empty and the box unticked.
        assertEquals("", again.etPassword.getText().toString());
        assertFalse(again.cbRememberPwd.isChecked());

        again.etPassword.setText("pässwörd");
        again.cbRememberPwd.setChecked(true);
        again.btnLogin.performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return again.isFinishing();
            }
        });
        LoginActivity third = open(LoginActivity.class);
        assertEquals("pässwörd", third.etPassword.getText().toString());
        assertTrue(third.cbRememberPwd.isChecked());
        // The ticked password is restored into the field, but what is stored under password_key
        // must not be the plain text.
        assertFalse("pässwörd".equals(SPUtils.get(third, "password_key", "")));
    }

    @Test
    public void showPasswordSwitchesThePasswordField() {
        LoginActivity login = loginScreen("", "secret");
        // Checked shows the password in plain text; unchecked puts PasswordTransformationMethod
        // back.
        login.btnShowword.setChecked(true);
        assertFalse(login.etPassword.getTransformationMethod() instanceof PasswordTransformationMethod);
        login.btnShowword.setChecked(false);
        assertTrue(login.etPassword.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void languageChoiceRestartsInSpanish() {
        LoginActivity login = open(LoginActivity.class);
        login.findViewById(R.id.btn_idioma).performClick();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The language button opens a list dialog whose item 1 is expected to read "Español".
        assertEquals("Español", dialog.getItems()[1].toString());
        dialog.clickOnItem(1);
        // Choosing Spanish finishes the login screen and starts a new LoginActivity. Opening that
        // intent shows the Spanish label on the language button.
        Intent restart = shadowOf(login).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(login.isFinishing());
        Activity spanish = open(LoginActivity.class, restart);
        assertEquals("Idioma", ((Button) spanish.findViewById(R.id.btn_idioma)).getText().toString());
    }

    @Test
    public void registerCreatesAnAccountThatCanLogIn() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        // The register button only starts RegisterActivity; the recorded intent is opened by hand.
        login.findViewById(R.id.btn_to_register).performClick();
        Intent open = shadowOf(login).getNextStartedActivity();
        final RegisterActivity reg = open(RegisterActivity.class, open);
        // Empty fields are reported one at a time, in the order phone, password, name, address.
        // Each toast comes before any request is sent, and the button stays enabled.
        reg.btnRegister.performClick();
        assertEquals(text(R.string.hint_input_phone), ShadowToast.getTextOfLatestToast());
        reg.etUsername.setText("600333444");
        reg.btnRegister.performClick();
        assertEquals(text(R.string.hint_input_pwd), ShadowToast.getTextOfLatestToast());
        reg.etPassword.setText("clave");
        reg.btnRegister.performClick();
        assertEquals(text(R.string.hint_input_name), ShadowToast.getTextOfLatestToast());
        reg.etName.setText("Luis");
        reg.btnRegister.performClick();
        assertEquals(text(R.string.hint_input_address), ShadowToast.getTextOfLatestToast());
        assertTrue(reg.btnRegister.isEnabled());
        reg.etAddress.setText("Calle Mayor 3");
        reg.btnRegister.performClick();
        waitForToast(text(R.string.reg_suc));
        assertTrue(reg.isFinishing());

        // Registering the same phone number again is refused by the server with accout_registed,
        // and the screen stays open.
        final RegisterActivity twice = open(RegisterActivity.class);
        twice.etUsername.setText("600333444");
        twice.etPassword.setText("otra");
        twice.etName.setText("Otro");
        twice.etAddress.setText("Otra calle");
        twice.btnRegister.performClick();
        waitForToast(text(R.string.accout_registed));
        assertFalse(twice.isFinishing());

        // login() times out and fails if the new account cannot log in.
        login("600333444", "clave");
    }

    /**
     * Finds the MyFragment tab among MainActivity's fragments and advances the looper by 1 s so
     * its delayed load is sent. Throws if the tab is missing.
     */
    private MyFragment myTab(MainActivity main) throws Exception {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFragment) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return (MyFragment) f;
            }
        }
        throw new AssertionError("no my tab");
    }

    @Test
    public void myAccountShowsAndSavesTheAccount() throws Exception {
        register("600111222", "secret");
        MainActivity main = login("600111222", "secret");
        final MyFragment my = myTab(main);
        final Spinner companies = (Spinner) my.getView().findViewById(R.id.et_companies);
        // The companies spinner is filled from the server, so a count of 3 means the list reply
        // has arrived.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return companies.getCount() == 3;
            }
        });
        assertEquals("600111222", ((TextView) my.getView().findViewById(R.id.tv_account)).getText().toString());
        assertEquals("Ana", ((TextView) my.getView().findViewById(R.id.et_receiver)).getText().toString());
        assertEquals("Calle 1", ((TextView) my.getView().findViewById(R.id.et_address)).getText().toString());
        // After one more idle, the first company is expected to be stored as the default, with id
        // "1".
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", SPUtils.get(main, "companies_default_id", ""));
        // Selecting position 1 stores that company's id, position and name under the
        // companies_default_* keys.
        companies.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", SPUtils.get(main, "companies_default_id", ""));
        assertEquals(1, SPUtils.get(main, "companies_default_position", 0));
        assertEquals(companies.getSelectedItem().toString(), SPUtils.get(main, "companies_default_name", ""));
        // A new MainActivity is expected to restore the saved position 1 once its list arrives,
        // without resetting the stored id.
        final Spinner restarted = (Spinner) myTab(open(MainActivity.class)).getView().findViewById(R.id.et_companies);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return restarted.getCount() == 3;
            }
        });
        assertEquals(1, restarted.getSelectedItemPosition());
        assertEquals("2", SPUtils.get(main, "companies_default_id", ""));

        EditText address = (EditText) my.getView().findViewById(R.id.et_address);
        // An address of only spaces is refused locally before any save request is made;
        // navigationbar_right_rl acts as the save button.
        address.setText("  ");
        my.getView().findViewById(R.id.navigationbar_right_rl).performClick();
        assertEquals(text(R.string.hint_input_address), ShadowToast.getTextOfLatestToast());
        ((EditText) my.getView().findViewById(R.id.et_receiver)).setText("Beatriz");
        address.setText("Plaza 9");
        my.getView().findViewById(R.id.navigationbar_right_rl).performClick();
        waitForToast(text(R.string.modify_success));
        // Queries the server directly to show the edit was really stored and not only displayed.
        String info = post("/app_button/Phone/GetAccountBaseInfo.php", "ssToken=" + MyApplication.getInstance().getAccessToken());
        assertTrue(info, info.contains("\"name\":\"Beatriz\"") && info.contains("\"address\":\"Plaza 9\""));
    }

    @Test
    public void leavingMyAccountBeforeItsReplyIsSafe() throws Exception {
        register("600111222", "secret");
        MainActivity main = login("600111222", "secret");
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFragment) {
                main.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
            }
        }
        // The delayed load goes out and its reply comes back to a tab without views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // About one second of polling (50 rounds of 20 ms) gives the reply time to arrive; any
        // exception thrown by its handler fails the test.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void anExpiredSessionGoesBackToLogIn() throws Exception {
        // A token the server does not know makes the tab's account request fail. MainActivity is
        // then expected to start LoginActivity and finish.
        MyApplication.getInstance().setAccessToken("expired");
        final MainActivity main = open(MainActivity.class);
        myTab(main);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // peekNextStartedActivity leaves the intent in place; getNextStartedActivity would
                // consume it on the first poll.
                Intent next = shadowOf(main).peekNextStartedActivity();
                return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
            }
        });
        assertTrue(main.isFinishing());
    }
}
