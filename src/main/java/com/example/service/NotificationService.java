/*
 * Bindable, sticky service whose AIDL binder reports only the service's simple class name. The
 * binder is built in onCreate and handed out unchanged by onBind, so all clients share one
 * instance.
 */
package com.example.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.annotation.Nullable;

import syim.aidl.ISyimServiceAidl;

public class NotificationService extends Service {
    private boolean bound;
    private MyBinder binder;
    /**
     * Only records, through the bound flag, whether a connection callback reported a live binding.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            bound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bound = false;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new MyBinder();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the start
        // intent is not read.
        return START_STICKY;
    }

    /**
     * The returned name is a constant, whatever client calls it.
     */
    public class MyBinder extends ISyimServiceAidl.Stub {

        @Override
        public String getServiceName() {
            return NotificationService.class.getSimpleName();
        }
    }
}
