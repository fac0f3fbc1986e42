/*
 * Drives the sign-in screen the way a user reaches it, through the role choice, against the server
 * whose address AppTest puts in constant.prefix. The helpers open the screen with the intent the
 * choice started, fill in and submit the form, then wait until the progress dialog closes, so
 * every check runs after the reply or the timeout has been handled. The tests cover the extra each
 * role sends, the stored type and id after success, the messages for refused logins, a silent
 * server and the register link.
 */
package com.torvaza.nxexcursions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTest {
    /** The sign-in screen as the role choice opens it. */
    static MainActivity signInAs(int role) {
        select choice = Robolectric.buildActivity(select.class).setup().get();
        choice.findViewById(role).performClick();
        // Building MainActivity from the intent the choice actually started carries its "type"
        // extra. The agent case expects "agencyid" to be stored, so the extra must reach the
        // screen.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(choice).getNextStartedActivity()).setup().get();
    }

    static void submit(MainActivity screen, String email, String password) throws Exception {
        ((EditText) screen.findViewById(R.id.email)).setText(email);
        ((EditText) screen.findViewById(R.id.pass)).setText(password);
        screen.findViewById(R.id.submit).performClick();
        // Waiting on the dialog instead of sleeping a fixed time covers success, refusal and
        // timeout alike. The tests rely on every outcome dismissing it, and waitFor fails after
        // ten seconds otherwise.
        waitFor(() -> !screen.progressDialog.isShowing());
    }

    @Test
    public void chooseRoleOpensSignInWithItsType() {
        select choice = Robolectric.buildActivity(select.class).setup().get();
        choice.findViewById(R.id.traveler).performClick();
        Intent traveler = shadowOf(choice).getNextStartedActivity();
        choice.findViewById(R.id.agent).performClick();
        Intent agent = shadowOf(choice).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), traveler.getComponent().getClassName());
        assertEquals("traveler", traveler.getStringExtra("type"));
        assertEquals(MainActivity.class.getName(), agent.getComponent().getClassName());
        assertEquals("agent", agent.getStringExtra("type"));
    }

    static void assertSignsIn(int role, String email, String password, String type, String id) throws Exception {
        MainActivity screen = signInAs(role);
        submit(screen, email, password);
        assertEquals(type, prefs().getString("type", null));
        assertEquals(id, prefs().getString("id", null));
        // Success has to store both values and open the trip list; a stored id alone would not
        // pass.
        assertEquals(homescreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void travelerSignsInAndTripListOpens() throws Exception {
        assertSignsIn(R.id.traveler, "ana@example.com", "ana123", "userid", "7");
    }

    @Test
    public void agentSignsInThroughAgentLoginAndStoresAgencyId() throws Exception {
        assertSignsIn(R.id.agent, "desk@sunagency.example", "desk123", "agencyid", "3");
    }

    @Test
    public void unapprovedWrongOrEmptyCredentialsStayWithAMessage() throws Exception {
        MainActivity screen = signInAs(R.id.traveler);
        submit(screen, "ben@example.com", "ben123");
        assertEquals("Your account is not approved by admin yet", ShadowToast.getTextOfLatestToast());
        submit(screen, "ana@example.com", "wrong");
        assertEquals("Email or password is not valid", ShadowToast.getTextOfLatestToast());
        // The previous toast already carries the same text, so without this reset the next
        // assertion would pass even if no new toast appeared.
        ShadowToast.reset();
        submit(screen, "ana@example.com", "");
        assertEquals("Email or password is not valid", ShadowToast.getTextOfLatestToast());
        // An approved traveler is no agent.
        MainActivity agentScreen = signInAs(R.id.agent);
        ShadowToast.reset();
        submit(agentScreen, "ana@example.com", "ana123");
        assertEquals("Email or password is not valid", ShadowToast.getTextOfLatestToast());
        // None of the four refused attempts may leave an id stored.
        assertNull(prefs().getString("id", null));
        assertFalse(screen.isFinishing() || agentScreen.isFinishing());
    }

    @Test
    public void silentServerTimesOutAndFreesTheScreen() throws Exception {
        MainActivity screen = signInAs(R.id.traveler);
        // stall() runs after signInAs, so only the submit goes to the silent port. submit still
        // returns because the dialog must close once the request times out.
        stall();
        submit(screen, "ana@example.com", "ana123");
        assertNull(prefs().getString("id", null));
    }

    @Test
    public void createAccountOpensRegisterPage() {
        MainActivity screen = signInAs(R.id.traveler);
        screen.findViewById(R.id.create).performClick();
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://travel-portal.example/register.php", browser.getDataString());
    }
}
