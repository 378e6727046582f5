// Stand-in for AndroidX MultiDex's MultiDexApplication (short name j0.b_2): a plain Application, the platform loads every dex file itself.
package j0;

import android.app.Application;

public class b_2 extends Application {
}
