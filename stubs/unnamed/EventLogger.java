package unnamed;

import android.os.Bundle;

// Stand-in for GMS measurement's event listener interface (play-services-measurement is not served
// here): logs one event of an app.
public interface EventLogger {
    void logEvent(String appId, String name, Bundle params);
}
