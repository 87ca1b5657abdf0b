/* Stand-in for the popinfo push SDK core (outside code, its server is not reachable here): only the members the app and the geo-push SDK call. */
package jp.quavalor.popinfo.sdk.data;

/** One received push message. */
public class PopinfoMessage {
    public long id;
    public String title;
    public String sentTime;
    public String icon;
    public String content;
    public String contentType;
    public String url;
    public boolean read;
}
