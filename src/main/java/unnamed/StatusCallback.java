/*
 * Turns a raw status code and boolean into a BooleanResult wrapping a new Status, and delivers it
 * through setResult.
 */
package unnamed;

import com.google.android.gms.common.api.BooleanResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public final class StatusCallback extends ResultCallbackBase {
    public StatusCallback(GoogleApiClient googleApiClient) {
        super(googleApiClient);
    }

    @Override
    public final void onBooleanResult(int statusCode, boolean value) {
        setResult(new BooleanResult(new Status(statusCode), value));
    }
}
