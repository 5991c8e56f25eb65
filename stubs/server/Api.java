/*
 * Backend replacement: a stand-in for the app's servers, which can't be had.
 * Written from what the app's callers send and read; in-memory state only.
 */
package server;

/**
 * One endpoint. Returns the response body: a String is sent as is, any other object is
 * JSON-serialised, null means {@code BackendServer.ok(null)}.
 * Use BackendServer.ok(..) / fail(..) to build the usual {"status","data","msg"} envelope.
 */
@FunctionalInterface
public interface Api {
	Object handle(Req req) throws Exception;
}
