/*
 * Routes event logs for the held service: an empty first argument means no app id, so the event is
 * dropped, and any other is posted as an EventRunnable.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

public final class EventListenerAdapter implements EventLogger {
    public final MeasurementScion service;

    public EventListenerAdapter(MeasurementScion s) {
        this.service = s;
    }

    @Override // unnamed.EventLogger
    public final void logEvent(String str, String str2, Bundle bundle) {
        if (TextUtils.isEmpty(str)) {
            // When the components are null, the event is dropped without any log.
            if (MeasurementScion.getComponents(service) != null) {
                MeasurementScion.getComponents(service).zzj().getLogChannel().log("AppId not known when logging event", str2);
                return;
            }
            return;
        }
        service.zzl().post(new EventRunnable(this, str, str2, bundle));
    }
}
