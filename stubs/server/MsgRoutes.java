// Stand-in for the app backend: msg/ and qaMsg/ paths.
package server;

class MsgRoutes {

    static void register(BackendServer s) {
    }
}
