/*
 * Runs BaseTask instances one at a time in the order enqueued: each task's completion callback
 * starts the next, and all run on one single-thread executor owned by the queue.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskQueue implements BaseTask.CompletionListener {
    private BaseTask current = null;
    private final ThreadPoolExecutor executor;
    private final BlockingQueue<Runnable> queue;
    private final ArrayDeque<BaseTask> pending = new ArrayDeque<>();

    private void runNext() {
        // poll() gives null on an empty deque, leaving current null so the next enqueue starts
        // work at once.
        this.current = this.pending.poll();
        if (this.current != null) {
            this.current.runOnExecutor(this.executor);
        }
    }

    @Override
    public final void onComplete() {
        this.current = null;
        runNext();
    }

    public final void enqueue(BaseTask task) {
        task.setListener(this);
        this.pending.add(task);
        if (this.current == null) {
            runNext();
        }
    }

    public TaskQueue() {
        this.queue = new LinkedBlockingQueue<>();
        // One core and one maximum thread over an unbounded queue, so there is at most one worker
        // thread.
        this.executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, this.queue);
    }
}
