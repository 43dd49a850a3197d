// Stands in for the Kotlin Android Extensions synthetic package of layout activity_index_ma: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_index_ma

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import bigone.api.R

val Activity.edMa1: EditText get() = findViewById<EditText>(R.id.edMa1)!!
val Activity.edMa2: EditText get() = findViewById<EditText>(R.id.edMa2)!!
val Activity.edMa3: EditText get() = findViewById<EditText>(R.id.edMa3)!!
val Activity.ivBack: ImageView get() = findViewById<ImageView>(R.id.ivBack)!!
val Activity.rvMa1Add: View get() = findViewById<View>(R.id.rvMa1Add)!!
val Activity.rvMa1Minus: View get() = findViewById<View>(R.id.rvMa1Minus)!!
val Activity.rvMa2Add: View get() = findViewById<View>(R.id.rvMa2Add)!!
val Activity.rvMa2Minus: View get() = findViewById<View>(R.id.rvMa2Minus)!!
val Activity.rvMa3Add: View get() = findViewById<View>(R.id.rvMa3Add)!!
val Activity.rvMa3Minus: View get() = findViewById<View>(R.id.rvMa3Minus)!!
val Activity.tvCancel: View get() = findViewById<View>(R.id.tvCancel)!!
val Activity.tvConfirm: View get() = findViewById<View>(R.id.tvConfirm)!!
val Activity.tvReset: View get() = findViewById<View>(R.id.tvReset)!!
val Activity.tvResetDefault: View get() = findViewById<View>(R.id.tvResetDefault)!!
