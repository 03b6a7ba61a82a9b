// Stand-in for Fetch 2 (com.tonyodev.fetch2), which no registry reachable here serves.
package com.tonyodev.fetch2;

/** What listeners are told about: the download of one Request. */
public final class Download {
    private final String file;

    Download(Request request) {
        this.file = request.getFile();
    }

    /** The path the file is (being) written to. */
    public String getFile() {
        return file;
    }
}
