package com.google.android.gms.drive.query.internal;

import com.google.android.gms.drive.query.Filter;

import unnamed.MetadataField;

// Stand-in for the Drive API's field filter zzp (Drive is not served here): a field and the value it
// must have.
public final class zzp<T> implements Filter {
    public final MetadataField<T> field;
    public final T value;

    public zzp(MetadataField<T> field, T value) {
        this.field = field;
        this.value = value;
    }
}
