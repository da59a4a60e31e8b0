package unnamed;

import android.content.ComponentName;
import android.content.Context;

import com.google.android.gms.measurement.internal.zzn;
import com.google.android.gms.measurement.internal.zznv;

import java.util.HashMap;
import java.util.Map;

// Stand-in for GMS measurement's service client and engine (play-services-measurement is not served
// here): holds the bound MeasurementService (null when disconnected) and the user properties,
// keyed "package/name".
public final class MeasurementManager {
    public final Context context;
    public final Logs logs = new Logs();
    public MeasurementService service;
    public Map<String, Object> userProperties;

    public MeasurementManager(Context context) {
        this.context = context;
    }

    public Logs zzj() {
        return logs;
    }

    public Context getContext() {
        return context;
    }

    public static MeasurementService getService(MeasurementManager manager) {
        return manager.service;
    }

    public static void disconnect(MeasurementManager manager) {
        manager.service = null;
    }

    public static void onServiceDisconnected(MeasurementManager manager, ComponentName name) {
        if (manager.service != null) {
            manager.service = null;
            manager.logs.getLogChannel().log("Disconnected from device MeasurementService", name.getClassName());
        }
    }

    public void ensureInitialized() {
        if (userProperties == null) userProperties = new HashMap<>();
    }

    public void clearValue(String name, zzn app) {
        userProperties.remove(app.packageName + "/" + name);
    }

    public void setValue(zznv attribute, zzn app) {
        userProperties.put(app.packageName + "/" + attribute.b, attribute.E1());
    }
}
