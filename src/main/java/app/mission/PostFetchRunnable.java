/*
 * Runs on the fetch handler's thread after all requests finish and passes the collected results to
 * the callback via MarketingManager.notifyResult.
 */
package app.mission;

//後処理実行のRunnableクラス
class PostFetchRunnable implements Runnable {
  public final MissionFetchTask fetchTask;

  public PostFetchRunnable(MissionFetchTask fetchTask) {
    this.fetchTask = fetchTask;
  }

  @Override
  public void run() {
    MarketingManager.notifyResult(fetchTask.marketingManager, fetchTask.callback, fetchTask.results);
  }
}
