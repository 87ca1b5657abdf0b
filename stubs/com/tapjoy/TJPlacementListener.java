/*
 * Stand-in for the Tapjoy SDK (com.tapjoy; not served by Maven Central). Only the members the Lorlevik
 * Tapjoy adapter calls. Connecting succeeds; every placement request answers that no content is available.
 */
package com.tapjoy;

/**
 * Placement callbacks.
 */
public interface TJPlacementListener {
    void onRequestSuccess(TJPlacement placement);

    void onRequestFailure(TJPlacement placement, TJError error);

    void onContentReady(TJPlacement placement);

    void onContentShow(TJPlacement placement);

    void onContentDismiss(TJPlacement placement);

    void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId);

    void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity);

    void onClick(TJPlacement placement);
}
