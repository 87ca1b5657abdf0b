/*
 * Parses a canned receipt info response with Gson into ReceiptInfoJsonModel and checks that all
 * six receipts and the first store name survive parsing. It then calls removeInvalidReceipt on the
 * ReceiptData and compares what remains, as store id and transaction type pairs, with the expected
 * list. The list is read again through getReceiptList after the call, so the test relies on the
 * filter working in place rather than returning a new list.
 */
package com.ixvano.android.dpoint.json.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.ixvano.android.dpoint.json.model.sub.ReceiptData;
import com.ixvano.android.dpoint.json.model.sub.ReceiptList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The receipt info API response, parsed as the receipt request task parses it (Gson on the body),
 * and cleared of the receipts the receipt modal does not show (cancellations).
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiptInfoJsonModelTest {

    /**
     * Six receipts with transaction types one through six. Only the first carries a store name;
     * the others hold just the fields that the filter and the key below read.
     */
    private static final String RESPONSE = "{\"status\":1,\"data\":{\"receipt_list\":["
            + "{\"affiliated_store_id\":\"116613\",\"affiliated_store_name\":\"Store A\",\"transaction_type\":\"1\","
            + "\"total_give_point_num\":\"12\",\"history_date_time\":\"20261216120000\",\"real_process_type\":\"1\"},"
            + "{\"affiliated_store_id\":\"116613\",\"transaction_type\":\"2\",\"total_give_point_num\":\"12\"},"
            + "{\"affiliated_store_id\":\"200001\",\"transaction_type\":\"3\",\"utl_point_num\":\"100\"},"
            + "{\"affiliated_store_id\":\"200002\",\"transaction_type\":\"4\"},"
            + "{\"affiliated_store_id\":\"200003\",\"transaction_type\":\"5\"},"
            + "{\"affiliated_store_id\":\"200004\",\"transaction_type\":\"6\"}]}}";

    @Test
    public void cancellationsAreRemovedFromTheReceipts() {
        ReceiptInfoJsonModel model = new Gson().fromJson(RESPONSE, ReceiptInfoJsonModel.class);
        assertTrue(model.isValid());
        ReceiptData data = model.getData();
        // Checking the size before filtering shows that all six rows parsed, so a shorter list
        // afterwards comes from removeInvalidReceipt and not from parsing.
        assertEquals(6, data.getReceiptList().size());
        assertEquals("Store A", data.getReceiptList().get(0).getAffiliatedStoreName());

        data.removeInvalidReceipt();

        // Each kept receipt becomes an id/type key such as 116613/1, so one list comparison checks
        // both which rows stay and their order.
        List<String> kept = new ArrayList<>();
        for (ReceiptList receipt : data.getReceiptList()) {
            kept.add(receipt.getAffiliatedStoreId() + "/" + receipt.getTransactionType());
        }
        // grant (1), use (3) and grant+use (5) stay; their cancellations (2, 4, 6) go
        assertEquals(java.util.Arrays.asList("116613/1", "200001/3", "200003/5"), kept);
    }
}
