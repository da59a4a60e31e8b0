package com.google.android.gms.measurement.internal;

// Stand-in for GMS measurement's user attribute zznv (play-services-measurement is not served here):
// the property name b and its value, E1(), which is null when the property is to be cleared.
public final class zznv {
    public final String b;
    private final Object value;

    public zznv(String name, Object value) {
        this.b = name;
        this.value = value;
    }

    public Object E1() {
        return value;
    }
}
