/*
 * Listener registered under the name "parentsExtraHolder" that passes each DataHolder it receives
 * to HolderUtils.processHolder.
 */
package unnamed;

import com.google.android.gms.common.data.DataHolder;

public final class ParentsExtraHolderCallback implements HolderListener {
    @Override
    public final String getHolderName() {
        return "parentsExtraHolder";
    }

    @Override
    public final void onDataHolder(DataHolder dataHolder) {
        HolderUtils.processHolder(dataHolder);
    }
}
