/*
 * Rebuilds a zzbf object from a SafeParcelable-encoded Parcel. createFromParcel reads field ids 2
 * to 5 into two strings, a zzba and a long, and passes them to the zzbf constructor in that order.
 * newArray supplies typed arrays for Parcel's array reading.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.measurement.internal.zzba;
import com.google.android.gms.measurement.internal.zzbf;

public final class ConditionalPropertyCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // validateObjectHeader returns the parcel position where this object's fields end. The loop reads
        // one tagged field at a time until it reaches that position.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Any field absent from the parcel keeps its default here: null for the objects and 0 for
        // the long.
        String firstString = null;
        zzba parameters = null;
        String secondString = null;
        long longValue = 0;

        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    firstString = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    parameters = (zzba) SafeParcelReader.createParcelable(parcel, header, zzba.CREATOR);
                    break;
                case 4:
                    secondString = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    longValue = SafeParcelReader.readLong(parcel, header);
                    break;
                default:
                    // Unrecognised ids are skipped using the size stored in their header, so a
                    // parcel with extra fields still decodes.
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }

        // Throws if reading did not stop exactly at end, so a field that overran the object is not
        // accepted silently.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzbf(firstString, parameters, secondString, longValue);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzbf[size];
    }
}
