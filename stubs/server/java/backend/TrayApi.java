// Stand-in for the warehouse backend: the endpoints of tray binding and product move (issue 5).
package backend;

public final class TrayApi {
    private TrayApi() {
    }

    public static void register(BackendServer s) {
    }
}
