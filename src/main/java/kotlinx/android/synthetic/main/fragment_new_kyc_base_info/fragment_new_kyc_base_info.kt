// Stands in for the Kotlin Android Extensions synthetic package of layout fragment_new_kyc_base_info: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.fragment_new_kyc_base_info

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import bigone.api.R
import com.jaltano.ui.account.AccountInputView

val Fragment.cardInputView: AccountInputView get() = view!!.findViewById<AccountInputView>(R.id.cardInputView)!!
val Fragment.cardTypeTextView: TextView get() = view!!.findViewById<TextView>(R.id.cardTypeTextView)!!
val Fragment.llIdType: View get() = view!!.findViewById<View>(R.id.llIdType)!!
val Fragment.nameInputView: AccountInputView get() = view!!.findViewById<AccountInputView>(R.id.nameInputView)!!
val Fragment.nationTitle: View get() = view!!.findViewById<View>(R.id.nationTitle)!!
val Fragment.tvCountry: TextView get() = view!!.findViewById<TextView>(R.id.tvCountry)!!
val Fragment.tvNext: View get() = view!!.findViewById<View>(R.id.tvNext)!!
