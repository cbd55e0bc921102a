/*
 * Exercises menu management: CategoryViewModel for categories and items, MenuBuilderViewModel for
 * saving items from a catalog, and saveMenuItemForm, which is called with plain state holders.
 * Most tests change the menu through a view model and then read either its published lists or the
 * test backend's stored rows under the store's lock. The default shop brings one "Snacks" category
 * with Tea and Samosa, which the category counts and item lists below build on.
 */
package com.selrerex.admin

import com.selrerex.admin.data.local.db.dao.MenuDao
import com.selrerex.admin.network.CreateCategoryRequest
import com.selrerex.admin.network.CreateMenuItemRequest
import com.selrerex.admin.network.CreateRestaurantRequest
import com.selrerex.admin.network.SelreRexApiClient
import com.selrerex.admin.network.UpdateMenuItemRequest
import com.selrerex.admin.ui.viewmodels.CategoryViewModel
import com.selrerex.admin.ui.viewmodels.MenuBuilderViewModel
import androidx.compose.runtime.mutableStateOf
import com.selrerex.admin.ui.features.menumanagement.saveMenuItemForm
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Test
import org.koin.core.parameter.parametersOf

class MenuTest : AppTest() {

    /**
     * A minimal item request carrying a name and a price, with every other field fixed.
     */
    private fun item(name: String, price: String) = CreateMenuItemRequest(name, null, null, price, null, true, null, null, null, null, "5", false)

    @Test
    fun `a category with items is built, edited, switched off and trimmed`() {
        val shop = openShop()
        val vm = keep(get<CategoryViewModel> { parametersOf(shop.id) })
        vm.addCategory("Drinks")
        await("the new category") { vm.categories.value.any { it.name == "Drinks" } }
        val drinks = vm.categories.value.first { it.name == "Drinks" }
        // Selected so that selectedCategoryItems lists the Drinks items added next.
        vm.selectCategory(drinks)
        vm.addMenuItem(drinks.id, item("Coffee", "40"))
        vm.addMenuItem(drinks.id, item("Juice", "60"))
        await("both items") { vm.selectedCategoryItems.value.map { it.name }.toSet() == setOf("Coffee", "Juice") }

        val coffee = vm.selectedCategoryItems.value.first { it.name == "Coffee" }
        vm.updateMenuItem(drinks.id, coffee.id, UpdateMenuItemRequest(price = "45", discountPrice = "39", bogoBuyQuantity = 2, bogoGetQuantity = 1))
        // The discount comes back formatted as "39.00" while the price reads "45.0", so each is
        // matched in its own form.
        await("the new price and offer") { vm.selectedCategoryItems.value.firstOrNull { it.name == "Coffee" }?.discountPrice == "39.00" }
        val edited = vm.selectedCategoryItems.value.first { it.name == "Coffee" }
        assertEquals("45.0", edited.price)
        assertEquals(2 to 1, edited.bogoBuyQuantity to edited.bogoGetQuantity)

        // Passes the item read after the update, not the one read before it.
        vm.toggleMenuItemAvailability(drinks.id, edited)
        await("coffee switched off") { vm.selectedCategoryItems.value.firstOrNull { it.name == "Coffee" }?.isAvailable == false }

        await("juice") { vm.selectedCategoryItems.value.any { it.name == "Juice" } }
        val juice = vm.selectedCategoryItems.value.first { it.name == "Juice" }
        vm.deleteMenuItem(drinks.id, juice.id)
        // Only Coffee remains, still listed even though it is switched off.
        await("juice gone") { vm.selectedCategoryItems.value.map { it.name } == listOf("Coffee") }
    }

    @Test
    fun `Menu Builder saves catalog items at the edited price`() {
        val shop = openShop()
        val builder = keep(get<MenuBuilderViewModel> { parametersOf(shop.id) })
        await("the catalog") { !builder.uiState.value.isLoading }
        // Categories are found by name in the builder's catalog, and Breads must have at least two
        // items for the destructuring below.
        val breads = builder.uiState.value.catalog.indexOfFirst { it.category_name == "Breads" }
        builder.selectCategory(breads)
        val (roti, naan) = builder.uiState.value.catalog[breads].items
        builder.toggleItem(roti)
        builder.toggleItem(naan)
        // Only naan gets a new price. Roti keeps its catalog price, which is expected below as
        // "25.0".
        builder.updateItemPrice(naan.name, "50")
        val beverages = builder.uiState.value.catalog.indexOfFirst { it.category_name == "Beverages" }
        builder.selectCategory(beverages)
        val drink = builder.uiState.value.catalog[beverages].items.first()
        // The drink is picked from a second category, so the save covers more than one category.
        builder.toggleItem(drink)
        builder.saveMenuToDatabase()
        await("the save") { builder.uiState.value.isSavedSuccess }

        val menu = keep(get<CategoryViewModel> { parametersOf(shop.id) })
        await("the Breads category") { menu.categories.value.any { it.name == "Breads" } }
        menu.selectCategory(menu.categories.value.first { it.name == "Breads" })
        // Two items, not three, because the drink went to its own Beverages category.
        await("the saved items") { menu.selectedCategoryItems.value.size == 2 }
        assertEquals(mapOf(roti.name to "25.0", naan.name to "50.0"), menu.selectedCategoryItems.value.associate { it.name to it.price })
        menu.selectCategory(menu.categories.value.first { it.name == "Beverages" })
        await("the drink under its own category") { menu.selectedCategoryItems.value.map { it.name } == listOf(drink.name) }
    }

    @Test
    fun `the item form's save clears a discount on the server, and availability alone keeps the rest`() {
        val shop = openShop()
        val vm = keep(get<CategoryViewModel> { parametersOf(shop.id) })
        // Every offer and charge field is set, so the form's save can be checked for which fields
        // it clears and which it keeps.
        vm.addMenuItem(shop.categoryId, CreateMenuItemRequest("Dal Makhani", "Black Lentils", null, "200", "180", true, 2, 1, "10", 1, "5", false))
        await("the item") { vm.selectedCategoryItems.value.any { it.name == "Dal Makhani" } }
        val dal = vm.selectedCategoryItems.value.first { it.name == "Dal Makhani" }
        assertEquals("Black Lentils", dal.englishName)

        // The form as the user leaves it: discount emptied, offer quantities kept, tax section hidden.
        runBlocking {
            // The states are passed positionally in saveMenuItemForm's parameter order, and the
            // update callback sends the built request to the view model.
            saveMenuItemForm(
                dal, shop.categoryId, { vm.updateMenuItem(shop.categoryId, dal.id, it) }, {},
                mutableStateOf(dal.name), mutableStateOf(false), mutableStateOf(""), mutableStateOf("200"),
                mutableStateOf(true), mutableStateOf(""), mutableStateOf(true), mutableStateOf("2"), mutableStateOf("1"),
                mutableStateOf(shop.categoryId), mutableStateOf(""), mutableStateOf(""), mutableStateOf(false), mutableStateOf(true),
            )
        }
        await("the cleared discount") { vm.selectedCategoryItems.value.firstOrNull { it.name == "Dal Makhani" }?.let { it.discountPrice == null } == true }
        // The server's stored row is read, so the assertions see what the backend holds rather
        // than the app's copy.
        val stored = synchronized(backend.store.lock) { backend.store.menuItems.getValue(dal.id) }
        // The discount and both parcel-charge fields are cleared, while the offer quantities,
        // category and English name remain.
        assertEquals(listOf(null, 2, 1, null, null, shop.categoryId, "Dal Makhani"), stored.run { listOf(discountPrice, bogoBuy, bogoGet, parcelChargeAmount, parcelChargePerQuantity, categoryId, englishName) })

        vm.toggleMenuItemAvailability(shop.categoryId, vm.selectedCategoryItems.value.first { it.name == "Dal Makhani" })
        // stored is the same row object, so its fields are read again under the lock after the
        // toggle.
        await("switched off") { synchronized(backend.store.lock) { !stored.isAvailable } }
        assertEquals(listOf(200.0, 2, 1, shop.categoryId), stored.run { listOf(price, bogoBuy, bogoGet, categoryId) })
    }

    @Test
    fun `the selected category is the one listed and the one an item is added to`() {
        val shop = openShop()
        val vm = keep(get<CategoryViewModel> { parametersOf(shop.id) })
        vm.addCategory("Drinks")
        // Waits until the selection points at one of the two categories, because which one is
        // selected after adding is not fixed here.
        await("two categories, one selected") { vm.categories.value.size == 2 && vm.categories.value.any { it.id == vm.selectedCategoryId.value } }
        val other = vm.categories.value.first { it.id != vm.selectedCategoryId.value }
        vm.selectCategory(other)
        assertEquals(other.id, vm.selectedCategoryId.value)
        val listed = vm.selectedCategoryItems.value.map { it.name }.toSet()
        // other may be either category, so the expected items depend on whether it is the shop's
        // Snacks.
        assertEquals(if (other.id == shop.categoryId) setOf("Tea", "Samosa") else emptySet<String>(), listed)

        vm.addMenuItem(vm.selectedCategoryId.value!!, item("Coffee", "40"))
        await("the item in the selected category") { vm.selectedCategoryItems.value.map { it.name }.toSet() == listed + "Coffee" }
        // The new item is found among this restaurant's categories on the server and must sit in
        // the selected one.
        assertEquals(other.id, synchronized(backend.store.lock) { backend.store.menuItems.values.single { it.name == "Coffee" && it.categoryId in vm.categories.value.map { c -> c.id } }.categoryId })
    }

    @Test
    fun `a 31st category is refused`() {
        val shop = openShop()
        runBlocking {
            val api = get<SelreRexApiClient>()
            // Twenty-nine more plus the shop's Snacks make 30.
            repeat(29) { api.createCategory(shop.id, CreateCategoryRequest("Category $it")) }
        }
        val vm = keep(get<CategoryViewModel> { parametersOf(shop.id) })
        await("thirty categories") { vm.categories.value.size == 30 }
        vm.addCategory("One Too Many")
        // Refused straight away without waiting, and nothing named "One Too Many" reaches the
        // server.
        assertEquals("Category limit (30) reached. Cannot add more categories.", vm.uiState.value.error)
        assertFalse(synchronized(backend.store.lock) { backend.store.categories.values.any { it.name == "One Too Many" } })
    }

    @Test
    fun `refreshing an empty menu once the backend is back ends the spinner`() {
        signInOwner()
        val restaurant = runBlocking { get<SelreRexApiClient>().createRestaurant(CreateRestaurantRequest("Empty Cafe", null, null, "560001", null, null)) }
        // The local category cache is emptied so the view model starts with no categories at all.
        runBlocking { get<MenuDao>().clearCategories() }
        backend.stop()
        val vm = try {
            // The view model is created while the backend is down, so its first load ends with an
            // error.
            keep(get<CategoryViewModel> { parametersOf(restaurant.id) }).also { vm -> await("the failed first load") { vm.uiState.value.error != null } }
        } finally {
            backend.restart()
        }
        vm.loadCategories()
        // With the backend back, the reload clears the error even though the menu is empty, and
        // the spinner must then be off.
        await("the refresh") { vm.uiState.value.error == null }
        assertFalse(vm.uiState.value.isLoading)
    }
}
