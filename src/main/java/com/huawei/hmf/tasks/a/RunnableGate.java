/*
 * Runs a runnable inline on the calling thread when done is set, and otherwise appends it to
 * pending. The check and the append both happen under lock.
 */
package com.huawei.hmf.tasks.a;

import java.util.ArrayList;
import java.util.List;

import unnamed.Gate;

/**
 * Runs registered runnables right away once done, otherwise keeps them pending.
 */
public final class RunnableGate extends Gate {

    public final List<Runnable> pending;

    public final Object lock;

    public boolean done;

    public RunnableGate() {
        this.pending = new ArrayList<>();
        this.lock = new Object();
        this.done = false;
    }

    @Override
    public final Gate execute(Runnable runnable) {
        synchronized (this.lock) {
            if (this.done) {
                // The runnable runs while lock is held, so it must not wait on another thread that
                // needs this gate.
                runnable.run();
            } else {
                this.pending.add(runnable);
            }
        }
        return this;
    }

    @Override
    public final boolean isDone() {
        return this.done;
    }
}
