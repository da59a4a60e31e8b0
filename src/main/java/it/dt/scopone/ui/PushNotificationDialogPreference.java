package it.dt.scopone.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.AttributeSet;

/**
 * Dialog preference that leads to the system notification permission (API 33 and later): on
 * "Si" it asks for POST_NOTIFICATIONS when not granted, otherwise it opens the app's notification
 * settings. Before leaving it sets pushNotificationManagerDialogVisualizzatoSettingFlag, so that
 * SettingsActivity.onResume skips the Play-Games refresh once, and it writes its own key so that
 * SettingsActivity refreshes the summary.
 */
public class PushNotificationDialogPreference extends DialogPreference {

    public static final int REQUEST_CODE_POST_NOTIFICATIONS = 1001;

    public SettingsActivity activity;

    public PushNotificationDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPositiveButtonText("Si");
        setNegativeButtonText("No");
    }

    public void setActivity(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (!positiveResult || activity == null) {
            return;
        }
        try {
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putBoolean(SettingsActivity.PUSH_NOTIFICATION_MANAGER_DIALOG_VISUALIZZATO_SETTING_FLAG, true).commit();
            persistLong(System.currentTimeMillis());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    && activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_CODE_POST_NOTIFICATIONS);
            } else {
                Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
