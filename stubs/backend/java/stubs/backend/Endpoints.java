// Part of the backend stand-in (see BackendServer): every endpoint it answers, by name.
package stubs.backend;

import java.util.Map;

final class Endpoints {

    private Endpoints() {
    }

    static void registerAll(Map<String, Endpoint> endpoints) {
        Accounts.register(endpoints);
        Posts.register(endpoints);
        People.register(endpoints);
        Rewards.register(endpoints);
        Connections.register(endpoints);
    }
}
