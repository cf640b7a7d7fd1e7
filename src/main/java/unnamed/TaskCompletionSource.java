package unnamed;

import com.huawei.hmf.tasks.a.TaskImpl;

/**
 * Producer side of a {@link Task}: completes the task it holds.
 */
public class TaskCompletionSource<TResult> {

    private final TaskImpl<TResult> task = new TaskImpl<TResult>();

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
