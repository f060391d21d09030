/*
 * Reports an IOException from LiveCheckTask as code 0000011 with a fixed network-error text,
 * delivered on the UI thread.
 */
package auth.ui;

/**
 * 网络错误任务
 * 处理网络连接异常的情况
 */
public class NetworkErrorTask implements Runnable {
    public final LiveCheckTask owner;

    public NetworkErrorTask(LiveCheckTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.listener.onError("0000011", "网络或服务器异常，请检查后重试");
    }
}
