// Stand-in for the app backend: one path's handler; the returned object becomes the reply's "data".
package server;

public interface Handler {
    Object handle(Req req) throws ApiError;
}
