// Stand-in for FastBle's BleScanRuleConfig: scan rules (here the scan time only).
package com.clj.fastble.scan;

public class BleScanRuleConfig {
    private long scanTimeOut = 10000;

    public long getScanTimeOut() { return scanTimeOut; }

    public static class Builder {
        private final BleScanRuleConfig config = new BleScanRuleConfig();

        /** Scan time in ms; 0 or less scans until cancelScan. */
        public Builder setScanTimeOut(long ms) { config.scanTimeOut = ms; return this; }

        public BleScanRuleConfig build() { return config; }
    }
}
