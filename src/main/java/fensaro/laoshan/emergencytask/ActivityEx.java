/*
 * Base FragmentActivity that gives subclasses one shared progress dialog, toasts and message
 * dialogs. The ProgressDialog in mProDialog is created on first use by showProgressDialog. It is
 * owned by the parent activity when this one is embedded. While it is showing, later calls only
 * change its text. It is dismissed on pause and released by closeProgressDialog. The message
 * helpers skip null or empty text and show a DialogRedUtil dialog with an OK label. showSuccessMsg
 * and showErrMsgWithConfirm finish the activity from clickRight; the other helpers leave it open.
 */
package fensaro.laoshan.emergencytask;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import fensaro.laoshan.emergencytask.util.DialogRedUtil;
import fensaro.laoshan.emergencytask.util.HomeKey;

public class ActivityEx extends FragmentActivity {
    protected String errMsg = "";
    /**
     * Null until the first showProgressDialog and again after closeProgressDialog; otherwise the
     * one dialog every show call reuses.
     */
    private ProgressDialog mProDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // Applied before super.onResume, only when both HomeKey switches allow it. Nothing here
        // clears the flag, so it stays on the window across later resumes.
        if ((HomeKey.work) && (!HomeKey.disableHome)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses but keeps the reference, so the next showProgressDialog reconfigures and shows
        // this same dialog object.
        if (mProDialog!=null) {
            mProDialog.dismiss();
        }
    }

    @Override
    public void setContentView(int layResID) {
        super.setContentView(layResID);
    }




    /**
     * Dropping the reference makes the next show build a fresh dialog, which picks its owner again
     * from getParent at that time.
     */
    public void closeProgressDialog () {
        if (mProDialog!=null) {
            mProDialog.dismiss();
            mProDialog=null;
        }
    }
    public void showToast(CharSequence msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resid) {
        Toast.makeText(this, resid, Toast.LENGTH_SHORT).show();
    }

    /**
     * Resolves the resource to text and shows a dialog that cannot be cancelled.
     */
    public void showProgressDialog(int resid) {
        showProgressDialog(getString(resid));
    }



    public void showProgressDialog(String msg) {
        showProgressDialog(msg, false);
    }

    /**
     * Creates the dialog only when none is held. A dialog that is hidden is fully set up again:
     * message, cancelability and icon. A dialog that is already showing only gets the new message,
     * so a changed cancelable value waits until the dialog has been hidden.
     */
    public void showProgressDialog(String msg, boolean cancelable) {
        if (mProDialog == null) {
            // When this activity is embedded in a parent activity, the dialog is built on the
            // parent's context rather than this one.
            if (getParent() != null) {
                mProDialog = new ProgressDialog(
                        getParent());
            } else {
                mProDialog = new ProgressDialog(this);
            }
        }
        if (!mProDialog.isShowing()) {

            mProDialog.dismiss();
            mProDialog.setMessage(msg);
            mProDialog.setIndeterminate(false);
            mProDialog.setCancelable(cancelable);
            mProDialog.setIcon(R.drawable.waiting);
            mProDialog.show();
        } else {
            mProDialog.setMessage(msg);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Both branches pass to the default handling, so this override consumes no key itself.
        if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_HOME) {
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Resolves the id to text first; a resource that holds an empty string shows nothing.
     */
    public void showErrMsg(int id) {
        showErrMsg(getString(id));
    }

    /**
     * Null and empty messages return silently. Otherwise it shows an OK dialog whose three
     * listener callbacks all do nothing.
     */
    public void showErrMsg(String msg) {
        if (msg==null) {
            return;
        }
        if (msg.equals("")) {
            return;
        }

        DialogRedUtil dialog = DialogRedUtil.create();
        dialog.show(this, msg, "", getString(R.string.OK), "")
                .setOnClickLeftRightListener(new DialogRedUtil.OnClickLeftRightListener() {

                    @Override
                    public void clickRight(View view, AlertDialog dialog) {

                    }

                    @Override
                    public void clickLeft(View view, AlertDialog dialog) {

                    }

                    @Override
                    public void clickMiddle(View v, AlertDialog dialog) {

                    }
                });
    }

    /**
     * Always shows the post-success text from resources. clickRight finishes the activity; the
     * other callbacks do nothing.
     */
    public void showSuccessMsg() {
        String msg="";
        msg=getString(R.string.live_case_post_success);
        DialogRedUtil dialog = DialogRedUtil.create();
        dialog.show(this, msg, "", getString(R.string.OK), "")
                .setOnClickLeftRightListener(new DialogRedUtil.OnClickLeftRightListener() {

                    @Override
                    public void clickRight(View view, AlertDialog dialog) {
                        finish();
                    }

                    @Override
                    public void clickLeft(View view, AlertDialog dialog) {

                    }

                    @Override
                    public void clickMiddle(View v, AlertDialog dialog) {

                    }
                });
    }

    /**
     * Same empty-text rules as showErrMsg, but clickRight finishes the activity, closing the
     * screen after the error is acknowledged.
     */
    public void showErrMsgWithConfirm(String msg) {
        if (msg==null) {
            return;
        }
        if (msg.equals("")) {
            return;
        }
        DialogRedUtil dialog = DialogRedUtil.create();

        dialog.show(this, msg, "", getString(R.string.OK), "")
                .setOnClickLeftRightListener(new DialogRedUtil.OnClickLeftRightListener() {

                    @Override
                    public void clickRight(View view, AlertDialog dialog) {
                        finish();
                    }

                    @Override
                    public void clickLeft(View view, AlertDialog dialog) {

                    }

                    @Override
                    public void clickMiddle(View v, AlertDialog dialog) {

                    }
                });


    }
    /**
     * Behaves like showErrMsg(String): it ignores null or empty text, and no listener callback
     * acts.
     */
    public void showErrMsgAlert(String msg) {
        if (msg==null) {
            return;
        }
        if (msg.equals("")) {
            return;
        }
        DialogRedUtil dialog = DialogRedUtil.create();

        dialog.show(this, msg, "", getString(R.string.OK), "")
                .setOnClickLeftRightListener(new DialogRedUtil.OnClickLeftRightListener() {

                    @Override
                    public void clickRight(View view, AlertDialog dialog) {

                    }

                    @Override
                    public void clickLeft(View view, AlertDialog dialog) {

                    }

                    @Override
                    public void clickMiddle(View v, AlertDialog dialog) {

                    }
                });


    }

}
