package util

import app.util.emitErrorIfActive
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** Subscribes on io and delivers the result on the main thread. */
fun <T> Single<T>.subscribeOnIO(): Single<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

/** Subscribes on io and delivers the result on the main thread. */
fun <T> Single<T>.applyIo(): Single<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

/** Short form of emitErrorIfActive: delivers [error] unless the subscriber has already disposed. */
fun <T> SingleEmitter<T>.err(error: Throwable) = emitErrorIfActive(error)
