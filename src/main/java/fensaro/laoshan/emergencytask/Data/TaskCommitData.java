/*
 * Response holder for a task commit with the same four fields as SaveEventBean, the payload typed
 * as String; the accessors only store and return values.
 */
package fensaro.laoshan.emergencytask.Data;

public class TaskCommitData {

    private String RspCode;
    private String RspMsg;
    /**
     * Typed Object, so any error value can be stored and must be type-checked before casting.
     */
    private Object RspErrInfo;
    private String Data;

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

    public String getData() {
        return Data;
    }

    public void setData(String Data) {
        this.Data = Data;
    }
}
