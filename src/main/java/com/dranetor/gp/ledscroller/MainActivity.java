/*
 * Collects a message and its display settings on one screen, saves them to a history database and
 * hands them to the scroller screen. onCreate loads the saved entries before initUI, so the form
 * opens either on the first entry or on defaults. The colour swatches open a picker dialog that
 * writes textColor or backgroundColor. The history icon opens a list dialog: tapping a row reloads
 * the form, and its delete button removes the row from both the database and historyList. On
 * start, buttonStartClick copies the form into static fields of LedScroller, inserts or updates
 * the matching history row, then launches LedScroller.
 */
package com.dranetor.gp.ledscroller;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.rarepebble.colorpicker.ColorPickerView;

import java.util.Collections;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Codes passed to showDialogColorPicker to choose which colour field and swatch the dialog
     * reads and writes; any other value leaves both untouched.
     */
    private static final int TYPE_TEXT_COLOR = 101;
    private static final int TYPE_BACKGROUND_COLOR = 102;

    private EditText edtInput;
    private RadioButton raRes1x, raRes2x, raRes3x, raScrLeft, raScrRight, raSp1x, raSp2x, raSp3x;
    private Button btnStart;
    private View viewTextColor, viewBackgroundColor;
    private ImageView imgHistory;
    /**
     * The colour ints stay 0 until initUI fills them. positionItem is the history index last
     * loaded onto the form; buttonStartClick sets it to the saved entry with the form's text.
     */
    private int textColor = 0, backgroundColor = 0, positionItem;
    private HistoryAdapter historyAdapter;
    private DatabaseHelper db;
    /**
     * In-memory copy of the database rows, shared by reference with each adapter the history
     * dialog builds; buttonStartClick puts each newly inserted entry at index 0.
     */
    private List<History> historyList;
    private AdView adView;
    private LinearLayout adContainer;
    /**
     * Set in onCreateOptionsMenu; onOptionsItemSelected dereferences it, so the menu must exist
     * before the share item is handled.
     */
    private ShareActionProvider mShareActionProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        db = new DatabaseHelper(MainActivity.this);
        // Must run before initUI, which reads historyList to decide between restoring an entry and
        // filling in defaults.
        historyList = db.getHistories();
        initUI();
        initAd();
    }

    private void initUI() {
        edtInput = findViewById(R.id.edtInput);
        raRes1x = findViewById(R.id.raRes1x);
        raRes2x = findViewById(R.id.raRes2x);
        raRes3x = findViewById(R.id.raRes3x);
        raScrLeft = findViewById(R.id.raScrLeft);
        raScrRight = findViewById(R.id.raScrRight);
        raSp1x = findViewById(R.id.raSp1x);
        raSp2x = findViewById(R.id.raSp2x);
        raSp3x = findViewById(R.id.raSp3x);
        btnStart = findViewById(R.id.btnStart);
        viewTextColor = findViewById(R.id.viewTextColor);
        viewBackgroundColor = findViewById(R.id.viewBackgroundColor);
        imgHistory = findViewById(R.id.imgHistory);
        adContainer = findViewById(R.id.banner_container);

        // With saved entries, the form restores entry 0 instead of the defaults below, and the
        // colour fields come from that entry.
        if (historyList.size() > 0) {
            itemHistoryClick(0);
        } else {
            raRes3x.setChecked(true);
            raScrLeft.setChecked(true);
            raSp2x.setChecked(true);

            String input = getResources().getString(R.string.app_name);
            edtInput.setText(input);
            // Puts the cursor after the default text so typing appends to it.
            edtInput.setSelection(input.length());
            // Field and swatch are set together so the picker later opens on the colour that is
            // shown.
            textColor = Color.RED;
            backgroundColor = Color.BLACK;
            viewTextColor.setBackgroundColor(Color.RED);
            viewBackgroundColor.setBackgroundColor(Color.BLACK);
        }

        viewTextColor.setOnClickListener(this);
        viewBackgroundColor.setOnClickListener(this);
        btnStart.setOnClickListener(this);
        imgHistory.setOnClickListener(this);
    }

    // Add banner facebook
    private void initAd() {
        // Builds a banner 50 high and attaches it to banner_container, which initUI must already
        // have looked up; that is why onCreate calls initAd after initUI.
        adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID");
        adContainer.addView(adView);
        adView.loadAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);

        MenuItem item = menu.findItem(R.id.action_share);
        // Cached so the share item can be given its intent when it is selected.
        mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_rate:
                rateMe();
                break;
            case R.id.action_more_apps:
                moreApps();
                break;
            case R.id.action_share:
                // Only the share item needs a field set here; super is still called for every
                // item, so the return value always comes from the base class.
                mShareActionProvider.setShareIntent(createShareIntent());
                break;
            case R.id.action_about:
                showDialogAbout();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // adView is null only if onCreate never reached initAd; destroying it releases the banner
        // with the activity.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    private void moreApps() {
        // Tries the market: scheme first; if no app handles it, the ActivityNotFoundException
        // branch opens the same search as a web URL.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example+Studio")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/search?q=pub:Example+Studio")));
        }
    }

    private void rateMe() {
        // Opens this app's store page by package name, with the same market-then-web fallback as
        // moreApps.
        final String packageName = MainActivity.this.getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                    + packageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    private Intent createShareIntent() {
        final String packageName = MainActivity.this.getPackageName();
        // Plain-text send intent whose body is the store URL built from this app's package name.
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + packageName);
        return shareIntent;
    }

    private void showDialogAbout() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            // Supplies versionName; if the lookup throws NameNotFoundException, the dialog is
            // never shown and only the stack trace is printed.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

            String name = getResources().getString(R.string.app_name_label) + " : "
                    + getResources().getString(R.string.app_name);

            String version = getResources().getString(R.string.version_label) + " : "
                    + pInfo.versionName;

            // Two lines: the app name label and name, then the version label and versionName, each
            // pair joined by " : ".
            String message = name + "\n" + version;
            builder.setTitle(getResources().getString(R.string.action_about));
            builder.setMessage(message);
            builder.setNegativeButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {

                    dialog.dismiss();
                }
            });
            // Not cancelable, so only the close button dismisses the dialog.
            builder.setCancelable(false);
            AlertDialog alert = builder.create();
            alert.show();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    // Show dialog picker color
    private void showDialogColorPicker(final int type) {
        // The dialog is rebuilt on every call, and the picker starts on the colour currently held
        // for the chosen type.
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        View view = getLayoutInflater().inflate(R.layout.dialog_color_picker, null);
        builder.setView(view);
        final ColorPickerView colorPicker = view.findViewById(R.id.colorPicker);
        if (type == TYPE_TEXT_COLOR) {
            colorPicker.setColor(textColor);
        } else if (type == TYPE_BACKGROUND_COLOR) {
            colorPicker.setColor(backgroundColor);
        }

        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The picked colour is applied only on OK; cancel leaves textColor,
                // backgroundColor and the swatches unchanged.
                int color = colorPicker.getColor();
                colorPicker.setColor(color);
                if (type == TYPE_TEXT_COLOR) {
                    textColor = color;
                    viewTextColor.setBackgroundColor(color);
                } else if (type == TYPE_BACKGROUND_COLOR) {
                    backgroundColor = color;
                    viewBackgroundColor.setBackgroundColor(color);
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    // Show dialog history
    private void showDialogHistory() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        View view = getLayoutInflater().inflate(R.layout.dialog_history, null);
        builder.setView(view);
        final ListView lvHistory = view.findViewById(R.id.lvHistory);
        final TextView tvNoHistory = view.findViewById(R.id.tvNoHistory);

        // Chooses between the list and the empty message once, when the dialog opens; the delete
        // callback below repeats the empty case when the last row goes.
        if (historyList.size() > 0) {
            lvHistory.setVisibility(View.VISIBLE);
            tvNoHistory.setVisibility(View.GONE);
        } else {
            lvHistory.setVisibility(View.GONE);
            tvNoHistory.setVisibility(View.VISIBLE);
        }

        builder.setNegativeButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
        // Created before the adapter so the item callback can capture it and dismiss it.
        final AlertDialog alertDialog = builder.create();

        // A new adapter wraps historyList each time the dialog opens; the field keeps it so
        // buttonStartClick can refresh it after an insert.
        historyAdapter = new HistoryAdapter(MainActivity.this, historyList, new ItemHistoryClick() {
            @Override
            public void onClick(int position) {
                // Recorded as the entry on the form; buttonStartClick finds it again by its text.
                positionItem = position;
                itemHistoryClick(position);
                alertDialog.dismiss();
            }
        }, new ItemDeleteClick() {
            @Override
            public void onClick(int position) {
                // The database row is found by its text, and the list entry is removed only when
                // that delete reports success, so the list and the database stay in step.
                boolean deleteState = db.removeHistory(historyList.get(position).getTextScroll());
                if (deleteState) {
                    historyList.remove(position);
                    historyAdapter.notifyDataSetChanged();
                    if (historyList.size() == 0) {
                        lvHistory.setVisibility(View.GONE);
                        tvNoHistory.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        lvHistory.setAdapter(historyAdapter);

        alertDialog.show();
    }

    // Show item history on UI
    private void itemHistoryClick(int position) {
        // Copies every setting of the entry at position into the form and the colour fields;
        // position must be a valid index into historyList.
        edtInput.setText(historyList.get(position).getTextScroll());

        textColor = historyList.get(position).getTextColor();
        backgroundColor = historyList.get(position).getBackgroundColor();

        viewTextColor.setBackgroundColor(historyList.get(position).getTextColor());
        viewBackgroundColor.setBackgroundColor(historyList.get(position).getBackgroundColor());

        int resolution = historyList.get(position).getResolution();
        // Codes 0, 1 and 2 map to the 1x, 2x and 3x buttons, matching what buttonStartClick
        // writes; any other value leaves the group as it was.
        if (resolution == 0) {
            raRes1x.setChecked(true);
        } else if (resolution == 1) {
            raRes2x.setChecked(true);
        } else if (resolution == 2) {
            raRes3x.setChecked(true);
        }

        // 0 = scroll right, 1 = scroll left
        int scrollType = historyList.get(position).getScrollType();
        if (scrollType == 0) {
            raScrRight.setChecked(true);
        } else if (scrollType == 1) {
            raScrLeft.setChecked(true);
        }

        // Speed is stored as 1 to 3, not from 0 like resolution and scroll type.
        int speed = historyList.get(position).getSpeed();
        if (speed == 1) {
            raSp1x.setChecked(true);
        } else if (speed == 2) {
            raSp2x.setChecked(true);
        } else if (speed == 3) {
            raSp3x.setChecked(true);
        }

        // Puts the cursor at the end of the restored text.
        edtInput.setSelection(historyList.get(position).getTextScroll().length());
    }

    @Override
    public void onClick(View view) {
        // Routes the four listeners registered in initUI by view id.
        switch (view.getId()) {
            case R.id.imgHistory:
                showDialogHistory();
                break;
            case R.id.viewTextColor:
                showDialogColorPicker(TYPE_TEXT_COLOR);
                break;
            case R.id.viewBackgroundColor:
                showDialogColorPicker(TYPE_BACKGROUND_COLOR);
                break;
            case R.id.btnStart:
                buttonStartClick();
                break;
            default:
                break;
        }
    }

    private void buttonStartClick() {
        History history = new History();
        // Trimmed, so input made only of whitespace counts as empty and gets the toast instead.
        String input = edtInput.getText().toString().trim();
        if (input.length() > 0) {
            // Each group writes its LedScroller field only when one of its buttons is checked;
            // otherwise the value from an earlier start stays.
            if (raRes1x.isChecked()) {
                LedScroller.resolution = 0;
            } else if (raRes2x.isChecked()) {
                LedScroller.resolution = 1;
            } else if (raRes3x.isChecked()) {
                LedScroller.resolution = 2;
            }
            if (raScrLeft.isChecked()) {
                LedScroller.scrollType = 1;
            } else if (raScrRight.isChecked()) {
                LedScroller.scrollType = 0;
            }
            if (raSp1x.isChecked()) {
                LedScroller.speed = 1;
            } else if (raSp2x.isChecked()) {
                LedScroller.speed = 2;
            } else if (raSp3x.isChecked()) {
                LedScroller.speed = 3;
            }

            // The colours come from the fields, not the swatches, so they reflect the last picker
            // OK or the last restored entry.
            LedScroller.textColor = textColor;
            LedScroller.backgroundColor = backgroundColor;
            LedScroller.textScroll = input;

            // The new History mirrors exactly the values sent to LedScroller.
            history.setResolution(LedScroller.resolution);
            history.setScrollType(LedScroller.scrollType);
            history.setSpeed(LedScroller.speed);
            history.setTextColor(textColor);
            history.setBackgroundColor(backgroundColor);
            history.setTextScroll(input);

            // The text acts as the key: new text inserts a row, while text already saved updates
            // that row instead.
            if (!db.checkHistoryIsExist(input)) {
                boolean add = db.addHistory(history);
                if (add) {
                    // Reverse, append, reverse puts the new entry first and keeps the rest in
                    // order: [B, A] becomes [A, B], then [A, B, N], then [N, B, A].
                    Collections.reverse(historyList);
                    historyList.add(history);
                    Collections.reverse(historyList);
                    // historyAdapter stays null until the history dialog has been opened once.
                    if (historyAdapter != null) {
                        historyAdapter.notifyDataSetInvalidated();
                    }
                }
            } else {
                // Compares against the saved entry with this text. The database is written only
                // when some setting differs.
                for (int i = 0; i < historyList.size(); ++i) {
                    if (historyList.get(i).getTextScroll().equals(input)) {
                        positionItem = i;
                    }
                }
                // With identical settings, nothing is written and historyList is left as it is.
                if (LedScroller.resolution != historyList.get(positionItem).getResolution()
                        || LedScroller.scrollType != historyList.get(positionItem).getScrollType()
                        || LedScroller.speed != historyList.get(positionItem).getSpeed()
                        || LedScroller.textColor != historyList.get(positionItem).getTextColor()
                        || LedScroller.backgroundColor != historyList.get(positionItem).getBackgroundColor()) {

                    db.updateHistory(history);
                    // Reloads from the database so the list holds the updated row.
                    historyList = db.getHistories();
                }
            }
            // Launched whether or not a history row was written.
            startActivity(new Intent(MainActivity.this, LedScroller.class));

        } else {
            // Empty input saves nothing and does not launch the scroller.
            Toast.makeText(MainActivity.this, getResources().getString(R.string.input_text), Toast.LENGTH_SHORT).show();
        }

    }
}
