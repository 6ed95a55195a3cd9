/*
 * Wraps a Runnable so that an Exception thrown from it is printed and logged with a per-wrapper id
 * instead of escaping to the thread that runs it.
 */
package com.example.app;

import com.example.log.AppLog;

import org.jivesoftware.smack.packet.Packet;

public class SafeRunnable implements Runnable {

    private Runnable delegate;
    private String tag;

    public SafeRunnable(Runnable delegate) {
        this.delegate = delegate;
        // The id is taken at construction, so it identifies the wrapper, not a particular run.
        this.tag = Packet.nextID();
    }

    @Override
    public void run() {
        try{
            delegate.run();
        }catch (Exception ex){
            ex.printStackTrace();
            AppLog.error("SyimRunnable","tag:"+tag);
        }

    }

    public static Runnable wrap(Runnable delegate){
        return new SafeRunnable(delegate);
    }
}
