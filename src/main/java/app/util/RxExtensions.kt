@file:JvmName("ExtensionsKt")
@file:JvmMultifileClass

package app.util

import android.app.Dialog
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/*
 * Rx helpers shared by the screens: blocking work runs on the io scheduler, results arrive on the
 * main thread, and an emitter whose subscriber is gone (disposed) drops what it is given.
 * Java callers reach these through ExtensionsKt (every part of that facade carries
 * @file:JvmName("ExtensionsKt") and @file:JvmMultifileClass).
 */

/** Runs the single on io and hands its result to the main thread as an Observable. */
fun <T> Single<T>.toObservableIo(): Observable<T> =
    toObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

/** Same as [toObservableIo], for Kotlin callers that pass the single as an argument. */
@JvmName("toObservableIoOf")
fun <T> toObservableIo(single: Single<T>): Observable<T> = single.toObservableIo()

/** Same as [toObservableIo]. */
fun <T> Single<T>.asIoObservable(): Observable<T> = toObservableIo()

/** Subscribes on io, observes on the main thread. */
fun <T> Observable<T>.applyIoSchedulers(): Observable<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

/** Same as [applyIoSchedulers], for Kotlin callers that pass the stream as an argument. */
@JvmName("applyIoSchedulersOf")
fun <T> applyIoSchedulers(observable: Observable<T>): Observable<T> = observable.applyIoSchedulers()

/** Subscribes on io, observes on the main thread (Java: applyIoSchedulersSingle). */
@JvmName("applyIoSchedulersSingle")
fun <T> Single<T>.applyIoSchedulers(): Single<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

/** Runs a one-off background task on a thread of its own. */
fun <T> Single<T>.newTask(): Single<T> = subscribeOn(Schedulers.newThread())

/** Subscribes on io, observes on the main thread. */
fun <T> Single<T>.applySchedulers(): Single<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

/** Subscribes on io, observes on the main thread. */
@JvmName("applyObservableSchedulers")
fun <T> Observable<T>.applySchedulers(): Observable<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

/**
 * Delivers [value] unless the subscriber has already disposed. A null value is delivered as a
 * NullPointerException, as Single itself does for Java callers.
 */
fun <T> SingleEmitter<T>.emitSuccessIfActive(value: T) {
    if (isDisposed) return
    if (value == null) tryOnError(NullPointerException("emitSuccessIfActive called with null")) else onSuccess(value)
}

/** Same as [emitSuccessIfActive], for Kotlin callers that pass the emitter as an argument. */
@JvmName("emitSuccessIfActiveOf")
fun <T> emitSuccessIfActive(emitter: SingleEmitter<T>, value: T) = emitter.emitSuccessIfActive(value)

/** Short form of [emitSuccessIfActive]. */
fun <T> SingleEmitter<T>.suc(value: T) = emitSuccessIfActive(value)

/** Delivers [error] unless the subscriber has already disposed; a late error is dropped, not thrown. */
fun <T> SingleEmitter<T>.emitErrorIfActive(error: Throwable) {
    if (!isDisposed) tryOnError(error)
}

/** Same as [emitErrorIfActive], for Kotlin callers that pass the emitter as an argument. */
@JvmName("emitErrorIfActiveOf")
fun <T> emitErrorIfActive(emitter: SingleEmitter<T>, error: Throwable) = emitter.emitErrorIfActive(error)

/**
 * Shows [loadingDialog] while the stream runs and dismisses it when it ends; cancelling the dialog
 * (back key) disposes the stream, as LoadingDialog.showWithTask does.
 */
fun <T> Observable<T>.attachLoading(loadingDialog: Dialog): Observable<T> =
    doOnSubscribe { task ->
        loadingDialog.show()
        loadingDialog.setOnCancelListener { if (!task.isDisposed) task.dispose() }
    }.doFinally { loadingDialog.dismiss() }

/** Same as [attachLoading], for Kotlin callers that pass the stream as an argument. */
@JvmName("attachLoadingOf")
fun <T> attachLoading(observable: Observable<T>, dialog: Dialog): Observable<T> = observable.attachLoading(dialog)

/** Shows [dialog] while the single runs and dismisses it when it ends; cancelling it disposes the single. */
fun <T> Single<T>.withLoading(dialog: Dialog): Single<T> =
    doOnSubscribe { task ->
        dialog.show()
        dialog.setOnCancelListener { if (!task.isDisposed) task.dispose() }
    }.doFinally { dialog.dismiss() }

/** Same as [attachLoading]. */
fun <T> Observable<T>.withLoading(dialog: Dialog): Observable<T> = attachLoading(dialog)

/** Same as [withLoading], for callers that name it as on Observable. */
fun <T> Single<T>.attachLoading(loadingDialog: Dialog): Single<T> = withLoading(loadingDialog)
