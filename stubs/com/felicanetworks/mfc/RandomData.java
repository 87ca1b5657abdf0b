// Stand-in for the FeliCa chip service: com.felicanetworks.mfc.RandomData.
package com.felicanetworks.mfc;

/** Content of a random-access block (16 bytes). */
public class RandomData extends Data {
    private final byte[] bytes;

    public RandomData(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public int getType() {
        return TYPE_RANDOM;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
