/*
 * Rebuilds a zzo object from a Parcel written in the SafeParcelable format. validateObjectHeader
 * gives the end offset, and the loop reads fields by id: 2 is a DataHolder, 3 a boolean, 4 an int.
 * Fields missing from the parcel keep the defaults null, false and 0.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.drive.events.zzo;

public final class ChangeEventCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int intField = 0;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        DataHolder dataHolder = null;
        boolean flag = false;
        // Each pass reads one field header, so the position moves forward until it reaches the
        // object's end.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    dataHolder = (DataHolder) SafeParcelReader.createParcelable(parcel, header, DataHolder.CREATOR);
                    break;
                case 3:
                    flag = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 4:
                    intField = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    // Field ids other than 2, 3 and 4 are skipped by their encoded length, so
                    // parcels that carry extra fields still decode.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Uses the end position returned by validateObjectHeader, so the loop and this check cover the
        // same span.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The constructor arguments follow the field ids 2, 3 and 4 in that order.
        return new zzo(dataHolder, flag, intField);
    }

    @Override
    public final Object[] newArray(int i) {
        // Parcelable.Creator needs an array of the concrete zzo type, not Object[], when arrays of
        // these objects are unparcelled.
        return new zzo[i];
    }
}
