/*
 * Runnable that writes one event for its owner through the owner's manager. It clears the stored
 * value keyed by the event's b field when E1() returns null, and otherwise stores the event with
 * its metadata.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzn;
import com.google.android.gms.measurement.internal.zznv;

public final class UploadTask implements Runnable {
    public final zznv event;
    public final zzn metadata;
    public final MeasurementService owner;

    public UploadTask(MeasurementService owner, zznv event, zzn metadata){
        this.event = event;
        this.metadata = metadata;
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Initialization is done first, so both the clear path and the set path run on an
        // initialized manager.
        MeasurementService.getManager(this.owner).ensureInitialized();
        if (this.event.E1() == null) {
            MeasurementService.getManager(this.owner).clearValue(this.event.b, this.metadata);
            return;
        }
        MeasurementService.getManager(this.owner).setValue(this.event, this.metadata);
    }
}
