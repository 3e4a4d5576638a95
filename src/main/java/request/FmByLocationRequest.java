package request;

/**
 * Asks for the FM channels of one location.
 */
public class FmByLocationRequest extends FmRequest {
    private long locationId;

    public long getLocationId() {
        return locationId;
    }

    public FmByLocationRequest setLocationId(long locationId) {
        this.locationId = locationId;
        return this;
    }
}
