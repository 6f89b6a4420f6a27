/*
 * One red packet tile in a row of four. The constructor binds the views, sets the tile width from
 * the screen width, and creates the request object the tile uses for exchanges. bindItem draws the
 * item through updateViews and installs a click listener that acts on the item's status: 1 starts
 * an exchange, and 4 and 5 show toasts. A successful exchange marks the item as 2, redraws the
 * tile if it still shows that position, and opens a RedPacketResultDialog. updateViews clears
 * every status effect first because holders are recycled between rows.
 */
package com.xx.business.stepexchange.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xx.business.common.utils.ToastUtils;
import com.xx.business.utils.DensityUtil;
import com.xx.business.stepexchange.bean.RedPacketItemBean;
import com.xx.business.stepexchange.request.StepExchangeRequest;
import com.xx.common.anim.AnimationUtils;
import com.xx.duoduoyundong.R;
import com.xx.lib.common.utils.ActivityUtil;
import com.xx.lib.common.utils.KeyboardUtil;

public class StepExcRedPacketHolder extends RecyclerView.ViewHolder {
    public static StepExcRedPacketHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        // Passing the parent with attachToRoot false gives the view layout params without
        // attaching it, which leaves attaching to RecyclerView.
        View view = inflater.inflate(R.layout.bp, parent, false);
        return new StepExcRedPacketHolder(view);
    }

    private StepExchangeRequest exchangeRequest;
    private TextView titleView, subTitleView,bottomTitleView,openTimeView;
    private ImageView iconView,statusView;
    private ObjectAnimator scaleAnimator;

    public StepExcRedPacketHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.sx);
        subTitleView = itemView.findViewById(R.id.t1);
        bottomTitleView = itemView.findViewById(R.id.sw);
        openTimeView = itemView.findViewById(R.id.t_);
        iconView = itemView.findViewById(R.id.f4);
        statusView = itemView.findViewById(R.id.f8);
        // The tile takes a quarter of the screen width after 46dp is subtracted. For example, a
        // 1080px screen where 46dp is 138px gives (1080-138)/4 = 235px, using integer division.
        itemView.getLayoutParams().width = (KeyboardUtil.getScreenWidth(itemView.getContext()) -
                DensityUtil.dp2px(46)) / 4;
        // One request object per holder, reused by every item this holder binds.
        exchangeRequest = new StepExchangeRequest();
    }

    public void bindItem(Context context,RedPacketItemBean item,int position){
        if(item==null){
            return;
        }
        updateViews(item,position);
        // Each bind replaces the listener, so a click acts on the item and position from the
        // latest bind.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Statuses 2 and 3, and any other value, do nothing on click.
                if(item.getStatus()==1){
                    // Only the success callback is handled here. The step total is turned into a
                    // string by concatenation.
                    exchangeRequest.exchangeSteps(item.getL_id(), item.getTotal_step() + "", new StepExchangeRequest.ExchangeResultCallback() {
                        @Override
                        public void onExchangeSuccess(String tqId, String price) {
                            // The item is changed in place, so later binds of this position see
                            // status 2. This holder is redrawn only while it still shows it.
                            item.setStatus(2);
                            if (getAdapterPosition() == position) {
                                updateViews(item,position);
                            }
                            // The dialog is created only for an Activity that is not destroyed,
                            // since the response may arrive after the screen closes.
                            if (context instanceof Activity && !ActivityUtil.isDestroyed((Activity) context)) {
                                RedPacketResultDialog dialog = new RedPacketResultDialog(context);
                                // The id from the response is passed as the reward name, and the
                                // item's own price as the amount.
                                dialog.setReward(tqId, item.getPrice());
                                dialog.show();
                            }
                        }
                    });
                }else if(item.getStatus()==4){
                    ToastUtils.show("步数还未达到，继续走走吧");
                }else if(item.getStatus()==5){
                    ToastUtils.show("活动还未开始");
                }
            }
        });
    }

    private void updateViews(@NonNull RedPacketItemBean item,int position) {
        titleView.setText(item.getTitle());
        subTitleView.setText(item.getSub_title());
        bottomTitleView.setText(item.getBottom_title());
        // Every effect from a previous bind is reset here: overlays hidden, full alpha, and any
        // pulse stopped with the icon scale returned to 1.
        openTimeView.setVisibility(View.GONE);
        statusView.setVisibility(View.GONE);
        itemView.setAlpha(1F);
        if(scaleAnimator!=null){
            scaleAnimator.cancel();
            iconView.setScaleX(1);
            iconView.setScaleY(1);
        }
        switch (item.getStatus()){
            case 1:
                // Status 1 starts a scale pulse on the icon. The animator is kept so the next
                // updateViews can cancel it.
                scaleAnimator=AnimationUtils.createScaleAnimator(iconView,1,1.2f,1500);
                scaleAnimator.start();
                break;
            case 2:
                // Statuses 2 and 3 dim the tile to half alpha and show different badge drawables.
                // Status 4 stays plain.
                itemView.setAlpha(0.5F);
                statusView.setImageResource(R.drawable.j4);
                statusView.setVisibility(View.VISIBLE);
                break;
            case 3:
                itemView.setAlpha(0.5F);
                statusView.setImageResource(R.drawable.j5);
                statusView.setVisibility(View.VISIBLE);
                break;
            case 4:
                break;
            case 5:
                // Status 5 shows the open time followed by a fixed suffix.
                openTimeView.setText(item.getOpen_time()+"开抢");
                openTimeView.setVisibility(View.VISIBLE);
                break;
        }
    }
}
