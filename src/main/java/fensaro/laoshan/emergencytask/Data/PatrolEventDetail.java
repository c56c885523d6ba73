/*
 * Holds one response about a patrol event: a text code, a message, an untyped error value and a
 * DataBean with the event's fields, plus a separate public PatrolEventResult slot. Every member is
 * a plain getter or setter, so nothing here checks, converts or copies values, and whatever is
 * assigned comes back as is. DataBean keeps event times as strings and coordinates as doubles,
 * while PatrolEventResult uses Date and String for the same fields, so moving data between the two
 * needs conversion done elsewhere.
 */
package fensaro.laoshan.emergencytask.Data;

public class PatrolEventDetail {
    /**
     * Public field outside the getter/setter pattern; no method in this class reads or writes it,
     * so it stays null until other code assigns it directly.
     */
    public PatrolEventResult GetEventResult;

    /**
     * Kept as text, and no method here compares it to any value, so deciding success from it is
     * left to the caller.
     */
    private String RspCode;
    private String RspMsg;
    /**
     * Typed Object so that any error value can be stored, such as a map or a list; callers must
     * check its runtime type before casting.
     */
    private Object RspErrInfo;
    /**
     * Null until setData is called, so code that reads getData().getId() needs a null check first.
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
     * Static nested class, so it can be created without an outer PatrolEventDetail. Reference
     * fields start null and the int and double fields start at 0, so an unset EventStatus or
     * PositionX cannot be told apart from a real 0.
     */
    public static class DataBean {
        private String Id;
        private String UserId;
        private String EventTime;
        private int EventStatus;
        private int EventModel;
        private String EventType;
        private String EventLevel;
        /**
         * Doubles here, while PatrolEventResult keeps PositionX and PositionY as String, so
         * copying between them needs String.valueOf or Double.parseDouble, and the latter throws
         * on empty or non-numeric text.
         */
        private double PositionX;
        private double PositionY;
        private String Description;
        private String DealUser;
        private String DealTime;
        private String DealInstructions;
        private String DealResult;
        /**
         * Stored as int rather than boolean, so any integer is accepted; PatrolEventResult keeps
         * the same field as a String.
         */
        private int IsStartPlan;
        /**
         * Creater and Modifier are typed Object here but String in PatrolEventResult, so moving
         * them across needs a cast or toString.
         */
        private Object Creater;
        private String CreateTime;
        private Object Modifier;
        private String ModifyTime;
        /**
         * The three Extends fields are untyped, and no method in this class gives them any
         * meaning.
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

        public String getDealUser() {
            return DealUser;
        }

        public void setDealUser(String DealUser) {
            this.DealUser = DealUser;
        }

        public String getDealTime() {
            return DealTime;
        }

        public void setDealTime(String DealTime) {
            this.DealTime = DealTime;
        }

        public String getDealInstructions() {
            return DealInstructions;
        }

        public void setDealInstructions(String DealInstructions) {
            this.DealInstructions = DealInstructions;
        }

        public String getDealResult() {
            return DealResult;
        }

        public void setDealResult(String DealResult) {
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
