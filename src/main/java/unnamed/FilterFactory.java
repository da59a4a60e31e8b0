/*
 * Builds a Drive query Filter that compares a metadata field with a value, rejecting a null field
 * or value with these messages before creating zzp.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.drive.query.Filter;
import com.google.android.gms.drive.query.internal.zzp;

public abstract class FilterFactory {
    public static Filter newFieldFilter(MetadataField metadataField, Object obj) {
        Preconditions.checkNotNull(metadataField, "Field may not be null.");
        Preconditions.checkNotNull(obj, "Value may not be null.");
        return new zzp<>(metadataField, obj);
    }
}
