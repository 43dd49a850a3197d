/*
 * Checks that every AccountType value comes back as the same enum constant after it is put in an
 * Intent extra, written to a Parcel and read back.
 */
package transfer

import android.content.Intent
import android.os.Parcel
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountTypeTest {
    @Test
    fun everyAccountTypeCrossesAnIntentExtra() {
        for (type in AccountType.values()) {
            val parcel = Parcel.obtain()
            Intent().putExtra("from_type", type).writeToParcel(parcel, 0)
            // Rewinds the parcel so that reading starts from the beginning of what was written.
            parcel.setDataPosition(0)
            val read = Intent.CREATOR.createFromParcel(parcel).getSerializableExtra("from_type")
            parcel.recycle()
            // Java deserializes an enum to its existing constant, so identity holds and not only
            // equality.
            assertSame(type, read)
        }
    }
}
