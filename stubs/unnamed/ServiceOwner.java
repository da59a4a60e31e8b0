package unnamed;

// Stand-in for GMS measurement's service connection (play-services-measurement is not served here):
// the client it belongs to.
public final class ServiceOwner {
    public final MeasurementManager client;

    public ServiceOwner(MeasurementManager client) {
        this.client = client;
    }
}
