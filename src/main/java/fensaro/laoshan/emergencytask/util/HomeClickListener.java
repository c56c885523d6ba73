/*
 * Callback with no arguments that HomeButton calls when a touch is released.
 */
package fensaro.laoshan.emergencytask.util;

public interface HomeClickListener {
    /**
     * 点击事件接口
     */
    public void onClick();
}
