/*
 * Holds the inputs of a stamp info request and turns them into its JSON body. Values are fixed in
 * the constructor and exposed by getters that return the same list references. isInvalid and
 * isStampCardsEmpty let a caller check the inputs before asking for JSON. buildJson writes the
 * scalar fields into one param object, then emits the three lists as arrays, copying a few getters
 * from each WeldeTor and Member; toJsonString serializes the result or returns null.
 */
package app.request;

import app.mission.Logger;
import app.request.StampInfoParameter2.Member;
import app.request.StampInfoParameter2.WeldeTor;

import android.text.TextUtils;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Stamp info request body. It has no requestKind or inputData wrapper: param, weldeTorIds,
 * stampCards and members sit at the top level.
 */
public class StampInfoParameter {

    private static final String TAG = "AllStampInfoParameter";

    private final String serviceId;

    private final String cid;

    private final String mediaId;

    /**
     * Boxed so that an unset value (null) stays distinct from false: isInvalid treats null as
     * invalid, and isEarnRewardReturnFlg reads it as false.
     */
    private final Boolean earnRewardReturnFlg;

    private final java.util.List<String> weldeTorIds;

    private final java.util.List<WeldeTor> stampCards;

    private final java.util.List<Member> members;

    public StampInfoParameter(String serviceId,
                              String cid,
                              String mediaId,
                              Boolean earnRewardReturnFlg,
                              java.util.List<String> weldeTorIds,
                              List<WeldeTor> stampCards,
                              List<Member> members){
        this.serviceId = serviceId;
        this.cid = cid;
        this.mediaId = mediaId;
        this.earnRewardReturnFlg = earnRewardReturnFlg;
        this.weldeTorIds = weldeTorIds;
        this.stampCards = stampCards;
        this.members = members;
    }

    public String getCid() {
        return cid;
    }

    public boolean isEarnRewardReturnFlg() {
        // Unboxes without risk of a NullPointerException by returning false for null.
        return earnRewardReturnFlg != null && earnRewardReturnFlg;
    }

    public String getMediaId() {
        return mediaId;
    }

    public List<Member> getMembers() {
        return members;
    }

    public String getServiceId() {
        return serviceId;
    }

    public java.util.List<String> getWeldeTorIds() {
        return weldeTorIds;
    }

    public java.util.List<WeldeTor> getStampCards() {
        return stampCards;
    }

    /**
     * True when serviceId or mediaId is null or empty, or when the flag is null. cid and the three
     * lists are not checked, so a valid instance can still carry null lists.
     */
    public boolean isInvalid(){
        return TextUtils.isEmpty(serviceId) || TextUtils.isEmpty(mediaId) || earnRewardReturnFlg == null;
    }

    //判断集合是否为空
    public boolean isStampCardsEmpty(){
        // True for a null list as well as an empty one.
        return CollectionUtils.isEmpty(stampCards);
    }

    public String toJsonString() {
        JsonElement jsonObject = buildJson();

        if (jsonObject == null) {
            Logger.logDebug(TAG, "AllStampInfoParameter JsonObject is null.");
            return null;
        }
        return jsonObject.toString();
    }

    private JsonObject buildJson() {
        JsonObject jsonObject = new JsonObject();
        try {
            JsonObject param = new JsonObject();
            param.addProperty("mediaId", mediaId);
            param.addProperty("serviceId", serviceId);

            param.addProperty("cid", cid);
            // Written as a JSON boolean, true or false; a null flag becomes JSON null.
            param.addProperty("earnRewardReturnFlg", earnRewardReturnFlg);

            JsonArray jsonArray = new JsonArray();
            jsonArray.add(param);
            jsonObject.add("param", jsonArray);

            // A null list is written as an explicit JSON null under its key rather than left out,
            // while an empty list becomes []. The same rule applies to stampCards and members
            // below.
            if (this.weldeTorIds != null){
                JsonArray jsonWeldeTorIds = new JsonArray();
                for (String pp : this.weldeTorIds){
                    jsonWeldeTorIds.add(pp);
                }
                jsonObject.add("weldeTorIds", jsonWeldeTorIds);
            }else {
                jsonObject.add("weldeTorIds", null);
            }

            if (stampCards != null){
                JsonArray jsonStampCards = new JsonArray();
                // Each card keeps only mediaId, serviceId and contentId. A null element throws a
                // NullPointerException, which the generic catch turns into a null result.
                for (WeldeTor pp: stampCards){
                    JsonObject jobj = new JsonObject();
                    jobj.addProperty("mediaId", pp.getMediaId());
                    jobj.addProperty("serviceId", pp.getServiceId());
                    jobj.addProperty("contentId", pp.getContentId());
                    jsonStampCards.add(jobj);
                }
                jsonObject.add("stampCards", jsonStampCards);
            }else {
                jsonObject.add("stampCards", null);
            }

            if (members != null){
                JsonArray jsonMembers = new JsonArray();
                // Each member is reduced to memberId, childId, customerCd and storeCd.
                for (Member pp: members){
                    JsonObject jobj = new JsonObject();
                    jobj.addProperty("memberId", pp.getMemberId());
                    jobj.addProperty("childId", pp.getChildId());
                    jobj.addProperty("customerCd", pp.getCustomerCd());
                    jobj.addProperty("storeCd", pp.getStoreCd());
                    jsonMembers.add(jobj);
                }
                jsonObject.add("members", jsonMembers);
            }else {
                jsonObject.add("members", null);
            }

        } catch (JsonIOException e) {
            Logger.logWarn(TAG, "AllStampInfoParameter JsonIOException: " + e);
            return null;
        } catch (Exception e) {
            Logger.logWarn(TAG, "AllStampInfoParameter Exception: " + e);
            return null;
        }
        return jsonObject;
    }
}
