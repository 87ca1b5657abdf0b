/*
 * Stand-in for the FIVE ad SDK, under the obfuscated package r3 its callers name (not served by Maven Central).
 * Only the members the Lorlevik FIVE adapter calls. Every load answers a no-fill error.
 */
package r3;

/**
 * SDK configuration: the app id; c = test mode.
 */
public class d_2 {
    public final String a;
    public boolean c;

    public d_2(String appId) {
        this.a = appId;
    }
}
