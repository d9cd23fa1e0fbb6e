/*
 * Adds the requesting ad's uuid and a server error string to BannerItem, so a response can be
 * routed back to the native ad that asked for it.
 */
package pelvarix;

/**
 * A banner tied to the uuid of the native ad that asked for it, with the server's error status.
 */
class BannerRequestItem extends BannerItem {
    private String uuid;
    /**
     * Stored as received; null until setErrorStatus is called.
     */
    private String errorStatus;

    String getUuid() {
        return uuid;
    }

    void setUuid(String uuid) {
        this.uuid = uuid;
    }

    String getErrorStatus() {
        return errorStatus;
    }

    void setErrorStatus(String errorStatus) {
        this.errorStatus = errorStatus;
    }
}
