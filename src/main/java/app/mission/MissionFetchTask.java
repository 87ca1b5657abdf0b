/*
 * Sends one mission read per media/service pair and waits for all of them on a background thread,
 * then posts delivery to the handler's thread. A CountDownLatch sized to the number of pairs is
 * shared with each MissionFetchListener. A well-formed pair counts it down when its listener is
 * called, and a malformed pair counts it down here directly.
 */
package app.mission;

import android.os.Handler;

import com.ixvano.android.marketingsdk.enumerate.MissionGetType;
import com.ixvano.android.marketingsdk.json.model.MissionResult;

import java.util.List;
import java.util.concurrent.CountDownLatch;

//バックグランド処理実行のRunnableクラス
class MissionFetchTask implements Runnable {
  public final MarketingManager.MissionResultsCallback callback;
  public final MissionGetType type;

  public final List<MissionResult> results;
  public final Handler handler;
  public final MarketingManager marketingManager;
  public final String memberId;
  public final String[][] mediaIdAndServiceIdList;

  // コンストラクタ
  public MissionFetchTask(MarketingManager marketingManager, String[][] mediaIdAndServiceIdList,
      List<MissionResult> results, MarketingManager.MissionResultsCallback callback, MissionGetType type, String memberId, Handler handler) {
    this.marketingManager = marketingManager;
    this.mediaIdAndServiceIdList = mediaIdAndServiceIdList;
    this.results = results;
    this.callback = callback;
    this.type = type;
    this.memberId = memberId;
    this.handler = handler;
  }

  //スレッド実行の処理 (通信の並列化)
  @Override
  public void run() {
    // 通信終了通知用のカウンタ
    final CountDownLatch latch = new CountDownLatch(mediaIdAndServiceIdList.length);
    // 並列化実行
    for (String[] mediaIdAndServiceId : mediaIdAndServiceIdList) {
      // A pair needs at least two entries and any extra entries are ignored. Null or short pairs
      // become ERROR_OTHER results without sending a request.
      if (mediaIdAndServiceId != null && mediaIdAndServiceId.length >= 2) {
        //通信実行部分(個別処理はリスナーに移譲)
        new MissionAcceptTask(
            marketingManager.getContext(),
            new MissionFetchListener(this, latch),
            type,
            mediaIdAndServiceId[0],
            mediaIdAndServiceId[1],
            memberId,
            false
        ).executeOnExecutor(AsyncTaskCompat.EXECUTOR);
      } else {
        MarketingManager.addRequestParamError(marketingManager, results, mediaIdAndServiceId);
        latch.countDown();
      }
    }
    try {
      // This blocks the fan-out thread, not the caller. If the wait is interrupted, the stack
      // trace is printed and delivery goes ahead with whatever results the list already holds.
      latch.await();
    } catch (Exception e) {
      e.printStackTrace();
    }
    handler.post(new PostFetchRunnable(this));
  }
}
