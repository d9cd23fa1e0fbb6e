/*
 * Immutable holder passed to the impression-failure callback; ImpressionRequest builds it from the
 * response code.
 */
package pelvarix;

/**
 * HTTP status of a failed request, or -1 when no response came.
 */
class BannerError {
    private final int code;

    BannerError(int code) {
        this.code = code;
    }

    int getCode() {
        return code;
    }
}
