package unnamed;

import com.google.android.gms.common.api.BooleanResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

// Stand-in for the Play services binder callback that completes a pending BooleanResult: the real
// BasePendingResult, with the callback onBooleanResult; a failure gives the status with false.
public abstract class ResultCallbackBase extends BasePendingResult<BooleanResult> {
    public ResultCallbackBase(GoogleApiClient googleApiClient) {
        super(googleApiClient);
    }

    public abstract void onBooleanResult(int statusCode, boolean value);

    @Override
    protected BooleanResult createFailedResult(Status status) {
        return new BooleanResult(status, false);
    }
}
