// Stand-in for the FeliCa chip service: com.felicanetworks.mfc.Data.
package com.felicanetworks.mfc;

/** A block's content as read; getType tells the subclass (1 = RandomData). */
public abstract class Data {
    public static final int TYPE_RANDOM = 1;

    /** Returns the kind of block data. */
    public abstract int getType();
}
