package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDelegateImplV7;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Delegate whose implementation is chosen by the API level of the running device.
 */
public abstract class CompatDelegate {

    /**
     * -1 means no mode has been requested. Both fields are static, so every delegate in the
     * process reads the same values.
     */
    private static int nightMode = -1;
    private static boolean nightModeApplied = false;

    /**
     * Package-private, so code outside this package gets instances only through create or
     * createForDialog.
     */
    CompatDelegate() {
    }

    /**
     * Create a {@link CompatDelegate} for the given {@link Activity}.
     *
     * @param activity Activity to associate with the delegate.
     * @param callback Callback instance for the delegate.
     */
    public static CompatDelegate create(Activity activity, TaskCallback callback) {
        // An activity serves as its own context and supplies its own window.
        return createDelegate(activity, activity.getWindow(), callback);
    }

    /**
     * Create a {@link CompatDelegate} for the given {@link Dialog}.
     *
     * @param dialog   Dialog to associate with the delegate.
     * @param callback Callback instance for the delegate.
     */
    public static CompatDelegate createForDialog(Dialog dialog, TaskCallback callback) {
        // A dialog passes its own context rather than the activity's, so the delegate works with
        // whatever theme the dialog was built with.
        return createDelegate(dialog.getContext(), dialog.getWindow(), callback);
    }

    private static CompatDelegate createDelegate(Context context, Window window,
                                                 TaskCallback callback) {
        final int version = Build.VERSION.SDK_INT;
        // Checks run from the newest level down, so each device gets the highest implementation it
        // qualifies for. For example, API 21 lands on the V14 branch. Testing the lower levels
        // first would send every device at API 11 or above to V11.
        if (version >= Build.VERSION_CODES.M) {
            return new CompatDelegateImplV23(context, window, callback);
        } else if (version >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return new CompatDelegateImplV14(context, window, callback);
        } else if (version >= Build.VERSION_CODES.HONEYCOMB) {
            return new CompatDelegateImplV11(context, window, callback);
        } else {
            // Reached only below Honeycomb, that is, API levels under 11.
            return new AppCompatDelegateImplV7(context, window, callback);
        }
    }

    /**
     * Returns the requested Night Mode, or -1 if nothing has been set.
     */
    public static int getNightMode() {
        return CompatDelegate.nightMode;
    }

    /**
     * Returns whether Night Mode has been applied.
     */
    public static boolean isNightModeApplied() {
        return CompatDelegate.nightModeApplied;
    }

    /**
     * Retrieve the {@link ActionBar} being used by this Activity.
     *
     * @return ActionBar instance being used by this Activity, or null if there is none.
     */
    public abstract ActionBar getActionBar();

    /**
     * Finds a view that was identified by the id attribute from the XML that was processed in
     * {@link android.app.Activity#onCreate}.
     *
     * @return The view if found or null otherwise.
     */
    public abstract View findViewById(int id);

    /**
     * @see android.app.Activity#onConfigurationChanged(Configuration)
     */
    public abstract void onConfigurationChanged(Configuration newConfig);

    /**
     * @see Activity#onCreate(Bundle)
     */
    public abstract void onCreate(Bundle savedInstanceState);

    /**
     * @see Activity#setContentView(View)
     */
    public abstract void setContentView(View v);

    /**
     * @see Activity#setContentView(View, ViewGroup.LayoutParams)
     */
    public abstract void setContentViewWithParams(View v, ViewGroup.LayoutParams lp);

    /**
     * @see android.app.Activity#setTitle(CharSequence)
     */
    public abstract void setTitle(CharSequence title);

    /**
     * @return The {@link MenuInflater} which can be used inflate any menu items.
     */
    public abstract MenuInflater getMenuInflater();

    public abstract void setTheme(int resId);

    /**
     * @see Activity#onPostCreate(Bundle)
     */
    public abstract void onPostCreate(Bundle savedInstanceState);

    /**
     * @see Activity#addContentView(View, ViewGroup.LayoutParams)
     */
    public abstract void addContentView(View v, ViewGroup.LayoutParams lp);

    /**
     * @see Activity#invalidateOptionsMenu()
     */
    public abstract void invalidateOptionsMenu();

    /**
     * @see android.app.Activity#onSaveInstanceState(Bundle)
     */
    public abstract void onSaveInstanceState(Bundle outState);

    /**
     * @see android.app.Activity#requestWindowFeature(int)
     */
    public abstract boolean requestFeature(int featureId);

    /**
     * @see android.app.Activity#onStart()
     */
    public abstract void onStart();

    /**
     * @see android.app.Activity#onStop()
     */
    public abstract void onStop();

    /**
     * @see android.app.Activity#onPostResume()
     */
    public abstract void onPostResume();

    /**
     * @see android.app.Activity#onDestroy()
     */
    public abstract void onDestroy();


    public abstract boolean applyDayNight();

}
