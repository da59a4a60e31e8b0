package unnamed;

import com.google.android.gms.common.data.DataHolder;

// Stand-in for the Drive API's metadata-holder callback (Drive is not served here): the name of the
// extra holder it looks after, and the call that receives each DataHolder.
public interface HolderListener {
    String getHolderName();

    void onDataHolder(DataHolder dataHolder);
}
