// Stand-in for Fetch 2 (com.tonyodev.fetch2), which no registry reachable here serves.
package com.tonyodev.fetch2;

import android.content.Context;

/** How many downloads run at once and how often a failed one is retried. */
public class FetchConfiguration {
    final int concurrentLimit;
    final int retries;

    private FetchConfiguration(int concurrentLimit, int retries) {
        this.concurrentLimit = concurrentLimit;
        this.retries = retries;
    }

    public static class Builder {
        private int concurrentLimit = 1;
        private int retries = 0;

        public Builder(Context context) {
        }

        public Builder setDownloadConcurrentLimit(int limit) {
            concurrentLimit = Math.max(1, limit);
            return this;
        }

        /** Extra attempts after the first one fails. */
        public Builder setAutoRetryMaxAttempts(int attempts) {
            retries = Math.max(0, attempts);
            return this;
        }

        public FetchConfiguration build() {
            return new FetchConfiguration(concurrentLimit, retries);
        }
    }
}
