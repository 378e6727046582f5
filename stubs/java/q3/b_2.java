// Stand-in for the maps SDK's BitmapDescriptorFactory (short name q3.b_2); the descriptors it makes are b_2 objects too.
package q3;

import android.graphics.Bitmap;

public final class b_2 {
    final Bitmap bitmap;

    private b_2(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** fromBitmap */
    public static b_2 a(Bitmap image) {
        return new b_2(image);
    }
}
