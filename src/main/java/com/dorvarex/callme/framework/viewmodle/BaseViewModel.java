package com.dorvarex.callme.framework.viewmodle;

import androidx.lifecycle.ViewModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * A view model whose requests run off the main thread and report back on it; they are dropped
 * when the view model is cleared.
 */
public class BaseViewModel extends ViewModel {

    public interface RequestCallback {
        void onResult(RequestResult result);
    }

    private final CompositeDisposable disposables = new CompositeDisposable();

    protected <T> void request(Observable<T> call, RequestCallback callback) {
        disposables.add(call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> callback.onResult(new RequestResult(data, null)),
                        error -> callback.onResult(new RequestResult(null, error))));
    }

    @Override
    protected void onCleared() {
        disposables.clear();
        super.onCleared();
    }
}
