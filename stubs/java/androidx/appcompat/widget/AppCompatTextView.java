// Stand-in for AndroidX AppCompat's AppCompatTextView (short name e1_2); the platform TextView does the work.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class e1_2 extends TextView {

    public e1_2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
