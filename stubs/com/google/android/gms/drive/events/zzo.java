package com.google.android.gms.drive.events;

import com.google.android.gms.common.data.DataHolder;

// Stand-in for the Drive API's change-event parcel zzo (Drive is not served here): the values that
// ChangeEventCreator reads from fields 2, 3 and 4.
public final class zzo {
    public final DataHolder dataHolder;
    public final boolean flag;
    public final int intField;

    public zzo(DataHolder dataHolder, boolean flag, int intField) {
        this.dataHolder = dataHolder;
        this.flag = flag;
        this.intField = intField;
    }
}
