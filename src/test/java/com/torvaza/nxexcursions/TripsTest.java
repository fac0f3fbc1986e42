/*
 * Exercises the trip list and the booking detail of a signed-in account. trips() stores the type
 * and id in the shared preferences before building homescreen, so they are in place when the
 * screen loads, then waits until the loading view "wave" is hidden. Rows are produced by calling
 * the adapter directly instead of laying out the RecyclerView, and detail() follows a row's tap
 * into bookdetail. The tests cover row fields and status colour, failed loads, search filtering,
 * refresh, both ways of signing out and the detail fields for each role.
 */
package com.torvaza.nxexcursions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class TripsTest extends AppTest {
    /** The trip list of a signed-in account, once its bookings have come. */
    static homescreen trips(String type, String id) throws Exception {
        prefs().edit().putString("type", type).putString("id", id).apply();
        homescreen home = Robolectric.buildActivity(homescreen.class).setup().get();
        waitFor(() -> home.wave.getVisibility() == View.GONE);
        return home;
    }

    static View row(homescreen home, int position) {
        // Creating and binding a fresh holder on every call gives a row view for any position
        // without a layout pass. Each returned view reflects only the binding of that position.
        RecyclerView.ViewHolder holder = home.rc.onCreateViewHolder(home.list, 0);
        home.rc.onBindViewHolder((recentadapter.ViewHolder) holder, position);
        return holder.itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static bookdetail detail(homescreen home, int position) throws Exception {
        row(home, position).findViewById(R.id.view).performClick();
        // Replaying the intent the row tap started gives bookdetail the same extras a real tap
        // would. The screen counts as loaded once scrollView becomes visible.
        bookdetail screen = Robolectric.buildActivity(bookdetail.class, shadowOf(home).getNextStartedActivity()).setup().get();
        waitFor(() -> screen.scrollView.getVisibility() == View.VISIBLE);
        return screen;
    }

    /**
     * Signing out must do three things together: finish the list, drop the stored id and open the
     * role choice.
     */
    static void assertSignedOut(homescreen home) {
        assertTrue(home.isFinishing());
        assertNull(prefs().getString("id", null));
        assertEquals(select.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void travelerTripListShowsOwnBookingsWithStatus() throws Exception {
        homescreen home = trips("userid", "7");
        assertEquals(View.VISIBLE, home.list.getVisibility());
        assertEquals(2, home.list.getAdapter().getItemCount());
        View first = row(home, 0);
        assertEquals("2026-11-02", text(first, R.id.date));
        assertEquals("Sintra Day Trip", text(first, R.id.title));
        assertEquals("Ana Lopez", text(first, R.id.pickup));
        assertEquals("B1001", text(first, R.id.bookid));
        assertEquals("2026-12-20", text(first, R.id.servicedate));
        assertEquals("Pending", text(first, R.id.status));
        // The colour is checked as well as the text, so a Pending row showing the right word in
        // the wrong colour fails.
        assertEquals(home.getResources().getColor(android.R.color.holo_orange_dark), ((TextView) first.findViewById(R.id.status)).getCurrentTextColor());
        assertEquals("Confirmed", text(row(home, 1), R.id.status));
    }

    @Test
    public void agentTripListShowsAgencyBookings() throws Exception {
        homescreen home = trips("agencyid", "3");
        assertEquals(2, home.list.getAdapter().getItemCount());
        assertEquals("B1001", text(row(home, 0), R.id.bookid));
        assertEquals("Cancelled", text(row(home, 1), R.id.status));
    }

    @Test
    public void unreadableReplyOrFailedRequestHidesListAndShowsMsg() throws Exception {
        // Id 99 has no account, so the server answers success "false" with no User array. The
        // screen must treat that like a failed request: list gone, msg shown.
        homescreen home = trips("userid", "99");
        assertEquals(View.GONE, home.list.getVisibility());
        assertEquals(View.VISIBLE, home.msg.getVisibility());
        // answer() repoints constant.prefix before the second screen is built, so only that screen
        // sees the 500.
        answer(500, "error");
        homescreen failed = trips("userid", "7");
        assertEquals(View.GONE, failed.list.getVisibility());
        assertEquals(View.VISIBLE, failed.msg.getVisibility());
    }

    @Test
    public void searchAfterARecordWithoutEmailKeepsWorking() throws Exception {
        // This single record carries no email field. Typing "zzz" and then clearing the search
        // must run through the filter without failing on the missing field, and must leave zero
        // rows.
        answer(200, "{\"User\":[{\"booking_placed\":\"2026-11-02\",\"tour_name\":\"Sintra Day Trip\",\"thumbnail_img\":\"\","
                + "\"pickup\":\"Hotel\",\"booking_id\":\"B1001\",\"service_date\":\"2026-12-20\",\"status\":\"0\","
                + "\"guest_name\":\"Ana Lopez\",\"city\":\"Lisbon\",\"country\":\"Portugal\"}]}");
        homescreen home = trips("userid", "7");
        assertEquals(View.VISIBLE, home.msg.getVisibility());
        home.searchbox.setText("zzz");
        home.searchbox.setText("");
        assertEquals(0, home.list.getAdapter().getItemCount());
    }

    @Test
    public void searchFiltersRowsByIdNameCityCountryEmailAndTour() throws Exception {
        homescreen home = trips("agencyid", "3");
        EditText search = home.searchbox;
        // Each pair is a query and the booking ids expected, in order. Matching ignores case for
        // name, city, country, email and tour, but "b1003" matches nothing, so the booking id
        // keeps its case. An empty query brings both rows back as "B1001B1003".
        String[][] cases = {{"B1003", "B1003"}, {"b1003", ""}, {"carl w", "B1003"}, {"LISBON", "B1001"},
                {"spain", "B1003"}, {"ANA@EXAMPLE", "B1001"}, {"alhambra", "B1003"}, {"", "B1001B1003"}};
        for (String[] c : cases) {
            search.setText(c[0]);
            StringBuilder shown = new StringBuilder();
            for (int i = 0; i < home.list.getAdapter().getItemCount(); i++) {
                shown.append(text(row(home, i), R.id.bookid));
            }
            // The query doubles as the failure message, so a failing case names itself.
            assertEquals(c[0], c[1], shown.toString());
        }
    }

    @Test
    public void refreshReloadsTheList() throws Exception {
        homescreen home = trips("userid", "7");
        // Tapping the logo triggers the reload. The count is read only after wave is hidden again,
        // so it reflects the new reply.
        home.logo.performClick();
        assertEquals("Refreshing Your Trips", ShadowToast.getTextOfLatestToast());
        waitFor(() -> home.wave.getVisibility() == View.GONE);
        assertEquals(2, home.list.getAdapter().getItemCount());
    }

    @Test
    public void logoutDialogYesSignsOutAndNoKeepsTheList() throws Exception {
        homescreen home = trips("userid", "7");
        home.logout.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // "No" must only dismiss the dialog: the list stays open and the id stays stored.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling lets the posted dismissal run before isShowing is checked.
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());
        assertEquals("7", prefs().getString("id", null));
        home.logout.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertSignedOut(home);
    }

    @Test
    public void backTwiceSignsOut() throws Exception {
        homescreen home = trips("userid", "7");
        // The first back press only warns. The second, with nothing in between, must sign out.
        home.onBackPressed();
        assertEquals("Press Back Again to Logout", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertSignedOut(home);
    }

    @Test
    public void tappingATravelerRowOpensItsDetailAndLogoClosesIt() throws Exception {
        bookdetail screen = detail(trips("userid", "7"), 1);
        assertEquals("B1002", screen.bookid.getText().toString());
        // The status field holds the tour name on this screen; the booking state is shown in
        // booksts.
        assertEquals("Douro Valley Wine Tour", screen.status.getText().toString());
        assertEquals("07:45", screen.pickuptime.getText().toString());
        // The trailing space is part of the expected member-count text.
        assertEquals("2 ADT & 0 CHD ", screen.tripmember.getText().toString());
        assertEquals("Porto / Portugal", screen.city.getText().toString());
        assertEquals("Confirmed", screen.booksts.getText().toString());
        screen.logo.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void detailThatFailsOrGetsNoAnswerStopsLoadingWithAMessage() throws Exception {
        homescreen home = trips("userid", "7");
        row(home, 0).findViewById(R.id.view).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        answer(500, "error");
        // Both failing screens reuse one intent, so only the server differs between them. Loading
        // counts as over when msg goes GONE, and the 500 case must also show the toast.
        bookdetail failed = Robolectric.buildActivity(bookdetail.class, open).setup().get();
        waitFor(() -> failed.msg.getVisibility() == View.GONE);
        assertEquals("This booking could not be loaded", ShadowToast.getTextOfLatestToast());
        stall();
        bookdetail unanswered = Robolectric.buildActivity(bookdetail.class, open).setup().get();
        waitFor(() -> unanswered.msg.getVisibility() == View.GONE);
    }

    @Test
    public void agentDetailTakesPickupTimeFromServiceTime() throws Exception {
        bookdetail screen = detail(trips("agencyid", "3"), 1);
        assertEquals("B1003", screen.bookid.getText().toString());
        // Agent lists carry the pickup time as service_time, while user lists send it as
        // booking_time. The detail must read the right one for each role.
        assertEquals("18:15", screen.pickuptime.getText().toString());
        assertEquals("Cancelled", screen.booksts.getText().toString());
    }

    @Test
    public void refreshRecreatesTheActivity() throws Exception {
        prefs().edit().putString("type", "userid").putString("id", "7").apply();
        ActivityController<homescreen> controller = Robolectric.buildActivity(homescreen.class).setup();
        homescreen before = controller.get();
        // The test requires refresh to destroy this instance and leave the controller holding a
        // different one.
        nxnx.refresh(before);
        idle();
        assertTrue(before.isDestroyed());
        assertNotSame(before, controller.get());
    }
}
