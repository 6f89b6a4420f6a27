/*
 * Shows the reward that an exchange produced. Callers set the reward with setReward before show.
 * show calls super.show and then setupWindow, which reveals the content, writes the amount, starts
 * the coin animation and opens a loading dialog. That loading dialog is kept in a field and
 * reused, and dismiss closes it together with this dialog. Title clicks choose an action or a
 * toast from the hasCoins and hasEnoughCoins flags.
 */
package com.xx.business.stepexchange.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.xx.business.common.utils.ToastUtils;
import com.xx.business.common.view.dialog.BaseDialog;
import com.xx.business.common.view.dialog.DialogFactory;
import com.xx.business.common.view.dialog.LoadingDialog;
import com.xx.common.anim.AnimationUtils;
import com.xx.duoduoyundong.R;

public class RedPacketResultDialog extends BaseDialog implements View.OnClickListener {
    private LoadingDialog loadingDialog;
    private TextView titleView,rewardView;
    private SimpleDraweeView pictureView;
    private ImageView closeView, coinIcon, hintIcon;
    private String rewardName = "";
    /**
     * This amount is displayed when setReward is not called before show.
     */
    private double rewardAmount = 0.01;
    /**
     * Both flags are read only by the title branch of onClick.
     */
    private boolean hasCoins, hasEnoughCoins;
    private LinearLayout contentLayout;
    private Context context;

    public RedPacketResultDialog(Context context) {
        super(context, R.style.b);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.b8;
    }

    @Override
    public void initView() {
        contentLayout = findViewById(R.id.hm);
        closeView = findViewById(R.id.f3);
        coinIcon = findViewById(R.id.f0);
        hintIcon = findViewById(R.id.f2);
        pictureView = findViewById(R.id.ml);
        titleView = findViewById(R.id.tb);
        rewardView = findViewById(R.id.t6);

    }

    @Override
    public void onContentReady() {
        titleView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        // The dialog turns off cancelling here, in onContentReady, after the click listeners are
        // set.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Call this before show, because setupWindow reads rewardAmount while show runs.
     */
    public void setReward(String msg,double reward) {
        rewardName = msg;
        rewardAmount =reward;
    }


    @Override
    public void show() {
        super.show();
        // setupWindow runs after super.show, so the values from setReward are applied again on
        // every show.
        setupWindow();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.f3) {
            dismiss();
        } else if (id == R.id.tb) {
            // With coins, enough coins lead to the secondary action and too few lead to a toast.
            // Without coins, the primary action runs.
            if (hasCoins) {
                if (hasEnoughCoins) {
                    onSecondaryAction();
                } else {
                    ToastUtils.show("您的金币不足，快去赚更多金币");
                }
            } else {
                onPrimaryAction();
            }
        }
    }

    @Override
    public void dismiss() {
        // The loading dialog opened in setupWindow closes with this dialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.dismiss();
    }

    private void onPrimaryAction() {
    }

    private void onSecondaryAction() {
    }

    private void setupWindow() {
        contentLayout.setVisibility(View.VISIBLE);
        // String.valueOf on a double keeps a decimal part, so 0.01 shows as "0.01" and 2 shows as
        // "2.0".
        rewardView.setText(String.valueOf(rewardAmount));
        AnimationUtils.playCoinAnimation(coinIcon);
        showLoading();
    }

    private void showLoading() {
        // One loading dialog is created lazily and reused. It is shown only when not already
        // showing, so repeated calls to show don't stack it.
        if(loadingDialog==null){
            loadingDialog=DialogFactory.createLoadingDialog(context);
        }
        if(!loadingDialog.isShowing()){
            loadingDialog.show();
        }
    }
}
