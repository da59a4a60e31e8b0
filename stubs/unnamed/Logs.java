package unnamed;

import android.util.Log;

// Stand-in for GMS measurement's logger (play-services-measurement is not served here): the error
// channel and the warning channel.
public final class Logs {
    private final MeasurementLog error = new MeasurementLog(Log.ERROR);
    private final MeasurementLog warning = new MeasurementLog(Log.WARN);

    public MeasurementLog error() {
        return error;
    }

    public MeasurementLog getLogChannel() {
        return warning;
    }
}
