/*
 * Computes the SHA-1 digest of a package's signing certificate. It reads the package signatures
 * through the wrapped package manager and returns null rather than failing when there is not
 * exactly one signature or no digest is available.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.google.android.gms.common.wrappers.Wrappers;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class PackageSignatures {
    /**
     * Returns the SHA1 of the signature of the given package, or null if the package does not have
     * exactly one signature or SHA1 is unavailable.
     */
    public static byte[] getPackageSha1(Context context, String packageName) throws PackageManager.NameNotFoundException {
        // Flag 64 is PackageManager.GET_SIGNATURES, without which the signatures field is not
        // filled.
        PackageInfo packageInfo = Wrappers.packageManager(context).getPackageInfo(packageName, 64);
        Signature[] signatures = packageInfo.signatures;
        if (signatures == null || signatures.length != 1) {
            return null;
        }

        MessageDigest cloneDigest = getDigest("SHA1");
        if (cloneDigest == null) {
            return null;
        }
        // Hashes the encoded bytes of the sole signature, giving a 20-byte SHA-1 result.
        return cloneDigest.digest(packageInfo.signatures[0].toByteArray());
    }

    /**
     * Tries getInstance up to twice and swallows NoSuchAlgorithmException, so the result is null
     * when both attempts fail.
     */
    public static MessageDigest getDigest(String algorithm) {
        MessageDigest digest = null;
        for (int i = 0; i < 2; i++) {
            try {
                digest = MessageDigest.getInstance(algorithm);
            } catch (NoSuchAlgorithmException e) {
            }
            if (digest != null) {
                break;
            }
        }

        return digest;
    }
}
