/*
 * Callback receiving the list position of a clicked patrol task row.
 */
package fensaro.laoshan.emergencytask.Patrol;

/**
 * 巡视任务点击回调接口
 *
 */
public interface IpatrolTask {
    void ItemClicked(int pos);
}
