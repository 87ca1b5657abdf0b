package ads.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ads.model2.NTitleAsset;

/** The delivery response parser: a native delivery (aft 1) becomes SydadorNative with its beacons by type. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeliveryResponseParserTest {

    @Test
    public void nativeDeliveryParsesAssetsAndBeaconsByType() {
        String json = "{\"transaction_id\":\"t-1\",\"request_id\":\"r-1\",\"status\":1,\"delivery_set_id\":12,"
                + "\"placement_info\":{\"lp_open_method\":2},"
                + "\"ad\":{\"display\":{\"w\":300,\"h\":250,\"event\":["
                + "{\"url\":\"https://b.example/imp\",\"type\":1,\"method\":1},"
                + "{\"url\":\"https://b.example/click\",\"type\":501,\"method\":1}],"
                + "\"native\":{\"link\":{\"id\":0,\"req\":1,\"link\":{\"url\":\"https://lp.example/\"}},"
                + "\"asset\":[{\"id\":1,\"req\":1,\"title\":{\"text\":\"Title\"}},"
                + "{\"id\":2,\"req\":0,\"image\":{\"type\":3,\"url\":\"https://img.example/a.png\"}}]}},"
                + "\"ext\":{\"platform\":{\"aft\":1}}}}";

        AdResult result = DeliveryResponseParser.INSTANCE.parse(json);

        assertTrue(result instanceof AdResult.Success.SydadorNative);
        AdResult.Success.SydadorNative nativeResult = (AdResult.Success.SydadorNative) result;
        assertEquals(12, nativeResult.getDeliverySetId());
        assertEquals(2, nativeResult.getPlacement_info().getLpOpenMethod());
        assertEquals("https://lp.example/", nativeResult.getAd().getDisplay().getNativeAsset().getLink().getLink().getUrl());
        assertEquals("Title", ((NTitleAsset) nativeResult.getAd().getDisplay().getNativeAsset().getAsset().get(0)).getTitle().getText());
        assertEquals(Arrays.asList("https://b.example/imp"),
                DeliveryResponseParser.INSTANCE.getBidIdsByType(result, EventType.Impression));
        assertEquals(Arrays.asList("https://b.example/click"),
                DeliveryResponseParser.INSTANCE.getBidIdsByType(result, EventType.Click));
    }
}
