// Stand-in for the app backend: user/, set/, file/, manager/ and notice/ paths.
package server;

class UserRoutes {

    static void register(BackendServer s) {
    }
}
