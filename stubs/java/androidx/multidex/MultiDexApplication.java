// Stand-in for AndroidX MultiDex's MultiDexApplication: a plain Application, the platform loads every dex file itself.
package androidx.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
