/*
 * Holds one user account record as Gson reads it from JSON: permission flags, allowed time window,
 * lock dates, login credentials, identifiers and three spare Expend values. Every value is a
 * String, including dates and flags. The fields are all final and only getters are exposed, so a
 * record cannot change after it is built.
 */
package fensaro.laoshan.emergencytask.model;

public class LoginMode {
    /**
     * Field names must match the JSON keys exactly, including the capital first letter, because
     * Gson maps keys to field names by default; renaming a field means its key is no longer
     * filled.
     */
    private final String AllowDelete;
    private final String AllowEdit;
    private final String AllowEndTime;
    private final String AllowStartTime;
    private final String Expend1;
    private final String Expend2;
    private final String Expend3;
    private final String Layer;
    private final String LockEndDate;
    private final String LockStartDate;
    private final String LoginName;
    private final String LoginPwd;
    private final String Remarks;
    private final String StaffId;
    private final String UserId;
    private final String UserStatus;
    /**
     * Takes the sixteen values in the order the fields are declared. Every argument is a String,
     * so swapping two of them still compiles and silently stores each value under the wrong field.
     */
    public LoginMode(String AllowDelete,String AllowEdit,String AllowEndTime,String AllowStartTime,String Expend1,
                     String Expend2,String Expend3,String Layer,String LockEndDate,String LockStartDate,
                     String LoginName,String LoginPwd,String Remarks,String StaffId,String UserId,String UserStatus){
        this.AllowDelete = AllowDelete;
        this.AllowEdit = AllowEdit;
        this.AllowEndTime = AllowEndTime;
        this.AllowStartTime = AllowStartTime;
        this.Expend1 = Expend1;
        this.Expend2 = Expend2;
        this.Expend3 = Expend3;
        this.Layer = Layer;
        this.LockEndDate = LockEndDate;
        this.LockStartDate = LockStartDate;
        this.LoginName = LoginName;
        this.LoginPwd = LoginPwd;
        this.Remarks = Remarks;
        this.StaffId = StaffId;
        this.UserId = UserId;
        this.UserStatus = UserStatus;
    }

    /**
     * Each getter returns its stored String unchanged, which is null when the matching key was
     * missing from the JSON.
     */
    public String getAllowDelete() {
        return AllowDelete;
    }

    public String getAllowEdit() {
        return AllowEdit;
    }

    public String getAllowEndTime() {
        return AllowEndTime;
    }

    public String getAllowStartTime() {
        return AllowStartTime;
    }

    public String getExpend1() {
        return Expend1;
    }

    public String getExpend2() {
        return Expend2;
    }

    public String getExpend3() {
        return Expend3;
    }

    public String getLayer() {
        return Layer;
    }

    public String getLockEndDate() {
        return LockEndDate;
    }

    public String getLockStartDate() {
        return LockStartDate;
    }

    public String getLoginName() {
        return LoginName;
    }

    public String getLoginPwd() {
        return LoginPwd;
    }

    public String getRemarks() {
        return Remarks;
    }

    public String getStaffId() {
        return StaffId;
    }

    public String getUserId() {
        return UserId;
    }

    public String getUserStatus() {
        return UserStatus;
    }
}
