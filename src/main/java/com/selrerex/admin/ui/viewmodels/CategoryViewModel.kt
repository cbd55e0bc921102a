/*
 * Holds one restaurant's menu for the admin screens as state flows, fed by the repository's menu
 * flow and refreshed through the repository. At construction it starts collecting
 * menuRepository.menu and then launches a refresh. Each emission stores the cached categories,
 * keeps or picks a selected category, and rebuilds that category's visible items. Write actions
 * check the offline flag in the UI state and, for adds, a limit. They then call the API client and
 * launch refreshMenu. Failures become an error message and an offline flag, chosen by matching
 * text in the exception message.
 */
package com.selrerex.admin.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selrerex.admin.data.local.db.dao.CategoryWithMenuItems
import com.selrerex.admin.data.local.db.entities.MenuItemEntity
import com.selrerex.admin.data.repository.MenuRepository
import com.selrerex.admin.network.Category
import com.selrerex.admin.network.SelreRexApiClient
import com.selrerex.admin.network.CreateCategoryRequest
import com.selrerex.admin.network.CreateMenuItemRequest
import com.selrerex.admin.network.MenuItem
import com.selrerex.admin.network.UpdateMenuItemRequest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * restaurantId is used here only in the refresh log line and as the first argument of every API
 * call.
 */
class CategoryViewModel(
    private val menuRepository: MenuRepository,
    val restaurantId: String,
    private val apiClient: SelreRexApiClient
) : ViewModel() {

    /**
     * Written from the collector coroutine and from each refresh or write coroutine, always by
     * whole-copy replacement or update, so fields set by one path survive the others.
     */
    private val _uiState = MutableStateFlow(CategoryUiState())
    val uiState: StateFlow<CategoryUiState> = _uiState.asStateFlow()

    private val _selectedCategoryId = MutableStateFlow<Int?>(null)
    // The category whose items selectedCategoryItems holds, shared by the Menu, Tables and Counter tabs.
    val selectedCategoryId: StateFlow<Int?> = _selectedCategoryId.asStateFlow()
    
    /**
     * Built from the cache on each emission: isActive is always true and menuItems always empty,
     * so item lists must be read from selectedCategoryItems.
     */
    private val _categories = MutableStateFlow<List<Category>>(emptyList())
    val categories: StateFlow<List<Category>> = _categories.asStateFlow()

    private val _selectedCategoryItems = MutableStateFlow<List<MenuItem>>(emptyList())
    val selectedCategoryItems: StateFlow<List<MenuItem>> = _selectedCategoryItems.asStateFlow()

    init {
        // catch handles only failures from the upstream flow; once it runs, this collection ends
        // and later cache changes no longer reach the UI.
        viewModelScope.launch {
            menuRepository.menu
                .catch { e ->
                    println("CategoryViewModel: Collector Exception: ${e.message}")
                    onDatabaseError(e)
                }
                .collect { data -> onMenuData(data) }
        }
        // Launched after the collector so the cached menu can show while the network refresh is
        // still in flight.
        refreshMenu()
    }

    private fun onMenuData(value: List<CategoryWithMenuItems>) {
        // Loading clears on every emission, including an empty list. categoriesWithItems must be
        // stored before updateVisibleItems runs, because that function reads the list back from
        // _uiState.
        _uiState.value = _uiState.value.copy(
            categoriesWithItems = value,
            isLoading = false
        )
        // Order matches the cache emission, which decides which category is picked as the default
        // below.
        val networkCategories = value.map { it.toNetworkCategory() }
        _categories.value = networkCategories
        // Select the first category when none is selected yet
        // (or the selected one is gone, as after the cache of another restaurant's menu)
        if (value.isNotEmpty() && value.none { it.category.id == _selectedCategoryId.value }) {
            // Example: the selected id is 7 and the new data holds ids 3 and 5, so 3 is selected.
            // An empty list leaves the old id in place.
            _selectedCategoryId.value = value.first().category.id
        }
        updateVisibleItems()
    }

    /**
     * Leaves categoriesWithItems untouched, so the last data shown stays visible alongside the
     * error.
     */
    private fun onDatabaseError(error: Throwable) {
        println("CategoryViewModel: Database error - ${error.message}")
        _uiState.update {
            it.copy(
                isLoading = false,
                error = error.message
            )
        }
    }

    private fun CategoryWithMenuItems.toNetworkCategory(): Category {
        return Category(
            id = category.id,
            name = category.name,
            isActive = true,
            menuItems = emptyList()
        )
    }

    private fun updateVisibleItems() {
        val data = _uiState.value.categoriesWithItems
        // The null fallback only matters before the first non-empty emission, since onMenuData
        // sets an id whenever data exists.
        val targetId = _selectedCategoryId.value ?: data.firstOrNull()?.category?.id
        // An id missing from the data, such as one passed to selectCategory that the cache lacks,
        // yields an empty list rather than an error.
        _selectedCategoryItems.value = data.find { it.category.id == targetId }?.menuItems?.map { it.toNetworkMenuItem() } ?: emptyList()
    }

    private fun MenuItemEntity.toNetworkMenuItem(): MenuItem {
        // A positive price is rendered with Double.toString, e.g. 12.5 gives "12.5" and 100 gives
        // "100.0". Zero, negative or NaN gives "0.00".
        val priceStr = price.toDouble().takeIf { it > 0 }?.toString() ?: "0.00"
        
        return MenuItem(
            id = id,
            name = name,
            englishName = englishName,
            description = description ?: "",
            price = priceStr,
            discountPrice = discountPrice,
            isAvailable = isAvailable,
            bogoBuyQuantity = bogoBuyQuantity,
            bogoGetQuantity = bogoGetQuantity,
            parcelChargeAmount = parcelChargeAmount,
            parcelChargePerQuantity = parcelChargePerQuantity,
            gstPercentage = gstPercentage,
            isGstInclusive = isGstInclusive,
            imageUrl = imageUrl
        )
    }

    /**
     * The argument is ignored, and every call triggers the same full refresh.
     */
    fun loadCategories(unusedId: String = "") {
        refreshMenu()
    }

    /**
     * The id is not checked against the cache; the visible list simply becomes empty if it is
     * unknown.
     */
    fun selectCategory(category: Category) {
        _selectedCategoryId.value = category.id
        updateVisibleItems()
    }

    private fun refreshMenu() {
        viewModelScope.launch {
            // Only show loading spinner if we don't have any data yet
            if (_uiState.value.categoriesWithItems.isEmpty()) {
                _uiState.update { it.copy(isLoading = true) }
            }
            
            try {
                println("CategoryViewModel: Refreshing menu for $restaurantId")
                menuRepository.refreshMenu()
                println("CategoryViewModel: Menu refreshed successfully")
                // A successful refresh is the only place isOffline returns to false after an
                // offline error, which re-enables writes.
                _uiState.update { it.copy(isLoading = false, error = null, isOffline = false) }
            } catch (e: Exception) {
                println("CategoryViewModel: refreshMenu failed - ${e.message}")
                // Offline is detected only by substring match. A null message counts as not
                // offline, and its null message becomes the error text.
                val isOfflineError = e.message?.contains("Unable to resolve host") == true ||
                        e.message?.contains("Failed to connect") == true
                val errorMsg = if (isOfflineError) "Offline Mode: Showing cached data" else e.message
                _uiState.update { it.copy(
                    isLoading = false, 
                    error = errorMsg,
                    isOffline = isOfflineError
                ) }
            }
        }
    }

    fun addCategory(name: String) {
        // The check uses the flag from the last refresh or write result, not live connectivity.
        if (_uiState.value.isOffline) {
            _uiState.update { it.copy(error = "You are offline. Cannot add items.") }
            return
        }
        // The limit is checked against cached state before any network call, so categories added
        // elsewhere since the last refresh are not counted.
        if (_uiState.value.isCategoryLimitReached()) {
            _uiState.update { it.copy(error = "Category limit (30) reached. Cannot add more categories.") }
            return
        }
        viewModelScope.launch {
            try {
                apiClient.createCategory(restaurantId, CreateCategoryRequest(name))
                // refreshMenu launches its own coroutine, so this call returns without waiting for
                // the reload.
                refreshMenu()
            } catch (e: Exception) {
                // Only Exception is caught here.
                handleNetworkError(e)
            }
        }
    }

    fun addMenuItem(categoryId: Int, request: CreateMenuItemRequest) {
        if (_uiState.value.isOffline) {
            _uiState.update { it.copy(error = "You are offline. Cannot add items.") }
            return
        }
        if (_uiState.value.isMenuItemLimitReached()) {
            _uiState.update { it.copy(error = "Menu item limit (250) reached. Cannot add more items.") }
            return
        }
        viewModelScope.launch {
            try {
                apiClient.createMenuItem(restaurantId, categoryId, request)
                refreshMenu()
            } catch (e: Exception) {
                handleNetworkError(e)
            }
        }
    }

    /**
     * Unlike the add actions, updates have no limit check.
     */
    fun updateMenuItem(categoryId: Int, itemId: Int, request: UpdateMenuItemRequest) {
        if (_uiState.value.isOffline) {
            _uiState.update { it.copy(error = "You are offline. Cannot update items.") }
            return
        }
        viewModelScope.launch {
            try {
                apiClient.updateMenuItem(restaurantId, categoryId, itemId, request)
                refreshMenu()
            } catch (e: Exception) {
                handleNetworkError(e)
            }
        }
    }

    fun deleteMenuItem(categoryId: Int, itemId: Int) {
        if (_uiState.value.isOffline) {
            _uiState.update { it.copy(error = "You are offline. Cannot delete items.") }
            return
        }
        viewModelScope.launch {
            try {
                apiClient.deleteMenuItem(restaurantId, categoryId, itemId)
                refreshMenu()
            } catch (e: Exception) {
                handleNetworkError(e)
            }
        }
    }

    /**
     * The new value is the inverse of the passed item's isAvailable, not of the cached copy. Two
     * taps with the same stale item send the same value twice.
     */
    fun toggleMenuItemAvailability(categoryId: Int, item: MenuItem) {
        if (_uiState.value.isOffline) {
            _uiState.update { it.copy(error = "You are offline. Cannot update availability.") }
            return
        }
        // updateMenuItem repeats the offline check, but with a different error message.
        updateMenuItem(categoryId, item.id, UpdateMenuItemRequest(isAvailable = !item.isAvailable))
    }

    /**
     * Unlike refreshMenu's handler, this leaves isLoading alone. It also sets isOffline to false
     * for any non-offline failure, which unblocks writes.
     */
    private fun handleNetworkError(e: Exception) {
        val isOfflineError = e.message?.contains("Unable to resolve host") == true ||
                e.message?.contains("Failed to connect") == true
        _uiState.update { it.copy(
            error = if (isOfflineError) "Network Error: Check connection" else e.message,
            isOffline = isOfflineError
        ) }
    }
}
