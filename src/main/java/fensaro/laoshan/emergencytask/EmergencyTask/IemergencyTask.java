package fensaro.laoshan.emergencytask.EmergencyTask;

/**
 * Implemented by the list screen; the position indexes that screen's own list, which checks
 * bounds.
 */
public interface IemergencyTask {
	/**
	 * Item被点击，查看事件详情
	 * @param position  当前位置
	 */
	public void ItemClicked(int position);
}
