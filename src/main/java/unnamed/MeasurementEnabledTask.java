/*
 * Runnable that sends a measurement-enabled request to the service it gets from the manager. A
 * missing service or a RemoteException is logged through the manager.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.measurement.internal.zzn;

public final class MeasurementEnabledTask implements Runnable {

    public final zzn request;

    public final MeasurementManager manager;

    public MeasurementEnabledTask(MeasurementManager manager, zzn request) {
        this.request = request;
        this.manager = manager;
    }

    @Override
    public final void run() {
        MeasurementService measurementService;
        measurementService = MeasurementManager.getService(manager);
        // With no service nothing is sent: the task logs the failure and ends.
        if (measurementService == null) {
            manager.zzj().error().log("Failed to send measurementEnabled to service");
            return;
        }

        try {
            Preconditions.checkNotNull(request);
            measurementService.setMeasurementEnabled(request);
            // Disconnect runs only after the call succeeds. A RemoteException skips it and goes to
            // the log.
            MeasurementManager.disconnect(manager);
        } catch (RemoteException e) {
            manager.zzj().error().logWithValue("Failed to send measurementEnabled to the service", e);
        }

    }
}
