/*
 * Shows a confirm/cancel dialog from its own layout, taking title, message, button texts,
 * hideCancel and alignLeft through the constructor; onCreate calls setupViews to inflate and fill
 * the views. Hiding cancel also changes the confirm button's layout weight. The confirm button
 * makes itself unclickable on its first tap, so the listener receives at most one onConfirm while
 * these views live.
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
import com.tortavio.quzhengbao.dialog.listener.NewDefaultDialogListener;

public class NewDefaultDialog extends Dialog {
    private NewDefaultDialogListener listener;
    private String message = "";
    private String cancelText = "";
    private String confirmText = "";
    private String title = "";
    private boolean hideCancel = false;
    private Context context;
    private boolean alignLeft = false;



    /**
     * alignLeft moves the message to the left edge; the listener must be non-null because both
     * click handlers call it unchecked.
     */
    public NewDefaultDialog(Context context, String title,String msg,String cancelText,String confirmText, boolean hideCancel, boolean alignLeft, NewDefaultDialogListener listener ) {
        super(context);
        this.context = context;
        this.title = title;
        this.message = msg;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.hideCancel = hideCancel;
        this.alignLeft = alignLeft;
        this.listener = listener;

    }


    public void setupViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.new_default_dialog_layout, null);
        setContentView(view);
        setCancelable(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tipMsgText = view.findViewById(R.id.tv_tipMsg);
        TextView cancelText = view.findViewById(R.id.tv_cancel);
        TextView confirmText = view.findViewById(R.id.tv_confirm);
        TextView titleText = view.findViewById(R.id.tv_title);

        if (alignLeft) {
            // Changed in place before the first layout pass, so no setLayoutParams call is needed.
            LinearLayout.LayoutParams tipMsgTextLayoutParams = (LinearLayout.LayoutParams) tipMsgText.getLayoutParams();
            tipMsgTextLayoutParams.gravity = Gravity.LEFT;
        }
        // With cancel gone, weight 0 lets the confirm button keep its own measured width; with
        // cancel shown, weight 1 lets it take a share of the row's spare space.
        if (hideCancel) {
            cancelText.setVisibility(View.GONE);
            LinearLayout.LayoutParams confirmParams = (LinearLayout.LayoutParams) confirmText.getLayoutParams();
            confirmParams.weight = 0;
        } else {
            cancelText.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams confirmParams = (LinearLayout.LayoutParams) confirmText.getLayoutParams();
            confirmParams.weight = 1;
        }

        // Null or empty strings leave the layout's default texts, since TextUtils.isEmpty covers
        // both.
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

        // 取消
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel(NewDefaultDialog.this);
                // Cancel both notifies and dismisses, unlike confirm, which leaves dismissing to
                // the listener.
                NewDefaultDialog.this.dismiss();
            }
        });

        // 确定
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before notifying so a double tap cannot call onConfirm twice; nothing
                // here turns it back on, so later taps on confirm do nothing.
                confirmText.setClickable(false);
                listener.onConfirm(NewDefaultDialog.this);
            }
        });

        //调整dialog背景大小
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes();//获取对话框当前的参值
        // Set after setContentView so the window spans the full screen width.
        p.width = LinearLayout.LayoutParams.MATCH_PARENT;//宽度设置为MATCH_PARENT
        getWindow().setAttributes(p);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }
}
