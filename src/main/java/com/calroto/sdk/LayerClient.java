package com.calroto.sdk;

/**
 * The SDK's public client. This shell holds only the options the sync engine reads.
 */
public abstract class LayerClient {

    public static class Options {

        /** Which events of each stream the first (historic) sync fetches. */
        public enum HistoricSyncPolicy {
            ALL_MESSAGES,
            LAST_MESSAGE
        }
    }
}
