package com.google.android.gms.measurement.internal;

// Stand-in for GMS measurement's event parcel zzbf (play-services-measurement is not served here):
// event name, parameters, origin and time, as ConditionalPropertyCreator reads them.
public final class zzbf {
    public final String name;
    public final zzba params;
    public final String origin;
    public final long timeMillis;

    public zzbf(String name, zzba params, String origin, long timeMillis) {
        this.name = name;
        this.params = params;
        this.origin = origin;
        this.timeMillis = timeMillis;
    }
}
