// Stand-in for the warehouse backend: the endpoints of purchase put-away and purchase arrival (issue 7).
package backend;

public final class PurchaseApi {
    private PurchaseApi() {
    }

    public static void register(BackendServer s) {
    }
}
