// Stand-in for the warehouse backend: the endpoints of stocktake (issue 9).
package backend;

public final class StocktakeApi {
    private StocktakeApi() {
    }

    public static void register(BackendServer s) {
    }
}
