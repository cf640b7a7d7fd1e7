/*
 * Checks TaskImpl and TaskUtils through the public Task API: which completion wins, where and when
 * listeners run, how results and failures read back, how continuations chain, how whenAll combines
 * parts, blocking await and async calls, activity-bound listeners and RunnableGate. Tasks are
 * completed through TaskCompletionSource, or TaskImpl for cancel, and are mostly read at once.
 * Where a background executor or combined task is involved, settle blocks until a callback
 * arrives.
 */
package com.huawei.hmf.tasks.a

import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import unnamed.Task
import unnamed.TaskCompletionSource
import unnamed.TaskExecutors
import java.io.IOException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit

/**
 * Robolectric supplies the main looper and the Activity lifecycle these tests need.
 */
@RunWith(RobolectricTestRunner::class)
class TaskTest {

    /** Waits through TaskUtils.LatchListener, whose latch must count down on success, failure and cancel. */
    private fun <T> settle(task: Task<T>): Task<T> {
        val waiter = TaskUtils.LatchListener<T>()
        // Registering for all three outcomes means the wait ends however the task finishes.
        task.addOnSuccessListener(waiter).addOnFailureListener(waiter).addOnCanceledListener(waiter)
        // Five seconds bounds the wait, so a task that never completes fails the test instead of
        // hanging it.
        assertTrue(waiter.latch.await(5, TimeUnit.SECONDS))
        return task
    }

    /**
     * A task already failed with e, made through the producer side.
     */
    private fun <T> failed(e: Exception) = TaskCompletionSource<T>().apply { setException(e) }.task

    /**
     * Canceling needs TaskImpl directly, since TaskCompletionSource offers only a result or an
     * exception.
     */
    private fun <T> canceled() = TaskImpl<T>().apply { setCanceled() }

    /**
     * Records each callback kind in call order, so tests see which ones ran and that complete
     * follows the specific one.
     */
    private fun listenAll(task: Task<String>, seen: MutableList<Any?>) = task
        .addOnSuccessListener { seen += "success $it" }
        .addOnFailureListener { seen += it }
        .addOnCanceledListener { seen += "canceled" }
        .addOnCompleteListener { seen += "complete" }

    @Test
    fun firstCompletionReachesItsListeners() {
        val seen = mutableListOf<Any?>()
        val source = TaskCompletionSource<String>()
        listenAll(source.task, seen)
        source.setResult("a")
        // Only the first completion counts: this later result and the exception below change
        // nothing.
        source.setResult("b")
        source.setException(IOException())
        // Added after completion, this listener runs at once and still sees the first result.
        source.task.addOnSuccessListener { seen += "late $it" }
        assertEquals(listOf("success a", "complete", "late a"), seen)

        seen.clear()
        val boom = IOException("boom")
        val failing = TaskCompletionSource<String>()
        listenAll(failing.task, seen)
        // The failure listener receives the very exception object, then complete runs; the later
        // result is ignored.
        failing.setException(boom)
        failing.setResult("late")
        assertEquals(listOf(boom, "complete"), seen)

        seen.clear()
        val canceled = TaskImpl<String>()
        listenAll(canceled, seen)
        // setCanceled reports true only for the call that actually cancels; the second returns
        // false.
        assertTrue(canceled.setCanceled())
        assertFalse(canceled.setCanceled())
        assertEquals(listOf("canceled", "complete"), seen)
    }

    @Test
    fun listenerGivenAnExecutorRunsOnIt() {
        // The latch makes the test thread wait until the pooled thread has run the listener, so
        // thread is set before the comparison.
        val ran = CountDownLatch(1)
        var thread: Thread? = null
        TaskUtils.forResult(1).addOnSuccessListener(TaskExecutors.backgroundExecutor()) {
            thread = Thread.currentThread()
            ran.countDown()
        }
        assertTrue(ran.await(5, TimeUnit.SECONDS))
        assertNotSame(Thread.currentThread(), thread)
    }

    @Test
    fun outcomeIsReadBack() {
        val ok = TaskUtils.forResult("r")
        assertEquals(listOf(true, true, false, "r"), listOf(ok.isComplete, ok.isSuccessful, ok.isCanceled, ok.result))
        // A fresh TaskImpl stays incomplete until something completes it.
        assertFalse(TaskImpl<String>().isComplete)

        val boom = IllegalStateException("boom")
        val bad = failed<String>(boom)
        assertEquals(listOf(true, false, false), listOf(bad.isComplete, bad.isSuccessful, bad.isCanceled))
        // Reading result on a failed task throws a RuntimeException whose cause is the failure.
        assertSame(boom, assertThrows(RuntimeException::class.java) { bad.result }.cause)
        // With a matching class the failure itself is thrown, unwrapped.
        assertSame(boom, assertThrows(IllegalStateException::class.java) { bad.getResult(IllegalStateException::class.java) })
        // With a non-matching class the failure is wrapped just as with plain result.
        assertSame(boom, assertThrows(RuntimeException::class.java) { bad.getResult(IOException::class.java) }.cause)

        val off = canceled<String>()
        // A canceled task counts as complete but not successful, and its result reads null instead
        // of throwing.
        assertEquals(listOf(true, false, true, null), listOf(off.isComplete, off.isSuccessful, off.isCanceled, off.result))
    }

    @Test
    fun continueWithTransformsFailsAndPassesCancel() {
        // The continuation gets the finished source task and returns the new result: 2 doubled
        // gives 4.
        assertEquals(4, TaskUtils.forResult(2).continueWith { it.result * 2 }.result)
        // An exception thrown inside the continuation becomes the new task's exception.
        assertTrue(TaskUtils.forResult(2).continueWith<Int> { throw IOException() }.exception is IOException)
        // A canceled source makes the continuation's task canceled too.
        assertTrue(canceled<Int>().continueWith { 1 }.isCanceled)
    }

    @Test
    fun continueWithTaskAndOnSuccessTaskPassTheInnerOutcome() {
        // The outer task takes the inner task's result: "x" followed by the source's 1.
        assertEquals("x1", TaskUtils.forResult(1).continueWithTask { TaskUtils.forResult("x${it.result}") }.result)
        val inner = TaskImpl<String>()
        val chained = TaskUtils.forResult(1).onSuccessTask { inner }
        // The chained task stays pending while the inner task is, then completes with it.
        assertFalse(chained.isComplete)
        inner.setResult("y")
        assertEquals("y", chained.result)

        val boom = IOException()
        // The inner task's failure and cancel carry over to the outer task unchanged.
        assertSame(boom, TaskUtils.forResult(1).continueWithTask { failed<String>(boom) }.exception)
        assertTrue(TaskUtils.forResult(1).onSuccessTask { canceled<String>() }.isCanceled)
        // A continuation that returns null instead of a task fails the outer task with
        // NullPointerException.
        assertTrue(TaskUtils.forResult(1).continueWithTask<String> { null }.exception is NullPointerException)
        assertTrue(TaskUtils.forResult(1).onSuccessTask<String> { null }.exception is NullPointerException)

        // ran stays false: onSuccessTask never calls its continuation on a failed or canceled
        // source, and passes that outcome on.
        var ran = false
        assertSame(boom, failed<Int>(boom).onSuccessTask { ran = true; TaskUtils.forResult(it) }.exception)
        assertTrue(canceled<Int>().onSuccessTask { ran = true; TaskUtils.forResult(it) }.isCanceled)
        assertFalse(ran)
    }

    @Test
    fun whenAllSettlesByItsParts() {
        // With no parts, whenAll succeeds at once.
        assertTrue(TaskUtils.whenAll(emptyList()).isSuccessful)
        val first = TaskCompletionSource<Int>()
        val second = TaskCompletionSource<Int>()
        val results = TaskUtils.whenAllResult<Int>(listOf(first.task, second.task))
        // Results keep list order, not completion order: second finishes first, the whole stays
        // pending until first is done, then reads [1, 2].
        second.setResult(2)
        assertFalse(results.isComplete)
        first.setResult(1)
        assertEquals(listOf(1, 2), settle(results).result)
        // whenAllTasks yields the input tasks themselves, in their order.
        assertEquals(listOf(first.task, second.task), settle(TaskUtils.whenAllTasks(listOf(first.task, second.task))).result)

        val boom = IOException()
        // A failure among the parts fails the whole with an ExecutionException caused by it, even
        // with a canceled part present.
        val failure = settle(TaskUtils.whenAll(listOf(TaskUtils.forResult(1), failed<Int>(boom), canceled<Int>()))).exception
        assertSame(boom, (failure as ExecutionException).cause)
        // Without any failure, one canceled part cancels the whole.
        assertTrue(settle(TaskUtils.whenAll(listOf(TaskUtils.forResult(1), canceled<Int>()))).isCanceled)
    }

    @Test
    fun awaitAndCallAsync() {
        // await hands back the result of a successful task: 3.
        assertEquals(3, TaskUtils.await(TaskUtils.forResult(3)))
        val boom = IOException()
        // A failure surfaces from await as an ExecutionException with the failure as its cause.
        assertSame(boom, assertThrows(ExecutionException::class.java) { TaskUtils.await(failed<Int>(boom)) }.cause)

        // callAsync runs the callable on the given executor, so the thread it returns differs from
        // the test thread.
        val worker = settle(TaskUtils().callAsync(TaskExecutors.backgroundExecutor()) { Thread.currentThread() }).result
        assertNotSame(Thread.currentThread(), worker)
        // An exception thrown by the callable becomes the task's failure.
        assertSame(boom, settle(TaskUtils().callAsync<Int>(TaskExecutors.backgroundExecutor()) { throw boom }).exception)

        // The test body runs on the main thread, so the check throws here, but passes inside the
        // pooled thread below.
        assertThrows(IllegalStateException::class.java) { TaskUtils.assertNotMainThread("main") }
        assertTrue(settle(TaskUtils().callAsync(TaskExecutors.backgroundExecutor()) { TaskUtils.assertNotMainThread("main") }).isSuccessful)
    }

    @Test
    fun activityListenersStopWithTheActivity() {
        // setup takes the activity through create, start and resume, so it is running.
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        val activity = controller.get()
        val seen = mutableListOf<String>()
        // One way to finish a task per outcome: result, failure, cancel.
        val finishes = listOf<(TaskImpl<Int>) -> Unit>({ it.setResult(1) }, { it.setException(IOException()) }, { it.setCanceled() })
        // Builds three tasks, each with all four listeners bound to the activity.
        fun listened() = finishes.map {
            TaskImpl<Int>().apply {
                addOnSuccessListener(activity) { seen += "success" }
                addOnFailureListener(activity) { seen += "failure" }
                addOnCanceledListener(activity) { seen += "canceled" }
                addOnCompleteListener(activity) { seen += "complete" }
            }
        }
        val running = listened()
        val stopped = listened()
        // While the activity runs, each outcome reaches its own listener, then complete.
        running.zip(finishes).forEach { (task, finish) -> finish(task) }
        assertEquals(listOf("success", "complete", "failure", "complete", "canceled", "complete"), seen)

        // After pause and stop, finishing the second set adds nothing, so seen stays at its 6
        // entries.
        controller.pause().stop()
        stopped.zip(finishes).forEach { (task, finish) -> finish(task) }
        assertEquals(6, seen.size)
    }

    @Test
    fun gateHoldsRunnablesUntilDone() {
        // A gate that is not done queues runnables in pending instead of running them.
        val gate = RunnableGate()
        var ran = 0
        gate.execute { ran++ }
        assertEquals(listOf(0, 1, false), listOf(ran, gate.pending.size, gate.isDone))
        // Once done is set, execute runs the new runnable at once; ran is 1, so the queued one did
        // not run.
        gate.done = true
        gate.execute { ran++ }
        assertEquals(listOf(1, true), listOf(ran, gate.isDone))
    }
}
