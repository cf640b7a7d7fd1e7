/*
 * Drives widget and notification code under Robolectric and checks what it renders: RemoteViews
 * are inflated and searched for texts, and images are checked by one pixel's colour. It covers
 * pinning and the foreground service notice at startup, DramaWidgetHelper's refresh and withdraw
 * texts, NotificationHelper's notice kinds, daily counting gated by FlagStore, and
 * TransferActivity handing on its extras. Some rendering completes later, so tests poll with
 * idleUntil.
 */
package unnamed

import android.app.Notification
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.together.qssb.R
import com.xmiles.game.commongamenew.StringDecoder
import com.xmiles.game.commongamenew.activity.MainActivity
import com.xmiles.game.commongamenew.activity.TransferActivity
import com.xmiles.game.commongamenew.drama.data.DramaBean
import com.xmiles.game.commongamenew.drama.data.WithdrawItem
import com.xmiles.game.commongamenew.drama.service.ForegroundService
import com.xmiles.game.commongamenew.drama.widget.MyWidgetProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class WidgetNotificationTest {
    private val app = RuntimeEnvironment.getApplication()
    private val widgets = shadowOf(AppWidgetManager.getInstance(app))
    private val manager = app.getSystemService(NotificationManager::class.java)!!
    /**
     * Shadow of the notification manager, read by notification id.
     */
    private val notifications = shadowOf(manager)

    /** Robolectric's clock starts in 1970; the app's own calls read the real one, as on a device. */
    @Before
    fun realClock() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
    }

    @After
    fun reset() {
        // FlagStore and WithdrawRepository keep static state that outlives a test; resetting it
        // keeps one test's flag and items out of the next.
        FlagStore.enabled = false
        WithdrawRepository.withdrawItems = emptyList()
    }

    /**
     * How many MyWidgetProvider widgets are placed now.
     */
    private fun placed() = AppWidgetManager.getInstance(app).getAppWidgetIds(ComponentName(app, MyWidgetProvider::class.java)).size

    private fun texts(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Inflates the notice's custom layout into a throwaway parent so its views can be searched.
     */
    private fun shown(notification: Notification): View = notification.contentView.apply(app, FrameLayout(app))

    /**
     * One pixel is enough to tell a solid cover colour; fails unless the drawable is a
     * BitmapDrawable.
     */
    private fun color(view: View, id: Int) = ((view.findViewById<ImageView>(id)!!.drawable as BitmapDrawable).bitmap.getPixel(1, 1))

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        // Polls for up to 10 seconds, running main-looper work and sleeping 20 ms between checks.
        while (!done() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        // Fails the test if the condition never held in time.
        assertTrue(done())
    }

    /** A cover image as a PNG file, one solid colour. */
    private fun cover(rgb: Int): String {
        val image = BufferedImage(60, 90, BufferedImage.TYPE_INT_RGB)
        // Solid colour, so any pixel read back matches rgb with full alpha.
        for (x in 0 until 60) for (y in 0 until 90) image.setRGB(x, y, rgb)
        // Named by colour so covers of different colours don't overwrite each other.
        val file = File(app.cacheDir, "cover$rgb.png")
        ImageIO.write(image, "png", file)
        return file.path
    }

    @Test
    fun startAsksForWidgetAndServicePostsItsNotice() {
        // Lets widget pin requests succeed, so startup can place widgets.
        widgets.setRequestPinAppWidgetSupported(true)
        DramaPrefs.setDramaRecently(DramaBean(cover(0x00FF00), "Ep", 3))
        // Startup runs twice, with the notification-shown flag off, then on.
        for (isShow in listOf(false, true)) {
            DramaPrefs.setNotificationShow(isShow)
            Robolectric.buildActivity(MainActivity::class.java).setup()
            val intent = shadowOf(app).nextStartedService
            // MainActivity's start must begin ForegroundService; its intent is replayed into a
            // real service.
            assertEquals(ForegroundService::class.java.name, intent.component!!.className)
            val service = Robolectric.buildService(ForegroundService::class.java, intent).create().startCommand(0, 1).get()
            // The service goes foreground with notice id 1111.
            assertEquals(1111, shadowOf(service).lastForegroundNotificationId)
            // The flag picks the layout: the recent-drama big layout when set, the plain big one
            // otherwise.
            val layout = if (isShow) R.layout.custom_notification_recently_big else R.layout.custom_notification_big
            idleUntil { notifications.getNotification(1111)?.contentView?.layoutId == layout }
        }
        // The two launches leave two widgets placed.
        assertEquals(2, placed())
    }

    @Test
    fun refreshPinsWidgetOrOffersShortcutUnlessFlagged() {
        widgets.setRequestPinAppWidgetSupported(true)
        // With FlagStore enabled, refresh places no widget.
        FlagStore.enabled = true
        DramaWidgetHelper.refresh(app)
        assertEquals(0, placed())
        FlagStore.enabled = false

        val sdk = Build.VERSION.SDK_INT
        // API 25, below the API 26 that added widget pin requests, so refresh offers shortcut
        // notices instead; finally restores the real level.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.N_MR1)
        try {
            val titles = mutableSetOf<String?>()
            val end = System.currentTimeMillis() + 5000
            // Refreshes with short sleeps until both titles have been seen or 5 seconds pass; each
            // offer must carry a large icon and open TransferActivity.
            while (titles.size < 2 && System.currentTimeMillis() < end) {
                Thread.sleep(2)
                DramaWidgetHelper.refresh(app)
                val offer = notifications.getNotification(NotificationHelper.requestCode)
                titles += offer.extras.getString(Notification.EXTRA_TITLE)
                assertNotNull(offer.getLargeIcon())
                assertEquals(TransferActivity::class.java.name, shadowOf(offer.contentIntent).savedIntent.component!!.className)
            }
            // The titles seen are exactly ShortcutRepository's.
            assertEquals(ShortcutRepository.getShortcuts().map { it.title }.toSet(), titles)
            // Once a widget is placed, refresh posts no shortcut notice at all.
            widgets.createWidget(MyWidgetProvider::class.java, R.layout.layout_online_earning)
            manager.cancelAll()
            DramaWidgetHelper.refresh(app)
            assertEquals(0, notifications.size())
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
        // Back on the real API level refresh pins a widget, which with the one made above gives 2.
        DramaWidgetHelper.refresh(app)
        assertEquals(2, placed())
    }

    @Test
    fun onlineEarningWidgetShowsStoredAndServerWithdrawTexts() {
        DramaPrefs.setNextWithdrawMoney("0.3")
        DramaPrefs.setNotEnoughMoney("1.25")
        val id = widgets.createWidget(MyWidgetProvider::class.java, R.layout.layout_online_earning)
        // Before any server items, the widget shows the stored strings unchanged and an empty
        // third text.
        assertEquals(listOf("0.3", "1.25", ""), texts(widgets.getViewFor(id)))

        // Only the second item's value, 5, shows up in the widget below.
        WithdrawRepository.withdrawItems = listOf(WithdrawItem("0.3", 1, 0, 0, 0), WithdrawItem("5", 0, 30000, 1, 3))
        // Sets points, the lock and every item's type, refreshes all widgets and returns the
        // widget's texts.
        fun update(points: Long, locked: Boolean, type: Int): List<String> {
            WithdrawRepository.currentPoints = points
            WithdrawRepository.withdrawLocked = locked
            WithdrawRepository.withdrawItems = WithdrawRepository.withdrawItems.map { it.copy(type = type) }
            DramaWidgetHelper.updateAllWidgets(app)
            return texts(widgets.getViewFor(id))
        }
        // 10000 points while locked shows 5 and 2.00.
        assertEquals(listOf("5", "2.00", ""), update(10000, true, 1))
        // The shown texts are also written back to DramaPrefs.
        assertEquals(listOf("5", "2.00"), listOf(DramaPrefs.getNextWithdrawMoney(), DramaPrefs.getNotEnoughMoney()))
        // At 30000 points the middle text clears.
        assertEquals(listOf("5", "", ""), update(30000, true, 1))
        // Type 3 leaves the middle empty even when unlocked.
        assertEquals(listOf("5", "", ""), update(30000, false, 3))
        // Unlocked with type 1 shows 2, which clears once the user level is 3.
        assertEquals(listOf("5", "2", ""), update(30000, false, 1))
        DramaPrefs.setUserLevel(3)
        assertEquals(listOf("5", "", ""), update(30000, false, 1))
        // Empty middle texts leave the stored 2.00 untouched.
        assertEquals("2.00", DramaPrefs.getNotEnoughMoney())
    }

    @Test
    fun evenSwitchCountShowsRecentDrama() {
        // An even switch count picks the recent-drama content.
        DramaPrefs.setSwitchComponents(2)
        DramaPrefs.setDramaRecently(DramaBean(cover(0x00FF00), "Ep", 3))
        val id = widgets.createWidget(MyWidgetProvider::class.java, R.layout.layout_drama_components)
        idleUntil { texts(widgets.getViewFor(id)).firstOrNull() == "Ep" }
        val view = widgets.getViewFor(id)
        // The second text is only checked to lie from 40000 to 70000.
        assertTrue(texts(view)[1].toInt() in 40000..70000)
        // Opaque green: the PNG written by cover() reached the widget's image.
        assertEquals(0xFF00FF00.toInt(), color(view, R.id.img))
    }

    @Test
    fun adNoticeCountsAdsLeft() {
        DramaPrefs.setNeedAdCount(5)
        DramaPrefs.setCurrentAdCount(2)
        NotificationHelper.showNotification(app, NotificationHelper.defaultType)
        // 5 needed and 2 done: the notice shows 3 left.
        assertEquals(listOf("3"), texts(shown(notifications.getNotification(1111))))
        DramaPrefs.setCurrentAdCount(5)
        NotificationHelper.showNotification(app, NotificationHelper.defaultType)
        // With all done the count text is empty, not 0.
        assertEquals(listOf(""), texts(shown(notifications.getNotification(1111))))
    }

    @Test
    fun simpleNoticeAndRoundedBitmap() {
        NotificationHelper.showSimpleNotification(app, "Title", "Body")
        // The simple notice is posted under id 10000.
        val extras = notifications.getNotification(10000).extras
        assertEquals(listOf("Title", "Body"), listOf(Notification.EXTRA_TITLE, Notification.EXTRA_TEXT).map { extras.getCharSequence(it).toString() })
        val rounded = NotificationHelper.toRoundedBitmap(Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888), 4f)
        // Rounding keeps the bitmap's 30 by 20 size.
        assertEquals(listOf(30, 20), listOf(rounded.width, rounded.height))
    }

    @Test
    fun dramaNoticeShowsCoverTitleAndTag() {
        DramaPrefs.setDramaRecently(DramaBean(cover(0x0000FF), "Ep", 3))
        // Flag on gives the first tag image and the episode number; off gives the second tag and a
        // number from 40000 to 70000.
        for ((isShow, tag) in listOf(true to R.mipmap.tag_recently_jcjx, false to R.mipmap.tag_recently_rmtj)) {
            // Cleared first so idleUntil waits for this round's notice, not the last one.
            manager.cancelAll()
            DramaPrefs.setShowNotification(isShow)
            NotificationHelper.showDramaNotification(app, NotificationHelper.defaultType)
            idleUntil { notifications.getNotification(1111) != null }
            val view = shown(notifications.getNotification(1111))
            assertEquals("Ep", view.findViewById<TextView>(R.id.title)!!.text)
            val content = view.findViewById<TextView>(R.id.content)!!.text.toString()
            assertTrue(if (isShow) content == "3" else content.toInt() in 40000..70000)
            assertEquals(0xFF0000FF.toInt(), color(view, R.id.img))
            // The tag is identified by comparing one pixel with the resource's own bitmap.
            val expected = (app.getDrawable(tag) as BitmapDrawable).bitmap.getPixel(1, 1)
            assertEquals(expected, color(view, R.id.right_img))
        }
    }

    @Test
    fun serviceNoticeCountsTodayUnlessFlagged() {
        // Show date is today, so the daily count is live.
        DramaPrefs.setShowDate(System.currentTimeMillis())
        FlagStore.enabled = true
        NotificationHelper.showServiceNotice(app, NotificationHelper.defaultType)
        // With FlagStore enabled the notice starts no service and counts nothing.
        assertNull(shadowOf(app).nextStartedService)
        assertEquals(0, DramaPrefs.getTodayCount())
        FlagStore.enabled = false
        repeat(2) { NotificationHelper.showServiceNotice(app, NotificationHelper.defaultType) }
        // Each call counts once, two calls giving 2, and a service start is recorded.
        assertEquals(2, DramaPrefs.getTodayCount())
        assertNotNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun widgetPlacementPendingWithdrawAndWidgetIntent() {
        widgets.setRequestPinAppWidgetSupported(true)
        assertFalse(DramaWidgetHelper.hasWidgetPlaced(app, MyWidgetProvider::class.java))
        widgets.createWidget(MyWidgetProvider::class.java, R.layout.layout_online_earning)
        assertTrue(DramaWidgetHelper.hasWidgetPlaced(app, MyWidgetProvider::class.java))

        assertNull(DramaWidgetHelper.findPendingWithdraw())
        val pending = WithdrawItem("1", 0, 1, 1, 1)
        WithdrawRepository.withdrawItems = listOf(WithdrawItem("0.3", 1, 0, 0, 0), pending, WithdrawItem("2", 0, 2, 1, 1))
        // The very list item comes back, not a copy: the middle one of three.
        assertTrue(pending === DramaWidgetHelper.findPendingWithdraw())

        // The boolean extra must sit under the key StringDecoder gives; no extra, or a null
        // intent, gives false.
        assertTrue(DramaWidgetHelper.isWidgetIntent(Intent().putExtra(StringDecoder.decode(""), true)))
        assertFalse(DramaWidgetHelper.isWidgetIntent(Intent()))
        assertFalse(DramaWidgetHelper.isWidgetIntent(null))
    }

    @Test
    fun transferHandsExtrasToMainActivity() {
        val controller = Robolectric.buildActivity(TransferActivity::class.java, Intent().putExtra("from", "shortcut")).setup()
        val next = shadowOf(controller.get()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // The extras reach MainActivity unchanged, and TransferActivity finishes itself.
        assertEquals("shortcut", next.getStringExtra("from"))
        assertTrue(controller.get().isFinishing)
    }
}
