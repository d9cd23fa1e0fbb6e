// Stand-in for the rate-app prompt library's RateAppDialog (rate.app.dialog.RateAppDialog): each
// showIfNeeded() counts a launch and remembers the first launch's time in SharedPreferences; once the
// launch count and the days since the first launch reach their thresholds it shows an AlertDialog with
// the given texts. "Rate" opens the app's store page and, like "never", stops the prompt for good;
// "later" starts the count again.
package rate.app.dialog;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class RateAppDialog {
    private static final String PREFS = "rate_app_dialog";
    private static final String KEY_LAUNCHES = "launch_count";
    private static final String KEY_FIRST_LAUNCH = "first_launch_ms";
    private static final String KEY_NEVER = "never";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private final Context context;
    private final SharedPreferences prefs;
    private int minDays;
    private int minLaunches;
    private String title;
    private String message;
    private String rateText;
    private String laterText;
    private String neverText;

    public RateAppDialog(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void setMinDaysUntilPrompt(int days) {
        this.minDays = days;
    }

    public void setMinLaunchesUntilPrompt(int launches) {
        this.minLaunches = launches;
    }

    public void setDialogTexts(String title, String message, String rateText, String laterText, String neverText) {
        this.title = title;
        this.message = message;
        this.rateText = rateText;
        this.laterText = laterText;
        this.neverText = neverText;
    }

    public void showIfNeeded() {
        if (prefs.getBoolean(KEY_NEVER, false)) {
            return;
        }
        long now = System.currentTimeMillis();
        long firstLaunch = prefs.getLong(KEY_FIRST_LAUNCH, 0);
        if (firstLaunch == 0) {
            firstLaunch = now;
        }
        int launches = prefs.getInt(KEY_LAUNCHES, 0) + 1;
        prefs.edit().putLong(KEY_FIRST_LAUNCH, firstLaunch).putInt(KEY_LAUNCHES, launches).apply();
        if (launches >= minLaunches && now - firstLaunch >= minDays * DAY_MS) {
            show();
        }
    }

    private void show() {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(rateText, (dialog, which) -> {
                    stopPrompting();
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + context.getPackageName()));
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                "https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                    }
                })
                .setNeutralButton(laterText, (dialog, which) -> prefs.edit()
                        .putLong(KEY_FIRST_LAUNCH, System.currentTimeMillis()).putInt(KEY_LAUNCHES, 0).apply())
                .setNegativeButton(neverText, (dialog, which) -> stopPrompting())
                .show();
    }

    private void stopPrompting() {
        prefs.edit().putBoolean(KEY_NEVER, true).apply();
    }
}
