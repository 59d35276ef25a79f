package im.yixin.gamesdk.api;

/**
 * Result of an SDK call: a status code and the data that goes with it.
 */
public interface YXGameCallbackListener<T> {
    void callback(int code, T data);
}
