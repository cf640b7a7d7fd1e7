package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Executors that task listeners and continuations run on.
 */
public final class TaskExecutors {

    private static final Executor DIRECT = new Executor() {
        @Override
        public void execute(Runnable command) {
            command.run();
        }
    };

    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

    /**
     * Runs each command inline, on the calling thread.
     */
    public static Executor directExecutor() {
        return DIRECT;
    }

    /**
     * A thread pool shared by all callers.
     */
    public static Executor backgroundExecutor() {
        return BACKGROUND;
    }
}
