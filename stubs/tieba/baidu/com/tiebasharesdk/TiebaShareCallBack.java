/*
 * Stand-in for the Tieba share SDK's share callback (outside code, not served), which the game
 * implements: a share starts, then ends shared or failed.
 */
package tieba.baidu.com.tiebasharesdk;

public interface TiebaShareCallBack {
    void onStart();

    void onShareResult(boolean success, String message);
}
