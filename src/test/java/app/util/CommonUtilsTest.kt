package app.util

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
class CommonUtilsTest {

    @Test
    fun aTestKeysBuildCountsAsRootedAndAReleaseBuildWithoutSuDoesNot() {
        ShadowBuild.setTags("test-keys")
        assertTrue(CommonUtils.isDeviceRooted())
        ShadowBuild.setTags("release-keys")
        assertFalse(CommonUtils.isDeviceRooted())
    }
}
