/*
 * Plain data holder for an event list, with no behavior of its own: GetEventsResult carries
 * EventResult records with ids, coded status, type and level values beside their display names,
 * timestamps, handling details, coordinates and attached files.
 */
package fensaro.laoshan.emergencytask.EcologyResources;

import fensaro.laoshan.emergencytask.Data.AttchFile;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Ecology {
	public List<EventResult> GetEventsResult;

	public static class EventResult {
		public String ID;
		public String EventId;
		public String EventStatus;
		public String EventStatusName;
		public String EventType;
		public String EventTypeName;// 类型
		public String EventLevel;
		public String EventLevelName;// 事件等级 紧急级别
		public Date EventTime;// 时间
		public String Description;// 描述
		public String UserId;
		public String UserName;// 名字
		public String Creater;// 创建人
		public Date CreateTime;// 创建时间
		public String Modifier;// 修改人
		public Date ModifyTime;// 修改时间
		public String IsStartPlan;
		public String DealUser;
		/**
		 * DealTime is kept as a String while the other time fields are Date values.
		 */
		public String DealTime;
		public String DealInstructions;
		public String DealResult;
		public String PositionX;// 经度
		public String PositionY;// 纬度
		public ArrayList<AttchFile> Files;
	}
}
