// Stand-in for Fetch 2 (com.tonyodev.fetch2), which no registry reachable here serves.
package com.tonyodev.fetch2;

/** Why a download or an enqueue failed. */
public enum Error {
    /** The server answered with a status outside 200-299. */
    REQUEST_NOT_SUCCESSFUL,
    /** Connecting, reading or writing the file failed. */
    CONNECTION_ERROR,
    /** The request's url is not http(s) or its file is empty. */
    INVALID_REQUEST
}
