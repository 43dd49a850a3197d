package util

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** Subscribes on io and delivers the result on the main thread. */
fun <T> Single<T>.subscribeOnIO(): Single<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

/** Subscribes on io and delivers the result on the main thread. */
fun <T> Single<T>.applyIo(): Single<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
