/*
 * Builds a non-cancellable confirm/cancel dialog from a fixed layout. The constructor stores the
 * texts, flags and listener, and onCreate calls setupViews to inflate the layout and apply them.
 * Empty texts and zero colours leave the layout's own values in place. The cancel button reports
 * to the listener and then dismisses the dialog; the confirm button only reports, so closing is
 * left to the listener.
 */
package com.tortavio.quzhengbao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortavio.quzhengbao.R;
import com.tortavio.quzhengbao.dialog.listener.DefaultDialogListener;

public class DefaultDialog extends Dialog {
    private DefaultDialogListener listener;
    private String message = "";
    private String cancelText = "";
    private String confirmText = "";
    private String title = "";
    /**
     * A colour of 0 means unset: setupViews applies a colour only when it is non-zero, so fully
     * transparent, whose value is 0, cannot be chosen.
     */
    private int cancelColor = 0;
    private int confirmColor = 0;
    private int messageColor = 0;
    private int spacing = 0;
    private boolean hideCancel = false;
    private Context context;
    private boolean alignLeft = false;

    /**
     * The listener must be non-null, since both click handlers call it without a check; hideCancel
     * hides the cancel button together with its divider line.
     */
    public DefaultDialog(Context context, boolean hideCancel, String title, String msg, String cancelText, String confirmText, DefaultDialogListener listener) {
        super(context);
        this.context = context;
        this.title = title;
        this.message = msg;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        spacing = 0;
        cancelColor = 0;
        messageColor = 0;
        this.listener = listener;
        this.hideCancel = hideCancel;
    }

    public void setupViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.default_dialog_layout, null);
        setContentView(view);
        // Back presses and outside taps do not close the dialog, so closing is left to the cancel
        // button or to code holding the dialog.
        setCancelable(false);
        // The window background is cleared so that only the inflated layout's own background
        // shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tipMsgText = view.findViewById(R.id.tv_tipMsg);
        TextView cancelText = view.findViewById(R.id.tv_cancel);
        TextView confirmText = view.findViewById(R.id.tv_confirm);
        TextView titleText = view.findViewById(R.id.tv_title);
        View lineView = view.findViewById(R.id.view_line);

        if (alignLeft) {
            // The params are changed in place with no setLayoutParams call; this runs from
            // onCreate, before the first layout pass reads them.
            LinearLayout.LayoutParams tipMsgTextLayoutParams = (LinearLayout.LayoutParams) tipMsgText.getLayoutParams();
            tipMsgTextLayoutParams.gravity = Gravity.LEFT;
        }
        if (hideCancel) {
            cancelText.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        } else {
            cancelText.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
        }

        // TextUtils.isEmpty treats null like an empty string, so null or empty arguments keep the
        // layout's default text.
        if (!TextUtils.isEmpty(message)) {
            tipMsgText.setText(message);
        }
        if (!TextUtils.isEmpty(this.cancelText)) {
            cancelText.setText(this.cancelText);
        }
        if (!TextUtils.isEmpty(this.confirmText)) {
            confirmText.setText(this.confirmText);
        }
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
        if (messageColor != 0) {
            tipMsgText.setTextColor(messageColor);
        }
        if (confirmColor != 0) {
            confirmText.setTextColor(confirmColor);
        }
        if (cancelColor != 0) {
            cancelText.setTextColor(cancelColor);
        }
        if (cancelColor != 0) {
            titleText.setTextColor(cancelColor);
        }

        // 取消
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel(DefaultDialog.this);
                DefaultDialog.this.dismiss();
            }
        });

        // 确定
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm does not dismiss; the listener has to call dismiss, otherwise the dialog
                // stays on screen.
                listener.onConfirm(DefaultDialog.this);
            }
        });

        //调整dialog背景大小
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes();//获取对话框当前的参值
        // Set after setContentView so the dialog spans the whole screen width instead of the
        // default dialog width.
        p.width = LinearLayout.LayoutParams.MATCH_PARENT;//宽度设置为MATCH_PARENT
        getWindow().setAttributes(p);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }
}
