package unnamed;

import android.os.Bundle;

// Stand-in for GMS measurement's posted log-event task (play-services-measurement is not served
// here): on the worker thread, hands the event to the adapter's engine.
public final class EventRunnable implements Runnable {
    private final EventListenerAdapter adapter;
    private final String appId;
    private final String name;
    private final Bundle params;

    public EventRunnable(EventListenerAdapter adapter, String appId, String name, Bundle params) {
        this.adapter = adapter;
        this.appId = appId;
        this.name = name;
        this.params = params;
    }

    @Override
    public void run() {
        adapter.service.engine.logEvent(appId, name, params);
    }
}
