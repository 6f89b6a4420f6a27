/*
 * Tracks which advertisement bubbles were shown, clicked or closed, and saves that state per user
 * in preferences as JSON. The private constructor reads the show type, the show cycle and the
 * on/off switch from preferences. It restores the saved round state only if that state was saved
 * today, and otherwise clears the saved entry. onBubbleClosed and onBubbleClicked update the
 * shown-id list and the round counters according to showType. saveState then writes the whole
 * snapshot with the current time. getInstance creates the single instance lazily.
 */
package com.xx.business.walk.manager;

import com.xx.business.app.config.AppSettings;
import com.xx.business.common.storage.prefs.PrefsUtils;
import com.xx.business.walk.view.model.BubbleData;
import com.xx.business.walk.view.data.BubbleItem;
import com.xx.lib.common.util.DateUtil;
import com.xx.lib.common.util.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BubbleManager {

  public static BubbleManager instance;

  private BubbleManager() {
    // When the keys are absent the defaults apply: show type 1, one cycle, and bubbles disabled.
    showType = PrefsUtils.getInt("polling_activity_bubble_show_type", 1);
    showCycle = PrefsUtils.getInt("polling_activity_bubble_show_cycle", 1);
    enabled = PrefsUtils.getBoolean("polling_activity_bubble_on_off", false);
    // The key includes the user id, so each account keeps its own saved state.
    String showedBubbleData = PrefsUtils
        .getString("key_clicked_bubble_data" + AppSettings.getUserId(), "");
    // If the parse yields null, every field keeps its initial value.
    ShowedActiveBubble showedData = JsonUtil.fromJson(showedBubbleData,
        ShowedActiveBubble.class);
    if (showedData != null) {
      lastSavedTime = showedData.time;
      //比较时间，超过同一天的逻辑无效
      if (DateUtil.isToday(lastSavedTime)) {
        //1.是否同一轮
        currentRoundClicked = showedData.isCurrentRoundClicked();
        currentRoundShowed = showedData.isCurrentRoundShowed();
        sameRound = showedData.isSameRound();
        // roundCount is restored from the saved showCycle slot, which saveState fills with
        // roundCount rather than the configured showCycle.
        roundCount = showedData.getShowCycle();
        //2.已展示的活动
        List<String> showedActiveIdList = showedData.getShowedActiveIdList();
        // A null saved list leaves the in-memory list as it is.
        if (showedActiveIdList != null) {
          showedActiveIds.clear();
          showedActiveIds.addAll(showedActiveIdList);
        }
      } else {
        // State from an earlier day is cleared in preferences, but lastSavedTime still holds that
        // older time and the other fields keep their defaults.
        clearSavedState();
      }
    }
  }

  public static BubbleManager getInstance() {
    if (instance == null) {
      synchronized (BubbleManager.class) {
        if (instance == null) {
          instance = new BubbleManager();
        }
      }
    }
    return instance;
  }

  private boolean hasClicked;//同一天内是否点击过
  private String lastClickedId;//当前点击的id

  private long lastSavedTime;//最后保存数据的时间
  private int clickCount = 0;//泡泡的点击次数

  private boolean sameRound = true;//是否是同一圈点击
  //是否在这轮展示了
  private boolean currentRoundShowed;

  //在这轮展示了是否点击过
  private boolean currentRoundClicked;
  private List<String> showedActiveIds = new ArrayList<>();//已展示的活动id

  private int showCycle = 1;//展示圈数
  /**
   * Number of completed rounds; it rises only in show type 3 and only while it is below showCycle.
   */
  private int roundCount = 0;

  private int showType = 1;

  /**
   * setBubbles replaces this with the caller's list reference.
   */
  private List<BubbleData> bubbles = new ArrayList<>();
  private List<BubbleItem> bubbleItems = new ArrayList<>();

  private boolean enabled;

  /**
   * Closing an ad bubble in show type 3 counts as viewing it. Its id is added once, and when the
   * ids cover every item and fewer than showCycle rounds are done, roundCount rises and the list
   * resets. Example: with showCycle 2 and three items, closing the third distinct ad moves
   * roundCount from 0 to 1. In other show types the ad is detached from the bubble and the round
   * is marked clicked. A non-ad bubble resets every listed bubble with the same type and gotoType
   * to state 0.
   */
  public void onBubbleClosed(BubbleData closeData) {
    if (closeData == null) {
      return;
    }
    if (closeData.getAdvertisement() != null) {
      //广告泡泡的逻辑
      if (showType == 3) {
        //1.关掉广告泡泡数据，当做点击数据处理了
        String id = closeData.getAdvertisement().getId();
        if (!showedActiveIds.contains(id)) {
          //添加
          showedActiveIds.add(id);
        }
        //2.处理轮次
        if (roundCount < showCycle) {
          if (showedActiveIds.size() >= bubbleItems.size()) {
            //一轮结束
            roundCount++;
            showedActiveIds.clear();
          }
        }
      } else {
        //不再显示广告
        closeData.setAdvertisement(null);
        currentRoundClicked = true;
      }
    } else {
      // The loop resets every matching bubble, not only the first one; types 1 to 3 also bump
      // clickCount and end the same round.
      for (BubbleData data : bubbles) {
        int bubbleType = data.getType();
        //找到同一个泡泡，重置其状态
        if (data.getType() == closeData.getType()
            && data.getGotoType() == closeData.getGotoType()) {
          data.setState(0);
          if (bubbleType == 1
              || bubbleType == 2
              || bubbleType == 3) {
            clickCount++;
            sameRound = false;
          }
        }
      }
    }
    //关闭直接都保存
    saveState();
  }

  /**
   * Records the clicked ad id. In show type 3 nothing else happens and nothing is saved, because
   * closing handles that type. Otherwise the round is marked shown, and in show type 2 the id list
   * resets once it covers all items. Clicks on bubbles without an ad are ignored.
   */
  public void onBubbleClicked(BubbleData data) {
    if (data == null) {
      return;
    }
    if (data.getAdvertisement() != null) {
      String id = data.getAdvertisement().getId();
      lastClickedId = id;
      if (showType == 3) {
        return;
      }
      //点击处理
      currentRoundShowed = true;
      hasClicked = true;
      if (!showedActiveIds.contains(id)) {
        //添加
        showedActiveIds.add(id);
      }
      //2.处理轮次
      if (showType == 2) {
        if (showedActiveIds.size() >= bubbleItems.size()) {
          showedActiveIds.clear();
        }
      }
      saveState();
    }
  }

  public boolean isBubbleEnabled() {
    return enabled;
  }

  public void setBubbles(List<BubbleData> bubbles) {
    this.bubbles = bubbles;
  }

  /**
   * 保存状态
   */
  private void saveState() {
    // The constructor checks this timestamp with isToday on the next start.
    lastSavedTime = System.currentTimeMillis();
    ShowedActiveBubble showedBubbleData = new ShowedActiveBubble();
    showedBubbleData.setTime(lastSavedTime);
    showedBubbleData.setSameRound(sameRound);
    showedBubbleData.setCurrentRoundShowed(currentRoundShowed);
    showedBubbleData.setCurrentRoundClicked(currentRoundClicked);
    // The live id list is stored by reference and serialized straight away.
    showedBubbleData.setShowedActiveIdList(showedActiveIds);
    showedBubbleData.setShowCycle(roundCount);
    PrefsUtils
        .saveString("key_clicked_bubble_data" + AppSettings.getUserId(),
            JsonUtil.toJson(showedBubbleData));
  }

  private void clearSavedState() {
    PrefsUtils
        .saveString("key_clicked_bubble_data" + AppSettings.getUserId(), "");
  }


  /**
   * JSON shape of the saved snapshot; its showCycle field carries roundCount.
   */
  class ShowedActiveBubble implements Serializable {

    private long time;
    private int showCycle;
    private boolean isSameRound;
    private boolean isCurrentRoundClicked;
    private boolean isCurrentRoundShowed;
    private List<String> showedActiveIdList;

    public int getShowCycle() {
      return showCycle;
    }

    public void setShowCycle(int showCycle) {
      this.showCycle = showCycle;
    }

    public long getTime() {
      return time;
    }

    public void setTime(long time) {
      this.time = time;
    }

    public boolean isSameRound() {
      return isSameRound;
    }

    public void setSameRound(boolean sameRound) {
      isSameRound = sameRound;
    }

    public boolean isCurrentRoundClicked() {
      return isCurrentRoundClicked;
    }

    public void setCurrentRoundClicked(boolean currentRoundClicked) {
      isCurrentRoundClicked = currentRoundClicked;
    }

    public List<String> getShowedActiveIdList() {
      return showedActiveIdList;
    }

    public void setShowedActiveIdList(List<String> showedActiveIdList) {
      this.showedActiveIdList = showedActiveIdList;
    }

    public boolean isCurrentRoundShowed() {
      return isCurrentRoundShowed;
    }

    public void setCurrentRoundShowed(boolean currentRoundShowed) {
      isCurrentRoundShowed = currentRoundShowed;
    }
  }
}
