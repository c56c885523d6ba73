/*
 * Holds a paged event listing as plain mutable objects. The outer class carries a response code, a
 * message, untyped error info and a DataBean. DataBean pairs the search settings (BaseSearchBean)
 * with one PageContentsBean per event. No method does more than read or write one field, so
 * nothing here validates, copies or derives values. Every field starts as null, 0 or 0.0 until
 * something sets it, so callers walking getData(), then getBaseSearch() or getPageContents(), must
 * handle null at each step.
 */
package fensaro.laoshan.emergencytask.Data;

import java.util.List;

public class EventListBean {

    /**
     * RspCode and RspMsg are stored as text exactly as given; this class never interprets them, so
     * the caller decides what counts as success.
     */
    private String RspCode;
    private String RspMsg;
    /**
     * Declared as Object so any value, including null, can be held; a caller needs a cast or
     * toString before using it.
     */
    private Object RspErrInfo;
    /**
     * Stays null until setData is called, so getData().getBaseSearch() throws a
     * NullPointerException on a response that carried no data.
     */
    private DataBean Data;

    public String getRspCode() {
        return RspCode;
    }

    public void setRspCode(String RspCode) {
        this.RspCode = RspCode;
    }

    public String getRspMsg() {
        return RspMsg;
    }

    public void setRspMsg(String RspMsg) {
        this.RspMsg = RspMsg;
    }

    public Object getRspErrInfo() {
        return RspErrInfo;
    }

    public void setRspErrInfo(Object RspErrInfo) {
        this.RspErrInfo = RspErrInfo;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    /**
     * Static nested, so it can be created without an EventListBean instance and keeps no link back
     * to its holder.
     */
    public static class DataBean {

        private BaseSearchBean BaseSearch;
        /**
         * Stored by reference: setPageContents keeps the caller's list and getPageContents returns
         * that same list, so changes through either side show in both; a null list is kept as
         * null, not turned into an empty one.
         */
        private List<PageContentsBean> PageContents;

        public BaseSearchBean getBaseSearch() {
            return BaseSearch;
        }

        public void setBaseSearch(BaseSearchBean BaseSearch) {
            this.BaseSearch = BaseSearch;
        }

        public List<PageContentsBean> getPageContents() {
            return PageContents;
        }

        public void setPageContents(List<PageContentsBean> PageContents) {
            this.PageContents = PageContents;
        }

        /**
         * Echoes the query filters and paging; the filter fields are Object so null or any value
         * type fits, while the paging fields are int.
         */
        public static class BaseSearchBean {

            private Object Id;
            private Object UserId;
            private Object EventTime;
            private Object EventStatus;
            private Object EventModel;
            private Object EventType;
            private Object EventLevel;
            /**
             * Paging values are primitive ints, so an unset one reads 0 rather than null, and
             * nothing here checks that StartNumber, EndNumber, PageIndex, PageSize and TotalCount
             * agree with each other.
             */
            private int PageSize;
            private int PageIndex;
            private int TotalCount;
            private int StartNumber;
            private int EndNumber;
            private Object SortField;
            private Object SortOrder;

            public Object getId() {
                return Id;
            }

            public void setId(Object Id) {
                this.Id = Id;
            }

            public Object getUserId() {
                return UserId;
            }

            public void setUserId(Object UserId) {
                this.UserId = UserId;
            }

            public Object getEventTime() {
                return EventTime;
            }

            public void setEventTime(Object EventTime) {
                this.EventTime = EventTime;
            }

            public Object getEventStatus() {
                return EventStatus;
            }

            public void setEventStatus(Object EventStatus) {
                this.EventStatus = EventStatus;
            }

            public Object getEventModel() {
                return EventModel;
            }

            public void setEventModel(Object EventModel) {
                this.EventModel = EventModel;
            }

            public Object getEventType() {
                return EventType;
            }

            public void setEventType(Object EventType) {
                this.EventType = EventType;
            }

            public Object getEventLevel() {
                return EventLevel;
            }

            public void setEventLevel(Object EventLevel) {
                this.EventLevel = EventLevel;
            }

            public int getPageSize() {
                return PageSize;
            }

            public void setPageSize(int PageSize) {
                this.PageSize = PageSize;
            }

            public int getPageIndex() {
                return PageIndex;
            }

            public void setPageIndex(int PageIndex) {
                this.PageIndex = PageIndex;
            }

            public int getTotalCount() {
                return TotalCount;
            }

            public void setTotalCount(int TotalCount) {
                this.TotalCount = TotalCount;
            }

            public int getStartNumber() {
                return StartNumber;
            }

            public void setStartNumber(int StartNumber) {
                this.StartNumber = StartNumber;
            }

            public int getEndNumber() {
                return EndNumber;
            }

            public void setEndNumber(int EndNumber) {
                this.EndNumber = EndNumber;
            }

            public Object getSortField() {
                return SortField;
            }

            public void setSortField(Object SortField) {
                this.SortField = SortField;
            }

            public Object getSortOrder() {
                return SortOrder;
            }

            public void setSortOrder(Object SortOrder) {
                this.SortOrder = SortOrder;
            }
        }

        /**
         * One event row. Here EventStatus and EventModel are int and EventType and EventLevel are
         * String, while BaseSearchBean types the same names as Object, so values can't be passed
         * between the two without conversion.
         */
        public static class PageContentsBean {

            private String Id;
            private String UserId;
            /**
             * Times are raw strings with no parsing, so their format is whatever the setter
             * received.
             */
            private String EventTime;
            /**
             * Primitive ints: a missing value reads 0, which can't be told apart from a real
             * status or model of 0.
             */
            private int EventStatus;
            private int EventModel;
            private String EventType;
            private String EventLevel;
            /**
             * Coordinates are doubles; an unset pair reads 0.0, 0.0, the same as a genuine point
             * at those values.
             */
            private double PositionX;
            private double PositionY;
            private String Description;
            private Object DealUser;
            private String DealTime;
            private Object DealInstructions;
            private Object DealResult;
            /**
             * An int rather than a boolean, so any integer is accepted; this class gives its
             * values no meaning.
             */
            private int IsStartPlan;
            private Object Creater;
            private String CreateTime;
            private Object Modifier;
            private String ModifyTime;
            /**
             * Extends1 to Extends3 are untyped Object slots with no behavior attached here.
             */
            private Object Extends1;
            private Object Extends2;
            private Object Extends3;

            public String getId() {
                return Id;
            }

            public void setId(String Id) {
                this.Id = Id;
            }

            public String getUserId() {
                return UserId;
            }

            public void setUserId(String UserId) {
                this.UserId = UserId;
            }

            public String getEventTime() {
                return EventTime;
            }

            public void setEventTime(String EventTime) {
                this.EventTime = EventTime;
            }

            public int getEventStatus() {
                return EventStatus;
            }

            public void setEventStatus(int EventStatus) {
                this.EventStatus = EventStatus;
            }

            public int getEventModel() {
                return EventModel;
            }

            public void setEventModel(int EventModel) {
                this.EventModel = EventModel;
            }

            public String getEventType() {
                return EventType;
            }

            public void setEventType(String EventType) {
                this.EventType = EventType;
            }

            public String getEventLevel() {
                return EventLevel;
            }

            public void setEventLevel(String EventLevel) {
                this.EventLevel = EventLevel;
            }

            public double getPositionX() {
                return PositionX;
            }

            public void setPositionX(double PositionX) {
                this.PositionX = PositionX;
            }

            public double getPositionY() {
                return PositionY;
            }

            public void setPositionY(double PositionY) {
                this.PositionY = PositionY;
            }

            public String getDescription() {
                return Description;
            }

            public void setDescription(String Description) {
                this.Description = Description;
            }

            public Object getDealUser() {
                return DealUser;
            }

            public void setDealUser(Object DealUser) {
                this.DealUser = DealUser;
            }

            public String getDealTime() {
                return DealTime;
            }

            public void setDealTime(String DealTime) {
                this.DealTime = DealTime;
            }

            public Object getDealInstructions() {
                return DealInstructions;
            }

            public void setDealInstructions(Object DealInstructions) {
                this.DealInstructions = DealInstructions;
            }

            public Object getDealResult() {
                return DealResult;
            }

            public void setDealResult(Object DealResult) {
                this.DealResult = DealResult;
            }

            public int getIsStartPlan() {
                return IsStartPlan;
            }

            public void setIsStartPlan(int IsStartPlan) {
                this.IsStartPlan = IsStartPlan;
            }

            public Object getCreater() {
                return Creater;
            }

            public void setCreater(Object Creater) {
                this.Creater = Creater;
            }

            public String getCreateTime() {
                return CreateTime;
            }

            public void setCreateTime(String CreateTime) {
                this.CreateTime = CreateTime;
            }

            public Object getModifier() {
                return Modifier;
            }

            public void setModifier(Object Modifier) {
                this.Modifier = Modifier;
            }

            public String getModifyTime() {
                return ModifyTime;
            }

            public void setModifyTime(String ModifyTime) {
                this.ModifyTime = ModifyTime;
            }

            public Object getExtends1() {
                return Extends1;
            }

            public void setExtends1(Object Extends1) {
                this.Extends1 = Extends1;
            }

            public Object getExtends2() {
                return Extends2;
            }

            public void setExtends2(Object Extends2) {
                this.Extends2 = Extends2;
            }

            public Object getExtends3() {
                return Extends3;
            }

            public void setExtends3(Object Extends3) {
                this.Extends3 = Extends3;
            }
        }
    }
}
