package unnamed;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

// Stand-in for Play services' RegistrationMethods (its Builder's constructor and its accessor of the
// unregister call are package-private): the builder keeps the real RemoteCall that unregisters a listener.
public final class ListenerRegistration {
    public static final class Builder {
        private RemoteCall<Api.AnyClient, TaskCompletionSource<Boolean>> unregisterCall;

        public Builder unregister(RemoteCall<Api.AnyClient, TaskCompletionSource<Boolean>> unregisterCall) {
            this.unregisterCall = unregisterCall;
            return this;
        }

        public static RemoteCall<Api.AnyClient, TaskCompletionSource<Boolean>> getUnregisterCall(Builder builder) {
            return builder.unregisterCall;
        }
    }
}
