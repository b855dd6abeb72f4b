/*
 * Builds an AppCompat alert dialog whose layout, buttons and key handling are run by an
 * AlertController. The nested Builder collects title, message, icon, custom view, buttons, a list
 * adapter and listeners into an AlertParams held on a theme-wrapped context. create() makes the
 * dialog, copies those params into its controller and sets the cancel, dismiss and key listeners.
 * The dialog then calls installContent in onCreate, and it hands key events and title changes to
 * the same controller first. Both the builder and the dialog turn theme values into ids through
 * resolveDialogTheme.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.appcompat.R;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;

public class AlertDialog2 extends AppCompatDialog implements DialogInterface {
    /**
     * Created in the constructor, so it exists before create() applies params and before onCreate
     * installs content.
     */
    private AlertController controller;

    public static class Builder {
        /**
         * Holds every value set through the builder until create() copies it into a dialog's
         * controller; its context is the theme-wrapped one built in the constructor.
         */
        private final AlertController.AlertParams params;
        /**
         * The theme exactly as passed in, not the resolved one; create() gives it to the dialog
         * constructor, which resolves it again.
         */
        private int theme;

        public Context getContext2() {
            return params.context;
        }

        public Builder setTitle2(CharSequence title) {
            params.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            params.message = message;
            return this;
        }

        public Builder setTitle2(int titleId) {
            // The text is looked up at once through the themed builder context, so params.title
            // always holds a CharSequence.
            params.title = params.context.getText(titleId);
            return this;
        }
        public Builder setIcon(Drawable icon) {
            params.icon = icon;
            return this;
        }


        public Builder setCustomView(View view) {
            params.customView = view;
            return this;
        }

        /**
         * Both button setters take string resource ids and resolve them immediately through the
         * builder's context.
         */
        public Builder setPositiveButton(int textId, OnClickListener listener) {
            params.positiveButtonText = params.context.getText(textId);
            params.positiveButtonListener = listener;
            return this;
        }


        public Builder setNegativeButton(int textId, OnClickListener listener) {
            params.negativeButtonText = params.context.getText(textId);
            params.negativeButtonListener = listener;
            return this;
        }
        public Builder setAdapter(ListAdapter adapter, final OnClickListener listener) {
            params.adapter = adapter;
            params.adapterOnClickListener = listener;
            return this;
        }
        public Builder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener){
            params.onKeyListener = onKeyListener;
            return this;
        }
        public Builder(Context context) {
            // Theme 0 is below the resource-id range, so resolveDialogTheme returns the
            // alertDialogTheme of the context's own theme.
            this(context, AlertDialog2.resolveDialogTheme(context, 0));
        }

        public Builder(Context context, int theme) {
            // Wrapping the context in the resolved theme makes every resource lookup done by the
            // setters use the dialog theme's values.
            params = new AlertController.AlertParams(new ContextThemeWrapper(context,
                    AlertDialog2.resolveDialogTheme(context, theme)));
            this.theme = theme;
        }

        public AlertDialog2 create() {
            // Each call builds a new dialog from the same params, so create() can be called again.
            final AlertDialog2 dialog = new AlertDialog2(params.context, theme, false);
            params.apply(dialog.controller);
            dialog.setCancelable(params.cancelable);
            // Outside touches are turned on only for a cancelable dialog; otherwise the dialog's
            // default for outside touches is left as it is.
            if (params.cancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            dialog.setOnCancelListener(params.onCancelListener);
            dialog.setOnDismissListener(params.onDismissListener);
            // Set only when one was given, so a dialog built without one keeps the default key
            // handling.
            if (params.onKeyListener != null) {
                dialog.setOnKeyListener(params.onKeyListener);
            }
            return dialog;
        }
    }


    AlertDialog2(Context context, int theme, boolean createContextThemeWrapper) {
        // The theme is resolved here too, so a raw 0 still yields alertDialogTheme, while an id
        // that is already resolved passes through unchanged.
        super(context, resolveDialogTheme(context, theme));
        // getContext() is the themed dialog context and getWindow() is ready right after super, so
        // the controller can be built before onCreate.
        controller = new AlertController(getContext(), this, getWindow());
    }

    // values below 0x01000000 are not resource ids; fall back to the theme's alertDialogTheme
    static int resolveDialogTheme(Context context, int resid) {
        if (resid >= 0x01000000) {
            return resid;
        } else
        {
            TypedValue outValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.alertDialogTheme, outValue, true);
            return outValue.resourceId;
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate and builds the dialog's views from the params applied in
        // create().
        controller.installContent();
	}


    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The controller sees key events first; only the keys it does not consume reach the
        // default Dialog handling.
        if (controller.onKeyDown(keyCode, event))
            return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (controller.onKeyUp(keyCode, event))
            return true;
        return super.onKeyUp(keyCode, event);
    }

    @Override public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Updates both the window title and the controller's title view, so the two stay in step.
        controller.setTitle(title);
    }
}
