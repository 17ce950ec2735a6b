/*
 * One process-wide cached thread pool for running tasks off the calling thread.
 */
package com.cynonex.EvFramework.util.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 共享线程池，任务在后台线程执行
 */
public class ThreadPoolUtil {
	/**
	 * A cached pool reuses idle threads and creates new ones without a fixed limit.
	 */
	private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

	/** 提交后台任务 */
	public static void execute(Runnable r) {
		sExecutor.execute(r);
	}
}
