// Stand-in for the mobile ads SDK's AdError.
package com.google.android.gms.ads;

public class AdError {
}
