/*
 * Binds a fragment to a SmackBridge service when a subclass returns true from isBindService. The
 * binding starts in onViewCreated and ends in onDestroyView, and getService returns the service
 * only while the connection reports it connected. The bound and unbound flags are set together by
 * the connection callbacks and by onDestroyView. Subclasses get the onServiceBound,
 * onServiceUnbinding and onServiceDisconnected2 hooks at those points.
 */
package com.example.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.example.log.AppLog;
import com.example.service.smack.SmackBridge;
import com.example.syim.service.locator.ServiceLocator;
import com.solrebex.syimpro.service.SyimService;

public abstract class ServiceFragment<S extends SmackBridge> extends Fragment {

    private static final String logTag = "b";
    private S service;
    private ServiceConnection serviceConnection;
    protected boolean bound = false;
    protected boolean unbound = true;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isBindService()) {//需要绑定服务
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder binder) {
                    bound = true;
                    unbound = false;
                    // The binder must be a SyimService.LocalBinder, or this cast throws. The
                    // service is stored before onServiceBound so the hook can already get it from
                    // getService.
                    service = (S) ((SyimService.LocalBinder) binder).getService();
                    onServiceBound();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    // The flags flip before the hook runs, so getService returns null inside
                    // onServiceDisconnected2.
                    unbound = true;
                    bound = false;
                    onServiceDisconnected2();
                    service = null;
                }
            };
            Intent intent = new Intent(getContext(), getServiceClass());
            getContext().bindService(intent, serviceConnection, Context.BIND_IMPORTANT);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (isBindService()) {
            // onServiceUnbinding runs before any flag is cleared, so getService still returns the
            // service there. It is skipped if the service never connected or was already lost.
            if (service != null) {
                onServiceUnbinding();
            }
            getContext().unbindService(serviceConnection);
            bound = false;
            unbound = true;
            service = null;
        }
    }

    protected Class<? extends SmackBridge> getServiceClass() {
        // ServiceLocator decides which service class is bound unless a subclass overrides this.
        return ServiceLocator.getServiceClass();
    }

    public SmackBridge getService() {
        // Three checks each log and return null: binding disabled, not yet connected, or
        // disconnected.
        if (!isBindService()) {
            AppLog.error(logTag, "这个Fragment，没有要绑定 Service，如需绑定，请重写 isBindService() 方法，并返回 true");
            return null;
        }
        if (!bound) {
            AppLog.error(logTag, "服务未绑定");
            return null;
        }
        if (unbound) {
            AppLog.error(logTag, "服务已解绑");
            return null;
        }
        return service;
    }

    protected void onServiceBound() {
        AppLog.debug(logTag, "已绑定服务：" + this.getClass());
    }

    protected void onServiceUnbinding() {
        AppLog.debug(logTag, "正准备去断开服务绑定：" + this.getClass());
    }

    protected void onServiceDisconnected2() {
        AppLog.debug(logTag, "服务已断开：" + this.getClass());
    }



    public boolean isBindService() {
        return false;
    }
}
