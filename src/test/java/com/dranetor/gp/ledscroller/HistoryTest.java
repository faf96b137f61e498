/*
 * Checks the history feature end to end through MainActivity, then checks DatabaseHelper on its
 * own. The first test fills the form by clicks and relaunches to confirm the rows outlive the
 * activity. It then works the history dialog: rows come newest first, clicking a row loads its
 * settings into the form, and the delete icon removes a row. Start with a text that is already
 * saved updates that row instead of adding one. Helpers idle the main looper after each click, so
 * dialogs and listeners have run before the asserts.
 */
package com.dranetor.gp.ledscroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private MainActivity activity;

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void start(String text) {
        ((EditText) activity.findViewById(R.id.edtInput)).setText(text);
        click(R.id.btnStart);
    }

    private boolean checked(int id) {
        return ((RadioButton) activity.findViewById(id)).isChecked();
    }

    /**
     * Every call opens a new dialog, and the list is taken from the latest one shown, so this must
     * follow the click.
     */
    private ListView openHistory() {
        click(R.id.imgHistory);
        return ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lvHistory);
    }

    private static View row(ListView list, int position) {
        // Builds a fresh row view with no recycled view to convert; clicks on it still reach the
        // listeners that the adapter attaches.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void historyIsSavedListedLoadedUpdatedAndDeleted() throws Exception {
        activity = (MainActivity) AppStart.launch();
        click(R.id.raRes1x);
        click(R.id.raScrRight);
        click(R.id.raSp1x);
        start("A");
        // CURRENT_TIMESTAMP counts whole seconds, and the history is ordered by it.
        Thread.sleep(1100);
        click(R.id.raRes3x);
        click(R.id.raScrLeft);
        click(R.id.raSp2x);
        start("B");

        // The second launch sees the same database, so both rows are still there, and the form
        // reopens with B, the last text started.
        activity = (MainActivity) AppStart.launch();
        assertEquals("B", ((EditText) activity.findViewById(R.id.edtInput)).getText().toString());
        ListView list = openHistory();
        ListAdapter adapter = list.getAdapter();
        assertEquals(2, adapter.getCount());
        assertEquals("B", ((History) adapter.getItem(0)).getTextScroll());
        assertEquals("A", ((History) adapter.getItem(1)).getTextScroll());

        // Row 1 is A because rows come newest first. Clicking it restores A's text and its 1x
        // resolution, right scrolling and 1x speed buttons.
        row(list, 1).performClick();
        assertEquals("A", ((EditText) activity.findViewById(R.id.edtInput)).getText().toString());
        assertTrue(checked(R.id.raRes1x) && checked(R.id.raScrRight) && checked(R.id.raSp1x));

        list = openHistory();
        // Deleting from the open dialog updates its list in place, which leaves only A.
        row(list, 0).findViewById(R.id.imgDelete).performClick();
        assertEquals(1, list.getAdapter().getCount());
        // A, picked at index 1, is now at index 0: Start with another speed updates its row.
        click(R.id.raSp3x);
        click(R.id.btnStart);
        // A new helper reads the stored rows, so a speed of 3 proves that the update reached the
        // database.
        List<History> saved = new DatabaseHelper(activity).getHistories();
        assertEquals(1, saved.size());
        assertEquals("A", saved.get(0).getTextScroll());
        assertEquals(3, saved.get(0).getSpeed());

        list = openHistory();
        row(list, 0).findViewById(R.id.imgDelete).performClick();
        assertTrue(new DatabaseHelper(activity).getHistories().isEmpty());
        // After the last delete, the same dialog hides the list and shows the empty message.
        assertEquals(View.GONE, list.getVisibility());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tvNoHistory).getVisibility());
    }

    /**
     * Only text, speed and colours are set; resolution and scroll type stay 0.
     */
    private static History history(String text, int speed) {
        History history = new History();
        history.setTextScroll(text);
        history.setSpeed(speed);
        history.setTextColor(Color.RED);
        history.setBackgroundColor(Color.BLACK);
        return history;
    }

    @Test
    public void databaseMatchesRowsByTheirText() {
        // Robolectric gives each test a fresh application, so the database starts empty.
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        assertTrue(db.getHistories().isEmpty());
        assertFalse(db.checkHistoryIsExist("A"));
        assertTrue(db.addHistory(history("A", 1)));
        assertTrue(db.addHistory(history("B", 2)));
        assertTrue(db.checkHistoryIsExist("A"));
        assertFalse(db.checkHistoryIsExist("a"));

        // Returns the number of rows changed: 1 for the saved A, and 0 for C, which neither
        // updates a row nor adds one.
        assertEquals(1, db.updateHistory(history("A", 3)));
        assertEquals(0, db.updateHistory(history("C", 3)));
        for (History history : db.getHistories()) {
            assertEquals(history.getTextScroll().equals("A") ? 3 : 2, history.getSpeed());
        }

        // Returns true only when a row was removed, so a second remove of A gives false.
        assertTrue(db.removeHistory("A"));
        assertFalse(db.removeHistory("A"));
        assertFalse(db.checkHistoryIsExist("A"));
        assertEquals(1, db.getHistories().size());
    }
}
