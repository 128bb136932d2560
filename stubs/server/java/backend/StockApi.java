// Stand-in for the warehouse backend: the endpoints of current stock by item, location and container (issue 12).
package backend;

public final class StockApi {
    private StockApi() {
    }

    public static void register(BackendServer s) {
    }
}
