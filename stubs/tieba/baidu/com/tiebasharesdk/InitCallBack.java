/*
 * Stand-in for the Tieba share SDK's init callback (outside code, not served), which the game
 * implements: told whether init succeeded.
 */
package tieba.baidu.com.tiebasharesdk;

public interface InitCallBack {
    void onInitResult(boolean success, String message);
}
