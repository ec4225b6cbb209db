// Stand-in for the app backend: cigar/, game/ and shop/ paths.
package server;

class CigarRoutes {

    static void register(BackendServer s) {
    }
}
