/*
 * Stand-in for the Tieba share SDK's image helpers (outside code, not served).
 */
package tieba.baidu.com.tiebasharesdk.internal;

public class ImageUtils {
    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
