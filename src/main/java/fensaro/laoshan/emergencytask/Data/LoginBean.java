/*
 * Holds a login response as plain mutable objects: a response code, message and untyped error info
 * wrap a DataBean with the user's identifiers and a Token. Each method only reads or writes one
 * field, so getData() returns null until setData runs.
 */
package fensaro.laoshan.emergencytask.Data;

public class LoginBean {

    private String RspCode;
    private String RspMsg;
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

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public static class DataBean {

        private String UserId;
        /**
         * StaffId, StaffCode and StaffName are Object, so any value type or null is kept, and a
         * caller must cast before use.
         */
        private Object StaffId;
        private String LoginName;
        private Object StaffCode;
        private Object StaffName;
        /**
         * Kept as a plain String with no expiry or format check here.
         */
        private String Token;

        public String getUserId() {
            return UserId;
        }

        public void setUserId(String UserId) {
            this.UserId = UserId;
        }

        public Object getStaffId() {
            return StaffId;
        }

        public void setStaffId(Object StaffId) {
            this.StaffId = StaffId;
        }

        public String getLoginName() {
            return LoginName;
        }

        public void setLoginName(String LoginName) {
            this.LoginName = LoginName;
        }

        public Object getStaffCode() {
            return StaffCode;
        }

        public void setStaffCode(Object StaffCode) {
            this.StaffCode = StaffCode;
        }

        public Object getStaffName() {
            return StaffName;
        }

        public void setStaffName(Object StaffName) {
            this.StaffName = StaffName;
        }

        public String getToken() {
            return Token;
        }

        public void setToken(String Token) {
            this.Token = Token;
        }
    }
}
