/*
 * Runs error-log uploads off the caller's thread on one shared static pool with one core thread,
 * at most two threads and a queue bounded at 16 tasks. A task waits in the queue while the core
 * thread is busy; a second thread starts only once the queue is full, and when both threads are
 * busy and 16 tasks are queued, further tasks go to the rejection handler, which prints and drops
 * them.
 */
package com.dh.log.error;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class DHErrorExecutor {

	private static int corePoolSize = 1;
	private static int maximumPoolSize = 2;
	/**
	 * The extra non-core thread ends after 15 idle seconds; the core thread stays because core
	 * timeout is not enabled.
	 */
	private static long keepAliveTime = 15;
	private static TimeUnit unit = TimeUnit.SECONDS;
	private static BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<>(16);
	private static ThreadFactory threadFactory = new NameTreadFactory();
	private static RejectedExecutionHandler handler = new MyIgnorePolicy();
	
	private static Executor executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);

	/**
	 * Null commands are skipped, since execute would throw on them.
	 */
	public static void post(Runnable command) {
	        if (command != null && executor != null) {
	        	executor.execute(command);
	    }
	}
	
	
	public static class MyIgnorePolicy implements RejectedExecutionHandler {
	    /**
	     * Logs the rejected task and drops it.
	     */
	    @Override  
	    public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
	        // Nothing is retried or rethrown, so the rejected task is lost.
	        doLog(r, e);
	    }

	    private void doLog(Runnable r, ThreadPoolExecutor e) {
	        System.err.println( r.toString() + " rejected");
	    }
	}
	
	static class NameTreadFactory implements ThreadFactory {
	    /**
	     * Counts from 1 per factory, naming threads dh-thread-1, dh-thread-2 and so on;
	     * getAndIncrement keeps names distinct under concurrent creation.
	     */
	    private final AtomicInteger mThreadNum = new AtomicInteger(1);

	    @Override
	    public Thread newThread(Runnable r) {
	        return new Thread(r, "dh-thread-" + mThreadNum.getAndIncrement());
	    }
	}
}
