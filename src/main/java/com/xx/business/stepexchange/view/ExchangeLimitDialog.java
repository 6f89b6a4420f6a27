/*
 * A dialog that can't be cancelled and shows a per-exchange step limit: setTitle writes the count
 * into the title, and only the close view dismisses it.
 */
package com.xx.business.stepexchange.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.xx.business.common.view.dialog.BaseDialog;
import com.xx.duoduoyundong.R;

public class ExchangeLimitDialog extends BaseDialog implements View.OnClickListener {
    private Context context;
    private TextView closeView, titleView;

    public ExchangeLimitDialog(Context context) {
        super(context, R.style.b);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.bl;
    }

    /**
     * Together with isDialogCancelable returning false, this leaves the close view as the only way out.
     */
    @Override
    public boolean isCanceledOnTouchOutside() {
        return false;
    }

    @Override
    public boolean isDialogCancelable() {
        return false;
    }

    @Override
    public void initView() {
        titleView = findViewById(R.id.ta);
        closeView = findViewById(R.id.t3);
    }

    @Override
    public void onContentReady() {
        closeView.setOnClickListener(this);
    }

    @Override
    public void setTitle(int count) {
        titleView.setText(String.format("每次最多兑换%d步",count));
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View v) {
        // Only the close view has this listener, attached in onContentReady, so the id check
        // passes only for it.
        int id = v.getId();
        if (id == R.id.t3) {
            dismiss();
        }
    }

}
