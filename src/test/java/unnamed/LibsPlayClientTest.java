/*
 * Drives small Play services client pieces under Robolectric. The tests build and connect a client
 * from options, deliver a boolean status result through the main looper, and run a
 * listener-unregister call built by a builder. They also map a Games scope type to its implied
 * scopes and send dynamite-loader calls through a binder proxy. The calls list collects what
 * callbacks receive, so a test can check object identity afterwards.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.BooleanResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.internal.ListenerHolders;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibsPlayClientTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Records the arguments handed to callbacks. JUnit makes a new instance for each test, so the
     * list starts empty every time.
     */
    private final List<Object> calls = new ArrayList<>();

    @Test
    public void clientBuiltFromEnabledOptionsConnects() {
        ClientOptions.Builder builder = new ClientOptions.Builder().setEnabled(true);
        GoogleApiClient.ConnectionCallbacks connected = new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle hint) {
            }

            @Override
            public void onConnectionSuspended(int cause) {
            }
        };
        ServiceApi.Client client = new ClientFactory().buildClient(context, Looper.getMainLooper(), null, builder.build(),
                connected, result -> { });
        // Disabling the builder after build does not stop the client from connecting. The built
        // options keep the value they had when built.
        builder.setEnabled(false);

        // connect finishes synchronously here, since isConnected is checked right after it with no
        // looper step.
        client.connect();
        assertTrue(client.isConnected());
    }

    @Test
    public void statusCallbackCompletesThePendingBooleanResult() {
        // The result is delivered through the main looper, so nothing reaches the list until the
        // looper is idled.
        StatusCallback callback = new StatusCallback(null);
        List<BooleanResult> results = new ArrayList<>();
        callback.setResultCallback(results::add);

        callback.onBooleanResult(CommonStatusCodes.SUCCESS, true);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(results.get(0).getStatus().isSuccess());
        assertTrue(results.get(0).getValue());
    }

    @Test
    public void listenerRemoverRunsTheBuildersUnregisterCall() throws RemoteException {
        Api.AnyClient handle = new Api.AnyClient() { };
        ListenerRegistration.Builder builder = new ListenerRegistration.Builder().unregister((client, source) -> {
            calls.add(client);
            source.setResult(true);
        });
        TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();

        // unregisterListener hands both the client handle and the completion source to the
        // builder's unregister lambda, which completes the task.
        new ListenerRemover(builder, ListenerHolders.createListenerKey(this, "carte")).unregisterListener(handle, source);

        assertSame(handle, calls.get(0));
        assertTrue(source.getTask().getResult());
        // The lite Games scope type implies exactly one scope, the full Games scope.
        assertEquals(List.of(new Scope("https://www.googleapis.com/auth/games")),
                new ImpliedScopesProvider().getImpliedScopes(GamesScopes.ScopeType.GAMES_LITE));
    }

    @Test
    public void dynamiteLoaderProxySendsArgumentsInOrderUnderItsCodes() throws RemoteException {
        // The fake loader checks the interface token, then answers by transaction code. Code 6
        // returns a bare int. The other codes echo the wrapped context, string and int they read,
        // with code 8 adding a second wrapped object and code 7 a long.
        Binder loader = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface("com.google.android.gms.dynamite.IDynamiteLoader");
                reply.writeNoException();
                if (code == 6) {
                    reply.writeInt(99);
                    return true;
                }
                Object ctx = ObjectWrapper.unwrap(IObjectWrapper.Stub.asInterface(data.readStrongBinder()));
                String text = ctx + "/" + code + "/" + data.readString() + "/" + data.readInt();
                if (code == 3) {
                    // Code 3 replies with an int, so its caller receives the length of the echo.
                    reply.writeInt(text.length());
                } else {
                    if (code == 8) text += "/" + ObjectWrapper.unwrap(IObjectWrapper.Stub.asInterface(data.readStrongBinder()));
                    if (code == 7) text += "/" + data.readLong();
                    reply.writeStrongBinder(ObjectWrapper.wrap(text).asBinder());
                }
                return true;
            }
        };
        DynamiteLoaderProxy proxy = new DynamiteLoaderProxy(loader);
        IObjectWrapper ctx = ObjectWrapper.wrap("ctx");

        // The boolean true travels as int 1, and "ctx/3/scopone/1" is 15 characters long.
        assertEquals("ctx/3/scopone/1".length(), proxy.getLocalVersion(ctx, "scopone", true));
        // The fallback object is sent after the int, so its unwrapped value ends the echo.
        assertEquals("ctx/8/scopone/4/base", ObjectWrapper.unwrap(proxy.loadModuleWithFallback(ctx, "scopone", 4, ObjectWrapper.wrap("base"))));
        // false is sent as 0, and the size follows as a long.
        assertEquals("ctx/7/scopone/0/2048", ObjectWrapper.unwrap(proxy.loadModuleWithSize(ctx, "scopone", false, 2048L)));
        assertEquals(99, proxy.getVersion());
    }
}
