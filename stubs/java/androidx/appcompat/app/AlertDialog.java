// Stand-in for AndroidX AppCompat's AlertDialog and AlertDialog.Builder under their usual names; c_2 and c_2.a_2 carry the behaviour.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog extends c_2 {

    protected AlertDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder extends c_2.a_2 {

        public Builder(Context context) {
            super(context);
        }

        public Builder(Context context, int theme) {
            super(context, theme);
        }

        public Builder setIcon(int icon) {
            f(icon);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            q(title);
            return this;
        }

        public Builder setTitle(int title) {
            p(title);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            i(message);
            return this;
        }

        public Builder setMessage(int message) {
            h(message);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            d(cancelable);
            return this;
        }

        public Builder setPositiveButton(CharSequence label, DialogInterface.OnClickListener listener) {
            l(label, listener);
            return this;
        }

        public Builder setPositiveButton(int label, DialogInterface.OnClickListener listener) {
            n(label, listener);
            return this;
        }

        public Builder setNegativeButton(int label, DialogInterface.OnClickListener listener) {
            j(label, listener);
            return this;
        }

        public c_2 create() {
            return a();
        }

        public c_2 show() {
            return r();
        }
    }
}
