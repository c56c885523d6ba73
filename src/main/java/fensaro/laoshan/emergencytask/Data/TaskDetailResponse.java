/*
 * Holds one response about a task: a text code, a message, an untyped error value and a DataBean
 * with the task's fields. All members are plain getters and setters with no checks or conversion,
 * so values come back exactly as stored and unset references stay null.
 */
package fensaro.laoshan.emergencytask.Data;

public class TaskDetailResponse {

    private String RspCode;
    private String RspMsg;
    /**
     * Object so that any error value fits; inspect its runtime type before casting.
     */
    private Object RspErrInfo;
    /**
     * Null until setData runs, so getData() must be null-checked before task fields are read.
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
     * Static nested class, creatable without an outer instance; reference fields start null and
     * TaskStatus starts at 0.
     */
    public static class DataBean {
        private String Id;
        /**
         * Kept as a string separate from Id; no code here links the two.
         */
        private String HistoryId;
        private String UserId;
        /**
         * The only numeric field; as a primitive int, an unset status reads as 0 and cannot be
         * told apart from a real 0.
         */
        private int TaskStatus;
        private String TaskContent;
        private String TaskInvoker;
        /**
         * Held as unparsed text, so ordering or comparing end times needs parsing elsewhere.
         */
        private String TaskEndTime;
        private String TaskFeedback;
        /**
         * Creater and Modifier are String here, while PatrolEventDetail.DataBean types the same
         * names as Object.
         */
        private String Creater;
        private String CreateTime;
        private String Modifier;
        private String ModifyTime;
        /**
         * Untyped extra fields; nothing in this class reads or interprets them.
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
