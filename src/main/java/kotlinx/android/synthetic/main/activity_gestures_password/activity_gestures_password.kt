// Stands in for the Kotlin Android Extensions synthetic package of layout activity_gestures_password: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_gestures_password

import android.app.Activity
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import bigone.api.R

val Activity.changeGesturesPwdContainer: View get() = findViewById<View>(R.id.changeGesturesPwdContainer)!!
val Activity.changeGesturesPwdVe: View get() = findViewById<View>(R.id.changeGesturesPwdVe)!!
val Activity.flSwitchGestures: View get() = findViewById<View>(R.id.flSwitchGestures)!!
val Activity.forgetGesturesPwdContainer: View get() = findViewById<View>(R.id.forgetGesturesPwdContainer)!!
val Activity.forgetGesturesPwdVe: View get() = findViewById<View>(R.id.forgetGesturesPwdVe)!!
val Activity.imgGesturesBack: ImageView get() = findViewById<ImageView>(R.id.imgGesturesBack)!!
val Activity.switchGestures: CompoundButton get() = findViewById<CompoundButton>(R.id.switchGestures)!!
