/*
 * A tab view with an icon, a name label and an indicator, configured from XML attributes.
 * setChecked flips the checked state, and updateState then picks the icon (URL first, then the
 * selected or normal resource) and the label color. On becoming checked it also plays a 150 ms
 * scale from 0.8 to 1 on the icon. Large-icon tabs get a 55dp icon pulled up by a negative top
 * margin.
 */
package com.xx.business.main.view.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.qsmy.svgaplayer.SVGAImageView;
import com.qsmy.svgaplayer.c.e;
import com.xx.business.utils.DensityUtil;
import com.xx.duoduoyundong.R;
import com.xx.lib.common.image.ImageLoader;

public class MainTab extends LinearLayout {
    private SVGAImageView iconView;
    private TextView nameView;
    private View indicatorView;
    private int selectedIconRes;
    private int normalIconRes;
    private String iconUrl;
    private boolean checked;
    private Animator scaleAnimator;
    private int normalColor;
    private int selectedColor;
    /**
     * Computed once when the class is first loaded and shared by every tab.
     */
    public static final int imageTopMargin = DensityUtil.dp2px(-30);

    public MainTab(Context context) {
        super(context);
        init(context, null);
    }

    public MainTab(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MainTab(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(getContext(), R.layout.cm, this);
        iconView = findViewById(R.id.gj);
        nameView = findViewById(R.id.ri);
        indicatorView = findViewById(R.id.th);

        // The animator is built before updateState can run, so playScaleAnimation always finds it.
        scaleAnimator = getDefaultScaleAnimator();
        normalColor = getResources().getColor(R.color.ej);
        selectedColor = getResources().getColor(R.color.ek);
        // Without attrs, no icon resources are read and the icon and color stay as inflated until
        // setChecked changes the state.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MainTab);
            selectedIconRes = typedArray.getResourceId(R.styleable.MainTab_mt_icon_selected, 0);
            normalIconRes = typedArray.getResourceId(R.styleable.MainTab_mt_normal_icon, 0);
            boolean largeIcon = typedArray.getBoolean(R.styleable.MainTab_mt_large_icon, false);
            nameView.setText(typedArray.getString(R.styleable.MainTab_mt_tab_name));

            //name's color
            nameView.setTextColor(selectedColor);

            //icon size
            if (largeIcon) {
                // The icon's parent in the inflated layout must be a RelativeLayout for this cast
                // to hold.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
                params.topMargin = imageTopMargin;
                params.width = DensityUtil.dp2px(55);
                params.height = DensityUtil.dp2px(55);
                iconView.setLayoutParams(params);
                iconView.setClearsAfterDetached(false);
            }

            // checked is still false here, so this shows the normal icon and switches the label to
            // normalColor, replacing the selectedColor set just above, and plays no animation.
            updateState();

            typedArray.recycle();
        }
        setClipChildren(false);
    }

    public void playScaleAnimation() {
        // A running animation is not restarted, so quick repeated checks don't jump back to 0.8.
        if (scaleAnimator != null && !scaleAnimator.isRunning()) {
            scaleAnimator.start();
        }
    }

    public void setChecked(boolean isChecked) {
        // Only a real change updates the views, so calling setChecked(true) twice plays the
        // animation once.
        if (checked != isChecked) {
            checked = isChecked;
            updateState();
        }
    }

    public void setTabName(String name){
        nameView.setText(name);
    }

    public void setTabNameTextSize(float size){
        nameView.setTextSize(size);
    }

    public void updateState() {
        if (checked) {
            // A URL wins over resources in both states, so a URL tab shows the same image checked
            // or not and differs only in color and animation.
            if (!TextUtils.isEmpty(iconUrl)) {
                setImgWithUrl(iconUrl);
            } else if (selectedIconRes != 0) {
                iconView.setImageResource(selectedIconRes);
            }
            nameView.setTextColor(selectedColor);
            playScaleAnimation();
        } else {
            if (!TextUtils.isEmpty(iconUrl)) {
                setImgWithUrl(iconUrl);
            } else if (normalIconRes != 0) {
                iconView.setImageResource(normalIconRes);
            }
            nameView.setTextColor(normalColor);
        }
    }

    private void setImgWithUrl(String iconUrl) {
        if (e.a(iconUrl)) {
            e.a(iconView, iconUrl);
        } else {
            ImageLoader.load(getContext(), iconView, iconUrl);
        }
    }

    private Animator getDefaultScaleAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(this, "ScaleX", 0.8f, 1);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(this, "ScaleY", 0.8f, 1);
        animatorSet.play(animatorX).with(animatorY);
        animatorSet.setDuration(150);
        // setTarget on the set replaces the target of both child animators, so the icon scales
        // rather than the whole tab.
        animatorSet.setTarget(iconView);
        return animatorSet;
    }
}
