/*
 * Base for a compat window delegate that puts itself in front of a Window's callback. The
 * constructor wraps the window's current callback in WrappedWindowCallback and installs the
 * wrapper. Key events, shortcuts, panels and menus then pass through the delegate's abstract hooks
 * as well as the original callback. Subclasses supply the sub-decor, window title, action mode and
 * key handling. The action bar and menu inflater are read only after ensureSubDecor, and the class
 * keeps the last title and a stopped flag.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.view.ActionMode;
import android.support.v7.view.SupportMenuInflater;
import android.support.v7.view.WindowCallbackWrapper;
import android.support.v7.view.menu.MenuBuilder;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.Window;

public abstract class WindowDelegate extends CompatDelegate {

    public final Context context;
    public final TaskCallback host;
    public final Window.Callback originalCallback;
    final Window.Callback wrappedCallback;
    public final Window window;

    public boolean isDestroyed;
    public boolean hasOverlayFlag;
    public boolean hasActionModeSupport;
    public boolean hasCustomTitle;
    public boolean hasProgressFeature;

    private boolean stopped;
    private CharSequence title;

    public WindowDelegate(Context context, Window window, TaskCallback host) {
        this.context = context;
        this.window = window;
        this.host = host;
        originalCallback = window.getCallback();

        // Refusing a callback that is already this wrapper type stops a second delegate from
        // stacking onto the same window.
        if (originalCallback instanceof WrappedWindowCallback) {
            throw new IllegalStateException("AppCompat has already installed itself into the Window");
        }

        wrappedCallback = wrapWindowCallback(originalCallback);
        window.setCallback(wrappedCallback);
    }

    /**
     * A subclass can override this to supply another wrapper. It is called from the constructor
     * before subclass fields are initialized, so an override must not depend on them.
     */
    Window.Callback wrapWindowCallback(Window.Callback callback) {
        return new WrappedWindowCallback(callback);
    }

    @Override
    public void onPostResume() {
        stopped = false;
    }

    @Override
    public boolean applyDayNight() {
        return false;
    }

    @Override
    public final void setTitle(CharSequence title) {
        // The title is cached before it is forwarded; getCurrentTitle uses it when the original
        // callback is not an Activity.
        this.title = title;
        setWindowTitle(title);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public ActionBar getActionBar() {
        // ensureSubDecor gives the subclass a chance to create actionBar before it is read; it may
        // still be null.
        ensureSubDecor();
        return actionBar;
    }

    public abstract void dispatchPanelClosed(int featureId, Menu menu);

    public abstract boolean dispatchPanelOpened(int featureId, Menu menu);

    public abstract boolean handleKeyEvent(KeyEvent event);

    public abstract boolean dispatchKeyShortcut(int keyCode, KeyEvent event);

    public abstract void setWindowTitle(CharSequence title);

    public abstract void ensureSubDecor();

    MenuInflater menuInflater;
    public ActionBar actionBar;

    public abstract ActionMode createSupportActionMode(
            ActionMode.Callback callback);

    /**
     * Unlike getActionBar, this does not call ensureSubDecor, so it returns null until the
     * sub-decor exists.
     */
    public final ActionBar peekSupportActionBar() {
        return actionBar;
    }

    /**
     * Uses the action bar's themed context, and falls back to the delegate's context when there is
     * no bar or the bar has no themed context.
     */
    public final Context getActionBarThemedContext() {
        Context context = null;
        ActionBar ab = getActionBar();
        if (ab != null) {
            context = ab.getThemedContext();
        }
        if (context == null) {
            context = this.context;
        }
        return context;
    }

    public boolean hasTitleBarFeature() {
        return false;
    }

    @Override
    public MenuInflater getMenuInflater() {
        // The inflater is created once, themed by whichever action bar exists at that moment. A
        // later action bar does not change the cached inflater.
        if (menuInflater == null) {
            ensureSubDecor();
            menuInflater = new SupportMenuInflater(actionBar != null ? actionBar.getThemedContext() : context);
        }
        return menuInflater;
    }

    public final boolean isStopped() {
        return stopped;
    }

    public final Window.Callback getWindowCallback() {
        return window.getCallback();
    }

    public final CharSequence getCurrentTitle() {
        return originalCallback instanceof Activity ? ((Activity) originalCallback).getTitle() : title;
    }

    class WrappedWindowCallback extends WindowCallbackWrapper {
        WrappedWindowCallback(Window.Callback callback) {
            super(callback);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // The delegate handles a key event first; the original callback sees it only when
            // handleKeyEvent returns false.
            return handleKeyEvent(event) || super.dispatchKeyEvent(event);
        }

        @Override
        public boolean dispatchKeyShortcutEvent(KeyEvent event) {
            // Shortcuts use the opposite order: the original callback goes first, and the delegate
            // is asked only if the original does not consume the event.
            return super.dispatchKeyShortcutEvent(event) || dispatchKeyShortcut(
                    event.getKeyCode(), event);
        }

        @Override
        public void onContentChanged() {
            // Content changes are not forwarded.
        }

        @Override
        public boolean onCreatePanelMenu(int featureId, Menu menu) {
            // Only need to intercept if this is the Support library's Menu
            return featureId == Window.FEATURE_OPTIONS_PANEL && !(menu instanceof MenuBuilder)
                    ? false : super.onCreatePanelMenu(featureId, menu);
        }

        @Override
        public boolean onMenuOpened(int featureId, Menu menu) {
            super.onMenuOpened(featureId, menu);

            dispatchPanelOpened(featureId, menu);
            // After notifying the hook, this always reports the menu as handled, whatever the
            // original callback returned.
            return true;
        }

        @Override
        public void onPanelClosed(int featureId, Menu menu) {
            super.onPanelClosed(featureId, menu);

            dispatchPanelClosed(featureId, menu);
        }

        @Override
        public boolean onPreparePanel(int featureId, View view, Menu menu) {
            // Only need to intercept if this is the Support library's Menu
            MenuBuilder mb = menu instanceof MenuBuilder ? (MenuBuilder) menu : null;
            // Returning false for an options panel that is not a MenuBuilder stops the framework's
            // own options menu from being prepared.
            if (featureId == Window.FEATURE_OPTIONS_PANEL && mb == null) {
                return false;
            }
            if (mb != null) {
                // The override flag is set only while the original callback prepares the panel,
                // and is cleared as soon as that call returns.
                mb.setOverrideVisibleItems(true);
            }
            boolean handled = super.onPreparePanel(featureId, view, menu);
            if (mb != null) {
                mb.setOverrideVisibleItems(false);
            }
            return handled;
        }
    }


}
