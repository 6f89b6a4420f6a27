/*
 * Hosts the main screen, where a tab bar drives a view pager whose pages come from
 * MainPagerPresenter. The presenter is told which page to select, and when the current page is
 * shown or hidden. onCreate sets up the tab bar before the pager, routes any tag carried by the
 * launch intent, starts the update manager and subscribes to the app event dispatcher. onDestroy
 * undoes those steps. App events reach the presenter through update. While the activity is not
 * paused, leaving by back key takes two presses within two seconds.
 */
package com.xx.business.main.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.xx.duoduoyundong.R.id as ViewIds
import com.xx.business.app.event.AppEvent
import com.xx.business.app.base.BaseActivity
import com.xx.business.app.event.EventDispatcher
import com.xx.business.common.utils.ToastUtils
import com.xx.business.common.view.widget.NoScrollViewPager
import com.xx.business.main.presenter.MainPagerPresenter
import com.xx.business.main.view.widget.MainTabBar
import com.xx.business.update.manager.UpdateManager
import com.xx.common.adapter.MainPagerAdapter
import com.xx.common.router.PageRouter
import com.xx.duoduoyundong.R
import java.util.Observable
import java.util.Observer

/**
 * App首页
 */
class MainActivity : BaseActivity(), View.OnClickListener, Observer {

    /**
     * Created on first use, which is the pagers call while the view pager is set up.
     */
    private val presenter: MainPagerPresenter by lazy {
        MainPagerPresenter(this);
    }
    private lateinit var pagerAdapter: MainPagerAdapter;

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(null)
        setContentView(R.layout.a_)
        setupViews()
        initTabBar()
        initViewPager()
        handleIntentTag()

        // init runs before start on the shared UpdateManager instance, and onDestroy releases it.
        UpdateManager.getInstance().init(mActivity);
        UpdateManager.getInstance().start();

        // Paired with deleteObserver in onDestroy, so the activity only gets events between create
        // and destroy.
        EventDispatcher.getInstance().addObserver(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // "_Mine" selects the mine tab and "_Sport" the sport tab; any other or missing tag keeps
        // the current tab.
        val pageTag = intent.getStringExtra("key_to_switch_page_tag")
        if ("_Mine" == pageTag) {
            findViewById<MainTabBar>(ViewIds.tab_bar)?.selectTab(MainTabBar.getMineTabId())
        } else if ("_Sport" == pageTag) {
            findViewById<MainTabBar>(ViewIds.tab_bar)?.selectTab(MainTabBar.getSportTabId())
        }
    }

    override fun isTransparentStatusBar(): Boolean {
        return false
    }

    private fun setupViews() {

    }

    private fun initViewPager() {
        // The adapter gets the presenter's pager list. An offscreen limit of 3 keeps up to three
        // pages on each side of the current one alive, so switching between tabs does not recreate
        // them.
        pagerAdapter = MainPagerAdapter(presenter.pagers)
        findViewById<NoScrollViewPager>(ViewIds.view_pager)?.offscreenPageLimit = 3;
        findViewById<NoScrollViewPager>(ViewIds.view_pager)?.adapter = pagerAdapter
        // Walk is the page selected at start, before any tab click.
        presenter.selectPager("_Walk");
        refreshTabs()
    }

    private fun refreshTabs() {
    }

    private fun initTabBar() {
        // Each callback maps to one fixed page tag. isReselected is ignored, so tapping the
        // current tab calls selectPager again with the same tag.
        findViewById<MainTabBar>(ViewIds.tab_bar)?.setTabClickCallback(object : MainTabBar.TabClickListener {
            override fun onWalkTabSelected(isReselected: Boolean) {
                presenter.selectPager("_Walk");
            }

            override fun onMineTabSelected(isReselected: Boolean) {
                presenter.selectPager("_Mine");
            }

            override fun onSportTabSelected(isReselected: Boolean) {
                presenter.selectPager("_Sport");
            }
        })
    }

    /**
     * Switches without the scroll animation. If the view pager is not found, the safe call makes
     * this do nothing.
     */
    fun setCurrentPage(position: Int) {
        findViewById<NoScrollViewPager>(ViewIds.view_pager)?.setCurrentItem(position, false);
    }

    // 实现点击事件
    override fun onClick(v: View) {
        when (v.id) {
        }
    }

    /**
     * Time in milliseconds of the last back press that showed the exit hint. The start value of 0
     * makes the first press always take the hint branch.
     */
    private var lastBackPressTime: Long = 0;

    private fun handleBackPress() {
        // Example: a press at 10000 shows the hint and stores 10000. A second press at 11500 gives
        // 1500, which is not above 2000, so the app exits. A press at 12500 instead would show the
        // hint again and restart the window.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastUtils.show(R.string.e7)
            lastBackPressTime = System.currentTimeMillis();
        } else {
            exitApp()
        }
    }

    private fun exitApp() {
        // moveTaskToBack(true) sends the whole task to the background and returns false when it
        // could not; only then is the process ended.
        if (!moveTaskToBack(true)) {
            System.exit(0)
        }
    }

    // 处理intent携带的跳转参数
    private fun handleIntentTag() {
        // Returns early when there is no intent, or when intent_tag is missing or 0. Otherwise
        // PageRouter gets the tag and the intent_url extra, which may be null.
        val intent = intent ?: return
        val intentTag = intent.getIntExtra("intent_tag", 0)
        if (intentTag == 0) {
            return
        }
        PageRouter.route(this, intentTag, intent.getStringExtra("intent_url"))
    }

    /**
     * Set by onResume and onPause. onKeyUp uses it to ignore back keys while paused.
     */
    private var isPaused: Boolean = false

    override fun onResume() {
        super.onResume()
        isPaused = false;
        presenter.showCurrentPager()
    }

    override fun onPause() {
        super.onPause()
        isPaused = true;
        presenter.hideCurrentPager()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && !isPaused) {
            handleBackPress()
            // super.onKeyUp is skipped for a handled back key, so the default back behaviour does
            // not also run.
            return false;
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Teardown frees the presenter, drops the event subscription, then releases the update
        // manager.
        presenter.onDestroy()
        EventDispatcher.getInstance().deleteObserver(this)
        UpdateManager.getInstance().release();
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For request code 1001, routing runs again from the activity's own intent extras, not
        // from the result data.
        if (requestCode == 1001) {
            handleIntentTag()
        }
    }

    override fun update(observable: Observable, event: Any) {
        // Notifications that are not AppEvent are ignored. Every AppEvent goes to the presenter
        // first. Only type 13 then also calls refreshTabs, while types 2, 3, 5, 7 and 11 and any
        // other type take no further step here.
        if (event !is AppEvent) {
            return
        }
        presenter.dispatchNotification(event)
        when (event.type) {
            2,
            3,
            5,
            7,
            11 -> {
            }
            13 -> {
                refreshTabs()
            }
        }
    }

    companion object
}
