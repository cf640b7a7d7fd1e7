package unnamed

@SinceKotlin("1.3")
internal class LongRangeIterator(first: ULong, last: ULong, step: Long) : ULongIterator() {
    // The last value that the step lands on, so that the range ends there when it does not land on last
    private val last = when {
        step > 0 && first <= last -> last - (last - first) % step.toULong()
        step < 0 && first >= last -> last + (first - last) % (-step).toULong()
        else -> last
    }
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
