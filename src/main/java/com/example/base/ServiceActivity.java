/*
 * Extends LockActivity with optional binding to a service. When isBindService returns true,
 * onCreate binds the class from getServiceClass through the application context. The connection
 * callbacks then set the service field and the bound and unbound flags, call the subclass hooks
 * and publish a state code through an IntNotifier. getService returns the instance only while it
 * is bound, and executeWhenBound defers work on a single-thread executor until binding completes.
 * onDestroy unbinds, drops observers and shuts down the executor.
 */
package com.example.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.example.m.observer.IntNotifier;
import com.example.log.AppLog;
import com.example.service.smack.SmackBridge;
import com.example.syim.service.locator.ServiceLocator;
import com.solrebex.syimpro.service.SyimService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 服务 Activity，为需要使用Service方便的Activity 而用，如 绑定服务，获取
 *
 * @param <S> 返回的 Service 类
 */
public class ServiceActivity<S extends SmackBridge> extends LockActivity {

    private static final String TAG = ServiceActivity.class.getSimpleName();

    /**
     * 服务链接监听器
     */
    private ServiceConnection serviceConnection;
    /**
     * 获取的服务实例对象
     */
    private S service;
    /**
     * 服务连接被绑定还是解绑状态监听器
     */
    private IntNotifier connectionState;
    /**
     * 是否已经执行了绑定 Service 的动作
     */
    private volatile boolean bound = false;
    /**
     * 是否已经执行了解绑 Service 的动作
     */
    private boolean unbound = false;

    /**
     * 是否需要绑定 Service
     * 如要绑定请重写 isBindService() 方法，并返回 true。且重写 getServiceClass() 方法指定绑定 Service 类
     * 这时生命周期将会无法保证 onServiceBound onServiceUnbind 一定在 onStart onStop中，而是随Service绑定回调情况而不同
     *
     * @return 需要绑定时返回 true
     */
    protected boolean isBindService() {
        return false;
    }

    /**
     * 要绑定的服务类
     */
    protected Class<? extends SmackBridge> getServiceClass() {
        return ServiceLocator.getServiceClass();
    }

    /**
     * 若需要绑定Service服务，本Activity会在这里尝试执行绑定
     * 请注意，如果需要多个Service，请不要直接通过这个方式绑定，请自行处理绑定。
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isBindService()) {
            connectionState = new IntNotifier();
            // The executor exists only when binding is enabled, so executeWhenBound needs
            // isBindService to return true.
            executor = Executors.newSingleThreadExecutor();

            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName className, IBinder binder) {
                    // We've bound to LocalService, cast the IBinder and get LocalService instance
                    SyimService.LocalBinder localBinder = (SyimService.LocalBinder) binder;
                    //获取服务 实例类型（泛型）
                    service = (S) localBinder.getService();
                    // The field and flags are set before onServiceBound, so getService already
                    // returns the instance inside that hook.
                    bound = true;
                    unbound = false;
                    onServiceBound();
                    //发布 绑定 状态
                    connectionState.publish(0);
                }

                @Override
                public void onServiceDisconnected(ComponentName arg0) {
                    // The flags change first, so getService returns null from onServiceLost
                    // onward; the field is cleared last.
                    unbound = true;
                    bound = false;
                    onServiceLost();
                    //发布 解绑 状态
                    connectionState.publish(2);
                    service = null;
                }
            };

            Intent intent = new Intent(getApplicationContext(), getServiceClass());
            // The service is bound through the application context, so unbindFromService must
            // unbind through it too. A false return is only logged: bound stays false and
            // getService returns null.
            if (!getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                AppLog.debug(TAG, "bindService failed:");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isBindService()) {
            // Unbinding comes before deleteObservers, so observers still receive the code
            // published during unbinding.
            unbindFromService();
            if (connectionState != null) {
                //此处执行清空，以释放Observers，断开与观察者的引用
                connectionState.deleteObservers();
                connectionState = null;
            }
            serviceConnection = null;
        }
        if (executor != null) {
            // shutdownNow interrupts running tasks and drops queued ones, including tasks still
            // waiting for the binding.
            executor.shutdownNow();
        }
        executor = null;
    }

    /**
     * 解绑服务
     */
    private void unbindFromService() {
        try {
            //回调解绑函数，通知该Activity已停止使用服务
            if (service != null) {
                // The hook runs only if a service was obtained; an exception from it is printed so
                // that unbinding still proceeds.
                onServiceUnbinding();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Code 1 is published before unbindService, while the service field is still set.
        connectionState.publish(1);

        //解绑服务
        getApplicationContext().unbindService(serviceConnection);
        bound = false;
        unbound = true;
        service = null;

        serviceConnection = null;

    }

    /**
     * 获取绑定的服务
     * 需要使用服务功能，请在 onServiceBound() 方法或之后调用，不然为 null
     * 请注意，如果需要多个Service，请不要直接通过这个方式返回，请自行处理绑定、应用和解绑
     */
    public SmackBridge getService() {
        // Checked in order: binding disabled, not yet bound, already unbound; each case logs and
        // returns null.
        if (!isBindService()) {
            AppLog.error(TAG, "这个Activity，没有要绑定 Service，如需绑定，请重写 isBindService() 方法，并返回 true");
            return null;
        }
        if (!bound) {
            AppLog.error(TAG, "服务未绑定");
            return null;
        }
        if (unbound) {
            AppLog.error(TAG, "服务已解绑");
            return null;
        }
        return service;
    }

    /**
     * 检测服务是否绑定了
     */
    protected boolean isServiceBound() {
        return bound;
    }

    private ExecutorService executor;

    /**
     * 为了防止某些方法，需要在 bind 方法执行后才能执行，故建此方法。
     * 服务未绑定时，会等待绑定完成后再执行 task
     *
     * @param task 服务绑定后要执行的任务
     */
    protected void executeWhenBound(final Runnable task) {
        // After a disconnect or unbind, the task is queued directly without waiting for a new
        // binding.
        if (unbound) {
            executor.execute(task);
        } else {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The wrapper holds the single executor thread and polls the volatile bound
                    // flag until a connection arrives. It then queues the task behind itself, so
                    // tasks keep their submission order.
                    while (!bound) {

                    }
                    executor.execute(task);
                }
            });
        }
    }

    /**
     * 服务连接回调，在绑定了服务后，获取了服务之后执行
     * 需要使用服务功能，请在 onServiceBound()方法或之后调用getService()方法，不然为 null
     */
    protected void onServiceBound() {
        AppLog.debug(TAG, "已绑定服务：" + getClass());
    }

    /**
     * 服务解绑准备调用前的回调
     * 在此期间，服务依然正常可用
     */
    protected void onServiceUnbinding() {
        AppLog.debug(TAG, "正准备去断开服务绑定：" + getClass());
    }

    protected void onServiceLost() {
        AppLog.debug(TAG, "服务已断开：" + getClass());
    }

}
