// Stand-in for the warehouse backend: the endpoints of transfers (issue 11).
package backend;

public final class TransferApi {
    private TransferApi() {
    }

    public static void register(BackendServer s) {
    }
}
