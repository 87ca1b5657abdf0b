/*
 * Receives the outcome of one MissionAcceptTask started by MissionFetchTask. It appends a
 * MissionResult for that pair to the task's shared result list and counts down the shared latch,
 * so the fan-out thread can tell when every pair has answered.
 */
package app.mission;

import android.util.Log;

import com.ixvano.android.marketingsdk.json.model.MissionAcceptModel;
import com.ixvano.android.marketingsdk.json.model.MissionResult;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

//リスナークラス：MissionAcceptTask
class MissionFetchListener implements MissionAcceptTask.MissionAcceptListener {
  public final MissionFetchTask fetchTask;
  public final CountDownLatch latch;

  public MissionFetchListener(MissionFetchTask fetchTask, CountDownLatch latch) {
    this.fetchTask = fetchTask;
    this.latch = latch;
  }

  // 接続成功時の処理
  @Override
  public void onAccepted(MissionAcceptModel data, String[] mediaIdAndServiceId) {
    Logger.log(MarketingManager.getTag(), Log.DEBUG,
        "onSuccess() mediaIdAndServiceId = " + Arrays.toString(mediaIdAndServiceId));
    // A success is recorded only when data is non-null and the fetch has a callback. Otherwise
    // nothing is added but the latch is still counted down, so the final list can hold fewer
    // entries than there were pairs.
    if (data != null) {
      if (fetchTask.callback != null) {
        fetchTask.results.add(new MissionResult(mediaIdAndServiceId, true, data));
      }
      if (data.getMissionGroup() != null) {
        Logger.log(MarketingManager.getTag(), Log.DEBUG, "onSuccess() data size is " + data.getMissionGroup().size());
      }
    }
    latch.countDown();
  }

  // 接続失敗時の処理
  @Override
  public void onFailed(String errorCode, String errorCause, MissionAcceptModel data, String[] mediaIdAndServiceId) {
    Logger.log(MarketingManager.getTag(), Log.DEBUG,
        "onError() mediaIdAndServiceId = " + Arrays.toString(mediaIdAndServiceId));
    Logger.log(MarketingManager.getTag(), Log.DEBUG, "onError() errorCode = " + errorCode);
    Logger.log(MarketingManager.getTag(), Log.DEBUG, "onError() errorCause = " + errorCause);
    // Failures are always recorded. A null model or null group list is replaced by an empty
    // MissionAcceptModel, so each failure result carries a model.
    if (data != null && data.getMissionGroup() != null) {
      Logger.log(MarketingManager.getTag(), Log.DEBUG, "onError() data size is " + data.getMissionGroup().size());
      fetchTask.results.add(new MissionResult(mediaIdAndServiceId, false, errorCode, errorCause, data));
    } else {
      Logger.log(MarketingManager.getTag(), Log.DEBUG, "onError() data is null");
      fetchTask.results.add(new MissionResult(mediaIdAndServiceId, false, errorCode, errorCause, new MissionAcceptModel()));
    }
    latch.countDown();
  }
}
