package unnamed;

import android.os.Bundle;

import com.google.android.gms.common.data.DataHolder;

// Stand-in for the Drive API's parents-extra-holder release (Drive is not served here): closes the
// extra DataHolder kept in a holder's metadata under "parentsExtraHolder" and removes it there.
public final class HolderUtils {
    public static void processHolder(DataHolder dataHolder) {
        Bundle metadata = dataHolder.getMetadata();
        if (metadata == null) return;
        DataHolder extra = metadata.getParcelable("parentsExtraHolder");
        if (extra != null) {
            extra.close();
            metadata.remove("parentsExtraHolder");
        }
    }
}
