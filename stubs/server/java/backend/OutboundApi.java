// Stand-in for the warehouse backend: the endpoints of outbound by plan and work-order outbound (issue 3).
package backend;

public final class OutboundApi {
    private OutboundApi() {
    }

    public static void register(BackendServer s) {
    }
}
