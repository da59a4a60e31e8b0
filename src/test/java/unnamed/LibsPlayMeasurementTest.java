/*
 * Tests measurement tasks against a MeasurementManager whose service field the tasks read and
 * clear. Outcomes are checked through the manager's state and through messages logged under the FA
 * tag. Each test gets a new manager and an empty log, so the logged helper sees only that test's
 * output. The shared zzn request carries the app package and a true flag.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzn;
import com.google.android.gms.measurement.internal.zznv;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibsPlayMeasurementTest {
    private MeasurementManager manager;
    private final zzn app = new zzn("it.dt.scopone.ui", true);

    @Before
    public void setUp() {
        manager = new MeasurementManager(RuntimeEnvironment.getApplication());
        ShadowLog.clear();
    }

    /**
     * Scans only FA-tagged entries and matches on a substring, so messages carrying extra detail
     * still count.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FA")) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    @Test
    public void eventIsPostedToTheWorkerOnlyWithAnAppId() {
        List<String> events = new ArrayList<>();
        MeasurementScion scion = new MeasurementScion(manager, new Handler(Looper.getMainLooper()),
                (appId, name, params) -> events.add(appId + ":" + name + ":" + params.getInt("punti")));
        EventListenerAdapter adapter = new EventListenerAdapter(scion);
        Bundle params = new Bundle();
        params.putInt("punti", 11);

        adapter.logEvent("scopone", "partita_vinta", params);
        // An empty app id is dropped with a log line instead of being posted.
        adapter.logEvent("", "partita_persa", params);
        // Events pass through the Handler, so the listener sees nothing until the main looper
        // runs.
        assertTrue(events.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("scopone:partita_vinta:11"), events);
        assertTrue(logged("AppId not known when logging event: partita_persa"));
    }

    @Test
    public void measurementEnabledIsSentThenTheServiceIsDisconnected() {
        MeasurementService service = new MeasurementService(manager);
        manager.service = service;

        new MeasurementEnabledTask(manager, app).run();

        // After sending, the task clears manager.service. The second run then finds no service and
        // logs a failure.
        assertEquals(Boolean.TRUE, service.measurementEnabled.get("it.dt.scopone.ui"));
        assertNull(manager.service);
        new MeasurementEnabledTask(manager, app).run();
        assertTrue(logged("Failed to send measurementEnabled to service"));
    }

    @Test
    public void aRemoteFailureIsLoggedAndKeepsTheConnection() {
        MeasurementService dead = new MeasurementService(manager) {
            @Override
            public void setMeasurementEnabled(zzn request) throws RemoteException {
                throw new RemoteException("binder died");
            }
        };
        manager.service = dead;

        new MeasurementEnabledTask(manager, app).run();

        // A RemoteException is logged with a different message, and the service reference stays in
        // place, unlike on the success path.
        assertSame(dead, manager.service);
        assertTrue(logged("Failed to send measurementEnabled to the service"));
    }

    @Test
    public void serviceStartTaskReportsTheMeasurementServiceDisconnected() {
        manager.service = new MeasurementService(manager);

        // The task works on the owner's manager, which holds a service, and reports the disconnect
        // in the log.
        new ServiceStartTask(new ServiceOwner(manager)).run();

        assertTrue(logged("Disconnected from device MeasurementService: com.google.android.gms.measurement.AppMeasurementService"));
    }

    @Test
    public void uploadTaskSetsAPropertyAndClearsItWhenTheValueIsNull() {
        MeasurementService service = new MeasurementService(manager);

        new UploadTask(service, new zznv("mazzo", "napoletano"), app).run();
        // Properties are keyed by the app package and the property name joined with a slash.
        assertEquals("napoletano", manager.userProperties.get("it.dt.scopone.ui/mazzo"));

        // A null value removes the key rather than storing null.
        new UploadTask(service, new zznv("mazzo", null), app).run();
        assertFalse(manager.userProperties.containsKey("it.dt.scopone.ui/mazzo"));
    }
}
