/*
 * Covers several small helpers. The tests check a Drive field filter that rejects null values,
 * SHA-1 lookup of a package's signing certificate through Robolectric's package manager, a task
 * that calls its host, and a user agent built from registered library versions. Packages are
 * installed into the shadow package manager by the install helper.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.google.android.gms.drive.query.internal.zzp;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibsPlayMiscTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void fieldFilterNeedsBothFieldAndValue() {
        MetadataField<String> title = new MetadataField<String>() { };
        zzp<?> filter = (zzp<?>) FilterFactory.newFieldFilter(title, "scopone");
        // The created filter keeps the given field and value instances as they are.
        assertSame(title, filter.field);
        assertEquals("scopone", filter.value);
        try {
            FilterFactory.newFieldFilter(title, null);
            fail();
        } catch (NullPointerException e) {
            // A null value throws NullPointerException with exactly this message.
            assertEquals("Value may not be null.", e.getMessage());
        }
    }

    /**
     * Registers a package with the given signatures, so PackageSignatures can look it up by name.
     */
    private void install(String name, Signature... signatures) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.signatures = signatures;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    @Test
    public void packageSha1IsGivenOnlyForExactlyOneSigner() throws Exception {
        Signature signer = new Signature(new byte[] {1, 2, 3, 4});
        install("it.dt.uno", signer);
        install("it.dt.due", signer, new Signature(new byte[] {5, 6}));

        // The result is the SHA-1 of the sole signature's bytes. A package with two signers gets
        // null.
        assertArrayEquals(MessageDigest.getInstance("SHA1").digest(new byte[] {1, 2, 3, 4}),
                PackageSignatures.getPackageSha1(context, "it.dt.uno"));
        assertNull(PackageSignatures.getPackageSha1(context, "it.dt.due"));
        // An unsupported digest name returns null instead of throwing.
        assertNull(PackageSignatures.getDigest("NO-SUCH-DIGEST"));
        try {
            // An unknown package throws NameNotFoundException rather than returning null.
            PackageSignatures.getPackageSha1(context, "it.dt.nessuno");
            fail();
        } catch (PackageManager.NameNotFoundException expected) {
        }
    }

    @Test
    public void taskWithHostNotifiesItsHost() {
        List<String> order = new ArrayList<>();
        // Only the first runnable adds to the list, so the list shows the host was called once.
        new TaskWithHost(() -> order.add("host"), () -> { }).run();
        assertEquals(List.of("host"), order);
    }

    @Test
    public void userAgentListsRegisteredLibrariesThenHeartBeats() {
        // A LinkedHashSet keeps insertion order, which the expected user agent string depends on.
        Set<LibraryVersion> versions = new LinkedHashSet<>();
        versions.add(new LibraryVersion("fire-core", "20.4.2"));
        versions.add(new LibraryVersion("scopone", "1.0"));
        ComponentContainer container = new ComponentContainer(Map.<Class<?>, Set<?>>of(LibraryVersion.class, versions));

        UserAgentProvider provider = (UserAgentProvider) VersionUserAgentPublisher.component().create(container);

        // Each entry is name/version, and the entries are joined with single spaces.
        assertEquals("fire-core/20.4.2 scopone/1.0", provider.getUserAgent());
        // HeartBeatInfo is a process-wide instance. Its registrations are appended after the
        // container's versions and stay in place for later calls.
        HeartBeatInfo.getInstance().register(new LibraryVersion("games", "23"));
        assertEquals("fire-core/20.4.2 scopone/1.0 games/23", provider.getUserAgent());
    }
}
