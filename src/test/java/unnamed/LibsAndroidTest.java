/*
 * Robolectric tests for small helper classes against the Android and AndroidX classes they wrap: a
 * Pair factory, an Executor over a Handler, a WorkManager stop runnable, a not-roaming network
 * constraint, theme color lookups and a track change event builder. Each test builds its own
 * objects from the plain Application context. The WorkManager test runs every executor inline with
 * Runnable::run, so stopping work and reading the database happen on the test thread.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.media.metrics.TrackChangeEvent;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Pair;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.work.Configuration;
import androidx.work.NetworkType;
import androidx.work.WorkInfo;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.constraints.NetworkState;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.model.WorkSpecDao;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibsAndroidTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void pairsAndHandlerExecutor() throws Exception {
        Pair pair = Pairs.of("a", 1);
        assertEquals("a", pair.first);
        assertEquals(1, pair.second);

        HandlerThread thread = new HandlerThread("libs");
        thread.start();
        // Tasks run on the handler's own thread, so the test waits on a latch instead of checking
        // right away.
        Executor executor = ExecutorsCompat.fromHandler(new Handler(thread.getLooper()));
        CountDownLatch ran = new CountDownLatch(1);
        executor.execute(ran::countDown);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        // A null task is refused with NullPointerException.
        try { executor.execute(null); fail(); } catch (NullPointerException expected) { }
        thread.quit();
        thread.join(5000);
        // Once the looper has quit the Handler can no longer post, and the executor reports this
        // as RejectedExecutionException.
        try { executor.execute(() -> { }); fail(); } catch (RejectedExecutionException expected) { }
    }

    @Test
    public void stopWorkAndNotRoamingConstraint() {
        // Inline executors make WorkManager do each step on the calling thread, so the state can
        // be read straight after run().
        Configuration config = new Configuration.Builder().setExecutor(Runnable::run).setTaskExecutor(Runnable::run).build();
        TaskExecutor tasks = new WorkManagerTaskExecutor(Runnable::run);
        WorkManagerImpl workManager = new WorkManagerImpl(context, config, tasks, true);
        WorkSpecDao dao = workManager.getWorkDatabase().workSpecDao();
        WorkSpec spec = new WorkSpec("w1", "some.Worker");
        spec.state = WorkInfo.State.RUNNING;
        dao.insertWorkSpec(spec);
        // Not running in the processor but marked RUNNING: put back to ENQUEUED.
        new StopWorkRunnable(workManager, "w1", false).run();
        assertEquals(WorkInfo.State.ENQUEUED, dao.getState("w1"));
        dao.setState(WorkInfo.State.RUNNING, "w1");
        // With true as the third argument, the RUNNING state is left as it is.
        new StopWorkRunnable(workManager, "w1", true).run();
        assertEquals(WorkInfo.State.RUNNING, dao.getState("w1"));

        NetworkNotRoamingController controller = new NetworkNotRoamingController(context, tasks);
        // The inserted spec object is reused. Only its constraints change, and hasConstraint reads
        // them directly.
        spec.constraints.setRequiredNetworkType(NetworkType.NOT_ROAMING);
        assertTrue(controller.hasConstraint(spec));
        spec.constraints.setRequiredNetworkType(NetworkType.CONNECTED);
        assertFalse(controller.hasConstraint(spec));
        // NetworkState takes connected, validated, metered and not-roaming in that order. It is
        // unconstrained only when the network is connected and not roaming.
        assertFalse(controller.isConstrained(new NetworkState(true, true, false, true)));
        assertTrue(controller.isConstrained(new NetworkState(true, true, false, false)));
        assertTrue(controller.isConstrained(new NetworkState(false, false, false, true)));
    }

    @Test
    public void themeColorsReadAppCompatAttributes() {
        Context themed = new ContextThemeWrapper(context, androidx.appcompat.R.style.Theme_AppCompat_Light);
        int primary = ThemeColors.getThemeAttrColor(themed, androidx.appcompat.R.attr.colorPrimary);
        assertEquals(themed.getColor(androidx.appcompat.R.color.primary_material_light), primary);
        TypedValue disabledAlpha = new TypedValue();
        themed.getTheme().resolveAttribute(android.R.attr.disabledAlpha, disabledAlpha, true);
        int disabled = ThemeColors.getDisabledThemeAttrColor(themed, androidx.appcompat.R.attr.colorPrimary);
        // The disabled color keeps the primary's RGB and scales its alpha by the theme's
        // disabledAlpha. For example, alpha 255 times 0.3 rounds to 77.
        assertEquals(Math.round(Color.alpha(primary) * disabledAlpha.getFloat()), Color.alpha(disabled));
        assertEquals(primary & 0xFFFFFF, disabled & 0xFFFFFF);

        ColorStateList text = ThemeColors.getThemeAttrColorStateList(themed, android.R.attr.textColorPrimary);
        // textColorPrimary resolves to a stateful list. Its default and disabled-state colors must
        // match the single-color lookups.
        assertTrue(text.isStateful());
        assertEquals(text.getDefaultColor(), ThemeColors.getThemeAttrColor(themed, android.R.attr.textColorPrimary));
        assertEquals(text.getColorForState(ThemeColors.DISABLED_STATE_SET, 0),
                ThemeColors.getDisabledThemeAttrColor(themed, android.R.attr.textColorPrimary));

        View view = new View(themed);
        // Clearing first counts only the ThemeUtils messages from these calls: none for an
        // AppCompat theme, one for a plain Material theme.
        ShadowLog.clear();
        ThemeColors.checkAppCompatTheme(view, themed);
        assertTrue(ShadowLog.getLogsForTag("ThemeUtils").isEmpty());
        ThemeColors.checkAppCompatTheme(view, new ContextThemeWrapper(context, android.R.style.Theme_Material_Light));
        assertEquals(1, ShadowLog.getLogsForTag("ThemeUtils").size());
    }

    @Test
    public void trackChangeBuilderKeepsTheTrackType() {
        assertEquals(TrackChangeEvent.TRACK_TYPE_VIDEO,
                TrackChangeBuilders.newBuilder(TrackChangeEvent.TRACK_TYPE_VIDEO).build().getTrackType());
    }
}
