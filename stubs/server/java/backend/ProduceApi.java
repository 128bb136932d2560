// Stand-in for the warehouse backend: the endpoints of production binding and production put-away (issue 8).
package backend;

public final class ProduceApi {
    private ProduceApi() {
    }

    public static void register(BackendServer s) {
    }
}
