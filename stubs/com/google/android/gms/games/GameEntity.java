/*
 * Unlike Play Games' GameEntity, which is Parcelable and exposes its values through the getters of
 * the Game interface, this stub only keeps its 25 constructor arguments in public final fields,
 * with no checks.
 */
package com.google.android.gms.games;

import android.net.Uri;

// Stand-in for Play Games' GameEntity (play-services-games is not served here): the values of a game,
// in the order of their SafeParcel field ids 1 to 25, as GameEntityCreator reads them.
public final class GameEntity {
    public final String applicationId;
    public final String displayName;
    public final String primaryCategory;
    public final String secondaryCategory;
    public final String description;
    public final String developerName;
    public final Uri iconImageUri;
    public final Uri hiResImageUri;
    public final Uri featuredImageUri;
    public final boolean playEnabledGame;
    public final boolean instanceInstalled;
    public final String instancePackageName;
    public final int gameplayAclStatus;
    public final int achievementTotalCount;
    public final int leaderboardCount;
    public final boolean realTimeMultiplayerEnabled;
    public final boolean turnBasedMultiplayerEnabled;
    public final String iconImageUrl;
    public final String hiResImageUrl;
    public final String featuredImageUrl;
    public final boolean muted;
    public final boolean identitySharingConfirmed;
    public final boolean snapshotsEnabled;
    public final String themeColor;
    public final boolean gamepadSupport;

    public GameEntity(String applicationId, String displayName, String primaryCategory,
            String secondaryCategory, String description, String developerName, Uri iconImageUri,
            Uri hiResImageUri, Uri featuredImageUri, boolean playEnabledGame, boolean instanceInstalled,
            String instancePackageName, int gameplayAclStatus, int achievementTotalCount,
            int leaderboardCount, boolean realTimeMultiplayerEnabled,
            boolean turnBasedMultiplayerEnabled, String iconImageUrl, String hiResImageUrl,
            String featuredImageUrl, boolean muted, boolean identitySharingConfirmed,
            boolean snapshotsEnabled, String themeColor, boolean gamepadSupport) {
        this.applicationId = applicationId;
        this.displayName = displayName;
        this.primaryCategory = primaryCategory;
        this.secondaryCategory = secondaryCategory;
        this.description = description;
        this.developerName = developerName;
        this.iconImageUri = iconImageUri;
        this.hiResImageUri = hiResImageUri;
        this.featuredImageUri = featuredImageUri;
        this.playEnabledGame = playEnabledGame;
        this.instanceInstalled = instanceInstalled;
        this.instancePackageName = instancePackageName;
        this.gameplayAclStatus = gameplayAclStatus;
        this.achievementTotalCount = achievementTotalCount;
        this.leaderboardCount = leaderboardCount;
        this.realTimeMultiplayerEnabled = realTimeMultiplayerEnabled;
        this.turnBasedMultiplayerEnabled = turnBasedMultiplayerEnabled;
        this.iconImageUrl = iconImageUrl;
        this.hiResImageUrl = hiResImageUrl;
        this.featuredImageUrl = featuredImageUrl;
        this.muted = muted;
        this.identitySharingConfirmed = identitySharingConfirmed;
        this.snapshotsEnabled = snapshotsEnabled;
        this.themeColor = themeColor;
        this.gamepadSupport = gamepadSupport;
    }
}
