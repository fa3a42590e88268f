/*
 * Parcel helpers: a generic Parcelable.Creator factory built from a read lambda, plus Boolean read
 * and write stored as an Int.
 */
package tv.athena.util

import android.os.Parcel
import android.os.Parcelable

private inline fun <reified T : Any> createParcelableCreator(
        crossinline create: (Parcel) -> T
) =
        object : Parcelable.Creator<T> {
            override fun createFromParcel(source: Parcel): T = create(source)
            override fun newArray(size: Int): Array<T?> = arrayOfNulls(size)
        }

fun Parcel.readBoolean(): Boolean {
    // Any nonzero Int reads as true. writeBoolean stores 1 for true and 0 for false.
    return this.readInt() != 0
}

fun Parcel.writeBoolean(boolean: Boolean) {
    this.writeInt(if (boolean) 1 else 0)
}
