/*
 * Stage dialog that shows the title and content passed to its constructor, with a button and a
 * close icon. The constructor disables cancel on outside tap and wires the cancel listener, and
 * onCreate binds the texts and clicks.
 */
package com.xx.common.view.dialog.reward;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.xx.common.callback.ActionCallback;
import com.xx.duoduoyundong.R;

/**
 * Shows a finished step stage. The button reports onConfirm; closing it any other way (close icon,
 * back) reports onCancel.
 */
public class StageRewardDialog extends Dialog {
    private final String title;
    private final String content;
    private final ActionCallback callback;

    public StageRewardDialog(Context context, String title, String content, ActionCallback callback) {
        super(context);
        this.title = title;
        this.content = content;
        this.callback = callback;
        setCanceledOnTouchOutside(false);
        // Runs on cancel() from the close icon or back, not on the dismiss() after the button, so
        // each close reports only once.
        setOnCancelListener(dialog -> callback.onCancel());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_dialog_stage_reward);
        TextView titleView = findViewById(R.id.common_stage_reward_title);
        titleView.setText(title);
        TextView contentView = findViewById(R.id.common_stage_reward_content);
        contentView.setText(content);
        findViewById(R.id.common_stage_reward_button).setOnClickListener(v -> {
            // Confirmation is reported before the dialog closes.
            callback.onConfirm();
            dismiss();
        });
        findViewById(R.id.common_stage_reward_close).setOnClickListener(v -> cancel());
    }
}
