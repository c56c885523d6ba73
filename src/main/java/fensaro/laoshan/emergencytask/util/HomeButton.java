/*
 * Draws a home-screen tile: a translucent background, one of five icons and a text label, sized
 * from the screen width. A press scales the tile down slightly and a release scales it back up.
 * The listener is called on release only. XML attributes pick the icon index, the text size, the
 * label, and whether the tile is a square half the screen wide or a strip the full screen wide and
 * a quarter of it tall. The one-argument constructor reads no attributes, so icon and text stay
 * null and the size stays zero.
 */
package fensaro.laoshan.emergencytask.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import fensaro.laoshan.emergencytask.R;

/**
 * 主页的按钮
 */

public class HomeButton extends ImageView {
    private int color;
    private boolean big;
    /**
     * Index into bitmaps, read from the home attribute; it must be 0 to 4, or construction throws
     * ArrayIndexOutOfBoundsException.
     */
    private int home;
    private float textsize;
    private Bitmap bitmap, icon;
    /**
     * Field initializers run after super(), so getResources() is usable here; each instance
     * decodes all five bitmaps.
     */
    private Bitmap[] bitmaps = {BitmapFactory.decodeResource(getResources(), R.drawable.home_patrol_start),
            BitmapFactory.decodeResource(getResources(), R.drawable.home_event),
            BitmapFactory.decodeResource(getResources(), R.drawable.home_task),
            BitmapFactory.decodeResource(getResources(), R.drawable.home_biologicalsamples),
            BitmapFactory.decodeResource(getResources(), R.drawable.home_data)};
    private int colors[] = {
            getResources().getColor(R.color.blue),
            getResources().getColor(R.color.blue),
            getResources().getColor(R.color.blue),
            getResources().getColor(R.color.blue),
            getResources().getColor(R.color.blue),
            getResources().getColor(R.color.blue),
            getResources().getColor(R.color.blue)
    };
    private int screenW, screenH;
    /**
     * Set to 1 while pressed and back to 0 on release or cancel.
     */
    private int state = 0;
    private HomeClickListener listener = null;
    private String text;

    public HomeButton(Context context) {
        super(context);
    }

    public HomeButton(final Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray a = context.obtainStyledAttributes(attributeSet,
                R.styleable.HomeButton);
        textsize = a.getDimension(R.styleable.HomeButton_textsize, 24);
        big = a.getBoolean(R.styleable.HomeButton_big, true);
        home = a.getInt(R.styleable.HomeButton_home, 0);
        text = a.getString(R.styleable.HomeButton_text);
        System.out.println("color:" + color + " textsize:" + textsize + " big:" + big + " home:" + home);
        icon = bitmaps[home];
        Activity activity = (Activity) context;
        // For a display 1080 px wide: a big tile is 540x540, and a small one is 1080x270.
        screenW = activity.getWindow().getWindowManager().getDefaultDisplay().getWidth() / 2;
        if (big) {
            screenH = screenW;
        } else {
            screenH = screenW / 2;
            screenW = activity.getWindow().getWindowManager().getDefaultDisplay().getWidth();
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs, so layout width and height settings have no effect
        // on the size.
        setMeasuredDimension(screenW, screenH);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Integer.MAX_VALUE is 0x7FFFFFFF: white at about half opacity.
        canvas.drawColor(Integer.MAX_VALUE);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(textsize);
        if (big) {
            Matrix matrix = new Matrix();
            // Centres the icon; for a 540 px view and a 100 px icon it goes at (220, 220). The
            // text baseline is that same corner, so the label sits just above the icon.
            matrix.postTranslate(getWidth() / 2 - icon.getWidth() / 2, getHeight() / 2 - icon.getHeight() / 2);
            canvas.drawText(text,
                    getWidth() / 2 - icon.getWidth() / 2,
                    getHeight() / 2 - icon.getHeight() / 2,
                    paint);
            canvas.drawBitmap(icon, matrix, paint);
        } else {
            Matrix matrix = new Matrix();
            // The icon sits 10 px from the left and is centred vertically. The label starts 10 px
            // past the icon's right edge, with its baseline level with the icon's bottom.
            matrix.postTranslate(10, getHeight() / 2 - icon.getHeight() / 2);
            canvas.drawBitmap(icon, matrix, new Paint());
            canvas.drawText(text,
                    icon.getWidth() + 20,
                    getHeight() / 2 + icon.getHeight() / 2,
                    paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both animations are rebuilt on each event; fillAfter keeps the scale after they end.
        Animation animationDown = new ScaleAnimation(1, 0.95f, 1, 0.95f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        Animation animationUP = new ScaleAnimation(0.95f, 1, 0.95f, 1,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        animationDown.setDuration(200);
        animationDown.setFillAfter(true);
        animationUP.setDuration(200);
        animationUP.setFillAfter(true);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startAnimation(animationDown);
                state = 1;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                startAnimation(animationUP);
                state = 0;
                invalidate();
                // Fires on any ACTION_UP, even if the finger has moved off the tile. ACTION_CANCEL
                // below restores the scale without a click.
                if (listener != null) listener.onClick();
                break;
            case MotionEvent.ACTION_CANCEL:
                startAnimation(animationUP);
                state = 0;
                invalidate();
                break;
            default:
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    public void setOnHomeClick(HomeClickListener homeClick) {
        listener = homeClick;
    }

    /**
     * Does not invalidate, so the new label shows on the next redraw.
     */
    public void setText(String m) {
        text = m;
    }
}
