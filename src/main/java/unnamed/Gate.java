package unnamed;

/**
 * Holds runnables back until it is done.
 */
public abstract class Gate {
    public abstract Gate execute(Runnable runnable);

    public abstract boolean isDone();
}
