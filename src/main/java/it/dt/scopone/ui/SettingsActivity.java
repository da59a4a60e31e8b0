/*
 * Holds the game's settings in public static fields and hosts the settings screen that edits them.
 * initSettings copies the stored values from a SharedPreferences into those statics, so other code
 * can read them without opening the screen. onCreate inflates one of two preference layouts,
 * chosen by API level, and caches the Preference objects in statics. onResume fills in their
 * summaries and registers this activity as a change listener, and onPause unregisters it, so
 * onSharedPreferenceChanged runs only between those two calls. Each change updates the matching
 * static and summary. A card-deck change also reloads bitmaps on a background task behind a
 * progress dialog, then notifies the main activity.
 */
package it.dt.scopone.ui;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.WindowManager;

import unnamed.AnimationSettings;
import unnamed.BitmapManager;
import unnamed.SettingsUtils;
import unnamed.ExitDialog;
import unnamed.GoogleGameManager;
import unnamed.Logger;
import unnamed.StateGameManager;

public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Keys under which each setting is stored in the default SharedPreferences. onCreate also
     * passes them to findPreference, so they must equal the keys in the preference XML or the
     * lookup returns null.
     */
    public static final String TYPE_CARD_PREFERENCE_VALUE = "TypeCard";
    public static final String SPEED_GAME_PREFERENCE_VALUE = "SpeedGame";
    /**
     * Starting value of defaultSpeedGame; initSettings replaces it with the AnimationSettings
     * default.
     */
    public static final int DEFAULT_SPEED_GAME_PREFERENCE_VALUE = 50;
    public static int defaultSpeedGame = DEFAULT_SPEED_GAME_PREFERENCE_VALUE;
    public static final String STATE_SIGN_GOOGLE_PREFERENCE_VALUE = "StateSignGoogle";

    public static final String VIBRATION_PREFERENCE_VALUE = "Vibration";
    public static final boolean VIBRATION_PREFERENCE_DEFAULT_VALUE = true;
    public static boolean defaultVibration;

    public static final String MUSIC_PREFERENCE_VALUE = "Music";
    public static final boolean MUSIC_PREFERENCE_DEFAULT_VALUE = true;
    public static boolean defaultMusic;

    public static final String SOUND_PREFERENCE_VALUE = "Sound";
    public static final boolean SOUND_PREFERENCE_DEFAULT_VALUE = true;
    public static boolean defaultSound;

    public static final String NOTIFICATION_PREFERENCE_VALUE = "Notification";
    public static final boolean NOTIFICATION_PREFERENCE_DEFAULT_VALUE = true;
    public static boolean defaultNotification;

    public static final String PUSH_NOTIFICATION_MANAGER_PREFERENCE_VALUE = "PushNotificationManager";

    /**
     * Read by onResume. When true, that resume skips the sign-in refresh and writes the flag back
     * to false, so the following resume refreshes again.
     */
    public static final String PUSH_NOTIFICATION_MANAGER_DIALOG_VISUALIZZATO_SETTING_FLAG = "pushNotificationManagerDialogVisualizzatoSettingFlag";

    public static final String TYPE_SCORE_PREFERENCE_VALUE = "TypeScore";
    /**
     * Parsed from a stored string with Byte.parseByte. A non-numeric value, or one outside
     * -128..127, throws and ends initSettings at that step.
     */
    public static byte typeScoreResourcePreference;
    public static String typeScoreDefault;

    public static final String TYPE_SCOPONE_PREFERENCE_VALUE = "TypeScopone";
    public static boolean typeScoponeResourcePreference;
    public static String typeScoponeDefault;

    public static final String NAPOLA_PREFERENCE_VALUE = "Napola";
    /**
     * The *_FIXED constants are copied as-is into the matching *Fixed statics by initSettings,
     * while the stored value is read into a separate static.
     */
    public static final boolean NAPOLA_PREFERENCE_VALUE_FIXED = false;
    public static final boolean NAPOLA_PREFERENCE_DEFAULT_VALUE = false;
    public static boolean napolaPreferenceResourceValueFixed;
    public static boolean napolaPreferenceResourceValue;

    public static final String TEN_BEAUTIFUL_PREFERENCE_VALUE = "TenBeautiful";
    public static final boolean TEN_BEAUTIFUL_PREFERENCE_VALUE_FIXED = false;
    public static final boolean TEN_BEAUTIFUL_PREFERENCE_DEFAULT_VALUE = false;
    public static boolean tenBeautifulPreferenceResourceValueFixed;
    public static boolean tenBeautifulPreferenceResourceValue;

    public static final String ACE_TAKES_ALL_PREFERENCE_VALUE = "AceTakesAll";
    public static final boolean ACE_TAKES_ALL_PREFERENCE_VALUE_FIXED = false;
    public static final boolean ACE_TAKES_ALL_PREFERENCE_DEFAULT_VALUE = false;
    public static boolean aceTakesAllPreferenceResourceValueFixed;
    public static boolean aceTakesAllPreferenceResourceValue;

    public static final String RID_PREFERENCE_VALUE = "Rid";
    public static final boolean RID_PREFERENCE_VALUE_FIXED = false;
    public static final boolean RID_PREFERENCE_DEFAULT_VALUE = false;
    public static boolean ridPreferenceResourceValueFixed;
    public static boolean ridPreferenceResourceValue;

    public static final String SCOPA_FINALE_PREFERENCE_VALUE = "ScopaFinaleScoponeScientifico";
    public static final boolean SCOPA_FINALE_PREFERENCE_VALUE_FIXED = false;
    public static final boolean SCOPA_FINALE_SCOPONE_PREFERENCE_DEFAULT_VALUE = false;
    public static boolean scopaFinalePreferenceResourceValueFixed;
    public static boolean scopaFinalePreferenceResourceValue;

    public static final String GIOCA_ASSO_PRIMO_DI_MANO_PREFERENCE_VALUE = "GiocaAssoPrimoDiManoAssoPigliaTutto";
    /**
     * This is the only rule whose fixed constant and default are both true.
     */
    public static final boolean GIOCA_ASSO_PRIMO_DI_MANO_PREFERENCE_VALUE_FIXED = true;
    public static final boolean GIOCA_ASSO_PRIMO_DI_MANO_PREFERENCE_DEFAULT_VALUE = true;
    public static boolean giocaAssoInPrimaMANOPreferenceResourceFixedValue;
    public static boolean giocaAssoInPrimaMANOPreferenceResourceValue;

    public static String defaultTypeCard;
    public static String typeCard;

    /**
     * Static initializers run in source order, so this takes the value defaultSpeedGame has at
     * class load, 50, until initSettings sets the stored or AnimationSettings value.
     */
    public static int speed = defaultSpeedGame;
    public static boolean signedIn;
    public static boolean vibration;
    public static boolean music;
    public static boolean sound;
    public static boolean notification;
    /**
     * Set by initSettings only when a main activity exists, and by onSharedPreferenceChanged for
     * the push key only when pushNotificationPreference exists; otherwise it keeps its previous
     * value.
     */
    public static boolean push_notification;

    /**
     * Cached by onCreate and dereferenced without null checks in onResume and
     * onSharedPreferenceChanged. If onCreate fails to find one, those methods throw inside their
     * try, and the remaining steps of that call are skipped.
     */
    public static ListPreference typeCardPreference = null;
    public static SeekBarDialogPreference speedGamePreference = null;
    public static StateSignGoogleDialogPreference stateSignGooglePreference = null;

    public static CheckBoxPreference vibrationPreference = null;
    public static CheckBoxPreference musicPreference = null;
    public static CheckBoxPreference soundPreference = null;
    public static CheckBoxPreference notificationPreference = null;
    public static PushNotificationDialogPreference pushNotificationPreference = null;

    /**
     * Looked up in onCreate by a literal key; onResume enables it and makes it selectable only
     * while the user is signed in.
     */
    public static PreferenceCategory googlePlayGamesCategory = null;

    public ExitDialog exitDialog;
    /**
     * When true, the next back press shows exitDialog (if it is not already showing) and clears
     * the flag instead of leaving; the back press after that leaves normally.
     */
    public boolean exitPending = false;

    /**
     * Created and shown in the deck-reload task's onPreExecute and dismissed in its onPostExecute.
     */
    public ProgressDialog progressDialog;

    public SettingsActivity(){

    }

    /**
     * Static accessor taking the instance; the anonymous AsyncTask in onSharedPreferenceChanged
     * reaches the dialog through it with SettingsActivity.this.
     */
    public static ProgressDialog getProgressDialog(SettingsActivity settingsActivity) {
        return settingsActivity.progressDialog;
    }

    public static void setProgressDialog(SettingsActivity settingsActivity, ProgressDialog progressDialog) {
        settingsActivity.progressDialog = progressDialog;
    }

    /**
     * Loads the settings into the statics without needing the screen to exist, using the
     * application context for resource defaults. One try wraps every step, so an exception logs
     * and leaves all fields after the failing step at their previous values.
     */
    public static void initSettings(SharedPreferences sharedPreferencesParam) {
        try {
            Resources resources = CustomApplication.getContext().getResources();

            typeScoreDefault = resources.getString(R.string.type_score_low);
            typeScoreResourcePreference = Byte.parseByte(sharedPreferencesParam.getString(TYPE_SCORE_PREFERENCE_VALUE, typeScoreDefault));

            typeScoponeDefault = resources.getString(R.string.type_scopone_scientific);
            // True when SettingsUtils.isScientific accepts the stored value, or the scientific
            // default when nothing is stored.
            typeScoponeResourcePreference = SettingsUtils.isScientific(sharedPreferencesParam.getString(TYPE_SCOPONE_PREFERENCE_VALUE, typeScoponeDefault));
            // If the stored value matches, ignoring case, the _old resource string for the same
            // type, it is rewritten with the current string. This lets later reads and the list
            // preference see a value they recognise; commit writes synchronously.
            String valueOldType = typeScoponeResourcePreference ? resources.getString(R.string.type_scopone_scientific_old) : resources.getString(R.string.type_scopone_normal_old);
            if (sharedPreferencesParam.getString(TYPE_SCOPONE_PREFERENCE_VALUE, typeScoponeDefault).equalsIgnoreCase(valueOldType))
                sharedPreferencesParam.edit().putString(TYPE_SCOPONE_PREFERENCE_VALUE, typeScoponeResourcePreference ? resources.getString(R.string.type_scopone_scientific) : resources.getString(R.string.type_scopone_normal)).commit();

            napolaPreferenceResourceValueFixed = NAPOLA_PREFERENCE_VALUE_FIXED;
            napolaPreferenceResourceValue = sharedPreferencesParam.getBoolean(NAPOLA_PREFERENCE_VALUE, NAPOLA_PREFERENCE_DEFAULT_VALUE);

            tenBeautifulPreferenceResourceValueFixed = TEN_BEAUTIFUL_PREFERENCE_VALUE_FIXED;
            tenBeautifulPreferenceResourceValue = sharedPreferencesParam.getBoolean(TEN_BEAUTIFUL_PREFERENCE_VALUE, TEN_BEAUTIFUL_PREFERENCE_DEFAULT_VALUE);

            aceTakesAllPreferenceResourceValueFixed = ACE_TAKES_ALL_PREFERENCE_VALUE_FIXED;
            aceTakesAllPreferenceResourceValue = sharedPreferencesParam.getBoolean(ACE_TAKES_ALL_PREFERENCE_VALUE, ACE_TAKES_ALL_PREFERENCE_DEFAULT_VALUE);

            ridPreferenceResourceValueFixed = RID_PREFERENCE_VALUE_FIXED;
            ridPreferenceResourceValue = sharedPreferencesParam.getBoolean(RID_PREFERENCE_VALUE, RID_PREFERENCE_DEFAULT_VALUE);

            scopaFinalePreferenceResourceValueFixed = SCOPA_FINALE_PREFERENCE_VALUE_FIXED;
            scopaFinalePreferenceResourceValue = sharedPreferencesParam.getBoolean(SCOPA_FINALE_PREFERENCE_VALUE, SCOPA_FINALE_SCOPONE_PREFERENCE_DEFAULT_VALUE);

            giocaAssoInPrimaMANOPreferenceResourceFixedValue = GIOCA_ASSO_PRIMO_DI_MANO_PREFERENCE_VALUE_FIXED;
            giocaAssoInPrimaMANOPreferenceResourceValue = sharedPreferencesParam.getBoolean(GIOCA_ASSO_PRIMO_DI_MANO_PREFERENCE_VALUE, GIOCA_ASSO_PRIMO_DI_MANO_PREFERENCE_DEFAULT_VALUE);

            // The same fallback is used here, in the onResume summary and when the deck key
            // changes.
            defaultTypeCard = resources.getString(R.string.type_card_napoletane);
            typeCard = sharedPreferencesParam.getString(TYPE_CARD_PREFERENCE_VALUE, defaultTypeCard);

            AnimationSettings animationSettings = AnimationSettings.getInstance();
            // A stored speed wins; the AnimationSettings default is used only when the key is
            // absent.
            defaultSpeedGame = animationSettings.getDefaultSpeed();
            speed = sharedPreferencesParam.getInt(SPEED_GAME_PREFERENCE_VALUE, defaultSpeedGame);

            GoogleGameManager googleGameManager = GoogleGameManager.getInstance();
            // A snapshot of the sign-in state; it is refreshed only when the sign-state key
            // changes.
            signedIn = googleGameManager.isSignedIn();

            defaultVibration = VIBRATION_PREFERENCE_DEFAULT_VALUE;
            vibration = sharedPreferencesParam.getBoolean(VIBRATION_PREFERENCE_VALUE, VIBRATION_PREFERENCE_DEFAULT_VALUE);

            defaultMusic = MUSIC_PREFERENCE_DEFAULT_VALUE;
            music = sharedPreferencesParam.getBoolean(MUSIC_PREFERENCE_VALUE, MUSIC_PREFERENCE_DEFAULT_VALUE);

            defaultSound = SOUND_PREFERENCE_DEFAULT_VALUE;
            sound = sharedPreferencesParam.getBoolean(SOUND_PREFERENCE_VALUE, SOUND_PREFERENCE_DEFAULT_VALUE);

            defaultNotification = NOTIFICATION_PREFERENCE_DEFAULT_VALUE;
            notification = sharedPreferencesParam.getBoolean(NOTIFICATION_PREFERENCE_VALUE, NOTIFICATION_PREFERENCE_DEFAULT_VALUE);

            MainActivity mainActivity = CustomApplication.getMainActivity();
            if(mainActivity != null)
                push_notification = mainActivity.areNotificationsEnabled();

        } catch (Exception e) {
            Log.e("Scopone", "Exception SettingsActivity initSettings");
            e.printStackTrace();
        }
    }

    /**
     * From API 24 (N), asks the system NotificationManager whether this app may post
     * notifications, and a null manager counts as disabled; below API 24 it returns true. It is
     * independent of the in-app notification preference returned by isNotificationEnabled.
     */
    public final boolean isNotificationsEnabled(){
        boolean enabled = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            enabled = manager != null && manager.areNotificationsEnabled();
        }

        return enabled;
    }

    /**
     * Returns the in-app notification setting as cached by the last initSettings call or change
     * event; it does not read storage.
     */
    public static boolean isNotificationEnabled(){
        return notification;
    }

    @Override
    public void onBackPressed() {
        if (exitPending) {
            exitPending = false;
            if (!exitDialog.isShowing())
                exitDialog.show();
        } else
            super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            int api_level = Build.VERSION.SDK_INT;
            // From API 33 (TIRAMISU) the layout with the push-notification entry is used. The same
            // check below looks that entry up only then and otherwise sets it to null, which is
            // why later code null-checks it.
            if(api_level >= Build.VERSION_CODES.TIRAMISU)
                addPreferencesFromResource(R.xml.settings_with_push_notification);
            else
                addPreferencesFromResource(R.xml.settings);

            typeCardPreference = (ListPreference) getPreferenceScreen().findPreference(SettingsActivity.TYPE_CARD_PREFERENCE_VALUE);
            speedGamePreference = (SeekBarDialogPreference) getPreferenceScreen().findPreference(SettingsActivity.SPEED_GAME_PREFERENCE_VALUE);
            stateSignGooglePreference = (StateSignGoogleDialogPreference) getPreferenceScreen().findPreference(STATE_SIGN_GOOGLE_PREFERENCE_VALUE);
            vibrationPreference = (CheckBoxPreference) getPreferenceScreen().findPreference(VIBRATION_PREFERENCE_VALUE);
            musicPreference = (CheckBoxPreference) getPreferenceScreen().findPreference(MUSIC_PREFERENCE_VALUE);
            soundPreference = (CheckBoxPreference) getPreferenceScreen().findPreference(SOUND_PREFERENCE_VALUE);
            notificationPreference = (CheckBoxPreference) getPreferenceScreen().findPreference(NOTIFICATION_PREFERENCE_VALUE);
            googlePlayGamesCategory = (PreferenceCategory) getPreferenceScreen().findPreference("GooglePlayGamesPreferenceCategory");

            // Hands the category to the sign preference so its dialog can disable the category
            // after a sign-out.
            stateSignGooglePreference.setCategory(googlePlayGamesCategory);

            if(api_level >= Build.VERSION_CODES.TIRAMISU) {
                pushNotificationPreference = (PushNotificationDialogPreference) getPreferenceScreen().findPreference(PUSH_NOTIFICATION_MANAGER_PREFERENCE_VALUE);
                Logger.log("SettingsActivity onCreate pushNotificationDialogPreference != null: " + (pushNotificationPreference != null));
                if(pushNotificationPreference != null) {
                    pushNotificationPreference.setActivity(this);
                }
            }
            else
                pushNotificationPreference = null;

            // Keeps the display on while this screen is shown; exitDialog is created only after
            // every lookup above succeeds.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            exitDialog = new ExitDialog(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            // Pairs with the registration at the end of onResume, so change events stop while the
            // screen is paused.
            sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {

            // Shows the raw stored deck string as the summary.
            typeCardPreference.setSummary(PreferenceManager.getDefaultSharedPreferences(this).getString(TYPE_CARD_PREFERENCE_VALUE, defaultTypeCard));

            speedGamePreference.setSummary(SettingsUtils.formatSpeed(PreferenceManager.getDefaultSharedPreferences(this).getInt(SPEED_GAME_PREFERENCE_VALUE, defaultSpeedGame)));

            // Example: with the flag true, this resume leaves the Google category as it was and
            // commits false; the next resume then takes the refresh branch.
            boolean pushNotificationHelper = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(PUSH_NOTIFICATION_MANAGER_DIALOG_VISUALIZZATO_SETTING_FLAG, false);
            if (!pushNotificationHelper) {
                boolean signedIn = GoogleGameManager.getInstance().isSignedIn();
                // Enabled and selectable only while signed in, so the sign-out dialog cannot be
                // opened when signed out.
                googlePlayGamesCategory.setEnabled(signedIn);
                googlePlayGamesCategory.setSelectable(signedIn);
                stateSignGooglePreference.setSummary(getResources().getString(signedIn ? R.string.label_sign_in : R.string.label_sign_out));
            } else {
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(PUSH_NOTIFICATION_MANAGER_DIALOG_VISUALIZZATO_SETTING_FLAG, false).commit();
                Logger.log("SettingsActivity onResume post " + "PUSH_NOTIFICATION_MANAGER_DIALOG_VISUALIZZATO_SETTING_FLAG: " + PreferenceManager.getDefaultSharedPreferences(this).getBoolean(PUSH_NOTIFICATION_MANAGER_DIALOG_VISUALIZZATO_SETTING_FLAG, false));
            }

            if(pushNotificationPreference != null) {
                // Uses the system notification permission, not a stored value, and is recomputed
                // on every resume, so a change made in system settings shows on return.
                pushNotificationPreference.setSummary(isNotificationsEnabled() ? R.string.label_enabled_male : R.string.label_disabled_male);
            }

            vibrationPreference.setSummary(getResources().getString((PreferenceManager.getDefaultSharedPreferences(this).getBoolean(VIBRATION_PREFERENCE_VALUE, defaultVibration)) ? R.string.label_enabled_female : R.string.label_disabled_female));

            musicPreference.setSummary(getResources().getString((PreferenceManager.getDefaultSharedPreferences(this).getBoolean(MUSIC_PREFERENCE_VALUE, defaultMusic)) ? R.string.label_enabled_male : R.string.label_disabled_male));

            soundPreference.setSummary(getResources().getString((PreferenceManager.getDefaultSharedPreferences(this).getBoolean(SOUND_PREFERENCE_VALUE, defaultSound)) ? R.string.label_enabled_male : R.string.label_disabled_male));

            notificationPreference.setSummary(getResources().getString((PreferenceManager.getDefaultSharedPreferences(this).getBoolean(NOTIFICATION_PREFERENCE_VALUE, defaultNotification)) ? R.string.label_enabled_female : R.string.label_disabled_female));

            // Registering last means writes made earlier in this method, such as the flag commit,
            // do not trigger onSharedPreferenceChanged.
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            sharedPreferences.registerOnSharedPreferenceChangeListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        try {
            Logger.log("SettingsActivity onSharedPreferenceChanged");

            // An exception thrown here jumps to the catch, so the key handling below is skipped
            // for this change.
            StateGameManager.getInstance().getStateGameInstance().getAndroidBestCards();

            // Keys are compared ignoring case, and at most one branch runs per change.
            if (key.equalsIgnoreCase(TYPE_CARD_PREFERENCE_VALUE)) {

                // typeCard is updated before the task starts, so onPostExecute passes the new deck
                // to the main activity.
                typeCard = sharedPreferences.getString(key, defaultTypeCard);
                typeCardPreference.setSummary(typeCard);
                Logger.log("SettingsActivity onSharedPreferenceChanged TYPE_CARD_PREFERENCE_VALUE: " + typeCard);

                // The AsyncTask runs onPreExecute on the UI thread to show a non-cancelable,
                // indeterminate dialog, then doInBackground off the UI thread to reload the
                // bitmaps. onPostExecute runs back on the UI thread to notify the game and dismiss
                // the dialog.
                AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... values) {
                        try {
                            Logger.log("SettingsActivity onSharedPreferenceChanged doInBackground");
                            BitmapManager.loadBitmapsFromPreferences();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        try {
                            Logger.log("SettingsActivity onSharedPreferenceChanged onPostExecute");
                            // The main activity is notified only when both the application and the
                            // main activity are available. The dialog is dismissed either way.
                            if (SettingsActivity.this.getApplication() != null) {
                                if (CustomApplication.getMainActivity() != null)
                                    CustomApplication.getMainActivity().notifyGameUpdate(SettingsActivity.typeCard);
                            }
                            if (SettingsActivity.getProgressDialog(SettingsActivity.this) != null)
                                SettingsActivity.getProgressDialog(SettingsActivity.this).dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void onPreExecute() {
                        try {
                            Logger.log("SettingsActivity onSharedPreferenceChanged onPreExecute");
                            SettingsActivity.setProgressDialog(SettingsActivity.this, new ProgressDialog(SettingsActivity.this));
                            SettingsActivity.getProgressDialog(SettingsActivity.this).setTitle("Cambio mazzo di carte");
                            SettingsActivity.getProgressDialog(SettingsActivity.this).setMessage("Attendere prego...");
                            SettingsActivity.getProgressDialog(SettingsActivity.this).setCancelable(false);
                            SettingsActivity.getProgressDialog(SettingsActivity.this).setIndeterminate(true);
                            SettingsActivity.getProgressDialog(SettingsActivity.this).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                };

                // doInBackground ignores its parameters, so a null array is passed.
                asyncTask.execute((Void[]) null);

            } else if (key.equalsIgnoreCase(SPEED_GAME_PREFERENCE_VALUE)) {
                // The speed is read from the preference object's value rather than from
                // sharedPreferences.
                speed = speedGamePreference.getValue();
                speedGamePreference.setSummary(SettingsUtils.formatSpeed(speedGamePreference.getValue()));
            }else if (key.equalsIgnoreCase(STATE_SIGN_GOOGLE_PREFERENCE_VALUE)) {
                // The sign state is read again from GoogleGameManager rather than from the stored
                // value.
                signedIn = GoogleGameManager.getInstance().isSignedIn();
                stateSignGooglePreference.setSummary(getResources().getString(signedIn ? R.string.label_sign_in : R.string.label_sign_out));
            }else if (key.equalsIgnoreCase(VIBRATION_PREFERENCE_VALUE)) {
                vibration = sharedPreferences.getBoolean(key, defaultVibration);
                vibrationPreference.setSummary(vibration ? R.string.label_enabled_female : R.string.label_disabled_female);
            }else if (key.equalsIgnoreCase(MUSIC_PREFERENCE_VALUE)) {
                music = sharedPreferences.getBoolean(key, defaultMusic);
                musicPreference.setSummary(music ? R.string.label_enabled_male : R.string.label_disabled_male);
            }else if (key.equalsIgnoreCase(SOUND_PREFERENCE_VALUE)) {
                sound = sharedPreferences.getBoolean(key, defaultSound);
                soundPreference.setSummary(sound ? R.string.label_enabled_male : R.string.label_disabled_male);
            }else if (key.equalsIgnoreCase(NOTIFICATION_PREFERENCE_VALUE)) {
                notification = sharedPreferences.getBoolean(key, defaultNotification);
                notificationPreference.setSummary(notification ? R.string.label_enabled_female : R.string.label_disabled_female);
                // Turning the in-app notification setting on or off also updates or removes the
                // user's online entry through GoogleGameManager, passing "SettingsActivity".
                if(notification)
                    GoogleGameManager.getInstance().updateUserOnline("SettingsActivity");
                else
                    GoogleGameManager.getInstance().removeUserOnline("SettingsActivity");
            }else if (key.equalsIgnoreCase(PUSH_NOTIFICATION_MANAGER_PREFERENCE_VALUE)) {
                // Handled only when the push entry exists (API 33 and up); the value comes from
                // the system permission, not from the stored key.
                if(pushNotificationPreference != null) {
                    push_notification = isNotificationsEnabled();
                    pushNotificationPreference.setSummary(isNotificationsEnabled() ? R.string.label_enabled_male : R.string.label_disabled_male);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
