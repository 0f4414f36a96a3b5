/*
 * Button callbacks for DefaultDialog; onCancel runs just before the dialog dismisses itself.
 */
package com.tortavio.quzhengbao.dialog.listener;

import com.tortavio.quzhengbao.dialog.DefaultDialog;

public interface DefaultDialogListener {
    void onConfirm(DefaultDialog dialog);
    void onCancel(DefaultDialog dialog);
}
