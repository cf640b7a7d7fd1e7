/*
 * Checks DramaPrefs, imported as P, against its MMKV store: every value's default and read-back,
 * counters that reset when their stored day is not today, lists that keep one of each item with
 * the newest last, per-key unlock indexes and the recent drama. Some checks write the store
 * directly through store(), to backdate times or to read what was stored under a key.
 */
package unnamed

import android.os.SystemClock
import android.text.format.DateUtils
import com.relax.game.utils.util.MmkvUtil
import com.xmiles.game.commongamenew.GameApplication
import com.xmiles.game.commongamenew.drama.data.DramaBean
import com.xmiles.game.commongamenew.drama.data.DramaRecordItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.DramaPrefs as P

/**
 * Robolectric supplies the application context that MmkvUtil and GameApplication need.
 */
@RunWith(RobolectricTestRunner::class)
class DramaPrefsTest {

    /** Robolectric's clock starts in 1970; the app's own calls read the real one, as on a device. */
    @Before
    fun realClock() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
    }

    /**
     * Reading it directly shows what DramaPrefs stored under its keys.
     */
    private fun store() = MmkvUtil.getMmkv(GameApplication.getContext())

    /**
     * Every getter in a fixed order, so one list comparison covers both defaults and read-back.
     */
    private fun values() = listOf(
        P.getUserLevel(), P.isFirstStart(), P.isDramaDetailSlideGuide(), P.isDramaFeedSlideGuide(),
        P.isNewUserRecommend(), P.isNewUserRed(), P.isNewUserTurnGuide(), P.isNewUserTurnRewardGuide(),
        P.isLahuoShow(), P.isNeedUploadFirstVideoEcpm(), P.getNotEnoughMoney(), P.getNextWithdrawMoney(),
        P.getSplashTimeOut(), P.getSwitchComponents(), P.getShowDate(), P.getWidgetShowDate(),
        P.isShowNotification(), P.isNotificationShow(), P.isWidgetState(), P.getWidgetStyle(),
        P.getTime(), P.getLuckCount(), P.getNeedAdCount(), P.getCurrentAdCount()
    )

    @Test
    fun valuesDefaultThenReadBackWhatWasStored() {
        // Defaults: level 1, every flag through isNeedUploadFirstVideoEcpm true, both money
        // strings "0", AppConfig's splash timeout, switch count 1, dates 0, display flags false,
        // widget style empty and the counters 0.
        assertEquals(listOf<Any>(1, true, true, true, true, true, true, true, true, true, "0", "0",
            AppConfig.getDefaultSplashTimeOut(), 1, 0L, 0L, false, false, false, "", 0, 0, 0, 0), values())

        P.setUserLevel(4); P.setFirstStart(false); P.setDramaDetailSlideGuide(false); P.setDramaFeedSlideGuide(false)
        P.setNewUserRecommend(false); P.setNewUserRed(false); P.setNewUserTurnGuide(false); P.setNewUserTurnRewardGuide(false)
        P.setLahuoShow(false); P.setNeedUploadFirstVideoEcpm(false); P.setNotEnoughMoney("1.5"); P.setNextWithdrawMoney("0.3")
        P.setSplashTimeOut(9L); P.setSwitchComponents(2); P.setShowDate(7L); P.setWidgetShowDate(8L)
        P.setShowNotification(true); P.setNotificationShow(true); P.setWidgetState(true); P.setWidgetStyle("s")
        P.setTime(6); P.setLuckCount(3); P.setNeedAdCount(5); P.setCurrentAdCount(2)
        // Every value reads back as written, each of the first nine booleans flipped from its
        // default.
        assertEquals(listOf<Any>(4, false, false, false, false, false, false, false, false, false, "1.5", "0.3",
            9L, 2, 7L, 8L, true, true, true, "s", 6, 3, 5, 2), values())
        // The level is stored as an int under the key P.userLevel.
        assertEquals(4, store().getInt(P.userLevel, 0))
    }

    @Test
    fun dailyCountersResetOnAnotherDay() {
        // A time one day back, on the previous day.
        val yesterday = System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS
        P.setTodayCount(3)
        // With showDate still unset the stored count reads 0.
        assertEquals(0, P.getTodayCount())
        P.setShowDate(System.currentTimeMillis())
        // Once showDate is today the count reads 1, not the 3 set earlier; a count set after that
        // sticks.
        assertEquals(1, P.getTodayCount())
        P.setTodayCount(3)
        assertEquals(3, P.getTodayCount())
        P.setShowDate(yesterday)
        // Moving showDate back a day makes the count read 0 again.
        assertEquals(0, P.getTodayCount())

        // Two counters with their own time and count keys, each paired with its setter and getter.
        val counters = listOf(
            Triple(P::setLotteryCashCount to P::getLotteryCashCount, P.lotteryCashTime, P.lotteryCashCount),
            Triple(P::setBackNotificationShowCount to P::getBackNotificationShowCount, P.backNotificationShowTime, P.backNotificationShowCount)
        )
        for ((calls, timeKey, countKey) in counters) {
            val (set, get) = calls
            // A fresh counter reads 0.
            assertEquals(0, get())
            set(5)
            assertEquals(5, get())
            store().putLong(timeKey, yesterday)
            // With its time backdated the counter reads 0, though its count key still holds 5.
            assertEquals(0, get())
            store().putInt(countKey, 4)
            // After that stale read, a count written straight to the store reads back as is.
            assertEquals(4, get())
        }
    }

    @Test
    fun listsKeepOneOfEachNewestLast() {
        val a = DramaRecordItem("a.png", "A", 1)
        val b = DramaRecordItem("b.png", "B", 2)
        for ((add, get) in listOf(P::addDramaHistory to P::getDramaHistory, P::addDramaCollect to P::getDramaCollect)) {
            assertTrue(get().isEmpty())
            // Adding a again moves it to the end instead of duplicating it, giving [b, a].
            add(a); add(b); add(a)
            assertEquals(listOf(b, a), get())
        }
        P.removeDramaCollect(a)
        assertEquals(listOf(b), P.getDramaCollect())
        P.removeDramaCollect(b)
        // Removing the last item leaves "[]" stored under the key, not an empty string.
        assertEquals("[]", store().getString(P.dramaCollect, ""))

        val x = DramaBean("x.png", "X", 3)
        val y = DramaBean("y.png", "Y", 4)
        assertTrue(P.getDramaLike().isEmpty())
        P.removeDramaLike(x)
        // Removing from an empty like list still stores "[]".
        assertEquals("[]", store().getString(P.dramaLike, ""))
        P.addDramaLike(x); P.addDramaLike(y); P.addDramaLike(x)
        // x added again moves behind y.
        assertEquals(listOf(y, x), P.getDramaLike())
        P.removeDramaLike(y)
        assertEquals(listOf(x), P.getDramaLike())
    }

    @Test
    fun unlockIndexesAndRecentDrama() {
        // Every key starts with episodes 1 to the episode count unlocked.
        val all = (1..DramaConfig.getEpisodeCount()).toSet()
        assertEquals(all, P.getDramaUnlockIndexes(5))
        P.addDramaUnlockIndexes(5, setOf(12))
        P.addDramaUnlockIndexes(6, setOf(20))
        P.addDramaUnlockIndexes(5, setOf(13))
        // Unlocks accumulate per key: 5 gains 12 and 13, 6 only 20.
        assertEquals(all + 12 + 13, P.getDramaUnlockIndexes(5))
        assertEquals(all + 20, P.getDramaUnlockIndexes(6))

        // With none stored, a default DramaBean comes back rather than null.
        assertEquals(DramaBean(), P.getDramaRecently())
        val bean = DramaBean("c.png", "C", 4)
        P.setDramaRecently(bean)
        assertEquals(bean, P.getDramaRecently())
    }
}
