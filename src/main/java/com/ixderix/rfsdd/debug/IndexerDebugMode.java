/*
 * Debug modes for the indexer, chosen by IndexDebugService from dark feature flags.
 */
package com.ixderix.rfsdd.debug;

public enum IndexerDebugMode {

    NO_DEBUG,

    DISABLE_ALL,

    DISABLE_LUCENE,

    ENABLE_TIMING
}
