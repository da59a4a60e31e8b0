/*
 * Runnable that, when run, reports a service disconnection for the owner's client. It names the
 * measurement service component built from the client's own context.
 */
package unnamed;

import android.content.ComponentName;

public final class ServiceStartTask implements Runnable {
    public final ServiceOwner owner;

    public ServiceStartTask(ServiceOwner serviceOwner) {
        this.owner = serviceOwner;
    }

    @Override
    public final void run() {
        MeasurementManager.onServiceDisconnected(this.owner.client, new ComponentName(this.owner.client.getContext(), "com.google.android.gms.measurement.AppMeasurementService"));
    }
}
