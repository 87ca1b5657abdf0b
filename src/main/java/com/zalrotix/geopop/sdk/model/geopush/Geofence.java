/*
 * Gson-mapped record of a geofence trigger holding an id, a check-in or check-out direction and a
 * location code. Every field starts null, and equals, hashCode and toString each handle nulls
 * field by field.
 */
package com.zalrotix.geopop.sdk.model.geopush;

import com.google.gson.annotations.SerializedName;

public final class Geofence
{
  @SerializedName("id")
  public Long id = null;
  /**
   * Gson matches these constants by name, so the JSON trigger value must be exactly CheckIn or
   * CheckOut, and other strings deserialize to null.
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

    Geofence geofence = (Geofence) o;

    // Two nulls count as equal. The exact class check rejects any other type, including a
    // PersonalGeofence with the same values.
    return ((this.id == null) ? geofence.id == null : this.id.equals(geofence.id))
      && ((this.trigger == null) ? geofence.trigger == null : this.trigger.equals(geofence.trigger))
      && ((this.locationCode == null) ? geofence.locationCode == null : this.locationCode.equals(geofence.locationCode));
  }

  @Override
  public int hashCode() {
    // Combines the fields in the same order as equals, so equal objects share a hash. With all
    // fields null the result is 17 × 31 × 31 × 31 = 506447.
    int result = 17;

    result = 31 * result + ((id == null) ? 0 : id.hashCode());
    result = 31 * result + ((trigger == null) ? 0 : trigger.hashCode());
    result = 31 * result + ((locationCode == null) ? 0 : locationCode.hashCode());

    return result;
  }

  @Override
  public String toString()  {


    // Null fields print as the word null.
    StringBuilder sb = new StringBuilder();
    sb.append("class Geofence {\n");

    sb.append("  id: ").append(id).append("\n");
    sb.append("  trigger: ").append(trigger).append("\n");
    sb.append("  locationCode: ").append(locationCode).append("\n");
    sb.append("}\n");
    return sb.toString();
  }

}
