package unnamed;

import android.os.Handler;

// Stand-in for GMS measurement's scion (play-services-measurement is not served here): its
// components (null before they are set up), its worker thread and the engine that records events.
public final class MeasurementScion {
    public final MeasurementManager components;
    public final Handler worker;
    public final EventLogger engine;

    public MeasurementScion(MeasurementManager components, Handler worker, EventLogger engine) {
        this.components = components;
        this.worker = worker;
        this.engine = engine;
    }

    public static MeasurementManager getComponents(MeasurementScion service) {
        return service.components;
    }

    public Handler zzl() {
        return worker;
    }
}
