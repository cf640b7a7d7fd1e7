package unnamed

@SinceKotlin("1.3")
internal class LongRangeIterator(first: ULong, last: ULong, step: Long) : ULongIterator() {
    private val last = last
    private var notDone = if (step > 0) first <= last else first >= last
    private val step = step.toULong()
    private var next = if (notDone) first else last

    override fun hasNext(): Boolean = notDone

    override fun nextULong(): ULong {
        val value = next
        if (value == last) {
            if (!notDone) throw NoSuchElementException()
            notDone = false
        }
        else {
            next += step
        }
        return value
    }
}
