/*
 * Gson-mapped envelope for one location event, holding device and app identification fields,
 * timestamps, an event type, and nested Geofence and PersonalGeofence payloads. The matching
 * methods here call the nested classes' equals, hashCode and toString, so those classes must keep
 * their null handling consistent. The transient partitionSuffix stays with the object in memory,
 * but Gson skips it by default. It is also left out of equals, hashCode and toString, so two
 * records that differ only in their suffix compare equal.
 */
package com.zalrotix.geopop.sdk.model.geopush;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public final class ZalrotixData
{
  @SerializedName("api_ver")
  public String apiVer = null;
  @SerializedName("appli_id")
  public String appliId = null;
  @SerializedName("popinfo_id")
  public String popinfoId = null;
  /**
   * Gson reads and writes this Date using the date format set on the Gson instance, not a fixed
   * one.
   */
  @SerializedName("device_timestamp")
  public Date deviceTimestamp = null;
  /**
   * Gson matches constant names exactly, so JSON device_type must be Android or iPhone, and other
   * values deserialize to null.
   */
  public static enum DeviceTypeEnum {
    Android, 
    iPhone 
  };
  @SerializedName("device_type")
  public DeviceTypeEnum deviceType = null;
  @SerializedName("os_ver")
  public String osVer = null;
  @SerializedName("model")
  public String model = null;
  @SerializedName("zalrotix_uid")
  public String zalrotixUid = null;
  @SerializedName("geopop_ver")
  public String geopopVer = null;
  /**
   * Private and without an accessor here, yet Gson still reads and writes it through reflection,
   * and it takes part in equals, hashCode and toString.
   */
  @SerializedName("receive_timestamp")
  private Long receiveTimestamp = null;
  /**
   * GeopopEventInfo also uses this enum to record which id its constructor kept.
   */
  public static enum EventTypeEnum {
    Geofence, 
    PersonalGeofence 
  };
  /**
   * Nothing here ties eventType to which of geofence or personalGeofence is non-null, since both
   * are independent nullable fields.
   */
  @SerializedName("event_type")
  public EventTypeEnum eventType = null;
  @SerializedName("geofence")
  public Geofence geofence = null;
  @SerializedName("personal_geofence")
  public PersonalGeofence personalGeofence = null;

  /** Appended to the Kinesis partition key; not part of the record. */
  public transient String partitionSuffix = null;

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    ZalrotixData zalrotixData = (ZalrotixData) o;

    // Compares all thirteen serialized fields, with null equal only to null. Nested objects are
    // compared through their own equals.
    return ((this.apiVer == null) ? zalrotixData.apiVer == null : this.apiVer.equals(zalrotixData.apiVer))
      && ((this.appliId == null) ? zalrotixData.appliId == null : this.appliId.equals(zalrotixData.appliId))
      && ((this.popinfoId == null) ? zalrotixData.popinfoId == null : this.popinfoId.equals(zalrotixData.popinfoId))
      && ((this.deviceTimestamp == null) ? zalrotixData.deviceTimestamp == null : this.deviceTimestamp.equals(zalrotixData.deviceTimestamp))
      && ((this.deviceType == null) ? zalrotixData.deviceType == null : this.deviceType.equals(zalrotixData.deviceType))
      && ((this.osVer == null) ? zalrotixData.osVer == null : this.osVer.equals(zalrotixData.osVer))
      && ((this.model == null) ? zalrotixData.model == null : this.model.equals(zalrotixData.model))
      && ((this.zalrotixUid == null) ? zalrotixData.zalrotixUid == null : this.zalrotixUid.equals(zalrotixData.zalrotixUid))
      && ((this.geopopVer == null) ? zalrotixData.geopopVer == null : this.geopopVer.equals(zalrotixData.geopopVer))
      && ((this.receiveTimestamp == null) ? zalrotixData.receiveTimestamp == null : this.receiveTimestamp.equals(zalrotixData.receiveTimestamp))
      && ((this.eventType == null) ? zalrotixData.eventType == null : this.eventType.equals(zalrotixData.eventType))
      && ((this.geofence == null) ? zalrotixData.geofence == null : this.geofence.equals(zalrotixData.geofence))
      && ((this.personalGeofence == null) ? zalrotixData.personalGeofence == null : this.personalGeofence.equals(zalrotixData.personalGeofence));
  }

  @Override
  public int hashCode() {
    // Folds the same thirteen fields in the order equals uses them, so objects that are equal also
    // hash alike. Nested objects contribute their own hash, and int overflow simply wraps, which
    // does not affect that contract.
    int result = 17;

    result = 31 * result + ((apiVer == null) ? 0 : apiVer.hashCode());
    result = 31 * result + ((appliId == null) ? 0 : appliId.hashCode());
    result = 31 * result + ((popinfoId == null) ? 0 : popinfoId.hashCode());
    result = 31 * result + ((deviceTimestamp == null) ? 0 : deviceTimestamp.hashCode());
    result = 31 * result + ((deviceType == null) ? 0 : deviceType.hashCode());
    result = 31 * result + ((osVer == null) ? 0 : osVer.hashCode());
    result = 31 * result + ((model == null) ? 0 : model.hashCode());
    result = 31 * result + ((zalrotixUid == null) ? 0 : zalrotixUid.hashCode());
    result = 31 * result + ((geopopVer == null) ? 0 : geopopVer.hashCode());
    result = 31 * result + ((receiveTimestamp == null) ? 0 : receiveTimestamp.hashCode());
    result = 31 * result + ((eventType == null) ? 0 : eventType.hashCode());
    result = 31 * result + ((geofence == null) ? 0 : geofence.hashCode());
    result = 31 * result + ((personalGeofence == null) ? 0 : personalGeofence.hashCode());

    return result;
  }

  @Override
  public String toString()  {


    // Nested geofence objects insert their own multi-line text without extra indentation, and
    // deviceTimestamp prints through Date.toString in the default time zone.
    StringBuilder sb = new StringBuilder();
    sb.append("class ZalrotixData {\n");

    sb.append("  apiVer: ").append(apiVer).append("\n");
    sb.append("  appliId: ").append(appliId).append("\n");
    sb.append("  popinfoId: ").append(popinfoId).append("\n");
    sb.append("  deviceTimestamp: ").append(deviceTimestamp).append("\n");
    sb.append("  deviceType: ").append(deviceType).append("\n");
    sb.append("  osVer: ").append(osVer).append("\n");
    sb.append("  model: ").append(model).append("\n");
    sb.append("  zalrotixUid: ").append(zalrotixUid).append("\n");
    sb.append("  geopopVer: ").append(geopopVer).append("\n");
    sb.append("  receiveTimestamp: ").append(receiveTimestamp).append("\n");
    sb.append("  eventType: ").append(eventType).append("\n");
    sb.append("  geofence: ").append(geofence).append("\n");
    sb.append("  personalGeofence: ").append(personalGeofence).append("\n");
    sb.append("}\n");
    return sb.toString();
  }

}
