/*
 * Checks MainActivity's form, Start button, colour dialogs and options menu, launching a fresh
 * activity before every test. Robolectric records started activities instead of running them, so
 * getNextStartedActivity takes the next recorded intent. ShadowAlertDialog and ShadowToast expose
 * the latest dialog and toast. The menu test routes a MenuBuilder's selections to
 * onOptionsItemSelected, so items can be picked by id without an action bar.
 */
package com.dranetor.gp.ledscroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.view.menu.MenuBuilder;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.facebook.ads.AdView;
import com.rarepebble.colorpicker.ColorPickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void launch() throws Exception {
        activity = (MainActivity) AppStart.launch();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Lets work posted by the click, such as showing a dialog, run before the caller checks
        // the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int swatch(int id) {
        // Assumes the swatch's background is a ColorDrawable; any other drawable would fail the
        // cast.
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void startsFromLauncherWithDefaultFormAndBanner() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        LinearLayout banner = activity.findViewById(R.id.banner_container);
        // The AdView here is a plain, empty View, so only its presence is checked.
        assertTrue(banner.getChildAt(0) instanceof AdView);

        assertEquals(activity.getString(R.string.app_name), ((EditText) activity.findViewById(R.id.edtInput)).getText().toString());
        assertEquals(Color.RED, swatch(R.id.viewTextColor));
        assertEquals(Color.BLACK, swatch(R.id.viewBackgroundColor));
        assertTrue(((RadioButton) activity.findViewById(R.id.raRes3x)).isChecked());
        assertTrue(((RadioButton) activity.findViewById(R.id.raScrLeft)).isChecked());
        assertTrue(((RadioButton) activity.findViewById(R.id.raSp2x)).isChecked());
    }

    @Test
    public void startHandsTheFormToLedScrollerAndBlankTextStartsNothing() {
        ((EditText) activity.findViewById(R.id.edtInput)).setText("  Hello  ");
        click(R.id.raRes1x);
        click(R.id.raScrRight);
        click(R.id.raSp3x);
        click(R.id.btnStart);
        assertEquals("Hello", LedScroller.textScroll);
        // The 1x resolution button maps to 0, right scrolling to 0, and the 3x speed button to 3.
        assertEquals(0, LedScroller.resolution);
        assertEquals(0, LedScroller.scrollType);
        assertEquals(3, LedScroller.speed);
        assertEquals(Color.RED, LedScroller.textColor);
        assertEquals(Color.BLACK, LedScroller.backgroundColor);
        // getNextStartedActivity removes the intent it returns, so the null below means that Start
        // with blank text recorded nothing new.
        assertEquals(LedScroller.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, new DatabaseHelper(activity).getHistories().size());

        ((EditText) activity.findViewById(R.id.edtInput)).setText("   ");
        click(R.id.btnStart);
        // Whitespace-only text counts as blank after trimming: it gives a toast, no start and no
        // new history row.
        assertEquals(activity.getString(R.string.input_text), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, new DatabaseHelper(activity).getHistories().size());
    }

    private static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Sends only ACTION_DOWN, which is enough for the picker in use to pick a colour.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    private ColorPickerView openPicker(int swatchId) {
        click(swatchId);
        // The picker opens preset to the swatch's current colour.
        return ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.colorPicker);
    }

    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void okTakesThePickedColourAndCancelKeepsTheOld() {
        ColorPickerView picker = openPicker(R.id.viewTextColor);
        assertEquals(Color.RED, picker.getColor());
        // The picker's palette is the top 4/5 of the view. x 0.4 and y 0.1 give hue 144,
        // saturation 0.25 and value 1. x 0.6 and y 0.5 give hue 216, saturation 1 and value 0.75.
        // So the two picks differ and neither is red.
        touch(picker, picker.getWidth() * 0.4f, picker.getHeight() * 0.1f);
        int first = picker.getColor();
        touch(picker, picker.getWidth() * 0.6f, picker.getHeight() * 0.5f);
        int picked = picker.getColor();
        assertNotEquals(first, picked);
        assertNotEquals(Color.RED, picked);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(picked, swatch(R.id.viewTextColor));

        picker = openPicker(R.id.viewBackgroundColor);
        assertEquals(Color.BLACK, picker.getColor());
        touch(picker, picker.getWidth() * 0.2f, picker.getHeight() * 0.3f);
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Color.BLACK, swatch(R.id.viewBackgroundColor));

        // Start reads both colours from the swatches, so the cancelled pick never reaches
        // LedScroller.
        click(R.id.btnStart);
        assertEquals(picked, LedScroller.textColor);
        assertEquals(Color.BLACK, LedScroller.backgroundColor);
    }

    private void addActivity(String name, IntentFilter filter) {
        ComponentName component = new ComponentName(activity.getPackageName(), name);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(component);
        // Implicit intents sent with startActivity carry CATEGORY_DEFAULT, so a filter without it
        // would not match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    private Intent select(MenuBuilder menu, int id) {
        // Returns the intent the selection started, or null when it started none.
        menu.performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void menuRatesMoreAppsSharesAndShowsAbout() throws Exception {
        final MenuBuilder menu = new MenuBuilder(activity);
        menu.setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder m, MenuItem item) {
                return activity.onOptionsItemSelected(item);
            }

            @Override
            public void onMenuModeChange(MenuBuilder m) {
            }
        });
        activity.onCreateOptionsMenu(menu);
        String pkg = activity.getPackageName();

        // Until checkActivities(true) is called, Robolectric records every start even when nothing
        // resolves it, so the market link goes through here.
        assertEquals("market://details?id=" + pkg, select(menu, R.id.action_rate).getDataString());
        assertEquals("market://search?q=pub:Example+Studio", select(menu, R.id.action_more_apps).getDataString());

        // With no store app, Rate falls back to the web store page.
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("https");
        addActivity("Browser", web);
        // From here on, Robolectric throws ActivityNotFoundException for a start that no
        // registered activity resolves. A market link has no such activity, while an https link
        // has Browser.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals("https://play.google.com/store/apps/details?id=" + pkg, select(menu, R.id.action_rate).getDataString());

        addActivity("ShareTarget", new IntentFilter(Intent.ACTION_SEND, "text/plain"));
        // Choosing Share itself starts nothing. Its submenu lists the matching targets, and the
        // first is ShareTarget, the only one registered.
        assertNull(select(menu, R.id.action_share));
        MenuItem target = menu.findItem(R.id.action_share).getSubMenu().getItem(0);
        Intent shared = select((MenuBuilder) menu.findItem(R.id.action_share).getSubMenu(), target.getItemId());
        assertEquals("ShareTarget", shared.getComponent().getClassName());
        assertEquals("text/plain", shared.getType());
        // The shared text is the same web store link that Rate falls back to.
        assertEquals("https://play.google.com/store/apps/details?id=" + pkg, shared.getStringExtra(Intent.EXTRA_TEXT));

        // About shows a dialog whose message joins the app name and version.
        select(menu, R.id.action_about);
        assertEquals("App name : LED Sign\nVersion : 1.0",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
