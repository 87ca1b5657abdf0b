/*
 * Gson-mapped record of a personal geofence trigger, shaped like Geofence but with an Integer id
 * and its own trigger enum. equals, hashCode and toString each treat nulls field by field.
 */
package com.zalrotix.geopop.sdk.model.geopush;

import com.google.gson.annotations.SerializedName;

public final class PersonalGeofence
{
  /**
   * An Integer here, so JSON ids outside the int range cannot be held, unlike the Long id in
   * Geofence.
   */
  @SerializedName("id")
  public Integer id = null;
  /**
   * A separate type from Geofence.TriggerEnum, so trigger values of the two classes never compare
   * equal, even when their names match.
   */
  public static enum TriggerEnum {
    CheckIn, 
    CheckOut 
  };
  @SerializedName("trigger")
  public TriggerEnum trigger = null;
  @SerializedName("location_code")
  public String locationCode = null;

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    PersonalGeofence personalGeofence = (PersonalGeofence) o;

    // Null matches only null, and the exact class check rejects objects of any other type.
    return ((this.id == null) ? personalGeofence.id == null : this.id.equals(personalGeofence.id))
      && ((this.trigger == null) ? personalGeofence.trigger == null : this.trigger.equals(personalGeofence.trigger))
      && ((this.locationCode == null) ? personalGeofence.locationCode == null : this.locationCode.equals(personalGeofence.locationCode));
  }

  @Override
  public int hashCode() {
    // Uses the same formula as Geofence. With id 5 and the other fields null, 17 becomes 31 × 17 +
    // 5 = 532, then 16492, then 511252.
    int result = 17;

    result = 31 * result + ((id == null) ? 0 : id.hashCode());
    result = 31 * result + ((trigger == null) ? 0 : trigger.hashCode());
    result = 31 * result + ((locationCode == null) ? 0 : locationCode.hashCode());

    return result;
  }

  @Override
  public String toString()  {


    StringBuilder sb = new StringBuilder();
    sb.append("class PersonalGeofence {\n");

    sb.append("  id: ").append(id).append("\n");
    sb.append("  trigger: ").append(trigger).append("\n");
    sb.append("  locationCode: ").append(locationCode).append("\n");
    sb.append("}\n");
    return sb.toString();
  }

}
