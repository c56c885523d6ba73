/*
 * Flat record of one patrol event with public fields and no methods, so any code can read or write
 * each field directly. Times are java.util.Date, while coordinates, status and the start-plan flag
 * are strings.
 */
package fensaro.laoshan.emergencytask.Data;

import java.util.ArrayList;
import java.util.Date;

public class PatrolEventResult {

    public String         ID           ;
    public String         EventId      ;
    public String         UserId       ;    // 关联用户号码
    public Date           EventTime    ;
    public String         EventLevel         ; // 等级
    public String         EventLevelName         ; // 等级
    public String         EventType          ;  // 类型
    public String         EventTypeName          ;  // 类型
    /**
     * String here but double in PatrolEventDetail.DataBean, so copying between the two requires
     * parsing.
     */
    public String         PositionX          ; // 坐标X
    public String         PositionY          ; // 坐标Y
    public String         Description  ;    // 事件描述

    public String         Modifier        ;
    public Date           ModifyTime      ;
    public String         Creater         ;
    public Date           CreateTime      ;
    public String         EventStatus     ;
    public String         EventStatusName     ;

    public String         DealUser         ;    // 处理人员
    public Date           DealTime         ;  // 处理时间
    public String         DealInstructions ;    // 处理意见
    public String         DealResult       ;    // 处理结果
    public String         IsStartPlan     ;
    public String         UserName;
    /**
     * No initializer, so this list is null until assigned.
     */
    public ArrayList<AttchFile> Files;
}
