// Stand-in for the maps SDK's RoundCap, a round line cap.
package com.google.android.gms.maps.model;

public class RoundCap {
}
