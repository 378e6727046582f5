// Stand-in for the mobile ads SDK's InitializationStatus: initialisation has completed.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
