/*
 * Logging contract with five levels, each taking a tag and a message; verbose and debug also
 * accept a Throwable.
 */
package cn.jpush.android.device;

public interface Logger {
	void verbose(String tag, String msg);
	void verbose(String tag, String msg, Throwable e);
	
	void debug(String tag, String msg);
	void debug(String tag, String msg, Throwable e);
	
	void info(String tag, String msg);
	
	void warn(String tag, String msg);
	
	void error(String tag, String msg);
}
