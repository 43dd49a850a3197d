/*
 * Drives CommonUtils' device checks through Robolectric's shadowed build tags and package manager,
 * setting each input before reading the result.
 */
package app.util

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
class CommonUtilsTest {

    @Test
    fun aTestKeysBuildCountsAsRootedAndAReleaseBuildWithoutSuDoesNot() {
        // The tag "test-keys" alone is enough to count as rooted, while "release-keys" with
        // nothing else set up gives false.
        ShadowBuild.setTags("test-keys")
        assertTrue(CommonUtils.isDeviceRooted())
        ShadowBuild.setTags("release-keys")
        assertFalse(CommonUtils.isDeviceRooted())
    }

    @Test
    fun onlyAPlayStoreInstallIsThePlayBuild() {
        val app = RuntimeEnvironment.getApplication()
        // Only the Play Store installer name makes isFlagDisabled return true, and any other
        // installer name gives false.
        app.packageManager.setInstallerPackageName(app.packageName, "com.android.vending")
        assertTrue(CommonUtils.isFlagDisabled())
        app.packageManager.setInstallerPackageName(app.packageName, "com.example.sideload")
        assertFalse(CommonUtils.isFlagDisabled())
    }
}
