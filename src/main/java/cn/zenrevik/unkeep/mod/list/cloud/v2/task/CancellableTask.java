package cn.zenrevik.unkeep.mod.list.cloud.v2.task;

/**
 * A Runnable that can be cancelled; TaskCallback reports success and a message.
 */
public interface CancellableTask extends Runnable {

  public interface TaskCallback {
    void onTaskComplete(CancellableTask cancellableTask, boolean success, String message);
  }

  void cancel();
}
