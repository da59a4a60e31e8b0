package unnamed;

import android.content.Context;
import android.os.Build;

/**
 * A {@link ConstraintController} for tracking the not-roaming network state.
 */
public class NetworkNotRoamingController extends ConstraintController<NetworkState> {

    public static final String TAG = Logger.f("NetworkNotRoamingCtrlr");

    public NetworkNotRoamingController(Context context,
            TaskExecutor taskExecutor) {
        super(ConstraintTrackers.c(context, taskExecutor).d());
    }

    @Override
    public boolean hasConstraint(WorkSpec workSpec) {
        // Applies only to work whose network type is NOT_ROAMING.
        return workSpec.j.b() == NetworkType.NOT_ROAMING;
    }

    @Override
    public boolean isConstrained(NetworkState state) {
        return checkNetwork(state);
    }

    /**
     * Returns true when the constraint is not met. Below API 24 only the first condition is
     * tested, as the log line states.
     */
    public boolean checkNetwork(NetworkState state) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Logger.c().a(TAG,
                    "Not-roaming network constraint is not supported before API 24, only checking "
                            + "for connected state.");
            return !state.a();
        }

        return !state.a() || !state.c();
    }
}
