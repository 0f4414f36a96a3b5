/*
 * Button callbacks for NewDefaultDialog; onConfirm fires once, after confirm becomes unclickable.
 */
package com.tortavio.quzhengbao.dialog.listener;

import com.tortavio.quzhengbao.dialog.NewDefaultDialog;

public interface NewDefaultDialogListener {
    void onConfirm(NewDefaultDialog dialog);
    void onCancel(NewDefaultDialog dialog);
}
