/*
 * Declares a Binder-facing (IInterface) set of result callbacks. Each method delivers one kind of
 * result: a status code alone or with an id, token, flag, Bundle or VideoCapabilities, or one or
 * two DataHolder buffers, some with Contents.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.drive.Contents;
import com.google.android.gms.games.video.VideoCapabilities;

public interface ResultCallbacks extends IInterface {
    void onBundleResult(int statusCode, Bundle bundle);

    /**
     * onComplete carries no status or data.
     */
    void onComplete();

    void onContentsLoaded(DataHolder dataHolder, Contents contents);

    void onDataLoaded(DataHolder dataHolder);

    /**
     * Delivers two DataHolder buffers in one call, in this fixed parameter order.
     */
    void onDataPairLoaded(DataHolder first, DataHolder second);

    /**
     * Carries one DataHolder, a string label and three Contents values, and implementations must
     * keep this parameter order.
     */
    void onFileMetadataLoaded(DataHolder dataHolder, String label, Contents first, Contents second, Contents third);

    void onFilesLoaded(DataHolder dataHolder);

    void onGamesLoaded(DataHolder dataHolder);

    void onInvitesLoaded(DataHolder dataHolder);

    void onLeaderboardsLoaded(DataHolder dataHolder);

    void onMatchesLoaded(DataHolder dataHolder);

    void onPlayersLoaded(DataHolder dataHolder);

    void onRequestsLoaded(DataHolder dataHolder);

    void onRoomsLoaded(DataHolder dataHolder);

    void onScoresLoaded(DataHolder dataHolder);

    void onSnapshotsLoaded(DataHolder dataHolder);

    void onStatusChanged(int statusCode, boolean enabled);

    void onStatusOnly(int statusCode);

    void onStatusWithId(int statusCode, String id);

    void onStatusWithToken(int statusCode, String token);

    void onVideoCapabilitiesResult(int statusCode, VideoCapabilities capabilities);
}
