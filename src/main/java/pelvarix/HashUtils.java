package pelvarix;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {
    /**
     * Generates hash in sha1 from the given text.
     *
     * @param text the text to be hashed.
     * @return the generated hash value.
     */
    public static String sha1(final String text) {
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            // getBytes() uses the platform default charset, so non-ASCII text can hash differently
            // across devices.
            md.update(text.getBytes());
            byte[] digest = md.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < digest.length; i++)
                sb.append(Integer.toHexString((digest[i] & 0xFF) | 0x100)
                        .substring(1));
            result = sb.toString();
        } catch (final NoSuchAlgorithmException e) {
            Logger.error("Utils", "sha1 throw NoSuchAlgorithmException", e);
        } catch (final NullPointerException e) {
            Logger.error("Utils", "sha1 throw NullPointerException", e);
        }
        return result;
    }
}
