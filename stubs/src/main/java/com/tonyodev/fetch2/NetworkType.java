// Stand-in for Fetch 2 (com.tonyodev.fetch2), which no registry reachable here serves.
package com.tonyodev.fetch2;

/** Recorded on a Request; this stand-in downloads over any network. */
public enum NetworkType {
    ALL, WIFI_ONLY
}
