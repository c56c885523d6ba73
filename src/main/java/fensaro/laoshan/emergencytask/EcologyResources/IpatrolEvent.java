/*
 * Declares one item-click callback that takes the clicked position, with the same shape as
 * Icallback.
 */
package fensaro.laoshan.emergencytask.EcologyResources;

public interface IpatrolEvent {
	/**
	 * 点击某一项
	 * @param position
	 */
	public void ItemClicked(int position);
}
