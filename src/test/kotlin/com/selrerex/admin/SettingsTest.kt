/*
 * Checks the settings screens' view models against the test backend: restaurant details, the kiosk
 * QR code, UPI ids guarded by one-time codes, staff and chefs. Each test opens a fresh shop and
 * gets its view model from Koin, kept so that it is cleared when the test ends. It then calls the
 * methods a screen would call and polls uiState until the expected change shows. The one-time
 * codes are read from the backend's store, and several results are also checked there under the
 * store's lock, so they are known to have reached the server.
 */
package com.selrerex.admin

import com.selrerex.admin.ui.viewmodels.RestaurantDashboardViewModel
import com.selrerex.admin.ui.viewmodels.StaffViewModel
import com.selrerex.admin.ui.viewmodels.TeamViewModel
import com.selrerex.admin.ui.viewmodels.UpiViewModel
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.koin.core.parameter.parametersOf

class SettingsTest : AppTest() {

    /**
     * Every call builds a new view model, which loads the restaurant again. The second call in the
     * first test therefore reads back from the server, not from the first view model's state.
     */
    private fun dashboard(shop: Shop) = keep(get<RestaurantDashboardViewModel> { parametersOf(shop.id) }).also { vm ->
        await("the restaurant") { vm.uiState.value.restaurant != null }
    }

    @Test
    fun `GSTIN and FSSAI are saved and read back`() {
        val shop = openShop()
        val vm = dashboard(shop)
        vm.updateGstin("29ABCDE1234F1Z5")
        // A non-null message, whatever its wording, marks the GSTIN save as finished before the
        // FSSAI update starts.
        await("the GSTIN message") { vm.uiState.value.gstinMessage != null }
        vm.updateFssai("12345678901234")
        await("the FSSAI message") { vm.uiState.value.fssaiMessage != null }
        val again = dashboard(shop).uiState.value.restaurant!!
        // Both saved values are compared at once as a pair, read from the freshly loaded
        // restaurant.
        assertEquals("29ABCDE1234F1Z5" to "12345678901234", again.gstin to again.fssaiNumber)
    }

    @Test
    fun `the kiosk QR data is fetched and drawn`() {
        val vm = dashboard(openShop())
        // The QR data must contain a "/kiosk/" path, and the drawn bitmap must be 512 pixels wide.
        vm.generateKioskQRCode()
        await("the QR code") { vm.uiState.value.kioskQRCodeBitmap != null }
        assertTrue(vm.uiState.value.kioskQRData!!.contains("/kiosk/"))
        assertEquals(512, vm.uiState.value.kioskQRCodeBitmap!!.width)
    }

    @Test
    fun `a UPI id is added and deleted with codes sent to the owner, and a wrong code is refused`() {
        val shop = openShop()
        // The store keeps the owner's phone without a country prefix; "+91" is added here to form
        // the number that codes are sent to.
        val owner = "+91" + synchronized(backend.store.lock) { backend.store.restaurants.getValue(shop.id).ownerPhone }
        val vm = keep(get<UpiViewModel>())
        vm.requestAddUpiOtp(owner)
        await("the code") { vm.uiState.value.addUpiOtpSent }
        // The code is read from the store by phone and purpose, here "UPI_ADDITION".
        val code = backend.code(owner, "UPI_ADDITION")
        assertEquals(4, code.length) // as the add dialog's "4-Digit OTP" field takes it
        // Whichever of "9999" and "1111" differs from the real code is sent, so the first submit
        // is always wrong; if the code is 9999, 1111 is sent.
        vm.onAddUpiSubmit(shop.id, "testcafe@okbank", false, if (code == "9999") "1111" else "9999", owner)
        // The refusal is recognised by this exact error message.
        await("the refusal") { vm.uiState.value.message == "Error: Invalid data or OTP." }
        vm.onAddUpiSubmit(shop.id, "testcafe@okbank", false, code, owner)
        await("the new UPI id") { vm.uiState.value.upiList.any { it.upi_id == "testcafe@okbank" } }

        // The single new entry is switched on and must come back with is_enabled set to true.
        vm.setUpiActive(shop.id, vm.uiState.value.upiList.single())
        await("it to be active") { vm.uiState.value.upiList.singleOrNull()?.is_enabled == true }

        // onDeleteUpiConfirm takes no UPI entry, so the entry to delete is chosen here first,
        // before the deletion code is asked for.
        vm.onDeleteUpiClicked(vm.uiState.value.upiList.single())
        vm.requestDeleteUpiOtp(owner)
        await("the second code") { vm.uiState.value.deleteUpiOtpSent }
        // The deletion uses its own code, stored under the purpose "UPI_DELETION".
        vm.onDeleteUpiConfirm(shop.id, backend.code(owner, "UPI_DELETION"), owner)
        await("the deletion") { vm.uiState.value.message == "UPI deleted successfully!" && vm.uiState.value.upiList.isEmpty() }
    }

    @Test
    fun `a staff member is added and deleted`() {
        val shop = openShop()
        val vm = keep(get<StaffViewModel> { parametersOf(shop.id) })
        runBlocking(Dispatchers.Main) {} // the first load has started: isLoading is set
        await("the empty list") { !vm.uiState.value.isLoading }
        // The phone number is given without a prefix and comes back as "+919000000001".
        vm.addStaff("Ravi", "9000000001")
        await("the staff member") { vm.uiState.value.staffList.size == 1 }
        assertEquals("+919000000001", vm.uiState.value.staffList.single().user.phoneNumber)
        vm.deleteStaff(vm.uiState.value.staffList.single().id)
        await("the removal") { vm.uiState.value.staffList.isEmpty() }
        // Loading again from the server shows that the deletion was stored there, not only removed
        // from the local list.
        vm.loadStaff()
        await("the reload") { !vm.uiState.value.isLoading }
        assertTrue(vm.uiState.value.staffList.isEmpty())
    }

    @Test
    fun `a chef is added with a picture and deleted`() {
        val shop = openShop()
        // A temporary file with a few bytes; the server's stored picture must match these bytes
        // exactly.
        val picture = File.createTempFile("chef", ".jpg").apply { writeBytes(byteArrayOf(-1, -40, -1, -32, 1, 2, 3)) }
        val vm = keep(get<TeamViewModel>())
        // The first load must end before the add flow starts.
        vm.fetchChefs(shop.id)
        await("the empty team") { !vm.uiState.value.isLoading }
        // The add-chef steps follow a screen's order: open the dialog, fill in name, phone and
        // image path, then save.
        vm.onAddChefClicked()
        vm.onNewChefNameChange("Asha")
        vm.onNewChefPhoneChange("9000000002")
        vm.onNewChefImageSelected(picture.absolutePath)
        vm.onSaveNewChef()
        await("the chef") { vm.uiState.value.chefs.size == 1 }
        assertEquals("Asha", vm.uiState.value.chefs.single().user.name)
        // Using single() for this shop also asserts that exactly one chef was stored, and its
        // picture must be the file's bytes.
        assertEquals(picture.readBytes().toList(), synchronized(backend.store.lock) { backend.store.chefs.values.single { it.restaurantId == shop.id }.picture.toList() })
        vm.deleteChef(shop.id, vm.uiState.value.chefs.single().id)
        await("the removal") { vm.uiState.value.chefs.isEmpty() }
    }
}
