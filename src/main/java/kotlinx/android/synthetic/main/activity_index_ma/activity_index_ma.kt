// Stands in for the Kotlin Android Extensions synthetic package of layout activity_index_ma: the views its importers use, looked up by id (the ids the contract editor shares).
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_index_ma

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import bigone.api.R

/**
 * Binds views of this layout to Activity properties whose names differ from their ids. Each getter
 * looks up an id_k_line_index_ma_* resource; for example, edMa1 reads
 * R.id.id_k_line_index_ma_et_1. Lookups repeat on each access and throw NullPointerException when
 * the id is absent.
 */
val Activity.edMa1: EditText get() = findViewById<EditText>(R.id.id_k_line_index_ma_et_1)!!
val Activity.edMa2: EditText get() = findViewById<EditText>(R.id.id_k_line_index_ma_et_2)!!
val Activity.edMa3: EditText get() = findViewById<EditText>(R.id.id_k_line_index_ma_et_3)!!
/**
 * ivBack here is an ImageView on a different id from the ivBack of activity_grid_create and
 * activity_liquidity, so which view a bare ivBack reads depends on which package the caller
 * imports.
 */
val Activity.ivBack: ImageView get() = findViewById<ImageView>(R.id.id_k_line_index_ma_back)!!
val Activity.rvMa1Add: View get() = findViewById<View>(R.id.id_k_line_index_ma_rel_add_1)!!
val Activity.rvMa1Minus: View get() = findViewById<View>(R.id.id_k_line_index_ma_rel_subtract_1)!!
val Activity.rvMa2Add: View get() = findViewById<View>(R.id.id_k_line_index_ma_rel_add_2)!!
val Activity.rvMa2Minus: View get() = findViewById<View>(R.id.id_k_line_index_ma_rel_subtract_2)!!
val Activity.rvMa3Add: View get() = findViewById<View>(R.id.id_k_line_index_ma_rel_add_3)!!
val Activity.rvMa3Minus: View get() = findViewById<View>(R.id.id_k_line_index_ma_rel_subtract_3)!!
val Activity.tvCancel: View get() = findViewById<View>(R.id.id_k_line_index_ma_cancel)!!
val Activity.tvConfirm: View get() = findViewById<View>(R.id.id_k_line_index_ma_confirm)!!
val Activity.tvReset: View get() = findViewById<View>(R.id.id_k_line_index_ma_rel_reset)!!
val Activity.tvResetDefault: View get() = findViewById<View>(R.id.id_k_line_index_ma_reset)!!
