/*
 * Runs on the UI thread after LiveCheckTask catches a non-IO exception, reporting code 9999999
 * with that exception's message, which may be null.
 */
package auth.ui;

/**
 * 异常错误任务
 * 处理其他未知异常
 */
public class ExceptionErrorTask implements Runnable {
    public final LiveCheckTask owner;
    public final Exception exception;

    public ExceptionErrorTask(LiveCheckTask owner, Exception exception) {
        this.owner = owner;
        this.exception = exception;
    }

    @Override
    public void run() {
        owner.listener.onError("9999999", exception.getMessage());
    }
}
