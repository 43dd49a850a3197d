/*
 * Checks under Robolectric that AppSession's integrity check fails when the installed package
 * reports a signing certificate the app does not expect.
 */
package app.util

import android.content.pm.Signature
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppSessionTest {

    @Test
    fun theIntegrityGateRefusesAForeignSigningCertificate() {
        val app = RuntimeEnvironment.getApplication()
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
        // The signatures are replaced in Robolectric's mutable package info before the check reads
        // them.
        info.signatures = arrayOf(Signature("3082010a0282010100c0ffee"))
        assertFalse(AppSession.isAppIntegrityValid())
    }
}
