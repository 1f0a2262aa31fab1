package com.valratix.ashwheels

import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valratix.ashwheels.TestSupport.waitUntil
import com.valratix.ashwheels.TripFlow.app
import com.valratix.ashwheels.TripFlow.ids
import com.valratix.ashwheels.TripFlow.later
import com.valratix.ashwheels.TripFlow.list
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The Trip tab's Active and Job Done lists, search and filter. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class TripListTest : AppTest() {
    private fun shows(main: MainActivity, page: Int, vararg expected: String) {
        val list = list(main, page)
        try { waitUntil { later(300); ids(list) == expected.toList() } } catch (e: AssertionError) { throw AssertionError("rows ${ids(list)} children ${list.childCount}") }
    }

    /** Open trips newest first (Declined and finished ones left out), paging stops at an empty page, pull to refresh reloads (and empties the list once no trip is open), a tap opens the trip. */
    @Test
    fun activeTabListsOpenTripsAndRefreshes() {
        val main = TripFlow.signIn()
        shows(main, 0, "104", "103", "102", "101")
        waitUntil { later(300); list(main, 0).childCount == 4 }
        assertTrue(TestSupport.visibleText(list(main, 0)).contains("Arrived At Pick Up Point\nNorthern Energy Services\nOne Way\nNorth Depot\nCamp B"))
        TripFlow.office("102", "Accepted")
        val swipe = list(main, 0).parent.parent as SwipeRefreshLayout
        val refresh = { (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh() }
        refresh()
        waitUntil { later(300); TestSupport.visibleText(list(main, 0)).contains("103\nAccepted\nDesert Drilling Co\nOne Way\nMain Yard\nSite A\n102\nAccepted") }
        val details = TripFlow.openTrip(main, "101")
        assertEquals("Trip Detail - 101", details.findViewById<TextView>(R.id.tv_bottom_dialog_sheet_title).text)
        for (id in listOf("101", "102", "103", "104", "110")) TripFlow.office(id, "Cancelled")
        refresh()
        shows(main, 0)
        waitUntil { later(300); TestSupport.visibleText(swipe).contains("No data") }
    }

    /** Finished trips on Job Done; offline both tabs come back from the cache; a tap followed at once by closing the app opens nothing. */
    @Test
    fun jobDoneTabListsFinishedTripsAndTheCacheServesOffline() {
        val main = TripFlow.signIn()
        shows(main, 1, "109", "108", "107", "106", "105")
        assertEquals("Trip Detail - 107", TripFlow.openTrip(main, "107", 1).findViewById<TextView>(R.id.tv_bottom_dialog_sheet_title).text)
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val offline = TestSupport.launch(MainActivity::class.java)
        shows(offline, 0, "104", "103", "102", "101")
        shows(offline, 1, "109", "108", "107", "106", "105")
        // a tap on each tab, then the app closed before the trip opens: nothing opens, and nothing breaks
        tap(offline, 0, "104")
        tap(offline, 1, "107")
        TestSupport.closeAll()
        later(300)
        assertEquals(null, TestSupport.nextStarted())
    }

    private fun tap(main: MainActivity, page: Int, id: String) {
        val list = list(main, page)
        (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.trip_id)?.text == id }
            .findViewById<View>(R.id.cell).performClick()
    }

    /** The search box keeps trips whose id contains the text; letters match none; clearing restores the list; with a filter picked, it keeps to the filtered trips. */
    @Test
    fun searchNarrowsByTripId() {
        val main = TripFlow.signIn()
        shows(main, 0, "104", "103", "102", "101")
        assertTrue(TestSupport.visibleText(main.findViewById<Toolbar>(R.id.toolbar)).contains("Search\nFilter"))
        val item = main.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search)
        item.expandActionView()
        val search = item.actionView as SearchView
        search.setQuery("101", false)
        shows(main, 0, "101")
        search.setQuery("ab", false)
        shows(main, 0)
        search.setQuery("", false)
        shows(main, 0, "104", "103", "102", "101")
        // with a filter picked, the search looks only through the filtered trips, and clearing it shows them again, on both tabs
        apply(filter(main, R.id.client_name_ll, "Gulf Logistics - 2"))
        shows(main, 0, "102")
        search.setQuery("10", false)
        shows(main, 0, "102")
        search.setQuery("", false)
        shows(main, 0, "102")
        shows(main, 1, "109", "108", "107", "106", "105")
        apply(filter(main, R.id.client_name_ll, "Gulf Logistics - 2"))
        shows(main, 1, "109", "106")
        search.setQuery("10", false)
        shows(main, 1, "109", "106")
        search.setQuery("", false)
        shows(main, 1, "109", "106")
    }

    /** Filter by service and client through the dialog and the picker; Reset and Apply bring all back. */
    @Test
    fun filterByServiceAndClient() {
        val main = TripFlow.signIn()
        shows(main, 0, "104", "103", "102", "101")
        val dialog = filter(main, R.id.service_type_ll, "2 - Crew Transport")
        assertEquals("2 - Crew Transport", dialog.findViewById<TextView>(R.id.service_type).text)
        apply(dialog)
        shows(main, 0, "104", "102")
        apply(filter(main, R.id.client_name_ll, "Northern Energy Services - 3"))
        shows(main, 0, "104")
        // coming back to the list reloads it; the filter stays
        TestSupport.returnTo(main)
        waitUntil { later(300); TestSupport.backgroundDone() }
        shows(main, 0, "104")
        assertFalse((list(main, 0).parent.parent as SwipeRefreshLayout).isRefreshing)
        val reset = filter(main, 0, "")
        assertEquals("3 - Northern Energy Services", reset.findViewById<TextView>(R.id.client_name).text)
        reset.findViewById<View>(R.id.reset).performClick()
        assertEquals("All", reset.findViewById<TextView>(R.id.service_type).text)
        apply(reset)
        shows(main, 0, "104", "103", "102", "101")
    }

    /** After the Contract Trip tab has been opened, a Trip-tab pick filters the Trip list, and a contract pick still reaches the contract dialog. */
    @Test
    fun picksLandInTheTabWhoseDialogIsOpen() {
        val main = TripFlow.signIn()
        val nav = main.findViewById<BottomNavigationView>(R.id.nav_view)
        nav.selectedItemId = R.id.navigation_contract_trip
        later(500)
        nav.selectedItemId = R.id.navigation_trip
        shows(main, 0, "104", "103", "102", "101")
        apply(filter(main, R.id.client_name_ll, "Gulf Logistics - 2"))
        shows(main, 0, "102")
        nav.selectedItemId = R.id.navigation_contract_trip
        later(500)
        val contract = filter(main, R.id.service_type_ll, "1 - Cargo Transport")
        assertEquals("1 - Cargo Transport", contract.findViewById<TextView>(R.id.service_type).text)
        contract.findViewById<View>(R.id.cancel).performClick()
        nav.selectedItemId = R.id.navigation_trip
        later(500)
        val trip = filter(main, 0, "")
        assertEquals("All", trip.findViewById<TextView>(R.id.service_type).text)
        assertEquals("2 - Gulf Logistics", trip.findViewById<TextView>(R.id.client_name).text)
    }

    /** Opens the filter dialog from the toolbar; taps a row (if any) and picks [value] in the picker it opens. */
    private fun filter(main: MainActivity, row: Int, value: String): android.app.Dialog {
        shadowOf(main).clickMenuItem(R.id.action_sort)
        val dialog = ShadowDialog.getLatestDialog()
        if (row != 0) {
            dialog.findViewById<View>(row).performClick()
            TripFlow.pick(main, value)
        }
        return dialog
    }

    private fun apply(dialog: android.app.Dialog) {
        dialog.findViewById<View>(R.id.apply).performClick()
        later(300)
        assertTrue(!dialog.isShowing)
    }
}
