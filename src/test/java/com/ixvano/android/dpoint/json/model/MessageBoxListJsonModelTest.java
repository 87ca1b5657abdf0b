/*
 * Parses a message box list response with Gson and checks what MessageData derives from it. That
 * covers the new-message count, the receiving flag per store id and its setter, and that a
 * response without data is not valid.
 */
package com.ixvano.android.dpoint.json.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.ixvano.android.dpoint.json.model.sub.MessageData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The message box list API response, parsed as the API task parses it (Gson on the body). */
@RunWith(RobolectricTestRunner.class)
public class MessageBoxListJsonModelTest {

    /**
     * Four boxes: c1 and c2 are new and have store info, with receiving flags "1" and "0". c3 is
     * new but has no store info, and c4 is not new.
     */
    private static final String RESPONSE = "{\"status\":0,\"data\":{\"message_box_list\":["
            + "{\"crm_id\":\"c1\",\"new_arrivals_flg\":\"1\",\"message_receiving_flg\":\"1\","
            + "\"affiliated_store_base_info\":{\"affiliated_store_id\":\"116613\",\"affiliated_store_name\":\"dポイント\"}},"
            + "{\"crm_id\":\"c2\",\"new_arrivals_flg\":\"1\",\"message_receiving_flg\":\"0\","
            + "\"affiliated_store_base_info\":{\"affiliated_store_id\":\"103137\",\"affiliated_store_name\":\"d払い\"}},"
            + "{\"crm_id\":\"c3\",\"new_arrivals_flg\":\"1\"},"
            + "{\"crm_id\":\"c4\",\"new_arrivals_flg\":\"0\","
            + "\"affiliated_store_base_info\":{\"affiliated_store_id\":\"200001\"}}]}}";

    @Test
    public void responseGivesNewCountAndReceivingStatePerStore() {
        MessageBoxListJsonModel model = new Gson().fromJson(RESPONSE, MessageBoxListJsonModel.class);
        assertTrue(model.isValid());
        MessageData data = model.getData();
        // c3 has no store info, c4 is not new
        assertEquals(2, data.getNewMessageCount());
        assertTrue(data.isMessageReceivingByStoreId(MessageData.VALUE_DPOINT_STORE_ID));
        assertFalse(data.isMessageReceivingByStoreId(MessageData.VALUE_DPAY_STORE_ID));
        // A store id with no box reads as not receiving rather than failing.
        assertFalse(data.isMessageReceivingByStoreId("999999"));

        // The setter changes the flag held in the parsed box, so the next read sees "1".
        data.setMessageReceivingByStoreId(MessageData.VALUE_DPAY_STORE_ID, "1");
        assertTrue(data.isMessageReceivingByStoreId(MessageData.VALUE_DPAY_STORE_ID));
        // No box has an empty store id, so the lookup returns null.
        assertNull(data.getMessageBoxListByStoreId(""));
    }

    @Test
    public void responseWithoutDataIsInvalid() {
        // Status 1 with only error_info leaves data unset, and isValid is expected to be false.
        assertFalse(new Gson().fromJson("{\"status\":1,\"error_info\":\"E001\"}",
                MessageBoxListJsonModel.class).isValid());
    }
}
