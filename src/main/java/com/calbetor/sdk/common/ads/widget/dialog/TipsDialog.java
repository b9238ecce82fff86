/*
 * Shows a confirm dialog with a title, a message and the platform OK and Cancel buttons, and
 * passes the choice to an OnCallBack.
 */
package com.calbetor.sdk.common.ads.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class TipsDialog extends AlertDialog {
    OnCallBack callBack;

    public TipsDialog(Context context, String title, String message) {
        super(context);
        setTitle(title);
        setMessage(message);
        // One listener serves both buttons: positive means confirm and any other button means
        // cancel. callBack is read when a button is pressed, so it must be set by then.
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == BUTTON_POSITIVE) {
                    callBack.onConfirm();
                } else {
                    callBack.onCancel();
                }
            }
        };
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), listener);
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), listener);
    }

    public void setCallBack(OnCallBack callBack) {
        this.callBack = callBack;
    }

    public interface OnCallBack {
        void onConfirm();

        void onCancel();
    }
}
