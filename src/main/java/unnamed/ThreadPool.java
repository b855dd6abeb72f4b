/*
 * A fixed set of worker threads takes Runnables from one shared FIFO list. The constructor starts
 * every worker at once. execute appends a task under the list's lock and wakes the waiting
 * workers. Each worker waits in 20 ms slices while the list is empty, removes the head task under
 * the lock, and runs it outside the lock. A single pool is created lazily by the first getInstance
 * call.
 */
package unnamed;

import java.util.LinkedList;
import java.util.List;

public class ThreadPool {
    private static ThreadPool instance = null;
    /**
     * The constructor overwrites this field, so getInstance passes the size of the pool that
     * already exists.
     */
    private static int poolSize = 5;
    /**
     * 工作队列
     */
    private List<Runnable> taskQueue = new LinkedList<Runnable>();
    private WorkerThread[] workers;

    private ThreadPool() {
        this(5);
    }

    private ThreadPool(int poolSize) {
        ThreadPool.poolSize = poolSize;
        workers = new WorkerThread[poolSize];
        for (int i = 0; i < poolSize; i++) {
            workers[i] = new WorkerThread();
            workers[i].start();
        }
    }

    public static ThreadPool getInstance() {
        return getInstanceWithSize(poolSize);
    }

    /**
     * size only matters on the first call. Later calls return the existing pool whatever size they
     * pass.
     */
    public static ThreadPool getInstanceWithSize(int size) {
        if (instance == null) {
            instance = new ThreadPool(size);
        }
        return instance;
    }

    /**
     * 壹个工作者线程不停地从工作队列取任务来执行
     */
    class WorkerThread extends Thread {
        private boolean running = true;

        private WorkerThread() {
        }

        @Override
        public void run() {
            while (running) {
                Runnable r = null;
                synchronized (taskQueue) {
                    // 如果队列为空，则等待
                    while (running && taskQueue.isEmpty()) {
                        try {
                            // The timed wait makes a worker recheck running and the list every 20
                            // ms, even when no notify arrives.
                            taskQueue.wait(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // 取出一个任务
                    if (!taskQueue.isEmpty()) {
                        r = taskQueue.remove(0);
                    }
                }
                // 执行任务
                if (r != null) {
                    // The task runs outside the lock so other workers can take tasks meanwhile. A
                    // task that throws is logged, and the worker goes on to the next task.
                    try {
                        r.run();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 执行任务
     */
    public void execute(Runnable r) {
        synchronized (taskQueue) {
            taskQueue.add(r);
            taskQueue.notifyAll();
        }
    }

}
