/*
 * Runs the first two pages of an identity check hosted by NewKYCActivity. NewKYCBaseFragment
 * collects a name, a nation code and one document number. It keeps a separate number for each card
 * type, so switching type in CardTypeDialog brings back what was typed. On Next it stores the card
 * type and country on the activity, submits them through dataManager and asks the activity for its
 * card page. NewKYCIDCardFragment then reads that stored card type to decide whether a back photo
 * is needed, uploads each picked image and enables its own Next only once every needed side is
 * uploaded.
 */
package com.jaltano.ui.kyc

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import bigone.api.R
import com.jaltano.model.CreateBasicIdentityInput
import com.jaltano.ui.account.NationCodeActivity
import com.jaltano.ui.account.NewKYCActivity
import com.jaltano.dialog.LoadingDialog
import com.jaltano.fragment.AbsFragment
import app.dialog2.CardTypeDialog
import app.api.CaptureMode
import app.api.CardType
import app.api.OtcAccountHelper
import app.util.AppUtils
import app.util.applyIoSchedulers
import app.util.setVisible
import com.bumptech.glide.Glide
import io.reactivex.Single
import kotlinx.android.synthetic.main.fragment_new_kyc_base_info.*
import app.res.HttpException
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.textResource
import app.shell.SessionExpiryHandler
import app.util.addTextChangedCallback
import app.util.attachLoading
import app.util.AppUtils.dataManager
import app.util.getStringExtraOrEmpty
import app.util.ErrorHandler
import app.util.LanguageUtils.isChinese
import util.isNeitherPattern
import app.util.AppUtils.isWithdrawOnly
import app.util.setGone
import app.util.setTextKeepCursor
import app.util.suc
import app.util.toObservableIo
import app.util.AppUtils.trackEvent

class NewKYCBaseFragment : AbsNewKYCFragment() {
  /**
   * Starts blank, but onViewCreated sets RUS, or CHN in withdraw-only mode; the country picker
   * result replaces it, and updateNextButton requires it to be non-blank.
   */
  private var nationCode: String = ""
  /**
   * There is one number per card type, so each survives a switch of type; the card text watcher
   * writes into whichever one matches cardType.
   */
  private var idNumber: String = ""
  private var passportNumber: String = ""
  /**
   * Created in onViewCreated, so onCardTypeClick must not run before that.
   */
  private lateinit var cardTypeDialog: CardTypeDialog
  /**
   * Null only until the applyCardType call at the end of onViewCreated; while null, the card text
   * watcher stores nothing and Next stays disabled.
   */
  private var cardType: CardType? = null
  override fun getLayoutId(): Int = R.layout.fragment_new_kyc_base_info

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // result of the country picker started in onCountryClick
    if (requestCode == 110 && resultCode == Activity.RESULT_OK && data != null) {
      tvCountry.text = data.getStringExtra("countryName")
      // An empty code leaves nationCode blank, which keeps Next disabled.
      nationCode = data.getStringExtraOrEmpty("countryCode")
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    cardTypeDialog = CardTypeDialog(context!!)
    // The current input is copied only while cardType is still null, because the card text watcher
    // drops input in that state.
    cardTypeDialog.setOnFirstChoice {
      if (cardType == null) {
        idNumber = cardInputView.getInputValue()
      }
      applyCardType(CardType.ID)
    }
    cardTypeDialog.setOnSecondChoice {
      if (cardType == null) {
        passportNumber = cardInputView.getInputValue()
      }
      applyCardType(CardType.PASSPORT)
    }
    tvCountry.setOnClickListener {
      onCountryClick()
    }
    // Every edit re-checks the name: the error state set here is read back by updateNextButton
    // through hasErrorState.
    nameInputView.findViewById<EditText>(R.id.editText).addTextChangedCallback {
      nameInputView.setErrorState(!isNeitherPattern(it))
      updateNextButton()
    }
    llIdType.setOnClickListener {
      onCardTypeClick()
    }
    cardInputView.findViewById<EditText>(R.id.editText).addTextChangedCallback {
      when (cardType) {
        CardType.ID -> {
          idNumber = it
        }
        CardType.PASSPORT -> {
          passportNumber = it
        }
        null -> Unit
      }
      updateNextButton()
    }
    tvNext.setOnClickListener {
      onNextClick()
    }
    // Only the label depends on the app language; the code is RUS either way.
    if (isChinese()) {
      tvCountry.text = "俄罗斯"
    } else tvCountry.text = "Russia"
    nationCode = "RUS"
    // In withdraw-only mode the country row is hidden, so the picker can't be opened and the code
    // stays CHN.
    if (isWithdrawOnly) {
      nationTitle.setGone()
      (tvCountry.parent as ViewGroup).setGone()
      nationCode = "CHN"
    }
    // Runs after every listener is set, so it selects ID, fills the input from idNumber and
    // computes the first Next state.
    applyCardType(CardType.ID)
  }

  private fun onNextClick() {
    trackEvent("KYC/basic/info/next")
    // Next is only enabled once a card type is set, so cardType is non-null here. The activity
    // gets the type and country before the request is sent.
    val rootActivity = this.rootActivity
    rootActivity.cardType = cardType!!
    rootActivity.countryCode = nationCode

    // Name and number are trimmed only here; updateNextButton just checked isNotBlank, so a
    // passport number typed as "  AB123 " is sent as "AB123".
    addSubscription(Single.create<Boolean> { emitter ->
      val builder = CreateBasicIdentityInput.Builder()
          .nation(nationCode)
          .name(nameInputView.getInputValue().trim())
      val type = when (cardType!!) {
        CardType.ID -> CreateBasicIdentityInput.Type.ID_CARD
        CardType.PASSPORT -> CreateBasicIdentityInput.Type.PASSPORT
      }
      val num = when (cardType!!) {
        CardType.ID -> idNumber.trim()
        CardType.PASSPORT -> passportNumber.trim()
      }
      // The Single emits the identity's isLivenessVerifiable flag, and that flag decides the face
      // check below.
      val identity = dataManager.submitIdentity(builder.docType(type).docNumber(num).build())
      emitter.suc(identity.isLivenessVerifiable)
    }.toObservableIo()
        .attachLoading(loadingDialog)
        .subscribe({ isLivenessVerifiable ->
          val rootActivity = this.rootActivity
          // 开启人脸识别
          rootActivity.livenessEnabled = isLivenessVerifiable && !isWithdrawOnly
          rootActivity.showCardFragment()
        }, {
          // An expired session is handled first and ends handling. Codes 40017 and 42212 get their
          // own toasts, and every other error goes to ErrorHandler.
          when {
            SessionExpiryHandler.handleAuthError(it) -> {
              return@subscribe
            }
            it is HttpException -> {
              when (it.errorCode) {
                40017 -> {
                  showToastById(R.string.account_identity_id_already, 1)
                }
                42212 -> {
                  showToastById(R.string.account_identity_format_error, 1)
                }
                else -> {
                  ErrorHandler.handleError(it, activity, "")
                }
              }
            }
            else -> {
              ErrorHandler.handleError(it, activity, "")
            }
          }
        }))
  }

  private fun onCardTypeClick() {
    trackEvent("KYC/basic/info/idType")
    cardTypeDialog.show()
  }

  /**
   * A null type is ignored and the old one stays. A real type updates the label, title and hint,
   * and writes that type's stored number into the input.
   */
  private fun applyCardType(cardType: CardType?) {
    if (cardType == null) return
    this.cardType = cardType
    when (cardType) {
      CardType.ID -> {
        cardTypeTextView.textResource = R.string.account_identity_id_card
        cardInputView.setTitle(R.string.account_identity_id_number)
        cardInputView.setHint(R.string.account_identity_please_input_id_number)
        cardInputView.findViewById<EditText>(R.id.editText).setTextKeepCursor(idNumber)
      }
      CardType.PASSPORT -> {
        cardTypeTextView.textResource = R.string.account_identity_passport
        cardInputView.setTitle(R.string.account_identity_id_card_number)
        cardInputView.setHint(R.string.account_identity_please_input_id_card_number)
        cardInputView.findViewById<EditText>(R.id.editText).setTextKeepCursor(passportNumber)
      }
    }
    updateNextButton()
  }

  private fun onCountryClick() {
    trackEvent("KYC/basic/info/country")
    startActivityForResult(requireActivity().intentFor<NationCodeActivity>("CountryListType" to "KYC"), 110)
  }

  /**
   * All four conditions must hold; for example, a valid name with the ID type but only a passport
   * number filled in keeps Next disabled.
   */
  private fun updateNextButton() {
    val canEnable = when (cardType) {
      CardType.ID -> {
        idNumber.isNotBlank()
      }
      CardType.PASSPORT -> {
        passportNumber.isNotBlank()
      }
      else -> {
        false
      }
    }
    tvNext.isEnabled = nameInputView.getInputValue().isNotBlank() && !nameInputView.hasErrorState() && nationCode.isNotBlank() && canEnable
  }

}

/**
 * Base of the steps of the new KYC flow. Each step is a page of [NewKYCActivity], which it reaches as
 * [rootActivity]; its requests share one [loadingDialog].
 */
abstract class AbsNewKYCFragment : AbsFragment() {
  /**
   * requireActivity throws when detached, and the cast fails if the host is any other activity.
   */
  val rootActivity: NewKYCActivity
    get() = requireActivity() as NewKYCActivity

  /**
   * Built on first use, since requireContext throws before the fragment is attached.
   */
  val loadingDialog: LoadingDialog by lazy { LoadingDialog(requireContext()) }
}

/**
 * KYC step 2: photos of the document chosen in step 1, its front and, for an ID card, its back.
 * Each photo is picked from the gallery and uploaded at once; Next opens the face-ID (or selfie)
 * step once every side the document has is uploaded.
 */
class NewKYCIDCardFragment : AbsNewKYCFragment() {
  /**
   * The picker result carries no side, so the side is remembered here; a second tap before the
   * result returns overwrites it.
   */
  private var pickingSide = CaptureMode.front
  /**
   * Being a set, a re-upload of the same side keeps one entry; nothing in this class removes
   * entries.
   */
  private val uploadedSides = mutableSetOf<CaptureMode>()

  override fun getLayoutId(): Int = R.layout.fragment_new_kyc_id_card

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    view.findViewById<ImageView>(R.id.frontView).setOnClickListener { pickSide(CaptureMode.front) }
    view.findViewById<ImageView>(R.id.backView).setOnClickListener { pickSide(CaptureMode.back) }
    view.findViewById<TextView>(R.id.nextStep).setOnClickListener { rootActivity.showSubmitFragment() }
  }

  /**
   * The back view and Next state are refreshed each time the page is shown, since the card type
   * chosen on the first page decides both.
   */
  override fun onHiddenChanged(hidden: Boolean) {
    super.onHiddenChanged(hidden)
    if (!hidden) {
      // A passport has no back to photograph.
      if (rootActivity.cardType == CardType.ID) {
        requireView().findViewById<ImageView>(R.id.backView).setVisible()
      } else {
        requireView().findViewById<ImageView>(R.id.backView).setGone()
      }
      updateNextButton()
    }
  }

  private fun pickSide(side: CaptureMode) {
    pickingSide = side
    AppUtils.pickImageFromFragment(this)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // 108 is the request code of the image picker.
    val uri = data?.data
    if (requestCode != 108 || resultCode != Activity.RESULT_OK || uri == null) return
    // The side is read now, so a later pick can't change which view gets this upload's image.
    val side = pickingSide
    val file = OtcAccountHelper.createKycImageFile()
    // The picked image is copied into a new file first; if no stream can be opened, the method
    // returns without uploading.
    requireContext().contentResolver.openInputStream(uri)?.use { input ->
      file.outputStream().use { input.copyTo(it) }
    } ?: return
    addSubscription(OtcAccountHelper.uploadKycImage("", side, file)
        .applyIoSchedulers()
        .attachLoading(loadingDialog)
        .subscribe({
          // Only a successful upload counts toward Next, and the chosen view then shows the local
          // copy.
          uploadedSides.add(side)
          Glide.with(this).load(file).into(requireView().findViewById<ImageView>(
              if (side == CaptureMode.front) R.id.frontView else R.id.backView))
          updateNextButton()
        }, {
          ErrorHandler.showError(it, parentAct)
        }))
  }

  private fun updateNextButton() {
    // With a passport, an uploaded front alone enables Next; an ID card needs both front and back.
    val sides = if (rootActivity.cardType == CardType.ID) listOf(CaptureMode.front, CaptureMode.back) else listOf(CaptureMode.front)
    requireView().findViewById<TextView>(R.id.nextStep).isEnabled = uploadedSides.containsAll(sides)
  }
}
