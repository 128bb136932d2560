// Stand-in for the warehouse backend: the endpoints of returns and delivery confirmation (issue 6).
package backend;

public final class ReturnsApi {
    private ReturnsApi() {
    }

    public static void register(BackendServer s) {
    }
}
