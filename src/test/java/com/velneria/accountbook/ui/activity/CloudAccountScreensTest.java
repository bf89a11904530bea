/*
 * Tests for the account screens that run with nobody signed in. Each screen is started through its
 * static start helper from a bare BaseActivity. The captured intent is then turned into a built
 * activity, and the outcome is read from Robolectric's toast and dialog shadows. Every action that
 * needs the cloud service ends in a failure toast.
 */
package com.velneria.accountbook.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.velneria.accountbook.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.ui.BaseActivity;
import app.util.ThemeManager;

/** The cloud account screens, where nobody can sign in and the cloud service is not available, and the login screen's buttons. */
@RunWith(RobolectricTestRunner.class)
public class CloudAccountScreensTest {

    @Test
    public void verifyEmailSendsAGuestToLoginAndReportsTheFailedMail() {
        Application app = RuntimeEnvironment.getApplication();
        BaseActivity caller = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // start only records an intent on the caller. The screen is then built from that intent,
        // so its extras reach onCreate.
        VerifyEmailActivity.start(caller);
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        VerifyEmailActivity activity = Robolectric.buildActivity(VerifyEmailActivity.class, intent).setup().get();

        // With no user, the screen reports at creation time that login is needed, opens
        // LoginActivity and finishes itself.
        assertEquals(app.getString(R.string.try_agin_after_login), ShadowToast.getTextOfLatestToast());
        Intent login = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        // The sign-up and forgotten-password links are checked with TestBook.reads against the
        // theme's window background colour.
        int window = ThemeManager.resolveThemeAttr(screen, R.attr.backgroundWindowColor);
        for (int id : new int[] {R.id.txt_sign_up, R.id.txt_forget_pwd}) {
            assertTrue(TestBook.reads(((TextView) screen.findViewById(id)).getCurrentTextColor(), window));
        }

        // The screen is finishing, but its send button still works. The failure toast begins with
        // send_fail and may carry more text after it.
        activity.findViewById(R.id.btn_send).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.send_fail)));
    }

    @Test
    public void changeNickRefusesABlankNameAndReportsTheRefusedUpdate() {
        Application app = RuntimeEnvironment.getApplication();
        BaseActivity caller = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ChangeNickActivity.start(caller, true);
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        ChangeNickActivity activity = Robolectric.buildActivity(ChangeNickActivity.class, intent).setup().get();
        EditText nick = activity.findViewById(R.id.edt_display_name);

        // A name made only of spaces counts as blank. It is refused before any update is tried.
        nick.setText("  ");
        activity.findViewById(R.id.btn_finish).performClick();
        assertEquals(app.getString(R.string.please_entry_new_nick), ShadowToast.getTextOfLatestToast());

        nick.setText("Ann");
        activity.findViewById(R.id.btn_finish).performClick();
        // Idling lets the refused update's result come back. It shows change_fail, and the newest
        // dialog is closed by then.
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.change_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
