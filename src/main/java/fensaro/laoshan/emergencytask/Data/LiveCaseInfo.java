package fensaro.laoshan.emergencytask.Data;

/**
 * Plain holder with public fields and no accessors. Unset ids read 0 and unset strings read null.
 */
public class LiveCaseInfo {

    public long id; //主键
    public String DevCode;    //计算机编号
    public String Reporteder;     //报修人
    public String DevName;    //设备名称
    public String FaultContent;    //故障内容
    public String AppendixUrl;    //故障现场照
    public long UsingDeptId;//使用单位
    public long UsingEmpoyeeId;//使用人
    public String ConfirmStatus;// 确认状态
    public String Remarks;// 报修回执
    public String ReportedTime;    //报修时间

}
