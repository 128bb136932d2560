// Stand-in for the warehouse backend: the endpoints of count by bill and count by location (issue 10).
package backend;

public final class CountApi {
    private CountApi() {
    }

    public static void register(BackendServer s) {
    }
}
