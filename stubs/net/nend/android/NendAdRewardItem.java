/*
 * Stand-in for the nend SDK (net.nend.android; not served by Maven Central). Only the members the Lorlevik
 * nend adapter calls. Every load answers 204 (no ad).
 */
package net.nend.android;

/**
 * The reward of a watched video.
 */
public class NendAdRewardItem {
    private final String currencyName;
    private final int currencyAmount;

    public NendAdRewardItem(String currencyName, int currencyAmount) {
        this.currencyName = currencyName;
        this.currencyAmount = currencyAmount;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public int getCurrencyAmount() {
        return currencyAmount;
    }
}
