// Stand-in for the warehouse backend: the endpoints of picking (issue 4).
package backend;

public final class PickingApi {
    private PickingApi() {
    }

    public static void register(BackendServer s) {
    }
}
