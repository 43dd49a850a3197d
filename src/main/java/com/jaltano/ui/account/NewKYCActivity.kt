/*
 * Runs a KYC flow as four fragments that share one container, switching between them by showing
 * one and hiding the rest. init adds all four with only the base step visible; the show methods
 * move forward, and the back button and system back each step one fragment back. Fragments read
 * and write the public fields here, such as the chosen country, card type and face-ID outcome, so
 * these act as the flow's shared state.
 */
package com.jaltano.ui.account

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import app.api.CardType
import bigone.api.R.id as ViewIds
import app.util.AppUtils
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.model.LivenessVerifyResult
import com.jaltano.model.UpdateLivenessVerifyResult
import com.jaltano.ui.kyc.NewKYCBaseFragment
import com.jaltano.ui.kyc.NewKYCFaceIDFragment
import com.jaltano.ui.kyc.NewKYCFaceIDResultFragment
import com.jaltano.ui.kyc.NewKYCIDCardFragment

class NewKYCActivity : BaseActivity() {

    var livenessResult: LivenessVerifyResult? = null
    /**
     * Both are lateinit: they must be set before isChinaIdCardRequired runs, or reading them
     * throws.
     */
    lateinit var countryCode: String
    lateinit var cardType: CardType

    var livenessEnabled: Boolean = false
    var cardRecognized: Boolean = false

    /** The face-ID check's outcome, set once the check has run; null before. */
    var faceIdResult: UpdateLivenessVerifyResult? = null
    /** Set when the face-ID check may not be tried again. */
    var faceIdLimitReached = false
    /** Set from the result step: the restarted flow takes the selfie path instead of face ID. */
    private var useAlternative = false

    /** The face-ID task, when face ID is on and the selfie path was not chosen instead; else null. */
    val faceIdInfo: LivenessVerifyResult?
        get() = livenessResult.takeIf { livenessEnabled && !useAlternative }
    /**
     * When true, going back from the result step leaves the screen instead of restarting the flow.
     */
    var finishOnBack = false
        private set

    private lateinit var baseFragment: NewKYCBaseFragment
    private lateinit var cardFragment: NewKYCIDCardFragment
    private lateinit var submitFragment: NewKYCFaceIDFragment
    private lateinit var faceIDResultFragment: NewKYCFaceIDResultFragment

    /**
     * Back-button twin of onBackPressed; on the first step it calls finish directly instead of the
     * default back handling.
     */
    private fun goBackStep(view: View) {
        when {
            baseFragment.isVisible -> finish()
            cardFragment.isVisible -> showBaseFragment()
            submitFragment.isVisible -> showCardFragment()
            faceIDResultFragment.isVisible -> {
                if (!finishOnBack)
                    init()
                else
                    super.onBackPressed()
            }
        }
    }

    /**
     * Creates fresh fragments on every call, so calling it again from the result step restarts the
     * flow with empty fragment state.
     */
    fun init() {
        baseFragment = NewKYCBaseFragment()
        cardFragment = NewKYCIDCardFragment()
        submitFragment = NewKYCFaceIDFragment()
        faceIDResultFragment = NewKYCFaceIDResultFragment()

        supportFragmentManager.beginTransaction().apply {
            // replace first clears whatever the container holds, so a restart does not stack the
            // old fragments under the new ones.
            replace(R.id.container, baseFragment)
            add(R.id.container, cardFragment)
            add(R.id.container, submitFragment)
            add(R.id.container, faceIDResultFragment)
            show(baseFragment)
            hide(cardFragment)
            hide(submitFragment)
            hide(faceIDResultFragment)
        }.commit()
    }

    override fun onBackPressed() {
        when {
            baseFragment.isVisible -> super.onBackPressed()
            cardFragment.isVisible -> showBaseFragment()
            submitFragment.isVisible -> showCardFragment()
            faceIDResultFragment.isVisible -> {
                if (!finishOnBack)
                    init()
                else
                    super.onBackPressed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kyc)
        findViewById<ImageView>(ViewIds.backButton).setOnClickListener(::goBackStep)
        init()
    }

    /**
     * False both when the check has not run (null result) and when its state is false.
     */
    fun isFaceIdPassed(): Boolean = faceIdResult?.state == true

    fun isFaceIdLimitReached(): Boolean = faceIdLimitReached

    fun setUseAlternative(use: Boolean) {
        useAlternative = use
    }

    /**
     * Indicates whether current activity is for the CHN id cards
     * @return true if true, false otherwise
     */
    fun isChinaIdCardRequired(): Boolean {
        // True only for a CHN ID card while AppUtils.isWithdrawOnly is false; for example, CHN
        // with any other card type gives false.
        return countryCode == "CHN" && cardType == CardType.ID && !AppUtils.isWithdrawOnly
    }

    /**
     * Each show method commits one transaction and returns the value of commit(); none of them
     * adds to the back stack, so back navigation is handled by hand above.
     */
    fun showBaseFragment(): Int {
        return supportFragmentManager.beginTransaction().run {
            show(baseFragment)
            hide(cardFragment)
            hide(submitFragment)
            hide(faceIDResultFragment)
            commit()
        }
    }

    fun showCardFragment(): Int {
        return supportFragmentManager.beginTransaction().run {
            show(cardFragment)
            hide(baseFragment)
            hide(submitFragment)
            hide(faceIDResultFragment)
            commit()
        }
    }

    fun showSubmitFragment(): Int {
        return supportFragmentManager.beginTransaction().run {
            hide(baseFragment)
            hide(cardFragment)
            show(submitFragment)
            hide(faceIDResultFragment)
            commit()
        }
    }

}
