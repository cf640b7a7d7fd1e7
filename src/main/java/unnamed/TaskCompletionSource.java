package unnamed;

import com.huawei.hmf.tasks.a.qishi;

/**
 * Producer side of a {@link Task}: completes the task it holds.
 */
public class TaskCompletionSource<TResult> {

    private final qishi<TResult> task = new qishi<TResult>();

    public void setResult(TResult result) {
        this.task.setResult(result);
    }

    public void setException(Exception exception) {
        this.task.setException(exception);
    }

    public Task<TResult> getTask() {
        return this.task;
    }
}
