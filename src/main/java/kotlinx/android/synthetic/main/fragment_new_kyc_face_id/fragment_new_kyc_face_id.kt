// Stands in for the Kotlin Android Extensions synthetic package of layout fragment_new_kyc_face_id: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.fragment_new_kyc_face_id

import android.widget.ImageView
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import bigone.api.R

val Fragment.faceIdLayout: View get() = view!!.findViewById<View>(R.id.faceIdLayout)!!
val Fragment.iv_warmdemo get() = View::class.java.cast(view?.findViewById(R.id.iv_warmdemo)) // null when the fragment has no view, as a real synthetic
val Fragment.nextStep: TextView get() = view!!.findViewById<TextView>(R.id.nextStep)!!
val Fragment.selfieDateDemo: TextView get() = view!!.findViewById<TextView>(R.id.selfieDateDemo)!!
val Fragment.selfieLayout: View get() = view!!.findViewById<View>(R.id.selfieLayout)!!
val Fragment.selfieTip: TextView get() = view!!.findViewById<TextView>(R.id.selfieTip)!!
val Fragment.selfieView get() = ImageView::class.java.cast(view?.findViewById(R.id.selfieView)) // null when the fragment has no view, as a real synthetic
val Fragment.tab_gooddemo: View get() = view!!.findViewById<View>(R.id.tab_gooddemo)!!
val Fragment.tab_innerdemo: View get() = view!!.findViewById<View>(R.id.tab_innerdemo)!!
val Fragment.thirdStep: TextView get() = view!!.findViewById<TextView>(R.id.thirdStep)!!
val Fragment.tv_warmdemo_tip: TextView get() = view!!.findViewById<TextView>(R.id.tv_warmdemo_tip)!!
val Fragment.tv_watermark_2: TextView get() = view!!.findViewById<TextView>(R.id.tv_watermark_2)!!
val Fragment.v_tip_dot_1: View get() = view!!.findViewById<View>(R.id.v_tip_dot_1)!!
val Fragment.v_tip_dot_2: View get() = view!!.findViewById<View>(R.id.v_tip_dot_2)!!
val Fragment.v_tip_dot_3: View get() = view!!.findViewById<View>(R.id.v_tip_dot_3)!!
