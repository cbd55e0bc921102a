/*
 * Builds a restaurant menu from a bundled master catalog. On creation it reads and parses the
 * catalog JSON into the state flow. User actions then pick a category, toggle items into a
 * selection map keyed by item name, and edit the prices of selected items. Saving groups the
 * selections by catalog category and passes each group to the repository. All state is one
 * immutable MenuBuilderState replaced through update, and the UI reads it only through uiState.
 */
package com.selrerex.admin.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selrerex.admin.data.local.CatalogItem
import com.selrerex.admin.data.local.MasterCatalog
import com.selrerex.admin.data.repository.MenuRepository
import com.selrerex.admin.resources.Res
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

class MenuBuilderViewModel(
    private val restaurantId: String,
    private val menuRepository: MenuRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(MenuBuilderState())
    val uiState: StateFlow<MenuBuilderState> = _uiState.asStateFlow()

    init {
        loadCatalog()
    }

    private fun loadCatalog() {
        viewModelScope.launch {
            try {
                // 1. Load the raw JSON bytes from Compose Multiplatform Resources
                val bytes = Res.readBytes("files/master_catalog.json")
                
                // 2. Convert bytes to UTF-8 String
                val jsonString = bytes.decodeToString()
                
                // 3. Deserialize the JSON
                val json = Json { ignoreUnknownKeys = true }
                // ignoreUnknownKeys lets the JSON carry fields that MasterCatalog does not
                // declare. A missing resource or any other parse failure ends in the catch below,
                // which stores the exception message as the error.
                val parsedData = json.decodeFromString<MasterCatalog>(jsonString)

                _uiState.update { state ->
                    state.copy(
                        isLoading = false,
                        catalog = parsedData.catalog
                    )
                }
            } catch (e: Exception) {
                _uiState.update { it.copy(isLoading = false, error = "Failed to load catalog: ${e.message}") }
            }
        }
    }

    // ==========================================
    // USER ACTIONS
    // ==========================================

    fun selectCategory(index: Int) {
        _uiState.update { it.copy(selectedCategoryIndex = index) }
    }

    fun toggleItem(item: CatalogItem) {
        _uiState.update { state ->
            val currentSelections = state.selectedItems.toMutableMap()
            // Because selections are keyed by name, two catalog items with the same name share one
            // slot. Toggling either of them removes whichever one is stored.
            if (currentSelections.containsKey(item.name)) {
                currentSelections.remove(item.name)
            } else {
                currentSelections[item.name] = item
            }
            state.copy(selectedItems = currentSelections)
        }
    }

    fun updateItemPrice(itemName: String, newPrice: String) {
        // Text such as "12," parses to null and leaves the state unchanged, while "12.5" stores
        // 12.5. A name that is not currently selected is ignored, so only selected items get
        // prices.
        val priceDouble = newPrice.toDoubleOrNull() ?: return // Ignore if invalid text
        _uiState.update { state ->
            val currentSelections = state.selectedItems.toMutableMap()
            currentSelections[itemName]?.let { existingItem ->
                currentSelections[itemName] = existingItem.copy(default_price = priceDouble)
            }
            state.copy(selectedItems = currentSelections)
        }
    }

    fun saveMenuToDatabase() {
        // The selections are copied before the coroutine starts, so changes made while the save is
        // running are not included.
        val itemsToSave = _uiState.value.selectedItems.values.toList()
        if (itemsToSave.isEmpty()) return
        
        // Each selected item is saved under the catalog category that lists it (by name, as the
        // selections are keyed), falling back to "Main Course" for one that none lists.
        val catalog = _uiState.value.catalog
        val itemsByCategory = itemsToSave.groupBy { item ->
            catalog.firstOrNull { category -> category.items.any { it.name == item.name } }?.category_name ?: "Main Course"
        }
        
        _uiState.update { it.copy(isSaving = true) }
        viewModelScope.launch {
            try {
                // Categories are saved one after another. If one call throws, the remaining groups
                // are skipped, isSavedSuccess stays unset, and earlier calls are not undone here.
                itemsByCategory.forEach { (categoryName, items) -> menuRepository.saveTemplateItemsToBackend(categoryName, items) }
                _uiState.update { it.copy(isSaving = false, isSavedSuccess = true) }
            } catch (e: Exception) {
                _uiState.update { it.copy(isSaving = false, error = "Save failed: ${e.message}") }
            }
        }
    }
}
