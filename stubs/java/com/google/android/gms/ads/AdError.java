// Stand-in for the mobile ads SDK's AdError (x1.a_2 is its short-named supertype).
package com.google.android.gms.ads;

public class AdError extends x1.a_2 {
}
