// Stand-in for the FeliCa chip service: com.felicanetworks.mfc.Block.
package com.felicanetworks.mfc;

/** One block of a service: service code and block number. */
public class Block {
    private final int serviceCode;
    private final int blockNo;

    public Block(int serviceCode, int blockNo) {
        this.serviceCode = serviceCode;
        this.blockNo = blockNo;
    }

    public int getServiceCode() {
        return serviceCode;
    }

    public int getBlockNo() {
        return blockNo;
    }
}
