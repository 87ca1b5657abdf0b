/*
 * Serializes up to three optional lists (string ids, stamp cards and members) into a Gson
 * JsonObject and then into a compact JSON string for a request body. The outer class holds the
 * lists, and the nested WeldeTor and Member classes hold the values that each array element is
 * built from. toJsonString calls the private buildJson, which writes each list under its own key
 * only when the list passes the isEmpty check, and it returns null when building fails.
 */
package app.request;

import util.CollectionUtils2;
import app.mission.Logger;

import com.google.gson.JsonArray;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * <p>スタンプ情報のリクエストデータクラス</p><br>
 * 
 */
public class StampInfoParameter2 {
    /**
     * Log tag passed to every Logger call in this class.
     */
    private static final String tag = "StampInfoParameter";
    
    /**
     * The constructor stores the caller's lists without copying them, so changes made to those
     * lists before toJsonString is called appear in the output.
     */
    private final List<String> weldeTorIds;
    private final List<WeldeTor> stampCards;
    private final List<Member> members;

    /**
     * 値を指定し、クラスをインスタンス化
     * @param weldeTorIds スタンプカードID
     * @param stampCards スタンプカード
     * @param members メンバー
     */
    public StampInfoParameter2(List<String> weldeTorIds, List<WeldeTor> stampCards, List<Member> members) {
        this.weldeTorIds = weldeTorIds;
        this.stampCards = stampCards;
        this.members = members;
    }

    /**
     * With all three lists empty the result is {} rather than null. Null is returned only when an
     * exception is caught.
     */
    private JsonObject buildJson() {
        JsonObject jsonObject = new JsonObject();
        try {
           if (!CollectionUtils2.isEmpty(weldeTorIds)) {
               JsonArray jsonArray = new JsonArray();
               for (String weldeTorId : weldeTorIds) {
                   jsonArray.add(weldeTorId);
               }
               // Ids are written as a JSON string array in list order, for example ids a and b
               // give ["a","b"].
               jsonObject.add("weldeTorIds", jsonArray);
           }
           if (!CollectionUtils2.isEmpty(stampCards)) {
               JsonArray jsonArray = new JsonArray();
               // A null element in stampCards makes getMediaId throw. The exception is caught
               // below, and the whole result becomes null.
               for (WeldeTor weldeTor : stampCards) {
                   JsonObject json = new JsonObject();
                   // Unlike members, weldeTor values are not filtered, so a null id is still
                   // written under its key.
                   json.addProperty("mediaId", weldeTor.getMediaId());
                   json.addProperty("serviceId", weldeTor.getServiceId());
                   json.addProperty("contentId", weldeTor.getContentId());
                   jsonArray.add(json);
               }
               jsonObject.add("stampCards", jsonArray);
           }
           // A member's keys appear only for its non-empty fields. A member whose four fields are
           // all null or empty becomes {} but is still added as an array element.
           if (!CollectionUtils2.isEmpty(members)) {
               JsonArray jsonArray = new JsonArray();
               for (Member member : members) {
                   JsonObject json = new JsonObject();
                   // The null test must come first, because calling isEmpty on a null id would
                   // throw. That exception would be caught below and make the whole build return
                   // null.
                   if (member.getMemberId() != null && !member.getMemberId().isEmpty()) {
                       json.addProperty("memberId", member.getMemberId());
                   }
                   if (member.getChildId() != null && !member.getChildId().isEmpty()) {
                       json.addProperty("childId", member.getChildId());
                   }
                   if (member.getCustomerCd() != null && !member.getCustomerCd().isEmpty()) {
                       json.addProperty("customerCd", member.getCustomerCd());
                   }
                   if (member.getStoreCd() != null && !member.getStoreCd().isEmpty()) {
                       json.addProperty("storeCd", member.getStoreCd());
                   }
                   jsonArray.add(json);
               }
               jsonObject.add("members", jsonArray);
           }
           return jsonObject;
        } catch (JsonIOException e) {
            Logger.logWarn(tag, "JsonIOException: " + e);
        } catch (Exception e) {
            Logger.logWarn(tag, "Exception: " + e);
        }
        return null;
    }

    /**
     * リクエストデータを作成するメソッド
     * @return リクエストデータ（Json形式）
     */
    public String toJsonString() {
        // A null from buildJson is passed on as null rather than as an empty string, so callers
        // must check for it.
        JsonObject jsonObject = buildJson();
        if (jsonObject == null) {
            Logger.logDebug(tag, "JsonObject is null.");
            return null;
        }
        return jsonObject.toString();
    }
    
    /**
     * <p>StampInfoParameterのstampCards要素となるデータクラス</p><br>
     *
     */
    public static class WeldeTor {
        private final String mediaId;
        private final String serviceId;
        /**
         * This is the only mutable field. A setContentId call made after construction changes the
         * contentId that buildJson writes.
         */
        private String contentId;

        /**
         * スタンプカードの情報を生成します。
         * @param mediaId 媒体コード
         * @param serviceId サービスコード
         * @param contentId コンテンツID
         */
        public WeldeTor(String mediaId, String serviceId, String contentId) {
            this.mediaId = mediaId;
            this.serviceId = serviceId;
            this.contentId = contentId;
        }

        /**
         * 媒体コードを取得します。
         * @return 媒体コード
         */
        public String getMediaId() {
            return mediaId;
        }

        /**
         * サービスコードを取得します。
         * @return サービスコード
         */
        public String getServiceId() {
            return serviceId;
        }

        /**
         * コンテンツIDを取得します。
         * @return コンテンツID
         */
        public String getContentId() {
            return contentId;
        }
        /**
         * コンテンツIDを設定します。
         */
        public void setContentId(String contentId) {
            this.contentId = contentId;
        }
    }
    
    
    /**
     * <p>StampInfoParameterのmembers要素となるデータクラス</p><br>
     */
    public static class Member {
        /**
         * These fields are immutable. Any of them may be null or empty, in which case buildJson
         * omits its key.
         */
        private final String memberId;
        private final String childId;
        private final String customerCd;
        private final String storeCd;

        /**
         * 会員情報を生成します。
         * @param memberId 会員ID
         * @param childId 子ID
         * @param customerCd 顧客コード
         * @param storeCd 店舗コード
         */
        public Member(String memberId, String childId, String customerCd, String storeCd) {
            this.memberId = memberId;
            this.childId = childId;
            this.customerCd = customerCd;
            this.storeCd = storeCd;
        }

        /**
         * 会員IDを取得します。
         * @return 会員ID
         */
        public String getMemberId() {
            return memberId;
        }

        /**
         * 子IDを取得します。
         * @return 子ID
         */
        public String getChildId() {
            return childId;
        }

        /**
         * 顧客コードを取得します。
         * @return 顧客コード
         */
        public String getCustomerCd() {
            return customerCd;
        }

        /**
         * 店舗コードを取得します。
         * @return 店舗コード
         */
        public String getStoreCd() {
            return storeCd;
        }
    }
}
