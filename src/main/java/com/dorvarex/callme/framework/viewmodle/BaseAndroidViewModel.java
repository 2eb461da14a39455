package com.dorvarex.callme.framework.viewmodle;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * An application-scoped view model whose tasks run off the main thread; a task's callback, when
 * there is one, gets its result on the main thread. Tasks are dropped when it is cleared.
 */
public class BaseAndroidViewModel extends AndroidViewModel {

    public interface TaskCallback {
        void onResult(TaskResult result);
    }

    private final CompositeDisposable tasks = new CompositeDisposable();

    public BaseAndroidViewModel(@NonNull Application application) {
        super(application);
    }

    protected <T> void runTask(Observable<T> task, TaskCallback callback) {
        tasks.add(task.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    if (callback != null) callback.onResult(new TaskResult(data, null));
                }, error -> {
                    if (callback != null) callback.onResult(new TaskResult(null, error));
                }));
    }

    @Override
    protected void onCleared() {
        tasks.clear();
        super.onCleared();
    }
}
