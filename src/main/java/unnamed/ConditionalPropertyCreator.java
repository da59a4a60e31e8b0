package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.measurement.internal.zzba;
import com.google.android.gms.measurement.internal.zzbf;

public final class ConditionalPropertyCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // readHeader returns the parcel position where this object's fields end. The loop reads
        // one tagged field at a time until it reaches that position.
        int end = ParcelReader.readHeader(parcel);
        String firstString = null;
        zzba parameters = null;
        String secondString = null;
        long longValue = 0;

        // A field that never appears keeps its default of null or 0. If an id appears twice, the
        // later value overwrites the earlier one.
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readTag(parcel);
            switch (ParcelReader.getFieldId(header)) {
                case 2:
                    firstString = ParcelReader.readString(parcel, header);
                    break;
                case 3:
                    parameters = (zzba) ParcelReader.readParcelable(parcel, header, zzba.CREATOR);
                    break;
                case 4:
                    secondString = ParcelReader.readString(parcel, header);
                    break;
                case 5:
                    longValue = ParcelReader.readLong(parcel, header);
                    break;
                default:
                    // Unknown field ids are skipped, so a parcel that carries extra fields still
                    // decodes.
                    ParcelReader.skipField(parcel, header);
            }
        }

        // Closes the read at the end position, after every field up to it has been consumed.
        ParcelReader.finishRead(parcel, end);
        return new zzbf(firstString, parameters, secondString, longValue);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzbf[size];
    }
}
