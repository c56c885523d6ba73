/*
 * Shows a dialog with a title and up to three text buttons through one shared instance. Callers
 * take the instance from create(), set a listener, then call show(). Each button appears only when
 * its label is non-empty. Tapping a button calls the matching listener method and then dismisses
 * the dialog. The listener is read at tap time, not at show time, so setting a new one also
 * changes what earlier dialogs call, and one must be set before any shown button is tapped.
 */
package fensaro.laoshan.emergencytask.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import fensaro.laoshan.emergencytask.R;

public class DialogRedUtil {
    /**
     * Holds the most recently shown dialog; each show call replaces it and dismissing does not
     * clear it.
     */
    private AlertDialog mDialog;
    /**
     * Built eagerly once, so every caller shares the same listener and dialog fields.
     */
    private static final DialogRedUtil mInstence = new DialogRedUtil();
    private OnClickLeftRightListener onClickLeftRightListener;


    private DialogRedUtil() {
    }

    public AlertDialog getmDialog() {
        return mDialog;
    }

    public static DialogRedUtil create() {
        return mInstence;
    }

    /**
     * Inflates a fresh view and dialog on every call. A null or empty label hides that button
     * (TextUtils.isEmpty covers both), so show(a, "t", "Cancel", "", null) shows only the left
     * button.
     */
    public DialogRedUtil show(Activity context, String title, String tvLeft,
                              String tvRight, String tvMiddle) {
        View customView = View.inflate(context, R.layout.dialog_red_choose, null);
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.IosBottomDialog)
                .setCustomTitle(customView).create();

        TextView tvTitle = customView.findViewById(R.id.tv_dialog_title);
        TextView tvDialogLeft = customView.findViewById(R.id.tv_dialog_negative);
        TextView tvDialogRight = customView.findViewById(R.id.tv_dialog_positive);
        TextView tvDialogMiddle = customView.findViewById(R.id.tv_dialog_middle);
        tvTitle.setText(title);
        if (!TextUtils.isEmpty(tvLeft)) {
            tvDialogLeft.setText(tvLeft);
            tvDialogLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before dismiss, so it receives the dialog while it is
                    // still showing.
                    onClickLeftRightListener.clickLeft(v, dialog);
                    dialog.dismiss();
                }
            });
        } else {
            tvDialogLeft.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(tvRight)) {
            tvDialogRight.setText(tvRight);
            tvDialogRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickLeftRightListener.clickRight(v, dialog);
                    dialog.dismiss();
                }
            });
        } else {
            tvDialogRight.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(tvMiddle)) {
            tvDialogMiddle.setText(tvMiddle);
            tvDialogMiddle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickLeftRightListener.clickMiddle(v, dialog);
                    dialog.dismiss();
                }
            });
        } else {
            tvDialogMiddle.setVisibility(View.GONE);
        }
        dialog.show();
        mDialog = dialog;
        return this;
    }

    public void setOnClickLeftRightListener(OnClickLeftRightListener onClickLeftRightListener) {
        this.onClickLeftRightListener = onClickLeftRightListener;
    }

    public interface OnClickLeftRightListener {
        void clickLeft(View view, AlertDialog dialog);

        void clickRight(View view, AlertDialog dialog);

        void clickMiddle(View v, AlertDialog dialog);
    }

    /**
     * Gives an empty clickRight, so subclasses need only implement clickLeft and clickMiddle.
     */
    public static abstract class AbstractOnClickListener implements OnClickLeftRightListener {

        @Override
        public void clickRight(View view, AlertDialog dialog) {
        }
    }

}
