/*
 * Reward dialog filled from constructor values, where the short constructor uses the default
 * button text and icon. The constructor wires the cancel listener, and onCreate inflates the
 * layout and binds the icon, texts, button and close icon. Tapping outside is disabled, so only
 * the close icon or back can cancel.
 */
package com.xx.common.view.dialog.reward;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.xx.common.callback.ActionCallback;
import com.xx.duoduoyundong.R;

/**
 * Shows a won reward. The button reports onConfirm; closing it any other way (close icon, back)
 * reports onCancel.
 */
public class RewardDialog extends Dialog {
    private final String content;
    private final String button;
    private final int iconRes;
    private final ActionCallback callback;

    public RewardDialog(Context context, String content, ActionCallback callback) {
        this(context, content, context.getString(R.string.common_reward_button), R.drawable.gz, callback);
    }

    public RewardDialog(Context context, String content, String button, int iconRes,
            ActionCallback callback) {
        super(context);
        this.content = content;
        this.button = button;
        this.iconRes = iconRes;
        this.callback = callback;
        setCanceledOnTouchOutside(false);
        // This is a cancel listener, not a dismiss listener: it fires for cancel() from the close
        // icon or back, but not for the dismiss() after the button.
        setOnCancelListener(dialog -> {
            if (callback != null) {
                callback.onCancel();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features cannot be requested once content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_dialog_reward);
        ImageView iconView = findViewById(R.id.common_reward_icon);
        iconView.setImageResource(iconRes);
        TextView contentView = findViewById(R.id.common_reward_content);
        contentView.setText(content);
        TextView buttonView = findViewById(R.id.common_reward_button);
        buttonView.setText(button);
        buttonView.setOnClickListener(v -> {
            if (callback != null) {
                // The callback runs before the dialog is dismissed, and a null callback just
                // closes the dialog.
                callback.onConfirm();
            }
            dismiss();
        });
        findViewById(R.id.common_reward_close).setOnClickListener(v -> cancel());
    }
}
