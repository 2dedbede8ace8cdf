/* Stand-in for datatransport's EventStoreConfig, with the library's default limits. */
package eventstore;

public final class EventStoreConfig {
    public long maxStorageBytes = 10 * 1024 * 1024;
    public int maxBlobBytesPerRow = 80 * 1000;
    public int loadBatchSize = 200;
}
