// Stand-in for Fetch 2 (com.tonyodev.fetch2), which no registry reachable here serves.
package com.tonyodev.fetch2;

/**
 * Download events, each delivered on the main thread. Every enqueued download ends in exactly
 * one of these three calls (none after Fetch.close()). Subclasses override what they need.
 */
public abstract class AbstractFetchListener {
    /** The file is fully written and closed. */
    public void onCompleted(Download download) {
    }

    /** Every attempt failed; the partial file has been removed. */
    public void onError(Download download, Error error, Throwable throwable) {
    }

    /** Stopped by cancelAll() before it finished. */
    public void onCancelled(Download download) {
    }
}
