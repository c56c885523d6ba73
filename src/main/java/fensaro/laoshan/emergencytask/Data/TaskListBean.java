/*
 * Holds a task-list response as plain getter/setter objects. The outer type carries a response
 * code, a message, error info and a DataBean payload. That payload holds one BaseSearchBean with
 * the search and paging state, plus a list of PageContentsBean items, one per task. No method does
 * more than store or return a field, so whatever fills these objects decides their content; a
 * field never set stays null for objects and 0 for ints. Only PageContentsBean implements
 * Serializable, so single task items can go through Java serialization while the enclosing objects
 * cannot.
 */
package fensaro.laoshan.emergencytask.Data;

import java.io.Serializable;
import java.util.List;

/**
 * Outer envelope; no setter checks its input, so a null Data is kept as is and callers must test
 * for it before reading the items.
 */
public class TaskListBean {

    private String RspCode;
    private String RspMsg;
    /**
     * Typed as Object, so it holds whatever value it is given, of any type, without conversion.
     */
    private Object RspErrInfo;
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

    /**
     * Returns the stored DataBean itself, so changes made through it show up in this envelope.
     */
    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    /**
     * Payload of the envelope: the search criteria and paging numbers plus the current page of
     * task items.
     */
    public static class DataBean {

        private BaseSearchBean BaseSearch;
        private List<PageContentsBean> PageContents;

        public BaseSearchBean getBaseSearch() {
            return BaseSearch;
        }

        public void setBaseSearch(BaseSearchBean BaseSearch) {
            this.BaseSearch = BaseSearch;
        }

        /**
         * Returns the stored list reference, not a copy; it is null until set, so a missing page
         * and an empty page are different here.
         */
        public List<PageContentsBean> getPageContents() {
            return PageContents;
        }

        public void setPageContents(List<PageContentsBean> PageContents) {
            this.PageContents = PageContents;
        }

        /**
         * Search state as filter values kept as strings, plus paging and sort settings.
         */
        public static class BaseSearchBean {

            private String Id;
            private String HistoryId;
            private String UserId;
            /**
             * Kept as a String here, while PageContentsBean stores TaskStatus as an int, so
             * comparing the two needs a conversion.
             */
            private String TaskStatus;
            private String CreateTime;
            /**
             * The paging fields are ints that default to 0 when never set, so a 0 cannot be told
             * apart from a missing value; nothing here checks that StartNumber is below EndNumber
             * or that the counts agree with PageSize and PageIndex.
             */
            private int PageSize;
            private int PageIndex;
            private int TotalCount;
            private int StartNumber;
            private int EndNumber;
            /**
             * Both sort settings are free-form strings passed through without checks.
             */
            private String SortField;
            private String SortOrder;

            public String getId() {
                return Id;
            }

            public void setId(String Id) {
                this.Id = Id;
            }

            public String getHistoryId() {
                return HistoryId;
            }

            public void setHistoryId(String HistoryId) {
                this.HistoryId = HistoryId;
            }

            public String getUserId() {
                return UserId;
            }

            public void setUserId(String UserId) {
                this.UserId = UserId;
            }

            public String getTaskStatus() {
                return TaskStatus;
            }

            public void setTaskStatus(String TaskStatus) {
                this.TaskStatus = TaskStatus;
            }

            public String getCreateTime() {
                return CreateTime;
            }

            public void setCreateTime(String CreateTime) {
                this.CreateTime = CreateTime;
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

            public String getSortField() {
                return SortField;
            }

            public void setSortField(String SortField) {
                this.SortField = SortField;
            }

            public String getSortOrder() {
                return SortOrder;
            }

            public void setSortOrder(String SortOrder) {
                this.SortOrder = SortOrder;
            }
        }

        /**
         * One task item; implementing Serializable lets it go through Java serialization, but the
         * three Object-typed Extends fields must then hold serializable values, or writing the
         * object throws NotSerializableException.
         */
        public static class PageContentsBean implements Serializable {

            private String Id;
            private String HistoryId;
            private String UserId;
            /**
             * An int, so an unset status reads as 0.
             */
            private int TaskStatus;
            private String TaskContent;
            private String TaskInvoker;
            private String TaskEndTime;
            private String TaskFeedback;
            private String Creater;
            private String CreateTime;
            private String Modifier;
            private String ModifyTime;
            /**
             * These three hold any value they are given; this code gives them no meaning.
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

            public String getHistoryId() {
                return HistoryId;
            }

            public void setHistoryId(String HistoryId) {
                this.HistoryId = HistoryId;
            }

            public String getUserId() {
                return UserId;
            }

            public void setUserId(String UserId) {
                this.UserId = UserId;
            }

            public int getTaskStatus() {
                return TaskStatus;
            }

            public void setTaskStatus(int TaskStatus) {
                this.TaskStatus = TaskStatus;
            }

            public String getTaskContent() {
                return TaskContent;
            }

            public void setTaskContent(String TaskContent) {
                this.TaskContent = TaskContent;
            }

            public String getTaskInvoker() {
                return TaskInvoker;
            }

            public void setTaskInvoker(String TaskInvoker) {
                this.TaskInvoker = TaskInvoker;
            }

            public String getTaskEndTime() {
                return TaskEndTime;
            }

            public void setTaskEndTime(String TaskEndTime) {
                this.TaskEndTime = TaskEndTime;
            }

            public String getTaskFeedback() {
                return TaskFeedback;
            }

            public void setTaskFeedback(String TaskFeedback) {
                this.TaskFeedback = TaskFeedback;
            }

            public String getCreater() {
                return Creater;
            }

            public void setCreater(String Creater) {
                this.Creater = Creater;
            }

            public String getCreateTime() {
                return CreateTime;
            }

            public void setCreateTime(String CreateTime) {
                this.CreateTime = CreateTime;
            }

            public String getModifier() {
                return Modifier;
            }

            public void setModifier(String Modifier) {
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
