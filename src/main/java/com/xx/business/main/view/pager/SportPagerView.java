/*
 * Shows a pull-to-refresh list of sport actions fetched from SportActionRepository. Each load goes
 * through refresh, which checks the network, shows the spinner and calls getData. getData's
 * callback stops the spinner and then either hands the list to the adapter or switches the loading
 * view to its error state. Pulling down and tapping the error view both run refresh again, and the
 * first load is started while the listeners are being wired.
 */
package com.xx.business.main.view.pager;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.xx.business.app.base.BaseActivity;
import com.xx.business.common.utils.ToastUtils;
import com.xx.business.utils.DensityUtil;
import com.xx.business.fitness.adapter.SportPagerAdapter;
import com.xx.business.fitness.repository.SportActionRepository;
import com.xx.business.fitness.bean.SportActionBean;
import com.xx.business.nativeh5.view.widget.CommonLoadingView;
import com.xx.duoduoyundong.R;
import com.xx.lib.common.utils.NetworkUtil;

import java.util.List;

public class SportPagerView extends TaggedPagerView implements View.OnClickListener {
    private SportActionRepository sportRepository = new SportActionRepository();
    private Context context;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private SportPagerAdapter adapter;
    private CommonLoadingView loadingView;

    /**
     * The activity is kept as the context for inflation, the network check and the adapter.
     */
    public SportPagerView(@NonNull BaseActivity context, String pagerTag) {
        super(context, pagerTag);
        setup(context);
    }

    private void setup(Context ctx) {
        this.context = ctx;
        inflate(context, R.layout.e7, this);
        initView();
        initListeners();
        initExtra();
        adapter = new SportPagerAdapter(context);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Even positions get a 5dp right gap and odd ones a 5dp left gap, so two items
                // side by side sit 10dp apart; e.g. position 0 gets right 5dp and position 1 gets
                // left 5dp. NO_POSITION (-1) gives -1 % 2 == -1 in Java, so such a view takes the
                // left gap. Every item gets a 10dp bottom gap.
                int pos = parent.getChildAdapterPosition(view);
                if (pos % 2 == 0) {
                    outRect.right = DensityUtil.dp2px(5);
                } else {
                    outRect.left = DensityUtil.dp2px(5);
                }
                outRect.bottom = DensityUtil.dp2px(10);
            }
        });
        refreshLayout.setColorSchemeResources(R.color.ha);
    }

    private void initView() {
        recyclerView = findViewById(R.id.kj);
        refreshLayout = findViewById(R.id.kk);
        loadingView = findViewById(R.id.e2);
    }

    /**
     * refresh runs here once, before the refresh and error-tap listeners are set, and both
     * listeners lead back to the same method.
     */
    private void initListeners() {
        refresh();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        loadingView.setOnErrorClickListener(new CommonLoadingView.ErrorClickListener() {
            @Override
            public void onErrorClick() {
                refresh();
            }
        });
    }

    private void refresh() {
        // Without a network no request is made. A toast shows, the spinner stops and the error view
        // appears; tapping it calls refresh again.
        if (NetworkUtil.isNetworkAvailable(context)) {
            // A new request hides any error view left from an earlier failure before the spinner
            // starts.
            hideLoading();
            refreshLayout.setRefreshing(true);
            getData();
        } else {
            ToastUtils.show(R.string.bi);
            refreshLayout.setRefreshing(false);
            showError();
        }
    }

    private void getData() {
        // Each call issues a new fetch and nothing here cancels an earlier one, so overlapping
        // refreshes each deliver their result to the same adapter.
        sportRepository.fetchSportActions(new SportActionRepository.SportActionCallback() {
            @Override
            public void onSuccess(List<SportActionBean> actionList) {
                refreshLayout.setRefreshing(false);
                adapter.setData(actionList);
            }

            @Override
            public void onError(String msg) {
                // On failure the spinner stops and the error view offers a retry, as without a network.
                refreshLayout.setRefreshing(false);
                showError();
            }
        });
    }

    /**
     * The view is made visible first because hideLoading leaves it GONE, and showErrorView alone
     * would not bring it back.
     */
    private void showError() {
        loadingView.setVisibility(VISIBLE);
        loadingView.showErrorView();
    }

    private void hideLoading() {
        loadingView.setVisibility(GONE);
    }

    private void initExtra() {

    }

    @Override
    public void onClick(View v) {

    }
}
