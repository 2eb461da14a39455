/*
 * Provides shared ObservableTransformer singletons for use with Observable.compose. One runs the
 * upstream subscription on the RxJava io scheduler and delivers items on the Android main thread.
 * The other only moves delivery to the main thread. Each generic accessor casts a single Any-typed
 * instance to the caller's element type, and the file-wide unchecked-cast suppression covers that
 * cast.
 */
package com.im.hide.utils

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

@Suppress("UNCHECKED_CAST")
object RxTransformers {

    fun <T> ioMainTransformer(): ObservableTransformer<T, T> {
        // The cast is unchecked, but transform only reschedules items and never looks at their
        // type, so one instance can serve every T.
        return IoMainTransformer.INSTANCE as ObservableTransformer<T, T>
    }

    fun <T> mainThreadTransformer(): ObservableTransformer<T, T> {
        return MainThreadTransformer.INSTANCE as ObservableTransformer<T, T>
    }

    private class IoMainTransformer<T> private constructor() : ObservableTransformer<T, T> {

        override fun apply(upstream: Observable<T>): ObservableSource<T> {
            return transform(upstream)
        }

        fun transform(upstream: Observable<T>): Observable<T> {
            // subscribeOn sets where the source is subscribed, while observeOn changes the thread
            // only for operators and observers downstream of it.
            return upstream.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        }

        companion object {
            /**
             * The private constructor means only this instance exists, and both accessors reuse
             * it.
             */
            val INSTANCE = IoMainTransformer<Any>()
        }
    }

    private class MainThreadTransformer<T> private constructor() : ObservableTransformer<T, T> {

        override fun apply(upstream: Observable<T>): ObservableSource<T> {
            return transform(upstream)
        }

        fun transform(upstream: Observable<T>): Observable<T> {
            return upstream.observeOn(AndroidSchedulers.mainThread())
        }

        companion object {
            val INSTANCE = MainThreadTransformer<Any>()
        }
    }


}
