package cn.zenrevik.unkeep.mod.list.cloud.v2.task;

/**
 * A Runnable that can be cancelled; FinishListener reports success and a message.
 */
public interface CancellableTask extends Runnable {

  public interface FinishListener {
    void onFinish(CancellableTask cancellableTask, boolean success, String message);
  }

  void cancel();
}
