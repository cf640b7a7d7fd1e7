package unnamed

/**
 * An iterator over ULong values that avoids boxing in [nextULong].
 */
abstract class ULongIterator : Iterator<ULong> {
    final override fun next(): ULong = nextULong()

    abstract fun nextULong(): ULong
}
