/*
 * The id is created once when the class loads and stays the same until the process ends.
 */
package pelvarix;

import java.util.UUID;

/**
 * One random id per process, used for the {Pelvarix-Guid} tracking macro.
 */
public class GuidUtil {
    private static final String GUID = UUID.randomUUID().toString();

    public static String getGuid() {
        return GUID;
    }
}
