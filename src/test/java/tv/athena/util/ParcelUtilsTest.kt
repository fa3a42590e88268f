/*
 * Checks the Parcel boolean extensions and KotlinParcelable's defaults with a one-field
 * parcelable.
 */
package tv.athena.util

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.athena.util.readBoolean as readFlag
import tv.athena.util.writeBoolean as writeFlag

@RunWith(RobolectricTestRunner::class)
class ParcelUtilsTest {
    class Flag(val on: Boolean) : KotlinParcelable {
        /**
         * writeFlag is the aliased writeBoolean extension; the alias makes sure it is called,
         * because Kotlin would prefer a Parcel member of the same name.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeFlag(on)
    }

    @Test
    fun booleansRoundTripThroughAParcel() {
        val parcel = Parcel.obtain()
        val flag = Flag(true)
        flag.writeToParcel(parcel, 0)
        Flag(false).writeToParcel(parcel, 0)
        parcel.writeInt(7)
        // Rewinds to the start so the reads see the values in the order they were written.
        parcel.setDataPosition(0)
        assertEquals(0, flag.describeContents())
        assertTrue(parcel.readFlag())
        assertFalse(parcel.readFlag())
        // The third read lands on the int 7 and gives true, so a non-zero value other than 1 also
        // reads as true.
        assertTrue(parcel.readFlag())
        parcel.recycle()
    }
}
