package utils

import android.app.Dialog
import io.reactivex.Observable

/** Dismisses [dialog] once the stream ends, whether it succeeded, failed or was disposed. */
fun <T> Observable<T>.dismissLoading(dialog: Dialog): Observable<T> = doFinally { dialog.dismiss() }
