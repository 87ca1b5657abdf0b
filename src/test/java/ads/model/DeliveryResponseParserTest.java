/*
 * Feeds hand-built delivery JSON strings to the parser singleton and checks either the result type
 * it returns or the error code it throws. A full native delivery is checked down to its link, its
 * first asset and its beacon URLs. Shorter bodies, built from a shared head, then change one thing
 * at a time: the required ids, the ad object, the platform block, and the aft or pre-bid pf value.
 */
package ads.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import error.ErrorInfo;
import error.PlatformError;
import error.ResponseError;
import error.SdkException;

/** The delivery response parser: a native delivery (aft 1) becomes SydadorNative with its beacons by type. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryResponseParserTest {

    @Test
    public void nativeDeliveryParsesAssetsAndBeaconsByType() {
        // The two beacons differ only in type. Type 1 must come back as an impression and type 501
        // as a click, as the two lookups at the end require.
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
        // The first asset, id 1, holds a title object, so the parser must build it as an
        // NTitleAsset for this cast to work.
        assertEquals("Title", ((NTitleAsset) nativeResult.getAd().getDisplay().getNativeAsset().getAsset().get(0)).getTitle().getText());
        assertEquals(Arrays.asList("https://b.example/imp"),
                DeliveryResponseParser.INSTANCE.getEventUrlsByType(result, EventType.Impression));
        assertEquals(Arrays.asList("https://b.example/click"),
                DeliveryResponseParser.INSTANCE.getEventUrlsByType(result, EventType.Click));
    }

    /**
     * Holds the ids, status 1 and a delivery set, and is left open so each case can append its own
     * ad object and closing braces.
     */
    private static final String HEAD = "{\"transaction_id\":\"t\",\"request_id\":\"r\",\"status\":1,\"delivery_set_id\":1,";

    /**
     * Returns the code of the SdkException that parse throws, and fails the test when parse
     * returns normally.
     */
    private static ErrorInfo failure(String json) {
        try {
            DeliveryResponseParser.INSTANCE.parse(json);
        } catch (SdkException e) {
            return e.getCode();
        }
        throw new AssertionError("parsed: " + json);
    }

    @Test
    public void requiredFieldsAndPlatformIdsDecideTheResult() {
        String banner = "\"display\":{\"adm\":\"<b/>\",\"w\":320,\"h\":50,\"event\":[]}";

        // Without transaction_id and delivery_set_id the body gives FailToParse.
        assertSame(ResponseError.FailToParse.INSTANCE, failure("{\"request_id\":\"r\",\"status\":1}"));
        // The same banner shape with aft 3 is rejected with UnmatchPlatformId, while aft 1 in the
        // native case above is accepted.
        assertSame(PlatformError.UnmatchPlatformId.INSTANCE,
                failure(HEAD + "\"ad\":{" + banner + ",\"ext\":{\"platform\":{\"aft\":3}}}}"));
        // With no ext.platform block, the banner gives FailToParse.
        assertSame(ResponseError.FailToParse.INSTANCE, failure(HEAD + "\"ad\":{" + banner + "}}"));
        // An ad object that does not parse reads as no ad.
        assertTrue(DeliveryResponseParser.INSTANCE.parse(HEAD + "\"ad\":{}}") instanceof AdResult.Failure);
        // InvalidJson is checked by type, not by identity like the other codes.
        assertTrue(failure("{not json") instanceof ResponseError.InvalidJson);
        // %d takes the pre-bid pf value: 7 yields AmazonBannerFirst, and 8 gives
        // UnmatchPlatformId.
        String preBid = HEAD + "\"ad\":{\"pre_bids\":[{\"pf\":%d,\"server_exts\":{\"dc\":\"aps\"},\"params\":{},\"timeout\":500}]}}";
        assertTrue(DeliveryResponseParser.INSTANCE.parse(String.format(preBid, 7)) instanceof AdResult.Success.AmazonBannerFirst);
        assertSame(PlatformError.UnmatchPlatformId.INSTANCE, failure(String.format(preBid, 8)));
        // No ad at all: a failure result, whose error comes from "error".
        AdResult noAd = DeliveryResponseParser.INSTANCE.parse("{\"transaction_id\":\"t\",\"request_id\":\"r\",\"status\":0}");
        assertTrue(noAd instanceof AdResult.Failure);
    }
}
