// Stand-in for AndroidX AppCompat's AlertDialog under its short name c_2, with its Builder c_2.a_2; the platform AlertDialog does the work.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;

public class c_2 extends android.app.AlertDialog {

    protected c_2(Context context, int theme) {
        super(context, theme);
    }

    /** AlertDialog.Builder: each setter goes straight to the dialog it builds. */
    public static class a_2 {
        private final c_2 dialog;

        public a_2(Context context) {
            this(context, 0);
        }

        public a_2(Context context, int theme) {
            dialog = new c_2(context, theme);
        }

        private CharSequence text(int id) {
            return dialog.getContext().getText(id);
        }

        /** setIcon */
        public a_2 f(int icon) {
            dialog.setIcon(icon);
            return this;
        }

        /** setTitle */
        public a_2 q(CharSequence title) {
            dialog.setTitle(title);
            return this;
        }

        /** setTitle */
        public a_2 p(int title) {
            return q(text(title));
        }

        /** setMessage */
        public a_2 i(CharSequence message) {
            dialog.setMessage(message);
            return this;
        }

        /** setMessage */
        public a_2 h(int message) {
            return i(text(message));
        }

        /** setCancelable */
        public a_2 d(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        /** setPositiveButton */
        public a_2 l(CharSequence label, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_POSITIVE, label, listener);
            return this;
        }

        /** setPositiveButton */
        public a_2 n(int label, DialogInterface.OnClickListener listener) {
            return l(text(label), listener);
        }

        /** setNegativeButton */
        public a_2 j(int label, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_NEGATIVE, text(label), listener);
            return this;
        }

        /** setNeutralButton */
        public a_2 k(int label, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_NEUTRAL, text(label), listener);
            return this;
        }

        /** create */
        public c_2 a() {
            return dialog;
        }

        /** show */
        public c_2 r() {
            dialog.show();
            return dialog;
        }
    }
}
