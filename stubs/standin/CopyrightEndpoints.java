package standin;

import java.util.HashMap;
import java.util.Map;

/**
 * Copyright region endpoint of the stand-in server (part of the service stand-in): mobi.s with
 * type=copyright_check tells the app where its caller is, as KEY=value lines (RESULT, IP, DOMAIN,
 * locationid, ActiveUser). The region of each caller address is the server's own stored data:
 * an address no test placed is in the home region (location 1), where songs have their copyright.
 */
public final class CopyrightEndpoints {
    /** Location id of the home region; higher ids are regions abroad. */
    static final int HOME_LOCATION = 1;

    /** One region: its location id and its name. */
    private static final class Region {
        final int locationId;
        final String area;

        Region(int locationId, String area) {
            this.locationId = locationId;
            this.area = area;
        }
    }

    private static final Map<String, Region> regions = new HashMap<>();

    private CopyrightEndpoints() {
    }

    public static void register(ServiceStandIn s) {
        s.add("/mobi.s", r -> "copyright_check".equals(r.param("type", "")) ? check(r) : null);
    }

    /** Places a caller address in a region (a test's own call); location 1 is home. */
    public static synchronized void setRegion(String address, int locationId, String area) {
        regions.put(address, new Region(locationId, area));
    }

    /** Puts every caller back in the home region. */
    public static synchronized void reset() {
        regions.clear();
    }

    private static synchronized ServiceStandIn.Reply check(ServiceStandIn.Request r) {
        Region region = regions.get(r.client);
        if (region == null) {
            region = new Region(HOME_LOCATION, "home");
        }
        boolean allowed = region.locationId <= HOME_LOCATION;
        return ServiceStandIn.Reply.text("RESULT=" + (allowed ? 1 : 0) + "\r\nIP=" + r.client + "\r\nDOMAIN="
                + region.area + "\r\nlocationid=" + region.locationId + "\r\nActiveUser=0\r\n");
    }
}
