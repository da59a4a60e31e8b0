/*
 * Reports whether work that requires a NOT_ROAMING network must wait, based on the NetworkState
 * supplied by the shared network state tracker. hasConstraint selects which WorkSpecs the check
 * applies to, and isConstrained delegates to checkNetwork.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import androidx.work.Logger;
import androidx.work.NetworkType;
import androidx.work.impl.constraints.NetworkState;
import androidx.work.impl.constraints.trackers.Trackers;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

/**
 * A {@link ConstraintController} for tracking the not-roaming network state.
 */
public class NetworkNotRoamingController extends ConstraintController<NetworkState> {

    public static final String TAG = Logger.tagWithPrefix("NetworkNotRoamingCtrlr");

    public NetworkNotRoamingController(Context context,
            TaskExecutor taskExecutor) {
        // Uses the network state tracker from the Trackers instance for this context and executor.
        super(Trackers.getInstance(context, taskExecutor).getNetworkStateTracker());
    }

    @Override
    public boolean hasConstraint(WorkSpec workSpec) {
        return workSpec.constraints.getRequiredNetworkType() == NetworkType.NOT_ROAMING;
    }

    @Override
    public boolean isConstrained(NetworkState state) {
        return checkNetwork(state);
    }

    /**
     * Returns true when the work must wait. Before API 24 only connectivity is checked, so a
     * connected roaming network passes; from API 24 on, the network must be both connected and not
     * roaming.
     */
    public boolean checkNetwork(NetworkState state) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Logger.get().debug(TAG,
                    "Not-roaming network constraint is not supported before API 24, only checking "
                            + "for connected state.");
            return !state.isConnected();
        }

        return !state.isConnected() || !state.isNotRoaming();
    }
}
