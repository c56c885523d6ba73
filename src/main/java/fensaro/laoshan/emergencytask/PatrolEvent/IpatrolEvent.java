/*
 * Callback that hands the plan id of a clicked item to its listener.
 */
package fensaro.laoshan.emergencytask.PatrolEvent;

public interface IpatrolEvent {
    void ItemClicked(int planId);
}
