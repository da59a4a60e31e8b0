package com.google.android.gms.games.video;

// Stand-in for Play Games' VideoCapabilities (play-services-games is not served here): the result
// handed to ResultCallbacks.onVideoCapabilitiesResult; its callers read no member of it.
public final class VideoCapabilities {
}
