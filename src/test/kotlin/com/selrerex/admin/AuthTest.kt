/*
 * Drives each sign-in flow through its view model. A phone number is entered and a code requested,
 * then the one-time code is read from the test backend and verified, and the test waits on the
 * state the view model publishes. Owners, staff and chefs each have their own view model and reach
 * a different end state: the dashboard flag, a "SHOW_LIST" message or a restaurant id. Staff and
 * chefs must first be added to a restaurant by a signed-in owner, and their codes are fetched
 * under their own purpose.
 */
package com.selrerex.admin

import com.selrerex.admin.data.TokenManager
import com.selrerex.admin.network.SelreRexApiClient
import com.selrerex.admin.network.StaffCreateRequest
import com.selrerex.admin.ui.viewmodels.AuthScreenState
import com.selrerex.admin.ui.viewmodels.ChefAuthViewModel
import com.selrerex.admin.ui.viewmodels.MyRestaurantsViewModel
import com.selrerex.admin.ui.viewmodels.OwnerAuthViewModel
import com.selrerex.admin.ui.viewmodels.StaffAuthViewModel
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Test

class AuthTest : AppTest() {

    /**
     * Produces a random 10-digit number starting with 8, such as "8123456789", so separate tests
     * are unlikely to sign in the same phone.
     */
    private fun newPhone() = "8" + (100000000..999999999).random()

    @Test
    fun `an owner signs in by code and the tokens, phone and role are stored`() {
        // Cleared first so that the stored phone and role asserted below can only come from this
        // sign-in.
        TokenManager.clearTokenAndPhone()
        val phone = newPhone()
        val vm = keep(get<OwnerAuthViewModel>())
        vm.onPhoneNumberChange(phone)
        vm.requestOtp()
        await("the code step") { vm.uiState.value.currentScreenState == AuthScreenState.OtpEntry }
        vm.onOtpChange(backend.code(phone))
        vm.verifyOtp()
        await("the dashboard") { vm.uiState.value.navigateToDashboard }
        // The phone is typed without a country code and stored with +91 in front.
        assertEquals("+91$phone", TokenManager.phoneNumber)
        assertEquals("OWNER", TokenManager.getUserRole())
        assertEquals(phone, synchronized(backend.store.lock) { backend.store.session(TokenManager.getToken()).phone })
    }

    @Test
    fun `a wrong code is refused with the view model's message`() {
        val phone = newPhone()
        val vm = keep(get<OwnerAuthViewModel>())
        vm.onPhoneNumberChange(phone)
        vm.requestOtp()
        await("the code step") { vm.uiState.value.currentScreenState == AuthScreenState.OtpEntry }
        // Picks a code that cannot match: "111111" when the real one is "000000", otherwise
        // "000000".
        vm.onOtpChange(if (backend.code(phone) == "000000") "111111" else "000000")
        vm.verifyOtp()
        await("the error") { vm.uiState.value.error != null }
        assertEquals("Invalid OTP. Please try again.", vm.uiState.value.error)
        assertFalse(vm.uiState.value.navigateToDashboard)
    }

    @Test
    fun `a staff member the owner added signs in and sees that restaurant`() {
        val shop = openShop()
        val staffPhone = newPhone()
        runBlocking { get<SelreRexApiClient>().addStaff(shop.id, StaffCreateRequest("Ravi", "+91$staffPhone")) }
        val vm = keep(get<StaffAuthViewModel>())
        vm.onPhoneNumberChange(staffPhone)
        vm.requestOtp()
        await("the code step") { vm.uiState.value.screenState == AuthScreenState.OtpEntry }
        vm.onOtpChange(backend.code(staffPhone, "STAFF_LOGIN"))
        vm.verifyOtp()
        await("the restaurant list") { vm.uiState.value.successMessage == "SHOW_LIST" }
        assertEquals("STAFF", TokenManager.getUserRole())
        // The staff member's restaurant list is expected to hold exactly the one restaurant they
        // were added to.
        val list = keep(get<MyRestaurantsViewModel>())
        await("the staff member's restaurants") { list.uiState.value.restaurants.isNotEmpty() }
        assertEquals(listOf(shop.id), list.uiState.value.restaurants.map { it.id })
    }

    @Test
    fun `a chef the owner added signs in and is sent to that restaurant`() {
        val shop = openShop()
        val chefPhone = newPhone()
        runBlocking { get<SelreRexApiClient>().createChef(shop.id, "Asha", "+91$chefPhone", byteArrayOf(1, 2, 3), "asha.jpg") }
        val vm = keep(get<ChefAuthViewModel>())
        vm.onPhoneNumberChange(chefPhone)
        vm.requestOtp()
        await("the code step") { vm.uiState.value.currentScreenState == AuthScreenState.OtpEntry }
        vm.onOtpChange(backend.code(chefPhone, "CHEF_LOGIN"))
        vm.verifyOtp()
        await("the chef's restaurant") { vm.uiState.value.navigateToRestaurantId != null }
        assertEquals(shop.id, vm.uiState.value.navigateToRestaurantId)
        assertEquals("CHEF", TokenManager.getUserRole())
    }
}
