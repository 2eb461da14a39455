package tv.athena.live.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/**
 * 继承MutableLiveData类
 * 系统的MutableLiveData -> postValue方法实际上调用了setValue，所以对于postValue是支持多线程的
 * MutableLiveData的setValue方法未对多线程做控制。
 */
public class ThreadSafeMutableLiveData<T> extends MutableLiveData {
    private Handler mainHandler = null;

    //懒加载主线程Handler时使用的锁
    private final Object lock = new Object();

    private Handler getMainHandler() {
        if (mainHandler == null) {
            synchronized (lock) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }

    @Override
    public void setValue(Object value) {
        if (ThreadUtils.isMainThread()) {
            super.setValue((T)value);
        } else {
            postValue((T)value);
        }
    }

    @Override
    public void removeObserver(@NonNull final Observer observer) {
        if (ThreadUtils.isMainThread()) {
            super.removeObserver(observer);
        } else {
            getMainHandler().post(() -> removeObserverOnMain(observer));
        }
    }

    private void removeObserverOnMain(@NonNull final Observer observer) {
        removeObserver(observer);
    }

    @Override
    public void removeObservers(@NonNull final LifecycleOwner owner) {
        if (ThreadUtils.isMainThread()) {
            super.removeObservers(owner);
        } else {
            getMainHandler().post(() -> removeObserversOnMain(owner));
        }
    }

    private void removeObserversOnMain(@NonNull final LifecycleOwner owner) {
        removeObservers(owner);
    }

    @Override
    public void observeForever(@NonNull final Observer observer) {
        if (ThreadUtils.isMainThread()) {
            super.observeForever(observer);
        } else {
            getMainHandler().post(() -> observeForeverOnMain(observer));
        }
    }

    private void observeForeverOnMain(@NonNull final Observer observer) {
        observeForever(observer);
    }

}
