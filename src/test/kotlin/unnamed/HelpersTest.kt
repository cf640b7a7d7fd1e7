/*
 * Unit tests on the plain JVM for small helpers: LongRangeIterator's stepping, also near
 * ULong.MAX_VALUE, the natural and reversed comparators, ObservableDelegate's veto and change
 * callbacks, and EntryRegistry's id parsing, per-event timestamps and re-registration.
 */
package unnamed

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import kotlin.reflect.KProperty

class HelpersTest {

    /**
     * Drains the iterator into a list so a whole sequence compares at once.
     */
    private fun steps(first: ULong, last: ULong, step: Long) = LongRangeIterator(first, last, step).asSequence().toList()

    @Test
    fun longRangeIteratorStepsUpToLast() {
        assertEquals(listOf(1uL, 3uL, 5uL), steps(1u, 5u, 2))
        // last is a bound, not a value that must appear: stepping by 2 from 0 stops at 4, below 5.
        assertEquals(listOf(0uL, 2uL, 4uL), steps(0u, 5u, 2))
        // A negative step counts down: 9, 6, 3, then 0 would pass 2.
        assertEquals(listOf(9uL, 6uL, 3uL), steps(9u, 2u, -3))
        // A step against the direction of the bounds yields nothing.
        assertEquals(emptyList<ULong>(), steps(5u, 1u, 1))
        assertEquals(emptyList<ULong>(), steps(1u, 5u, -1))
        val max = ULong.MAX_VALUE
        // No wrap at the top: MAX-4 plus 3 gives MAX-1, and the next step would pass MAX, so
        // iteration ends instead of wrapping to small values.
        assertEquals(listOf(max - 4u, max - 1u), steps(max - 4u, max, 3))
        // Downward likewise: MAX, MAX-3, and MAX-6 would fall below MAX-5.
        assertEquals(listOf(max, max - 3u), steps(max, max - 5u, -3))

        val once = LongRangeIterator(7u, 7u, 1)
        assertEquals(7uL, once.next())
        // Past the end, or on an empty range, next throws NoSuchElementException.
        assertThrows(NoSuchElementException::class.java) { once.next() }
        assertThrows(NoSuchElementException::class.java) { LongRangeIterator(2u, 1u, 1).next() }
    }

    @Test
    fun comparatorsOrderBothWays() {
        // Ints cast to Comparable<Any> to match the comparators' type.
        @Suppress("UNCHECKED_CAST")
        val values = listOf(3, 1, 2) as List<Comparable<Any>>
        assertEquals(listOf(1, 2, 3), values.sortedWith(NaturalOrderComparator))
        assertEquals(listOf(3, 2, 1), values.sortedWith(NaturalOrderComparator.reversed()))
        // Double reversal returns the very same instance.
        assertSame(NaturalOrderComparator, NaturalOrderComparator.reversed().reversed())
    }

    @Test
    fun observableDelegateReportsAndVetoes() {
        val changes = mutableListOf<Pair<Int, Int>>()
        val delegate = object : ObservableDelegate<Int>(1) {
            // Veto rule: negative values are refused.
            override fun beforeChange(property: KProperty<*>, oldValue: Int, newValue: Int) = newValue >= 0
            override fun afterChange(property: KProperty<*>, oldValue: Int, newValue: Int) {
                changes += oldValue to newValue
            }
        }
        var value by delegate
        value = 5
        value = -1
        assertEquals(5, value)
        // 5 passes and is reported as 1 to 5; -1 is vetoed, so value stays 5 and afterChange is
        // not called for it.
        assertEquals(listOf(1 to 5), changes)
    }

    @Test
    fun entryRegistryParsesIdsAndTriggersOwnEvent() {
        val ids = listOf("idx=NQpa42gNQpa7", "us=rNQpa5EgNQpa8", "NQpa4x2=NQpa7", "NQpa99999999999999999999", "plain")
            .map { EntryRegistry.register(it); EntryRegistry.getEntry(it).id }
        // Only the first two keys give ids, 42 and 8; the rest, including digits too long for a
        // Long, come out 0 instead of throwing.
        assertEquals(listOf(42L, 8L, 0L, 0L, 0L), ids)

        val triggers = listOf<(String) -> Unit>(
            EntryRegistry::triggerFirstEvent, EntryRegistry::triggerSecondEvent, EntryRegistry::triggerThirdEvent,
            EntryRegistry::triggerFourthEvent, EntryRegistry::triggerFifthEvent, EntryRegistry::triggerSixthEvent,
            EntryRegistry::triggerSeventhEvent, EntryRegistry::triggerEighthEvent, EntryRegistry::triggerNinthEvent,
            EntryRegistry::triggerTenthEvent, EntryRegistry::triggerEleventhEvent, EntryRegistry::triggerTwelfthEvent,
            EntryRegistry::triggerThirteenthEvent, EntryRegistry::triggerFourteenthEvent, EntryRegistry::triggerFifteenthEvent,
            EntryRegistry::triggerSixteenthEvent, EntryRegistry::triggerSeventeenthEvent
        )
        // Each trigger gets its own freshly registered key, so its stamp cannot mix with another
        // trigger's.
        triggers.forEachIndexed { i, trigger ->
            val key = "trigger$i"
            EntryRegistry.register(key)
            trigger(key)
            val entry = EntryRegistry.getEntry(key)
            // Times are 0 until stamped, so trigger i must have stamped event i+1 and nothing
            // else.
            assertEquals(listOf(i + 1), (1..17).filter { entry.getEventTime(it) > 0 })
        }

        val before = EntryRegistry.getEntry("trigger0")
        EntryRegistry.register("trigger0")
        val after = EntryRegistry.getEntry("trigger0")
        // Registering an existing key replaces its entry with a new one, dropping its timestamps.
        assertNotSame(before, after)
        assertEquals(0L, after.getEventTime(1))

        // Triggers on an unregistered key do nothing and create no entry.
        triggers.forEach { it("nobody") }
        assertNull(EntryRegistry.getEntry("nobody"))
    }
}
