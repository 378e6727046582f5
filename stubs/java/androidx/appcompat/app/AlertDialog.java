// Stand-in for AndroidX AppCompat's AlertDialog and AlertDialog.Builder; the platform AlertDialog does the work.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Extends the platform AlertDialog, while AppCompat's AlertDialog extends AppCompatDialog.
 */
public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context, int theme) {
        super(context, theme);
    }

    /** Each setter goes straight to the dialog it builds. */
    public static class Builder {
        private final AlertDialog dialog;

        public Builder(Context context) {
            this(context, 0);
        }

        public Builder(Context context, int theme) {
            dialog = new AlertDialog(context, theme);
        }

        private CharSequence text(int id) {
            return dialog.getContext().getText(id);
        }

        public Builder setIcon(int icon) {
            dialog.setIcon(icon);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            dialog.setTitle(title);
            return this;
        }

        public Builder setTitle(int title) {
            return setTitle(text(title));
        }

        public Builder setMessage(CharSequence message) {
            dialog.setMessage(message);
            return this;
        }

        public Builder setMessage(int message) {
            return setMessage(text(message));
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public Builder setPositiveButton(CharSequence label, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_POSITIVE, label, listener);
            return this;
        }

        public Builder setPositiveButton(int label, DialogInterface.OnClickListener listener) {
            return setPositiveButton(text(label), listener);
        }

        public Builder setNegativeButton(int label, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_NEGATIVE, text(label), listener);
            return this;
        }

        public Builder setNeutralButton(int label, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_NEUTRAL, text(label), listener);
            return this;
        }

        /**
         * Every call returns the one dialog made in the Builder's constructor, unlike AppCompat's
         * Builder, which keeps the settings and makes a new dialog on each create.
         */
        public AlertDialog create() {
            return dialog;
        }

        public AlertDialog show() {
            dialog.show();
            return dialog;
        }
    }
}
