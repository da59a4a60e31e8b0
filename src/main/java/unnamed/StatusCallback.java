package unnamed;

import com.google.android.gms.common.api.Status;

public final class StatusCallback extends ResultCallbackBase {
    public StatusCallback(ApiClient googleApiClient) {
        super(googleApiClient);
    }

    /**
     * Wraps the raw status code in a Status paired with the boolean result.
     */
    @Override
    public final void onBooleanResult(int statusCode, boolean value) {
        setResult(new StatusResult(new Status(statusCode), value));
    }
}
