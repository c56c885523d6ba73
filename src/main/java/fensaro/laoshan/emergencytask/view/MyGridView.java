/*
 * GridView that measures itself tall enough to show every item instead of scrolling, so its height
 * matches all of its rows.
 */
package fensaro.laoshan.emergencytask.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class MyGridView extends GridView {

    /**
     * 用于在Java代码中创建控件。
     * @param context
     */
    public MyGridView(Context context) {
        super(context);
    }

    /**
     * 用于在XML布局文件中声明自定义属性的控件。
     * @param context
     * @param attrs
     */
    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, because its top two bits
     * store the mode; with AT_MOST the grid takes the full height of its rows, and only the height
     * spec is replaced.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度不设上限，以显示全部条目
        int expandSpec = View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
