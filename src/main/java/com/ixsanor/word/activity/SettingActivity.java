/*
 * Keeps the app's display and data settings in the default SharedPreferences and shows them on a
 * preference screen built from an XML resource. On that screen, change listeners check page size
 * and screen mode and put full-screen and orientation changes into effect at once, before the
 * framework saves the new value. The static getters and setters let other screens read and write
 * the same keys without opening this one; for example, the word list adapter reads text size and
 * show-meaning, and the search screen reads background colour and dark mode. Numeric settings are
 * stored as strings, matching what EditTextPreference and ListPreference save, and each numeric
 * getter parses them and falls back to a default.
 */
package com.ixsanor.word.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.ixsanor.word.R;
import com.ixsanor.word.util.AppUtil;
import com.ixsanor.word.util.Constants;

/**
 * Display a list of option Settings
 * 
 */
public class SettingActivity extends PreferenceActivity {

    /**
     * Define the key of the value of the constant
     */
    private static final String KEY_DB_VERSION = "db_version";
    /**
     * findPreference in onCreate looks up the page size, full screen and screen mode keys, so
     * those three must equal the keys used in the setting XML.
     */
    private static final String KEY_PAGE_SIZE = "page_size";
    private static final String KEY_SHOW_MEANING = "show_meaning";
    private static final String KEY_FULL_SCREEN = "full_screen";
    private static final String KEY_DARK_MODE = "dark_mode";
    private static final String KEY_SCREEN_MODE = "screen_mode";
    private static final String KEY_TEXT_SIZE = "text_size";
    private static final String KEY_BG_COLOR = "bg_color";
    private static final String KEY_PROGRESS = "progress";

    /**
     * Set once in onCreate; the page size listener refers back to epPageSize to refresh its
     * summary.
     */
    private EditTextPreference epPageSize;
    private CheckBoxPreference cpFullScreen;
    private ListPreference lpScreenMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Load the preferences from an XML resource
        addPreferencesFromResource(R.xml.setting);
        // Get the page size setting items
        epPageSize = (EditTextPreference) findPreference(KEY_PAGE_SIZE);
        // When no page size is stored yet, the summary from the XML is left as it is.
        if (epPageSize.getText() != null && !"".equals(epPageSize.getText())) {
            epPageSize.setSummary(epPageSize.getText());
        }

        epPageSize
                .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                    @Override
                    public boolean onPreferenceChange(Preference preference,
                            Object newValue) {
                        boolean result = false;
                        // Returning false for a null or empty entry makes the framework drop the
                        // change, so the old page size and summary stay; clearing the field to ""
                        // leaves the earlier value in place.
                        if (newValue != null && !"".equals(newValue)) {
                            epPageSize.setSummary(newValue.toString());
                            result = true;
                        }
                        return result;
                    }
                });

        // Get full-screen option items
        cpFullScreen = (CheckBoxPreference) findPreference(KEY_FULL_SCREEN);
        cpFullScreen.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference,
                    Object newValue) {
                // A CheckBoxPreference hands its new state as a Boolean; the window is switched
                // here, and returning true lets the framework store the flag that getFullScreen
                // later reads.
                boolean isFullScreen = (Boolean) newValue;
                if (isFullScreen) {
                	// Full screen display
                	AppUtil.setFullScreen(SettingActivity.this);
                } else {
                	// Quit full screen mode
                	AppUtil.quitFullScreen(SettingActivity.this);
                }
                return true;
            }
        });

        // Get the screen mode items
        lpScreenMode = (ListPreference) findPreference(KEY_SCREEN_MODE);
        lpScreenMode.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference,
                    Object newValue) {
                boolean result = false;
                if (newValue != null && !"".equals(newValue)) {
                    // A list entry such as "0" becomes 0 and is applied straight away; the
                    // framework then stores the string, which getScreenMode parses on the next
                    // read.
                    int screenMode = Integer.parseInt(newValue.toString());
                    AppUtil.setScreenOrientation(SettingActivity.this, screenMode);
                    result = true;
                }
                return result;
            }
        });

    }

    @Override
    protected void onStart() {
        // Calling applyConfig in onStart applies stored full-screen and orientation settings
        // whenever this screen becomes visible again, not only on first creation.
        super.onStart();
        // Set the display, full screen
        AppUtil.applyConfig(this);
    }

    /**
     * Word database version
     * @param context
     * @return
     */
    public static int getDBVersion(Context context) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        // The default is passed as a string so that a missing key still parses to
        // DEFAULT_DB_VERSION.
        String dbVersion = pref.getString(KEY_DB_VERSION, Integer.toString(Constants.DEFAULT_DB_VERSION));
        int result = Constants.DEFAULT_DB_VERSION;
        try {
        	result = Integer.parseInt(dbVersion);
        } catch (NumberFormatException e) {
        	setDBVersion(context, Constants.DEFAULT_DB_VERSION);
        }
        return result;
    }

    /**
     * Set the word database version
     * @param context
     * @param version
     */
    public static void setDBVersion(Context context, int version) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        pref.edit().putString(KEY_DB_VERSION, Integer.toString(version))
                .commit();
    }

    /**
     * Page size setting
     * @param context
     * @return
     */
    public static int getPageSize(Context context) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        // Page size is kept as text because the EditTextPreference saves what the user typed; a
        // non-numeric entry falls back to DEFAULT_PAGE_SIZE and is replaced in storage.
        String sPageSize = pref.getString(KEY_PAGE_SIZE, Integer
                .toString(Constants.DEFAULT_PAGE_SIZE));
        int result = Constants.DEFAULT_PAGE_SIZE;
        try {
        	result = Integer.parseInt(sPageSize);
        } catch (NumberFormatException e) {
        	setPageSize(context, Constants.DEFAULT_PAGE_SIZE);
        }
        return result;
    }

    /**
     * Set the page size
     * @param context 
     * @param pageSize
     */
    public static void setPageSize(Context context, int pageSize) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        // commit writes synchronously on the calling thread; its boolean result is not checked
        // here or in the other setters.
        pref.edit()
                .putString(KEY_PAGE_SIZE, Integer.toString(pageSize))
                .commit();
    }

    /**
     * Display the meaning option value getting
     * @param context
     * @return
     */
    public static boolean getShowMeaning(Context context) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        // Defaults to true, so meanings show until the option is turned off; when false, the word
        // list adapter makes the meaning view INVISIBLE rather than GONE.
        return pref.getBoolean(KEY_SHOW_MEANING, true);
    }

    /**
     * Set show meaning mode
     * @param context
     */
    public static void setShowMeaning(Context context, boolean isShowMeaning) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        pref.edit().putBoolean(KEY_SHOW_MEANING, isShowMeaning).commit();
    }

    /**
     * Full-screen option value getting
     * @param context
     * @return
     */
    public static boolean getFullScreen(Context context) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        // The search screen's menu uses this flag to choose between leaving and entering full
        // screen, and then writes the new state back with setFullScreen.
        return pref.getBoolean(KEY_FULL_SCREEN, false);
    }

    /**
     * The setting to read the value of night mode
     * @param context
     * @return
     */
    public static boolean getDarkMode(Context context) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        // When true, the search screen paints its layout black and ignores the stored background
        // colour.
        return pref.getBoolean(KEY_DARK_MODE, false);
    }

    /**
     * Screen mode option value getting
     * @param context
     * @return
     */
    public static int getScreenMode(Context context) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        String sCurrentScreenMode = pref.getString(KEY_SCREEN_MODE, String
                .valueOf(-1));
        // -1 is the value the search screen stores for its follow menu item; it is also returned,
        // and written back, when the stored string cannot be parsed.
        int result = -1;
        try {
        	result = Integer.parseInt(sCurrentScreenMode);
        } catch (NumberFormatException e) {
        	setScreenMode(context, -1);
        }
        return result;
    }

    /**
     * To read the value of search / favorites list of font size
     * @param context
     * @return
     */
    public static int getTextSize(Context context) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        // The list adapter applies this value in dip to the word and the value minus 2 to the
        // meaning, so a stored "20" gives 20 dip words and 18 dip meanings.
        String currentTextSize = pref.getString(KEY_TEXT_SIZE, String
                .valueOf(Constants.TEXT_SIZE_MED));
        int result = Constants.TEXT_SIZE_MED;
        try {
        	result = Integer.parseInt(currentTextSize);
        } catch (NumberFormatException e) {
        	setTextSize(context, Constants.TEXT_SIZE_MED);
        }
        return result;
    }

    /**
     * The background color of the value to read the list
     * @param context
     * @return
     */
    public static String getBgColor(Context context) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        // The returned string goes to Color.parseColor in the search screen, so any value written
        // through setBgColor must be a colour string that parseColor accepts.
        return pref.getString(KEY_BG_COLOR, Constants.COLOR_DARKGRAY);
    }

    /**
     * Save the progress value
     * @param context
     * @param progress
     */
    public static void setProgress(Context context, String progress) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        // Progress is stored as an opaque string with no parsing; getProgress returns "" when
        // nothing has been saved.
        pref.edit().putString(KEY_PROGRESS, progress).commit();
    }

    /**
     * Read the progress value
     * @param context
     * @return
     */
    public static String getProgress(Context context) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        return pref.getString(KEY_PROGRESS, "");
    }

    /**
     * Set full-screen option value
     * @param context 
     * @param isFullScreen
     */
    public static void setFullScreen(Context context, boolean isFullScreen) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        pref.edit().putBoolean(KEY_FULL_SCREEN, isFullScreen).commit();
    }

    /**
     * To enable night mode
     * @param context
     */
    public static void setDarkMode(Context context, boolean isDarkMode) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        pref.edit().putBoolean(KEY_DARK_MODE, isDarkMode).commit();
    }

    /**
     * @param context
     * @param screenMode
     */
    public static void setScreenMode(Context context, int screenMode) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        // Stored as a string, the same form the screen mode ListPreference saves, so getScreenMode
        // can parse values from either source.
        pref.edit().putString(KEY_SCREEN_MODE, String.valueOf(screenMode))
                .commit();
    }

    /**
     * Text sizes
     * @param context
     * @param textSize
     */
    public static void setTextSize(Context context, int textSize) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        // Stored as a string so that getTextSize parses it the same way as a value saved by the
        // preference screen.
        pref.edit().putString(KEY_TEXT_SIZE, String.valueOf(textSize)).commit();
    }

    /**
     * Background color
     * @param context 
     * @param sColor
     */
    public static void setBgColor(Context context, String sColor) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        pref.edit().putString(KEY_BG_COLOR, sColor).commit();
    }
}
