/*
 * Tests AddRestaurantViewModel, DashboardViewModel and RestaurantDashboardViewModel against the
 * test backend. Restaurants are added through the form, listed and deleted on the dashboard, and
 * opened and closed from a restaurant's own screen. The form is also checked for the normalising
 * it does on save and for refusing a missing name.
 */
package com.selrerex.admin

import com.selrerex.admin.ui.viewmodels.AddRestaurantViewModel
import com.selrerex.admin.ui.viewmodels.DashboardViewModel
import com.selrerex.admin.ui.viewmodels.RestaurantDashboardViewModel
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Test
import org.koin.core.parameter.parametersOf

class DashboardTest : AppTest() {

    /**
     * Fills the form with a fixed pincode and a lower-case GSTIN, then waits for navigateBack,
     * which the form sets once the save is done.
     */
    private fun addRestaurant(name: String) {
        val form = keep(get<AddRestaurantViewModel>())
        form.onNameChange(name)
        form.onPincodeChange("560001")
        form.onGstinChange("29abcde1234f1z5")
        form.saveRestaurant()
        await("$name to be saved") { form.uiState.value.navigateBack }
    }

    @Test
    fun `an owner adds two restaurants, deletes one and the other stays`() {
        signInOwner()
        addRestaurant("spice garden")
        addRestaurant("Tea Point")
        val dashboard = keep(get<DashboardViewModel>())
        dashboard.fetchRestaurants()
        await("both restaurants") { dashboard.uiState.value.restaurants.size == 2 }
        // The form capitalises each word of the name.
        assertEquals(setOf("Spice Garden", "Tea Point"), dashboard.uiState.value.restaurants.map { it.name }.toSet())
        // The GSTIN was typed in lower case and comes back upper-cased.
        assertEquals("29ABCDE1234F1Z5", dashboard.uiState.value.restaurants.first { it.name == "Spice Garden" }.gstin)

        dashboard.deleteRestaurant(dashboard.uiState.value.restaurants.first { it.name == "Spice Garden" }.id)
        // The list drops the restaurant before any refetch, and the fetch that follows checks that
        // the server agrees.
        await("the deletion") { dashboard.uiState.value.restaurants.size == 1 }
        dashboard.fetchRestaurants()
        await("the refresh") { !dashboard.uiState.value.isLoading }
        assertEquals(listOf("Tea Point"), dashboard.uiState.value.restaurants.map { it.name })
    }

    @Test
    fun `a restaurant without a name is refused`() {
        signInOwner()
        val form = keep(get<AddRestaurantViewModel>())
        form.onPincodeChange("560001")
        form.saveRestaurant()
        // Checked without waiting, because the refusal is set straight away, before any request.
        assertEquals("Restaurant Name and Pincode are required.", form.uiState.value.error)
        assertFalse(form.uiState.value.navigateBack)
    }

    @Test
    fun `toggleRestaurantStatus opens and closes a restaurant`() {
        val shop = openShop()
        val vm = keep(get<RestaurantDashboardViewModel> { parametersOf(shop.id) })
        await("the restaurant") { vm.uiState.value.restaurant != null }
        // A newly created restaurant starts closed.
        assertFalse(vm.uiState.value.restaurant!!.isOpen)
        vm.toggleRestaurantStatus()
        await("it to open") { vm.uiState.value.restaurant!!.isOpen }
        vm.toggleRestaurantStatus()
        await("it to close") { !vm.uiState.value.restaurant!!.isOpen }
    }
}
