/*
 * Models a schedule of time slots read from JSON: a server timestamp from the current key and a
 * list of TimerEntity slots. Each slot has an interval value and an hour id, plus status fields
 * that carry no @SerializedName, so Gson maps them by their own field names.
 */
package com.elvinix.share.network.entities.free;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * {@code 小时对象}
 */
public class HourEntity {

	/**
	 * Held as a long, so values above the int maximum of 2147483647 are not truncated.
	 */
	@SerializedName("current")
	private long serverTimestamp;

	@SerializedName("list")
	private List<TimerEntity> timerEntityList;

	public long getServerTimestamp() {
		return serverTimestamp;
	}

	public List<TimerEntity> getTimerEntityList() {
		return timerEntityList;
	}

	public void setServerTimestamp(long serverTimestamp) {
		this.serverTimestamp = serverTimestamp;
	}

	public void setTimerEntityList(List<TimerEntity> timerEntityList) {
		this.timerEntityList = timerEntityList;
	}

	/**
	 * A non-static inner class, so creating one with new needs an enclosing HourEntity instance.
	 */
	public class TimerEntity {

		@SerializedName("timeInterval")
		private int hourData;

		/**
		 * {@code 0~23}
		 */
		@SerializedName("id")
		private int hourId;

		private int statusType = 0;

		private String status = "即将开始";

		public int getHourData() {
			return hourData;
		}

		public int getHourId() {
			return hourId;
		}

		public String getStatus() {
			return status;
		}

		public int getStatusType() {
			return statusType;
		}

		public void setHourData(int hourData) {
			this.hourData = hourData;
		}

		public void setHourId(int hourId) {
			this.hourId = hourId;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public void setStatusType(int statusType) {
			this.statusType = statusType;
		}

		public String toString() {
			String parent = "";
			parent += "hourData: " + hourData + ", ";
			parent += "hourId: " + hourId + ", ";
			parent += "status: " + status + ", ";
			return parent;
		}
	}
}
