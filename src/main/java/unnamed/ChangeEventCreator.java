package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.drive.events.zzo;

/**
 * Reads a zzo from a parcel by field id: 2 is the DataHolder, 3 the boolean and 4 the int. Unknown
 * ids are skipped. A field that is absent keeps its default of null, false or 0.
 */
public final class ChangeEventCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int intField = 0;
        int end = ParcelReader.readObjectHeader(parcel);
        DataHolder dataHolder = null;
        boolean flag = false;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeaderField(parcel);
            switch (ParcelReader.getFieldId(header)) {
                case 2:
                    dataHolder = (DataHolder) ParcelReader.readParcelableField(parcel, header, DataHolder.CREATOR);
                    break;
                case 3:
                    flag = ParcelReader.readBooleanField(parcel, header);
                    break;
                case 4:
                    intField = ParcelReader.readIntField(parcel, header);
                    break;
                default:
                    ParcelReader.skipField(parcel, header);
                    break;
            }
        }
        // Uses the end position returned by readObjectHeader, so the loop and this check cover the
        // same span.
        ParcelReader.finishHeader(parcel, end);
        return new zzo(dataHolder, flag, intField);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzo[i];
    }
}
