package com.google.android.gms.measurement.internal;

// Stand-in for GMS measurement's app metadata zzn (play-services-measurement is not served here):
// the app a request is for, and whether measurement is on for it.
public final class zzn {
    public final String packageName;
    public final boolean measurementEnabled;

    public zzn(String packageName, boolean measurementEnabled) {
        this.packageName = packageName;
        this.measurementEnabled = measurementEnabled;
    }
}
