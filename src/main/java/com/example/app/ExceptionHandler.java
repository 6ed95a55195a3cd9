/*
 * Process-wide uncaught-exception handler that prints each crash and reports it through
 * CrashReporter. It kills the process only when the crash happened on the main looper thread.
 */
package com.example.app;

import android.content.Context;
import android.os.Looper;

import com.example.log.CrashReporter;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static ExceptionHandler instance;

	private Context context;

	private ExceptionHandler(Context context) {
		this.context = context;
	}

	/**
	 * The context passed on calls after the first is ignored.
	 */
	public synchronized static ExceptionHandler getInstance(Context context) {
		if (instance != null) {
			return instance;
		}

		instance = new ExceptionHandler(context);
		return instance;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Checks the crashing thread before anything else; a crash on any other thread is logged,
		// but this handler leaves the process running.
		boolean kill = Looper.myLooper() == Looper.getMainLooper();
		ex.printStackTrace();
		try {
			CrashReporter.logCrash(ex);
		} catch (Exception ex2){
			ex2.printStackTrace();
		}
		if (kill) {
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}
}
