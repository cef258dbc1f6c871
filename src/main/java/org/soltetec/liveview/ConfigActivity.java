/*
 * Lets the user set up one widget instance. On each resume it binds to the Torque remote service,
 * and once connected it checks the service version and builds a form listing the PIDs the service
 * reports. The user picks a PID, a display style and the HUD option; OK writes these as string
 * prefs keyed by the widget id and returns RESULT_OK with that id. The binding and progress dialog
 * are torn down in onPause, so buildScreen and saveSettings rely on the connection made in
 * onResume.
 */
package org.soltetec.liveview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Collections;
import java.util.Vector;

import org.soltetec.liveview.utils.AddPIDAdapter;
import org.soltetec.liveview.utils.PID;
import org.soltetec.liveview.utils.PIDComparator;
import org.soltetec.liveview.widgets.Display;
import org.soltetec.liveware.R;
import org.soltetec.liveware.SampleControlSmartWatch;
import org.soltetec.torque.remote.ITorqueService;

public class ConfigActivity extends Activity {

    private static final PID UNSELECTED = new PID(-1);

    /**
     * Shown in onResume and dismissed either when the service connects or in onPause.
     */
    private ProgressDialog progress;

    /**
     * Read from the launching intent in onCreate; it keys every saved pref and goes back with
     * RESULT_OK. It stays INVALID_APPWIDGET_ID if the intent carries no id.
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    /**
     * Set when the bind completes and cleared on disconnect; buildScreen calls through it, so the
     * form can only be built while it is non-null.
     */
    private ITorqueService torqueService;

    /**
     * Created in onCreate on the main thread; popupMessage posts through it so dialogs are built
     * on that thread.
     */
    private android.os.Handler handler;

    private ServiceConnection connection = new ServiceConnection() {

        public void onServiceConnected(ComponentName arg0, IBinder service) {
            torqueService = ITorqueService.Stub.asInterface(service);
            // Dismissed before the form is built; any error from dismiss is swallowed so the
            // version check below still runs.
            if (progress != null) {
                try {
                    progress.dismiss();
                } catch (Throwable e) {
                }
            }
            // Now build the screen

            try {
                // Versions below 7 get a message that closes the activity through cancel(); 7 and
                // above get the form.
                if (torqueService.getVersion()<7) {
                    popupMessage(
                            "Incorrect version",
                            "You are using an old version of Torque with this plugin.\n\nThe plugin needs the latest version of Torque to run correctly.\n\nPlease upgrade Torque from the Android Market", true);
                } else {
                    buildScreen();
                }
            } catch (RemoteException e) {
                // A remote failure on the version call is treated the same as Torque being absent.
                e.printStackTrace();
                popupMessage(
                        "Torque not installed",
                        "This widget needs the Torque android application installed. You can find Torque on the Android Market", true);

            }
        }

        public void onServiceDisconnected(ComponentName name) {
            torqueService = null;
        }

    };

    private Spinner pidSpinner;
    private LayoutInflater inflater;
    private Spinner dialTypeSpinner;

    /**
     * These labels are both the style spinner items and the strings that the preview listener and
     * saveSettings compare against, so a change here needs matching changes in both places.
     */
    public static final String TYPE_DIAL = "Dial (Needle)";
    public static final String TYPE_DIALB = "Dial (Meter)";
    public static final String TYPE_HALF_DIAL = "Half Dial (Meter)";
    public static final String TYPE_READOUT = "Digital Display";
    /**
     * Its initial state comes from SampleControlSmartWatch.hudMode, and its state is saved as the
     * hudMode pref.
     */
    private CheckBox hudMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting the cancel result first means any exit other than OK reports a cancel to the
        // widget host.
        setResult(RESULT_CANCELED);
        appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

        getWindow().setBackgroundDrawableResource(R.drawable.backgrounddark);

        setTitle("Widget Configuration");
        handler = new android.os.Handler();

        inflater = LayoutInflater.from(this);

    }

    /**
     * Back goes through cancel(), so the reload flag is set; every other key gets the default
     * handling.
     */
    public boolean onKeyDown(int i, KeyEvent event) {
        boolean processed = false;
        switch (i) {
            case KeyEvent.KEYCODE_BACK:
                cancel();
                processed = true;
                break;
            default:
                processed = super.onKeyDown(i, event);
                break;
        }
        return processed;
    }

    /**
     * Reached from Back and from the popup OK button when finishOnClose is true.
     */
    public void cancel() {
        // cancel configure, re-display widget.
        Widget.needsReload = true;
        setResult(RESULT_CANCELED);
        finish();
    }

    protected void onResume() {
        super.onResume();
        // Shown on every resume and dismissed in onServiceConnected or onPause.
        progress =
                ProgressDialog.show(this, "Please wait...",
                        "Waiting for Torque app to start", true);

        // The intent names the Torque service class explicitly, and BIND_AUTO_CREATE starts that
        // service if it is not running. The bind is redone on every resume because onPause
        // unbinds.
        boolean successfulBind = false;
        try {
            Intent intent = new Intent();
            intent.setClassName("org.soltetec.torque", "org.soltetec.torque.remote.TorqueService");
            successfulBind = bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // A false result or an exception from bindService both lead here; the message closes the
        // activity once dismissed.
        if (!successfulBind ) {
            popupMessage("Torque not installed?",
                    "This widget needs the Torque android application installed. You can find Torque on the Android Market", true);
        }

    }

    protected void onPause() {
        super.onPause();
        // Pairs with onResume, which always runs before this, so progress is set by the time it is
        // dismissed here.
        progress.dismiss();
        unbindService(connection);

    }

    /**
     * Inflates the form, wires its buttons, fills the PID spinner from the service and the style
     * spinner from the fixed labels, then shows the layout.
     */
    public void buildScreen() {
        View layout = inflater.inflate(R.layout.configure, null);

        final ImageView image = layout.findViewById(R.id.imageView1);

        dialTypeSpinner = layout.findViewById(R.id.dialtypespinner);
        pidSpinner = layout.findViewById(R.id.pidspinner);
        hudMode = layout.findViewById(R.id.hudmode);
        hudMode.setChecked(SampleControlSmartWatch.hudMode);

        final Button okButton = layout.findViewById(R.id.alok);
        final Button cancelButton = layout.findViewById(R.id.alcancel);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Unlike cancel(), this path does not set Widget.needsReload.
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Prefs are written before the result is set, so the widget id returned to the
                // host already has its settings.
                saveSettings();
                Intent result = new Intent();
                result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                setResult(RESULT_OK, result);
                finish();
            }
        });

        Vector<PID> relevantPIDs = new Vector<PID>();
        try {


            // Each PID needs six more remote calls for its details. A RemoteException at any point
            // stops the loop and keeps the PIDs gathered so far.
            long[] pids = torqueService.getListOfAllPids();
            for (long pid : pids) {
                PID newPid = new PID(pid);
                newPid.setFullName(torqueService.getDescriptionForPid(pid));
                newPid.setShortName(torqueService.getShortNameForPid(pid));
                newPid.setMax(torqueService.getMaxValueForPid(pid));
                newPid.setMin(torqueService.getMinValueForPid(pid));
                newPid.setUnit(torqueService.getUnitForPid(pid));
                newPid.setScale(torqueService.getScaleForPid(pid));
                newPid.setUserPid(false);
                relevantPIDs.add(newPid);
            }
        } catch (RemoteException e) {
            DebugConfig.debug(e);
        }
        // Sorting happens before the search below, so select is a position in the sorted list.
        Collections.sort(relevantPIDs, new PIDComparator());
        int select = 0;
        // Picks the last PID whose id is PID_RPM in the sorted list. If none matches, the first entry
        // (index 0) stays selected.
        for (int i = 0; i < relevantPIDs.size(); i++) {
            if (relevantPIDs.get(i).getPid() == Display.PID_RPM)
                select = i;
        }

        pidSpinner.setAdapter(new AddPIDAdapter(this, relevantPIDs));
        pidSpinner.setSelection(select);
        // With no PID to choose, OK has nothing to save; Cancel and Back still leave.
        okButton.setEnabled(!relevantPIDs.isEmpty());

        // The first entry, Dial (Needle), is selected by default.
        ArrayAdapter<?> listViewArrayAdapter =
                new ArrayAdapter<Object>(this, android.R.layout.simple_spinner_dropdown_item, new String[] { TYPE_DIAL, TYPE_DIALB,
                        TYPE_HALF_DIAL, TYPE_READOUT });
        dialTypeSpinner.setAdapter(listViewArrayAdapter);
        dialTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                String option = (String) dialTypeSpinner.getSelectedItem();
                // Defaults to the needle dial image if the label matches none of the four.
                int res = R.drawable.pdial1;
                if (option.equals(TYPE_DIAL)) {
                    res = R.drawable.pdial1;
                } else if (option.equals(TYPE_DIALB)) {
                    res = R.drawable.pdial2;
                } else if (option.equals(TYPE_HALF_DIAL)) {
                    res = R.drawable.hdial;
                } else if (option.equals(TYPE_READOUT)) {
                    res = R.drawable.preadout;
                }
                image.setImageResource(res);
            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });

        // The layout is only set as content after everything is wired, so until then the activity
        // shows just its dark background.
        setContentView(layout);
    }

    /**
     * Needs a selected PID, which the disabled OK button guarantees when the list is empty. A
     * style label matching none of the four keeps classType as MeterB.
     */
    public void saveSettings() {
        PID pid = (PID) pidSpinner.getSelectedItem();
        String classType = "MeterB";
        final String type = (String) dialTypeSpinner.getSelectedItem();
        if (type.equals(TYPE_DIAL)) {
            classType = "Meter";
        } else if (type.equals(TYPE_DIALB)) {
            classType = "MeterB";
        } else if (type.equals(TYPE_HALF_DIAL)) {
            classType = "HalfMeter";
        } else if (type.equals(TYPE_READOUT)) {
            classType = "Readout";
        }
        // Saved as the string "true" or "false".
        boolean hudEnabled = hudMode.isChecked();

        // The stored class name is org.soltetec.liveview.widgets. plus the type, e.g.
        // org.soltetec.liveview.widgets.HalfMeter. All values are stored as strings, e.g. a max of
        // 255f becomes "255.0".
        SampleControlSmartWatch.saveWidgetPref(this, appWidgetId, "className", "org.soltetec.liveview.widgets."+classType);
        SampleControlSmartWatch.saveWidgetPref(this, appWidgetId, "shortName", pid.getShortName());
        SampleControlSmartWatch.saveWidgetPref(this, appWidgetId, "max", Float.toString(pid.getMax()));
        SampleControlSmartWatch.saveWidgetPref(this, appWidgetId, "min", Float.toString(pid.getMin()));
        SampleControlSmartWatch.saveWidgetPref(this, appWidgetId, "fullName", pid.getFullName());
        SampleControlSmartWatch.saveWidgetPref(this, appWidgetId, "unit", pid.getUnit());
        SampleControlSmartWatch.saveWidgetPref(this, appWidgetId, "pid", Long.toString(pid.getPid()));
        SampleControlSmartWatch.saveWidgetPref(this, appWidgetId, "widgetScale", Float.toString(pid.getScale()));
        SampleControlSmartWatch.saveWidgetPref(this, appWidgetId, "hudMode", Boolean.toString(hudEnabled));


        // Set only after every pref is written.
        Widget.needsReload = true;
    }

    /**
     * Returns null before the first connection and after a disconnect.
     */
    public ITorqueService getTorqueService() {
        return torqueService;
    }




    /**
     * Safe to call from the service callback because the dialog is built in a Runnable posted to
     * the handler. The OK button dismisses it and, if finishOnClose is true, leaves through
     * cancel().
     */
    public void popupMessage(final String title, final String message, final boolean finishOnClose) {

        handler.post(new Runnable() {
            public void run() {

                try {

                    final AlertDialog adialog = new AlertDialog.Builder(ConfigActivity.this).create();
                    adialog.setButton("OK", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            adialog.dismiss();
                            if (finishOnClose) {
                                cancel();
                            }
                        }
                    });

                    ScrollView svMessage = new ScrollView(ConfigActivity.this);
                    TextView tvMessage = new TextView(ConfigActivity.this);
                    SpannableString spanText = new SpannableString(message);
                    // Linkify.ALL turns web addresses, email addresses, phone numbers and map
                    // addresses in the message into links.
                    Linkify.addLinks(spanText, Linkify.ALL);

                    tvMessage.setText(spanText);

                    tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    // Without LinkMovementMethod the links would be styled but not clickable.
                    tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
                    // setPadding takes raw pixels, unlike the text size above, which is in dip.
                    svMessage.setPadding(14, 2, 10, 12);
                    svMessage.addView(tvMessage);

                    adialog.setTitle(title);
                    adialog.setView(svMessage);

                    adialog.show();
                } catch (Throwable e) {
                    // Any failure while building or showing the dialog is logged and the popup is
                    // skipped.
                    DebugConfig.debug(e);
                }
            }
        });

    }


}
