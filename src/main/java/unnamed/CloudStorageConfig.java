package unnamed;

/**
 * Settings of the cloud-save requests.
 */
public class CloudStorageConfig {
    /**
     * Path that a request given several hosts asks on each, in order, to pick the first that
     * answers; null or empty takes the first host unasked.
     */
    public static String probePath;
}
