// Stand-in for Fetch 2 (com.tonyodev.fetch2), which no registry reachable here serves.
package com.tonyodev.fetch2core;

/** A callback that receives one result; Fetch calls it on the main thread. */
public interface Func<R> {
    void call(R result);
}
