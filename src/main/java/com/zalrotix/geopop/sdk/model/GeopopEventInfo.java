/*
 * Serializable value describing one geofence hit. The constructor's isPersonal flag decides
 * whether the id is kept as a geopoint id or as a division id, and it sets the matching event
 * type, which the getters then expose.
 */
package com.zalrotix.geopop.sdk.model;

import com.zalrotix.geopop.sdk.model.geopush.ZalrotixData;

import java.io.Serializable;

/**
 * GeoPushの通知。
 *
 */
public class GeopopEventInfo implements Serializable {
	private double latitude;
	private double longitude;
	private String locationCode;
	private ZalrotixData.EventTypeEnum eventType;
	private long geopointId;
	private long divisionId;

	/**
	 * Only one of geopointId and divisionId is set, and the other stays 0. For example, (42, "A1",
	 * true) gives divisionId 42, geopointId 0 and eventType PersonalGeofence.
	 */
	public GeopopEventInfo(long id, String locationCode, boolean isPersonal) {
		this.locationCode = locationCode;
		if (!isPersonal) {
			this.geopointId = id;
			this.eventType = ZalrotixData.EventTypeEnum.Geofence;
		} else {
			this.divisionId = id;
			this.eventType = ZalrotixData.EventTypeEnum.PersonalGeofence;
		}
	}

	/**
	 * 緯度。
	 * @return 緯度
	 */
	public double getLatitude() {
		return latitude;
	}

	/**
	 * 経度。
	 * @return 経度
	 */
	public double getLongitude() {
		return longitude;
	}

	/**
	 * GeoPushイベント種目。
	 * @return  GeoPush通知種目
	 */
	public ZalrotixData.EventTypeEnum getEventType() {
		return eventType;
	}

	/**
	 * Geofence通知。
	 * @return ジオポイントID。
	 */
	public long getGeopointId() {
		// Returns 0 for personal events, because the constructor does not set it in that case.
		return geopointId;
	}

	/**
	 * 個人向けジオフェンス通知。
	 * @return 部署ID。
	 */
	public long getDivisionId() {
		// Returns 0 for non-personal events.
		return divisionId;
	}

	/**
	 * ロケーションコード。
	 * @return ロケーションコード
	 */
	public String getLocationCode() {
		return locationCode;
	}

}
