package unnamed;

import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzn;

import java.util.HashMap;
import java.util.Map;

// Stand-in for GMS measurement's AppMeasurementService (play-services-measurement is not served
// here): the service side, which records per package whether measurement is enabled and owns the
// engine (a MeasurementManager).
public class MeasurementService {
    public final MeasurementManager manager;
    public final Map<String, Boolean> measurementEnabled = new HashMap<>();

    public MeasurementService(MeasurementManager manager) {
        this.manager = manager;
    }

    public static MeasurementManager getManager(MeasurementService service) {
        return service.manager;
    }

    public void setMeasurementEnabled(zzn app) throws RemoteException {
        measurementEnabled.put(app.packageName, app.measurementEnabled);
    }
}
