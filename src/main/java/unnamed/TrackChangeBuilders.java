/*
 * Creates Android media-metrics TrackChangeEvent builders for a given track type.
 */
package unnamed;

import android.media.metrics.TrackChangeEvent;

public abstract class TrackChangeBuilders {

    public static TrackChangeEvent.Builder newBuilder(int type) {
        return new TrackChangeEvent.Builder(type);
    }
}
