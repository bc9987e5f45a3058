package in.ixvorio.schoolapp;

/**
 * Interface of methods which are called based on the result of an update check.
 */
public interface ASyncCheckResult {
    /**
     * New version can be downloaded from the store
     *
     * @param versionName Text of the new versions version number
     */
    void versionDownloadableFound(String versionName);

    /**
     * The App cannot be found on the store
     */
    void appUnpublished();

    /**
     * Multiple APK have been found for the App on the store
     */
    void multipleApksPublished();

    /**
     * The store returned an error
     */
    void storeError();

    /**
     * A network error occurred
     */
    void networkError();
}
