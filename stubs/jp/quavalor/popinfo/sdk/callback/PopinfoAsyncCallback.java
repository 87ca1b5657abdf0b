/* Stand-in for the popinfo push SDK core (outside code, its server is not reachable here): only the members the app and the geo-push SDK call. */
package jp.quavalor.popinfo.sdk.callback;

/** Receives the result of an asynchronous popinfo call. */
public abstract class PopinfoAsyncCallback<T> {
    public abstract void onResponse(T result);
}
