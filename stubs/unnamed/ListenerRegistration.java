package unnamed;

import com.google.android.gms.tasks.TaskCompletionSource;

// Stand-in for Play services' RegistrationMethods (its Builder's accessor of the unregister call is
// package-private): the builder keeps the remote call that unregisters a listener.
public final class ListenerRegistration {
    public interface RemoteCall {
        void accept(ServiceApi.ClientHandle client, TaskCompletionSource taskCompletionSource);
    }

    public static final class Builder {
        private RemoteCall unregisterCall;

        public Builder unregister(RemoteCall unregisterCall) {
            this.unregisterCall = unregisterCall;
            return this;
        }

        public static RemoteCall getUnregisterCall(Builder builder) {
            return builder.unregisterCall;
        }
    }
}
