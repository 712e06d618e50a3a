/*
 * Holds one shared constant timeout value of 7200, boxed as a Long.
 */
package app.config;

public final class CacheConfig {
    public static final Long TIMEOUT_SECONDS = 7200L;
}
