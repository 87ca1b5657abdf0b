// Stand-in for the FeliCa chip service: com.felicanetworks.mfc.BlockList.
package com.felicanetworks.mfc;

import java.util.ArrayList;

/** Blocks to read in one Felica#read call. */
public class BlockList extends ArrayList<Block> {
}
