/*
 * Keeps one restaurant's menu cache in step with the backend. refreshMenu fetches categories with
 * their nested items, wipes both local tables and reinserts mapped entities, and menu hands
 * observers the DAO's flow over those tables. saveTemplateItemsToBackend posts a bulk template and
 * then calls refreshMenu, so its effect reaches the UI only through the cache.
 */
package com.selrerex.admin.data.repository

import com.selrerex.admin.data.local.CatalogItem
import com.selrerex.admin.data.local.db.dao.CategoryWithMenuItems
import com.selrerex.admin.data.local.db.dao.MenuDao
import com.selrerex.admin.data.local.db.entities.CategoryEntity
import com.selrerex.admin.data.local.db.entities.MenuItemEntity
import com.selrerex.admin.network.SelreRexApiClient
import com.selrerex.admin.network.CreateMenuItemRequest
import com.selrerex.admin.network.MenuTemplateBulkRequest
import kotlinx.coroutines.flow.Flow

/**
 * Repository pattern: network data is written to the local DB first,
 * then the UI observes the DB via Flow.
 */
class MenuRepository(
    private val menuDao: MenuDao,
    private val restaurantId: String,
    private val apiClient: SelreRexApiClient
) {
    /**
     * Built once at construction from the DAO; the repository changes the data behind it only
     * through the DAO clears and inserts.
     */
    val menu: Flow<List<CategoryWithMenuItems>> = menuDao.getMenu()

    /** Fetch latest menu from backend and overwrite local DB cache. */
    suspend fun refreshMenu() {
        // Fetched before anything is cleared, so a failing network call throws here and leaves the
        // existing cache untouched.
        val networkCategories = apiClient.getCategories(restaurantId)
        
        // Clear local db
        menuDao.clearCategories() 
        menuDao.clearMenuItems()

        val categoryEntities = networkCategories.map { netCat ->
            CategoryEntity(
                id = netCat.id,
                restaurantId = restaurantId,
                name = netCat.name,
                isActive = netCat.isActive
            )
        }

        // Items are flattened out of their categories, each taking categoryId from its parent, so
        // a category holding three items yields three rows with that category's id. A null
        // englishName becomes an empty string and a null isGstInclusive becomes false.
        val menuItemEntities = networkCategories.flatMap { netCat ->
            netCat.menuItems.map { netItem ->
                MenuItemEntity(
                    id = netItem.id,
                    categoryId = netCat.id,
                    name = netItem.name,
                    englishName = netItem.englishName ?: "",
                    description = netItem.description,
                    price = netItem.price,
                    discountPrice = netItem.discountPrice,
                    isAvailable = netItem.isAvailable,
                    bogoBuyQuantity = netItem.bogoBuyQuantity,
                    bogoGetQuantity = netItem.bogoGetQuantity,
                    imageUrl = netItem.imageUrl,
                    parcelChargeAmount = netItem.parcelChargeAmount,
                    parcelChargePerQuantity = netItem.parcelChargePerQuantity,
                    gstPercentage = netItem.gstPercentage,
                    isGstInclusive = netItem.isGstInclusive ?: false
                )
            }
        }

        // Categories are inserted before the items that refer to them through categoryId.
        menuDao.insertCategories(categoryEntities)
        menuDao.insertMenuItems(menuItemEntities)
    }

    /** 
     * Send a batch of template items to the backend,
     * and then pull the newly updated menu.
     */
    suspend fun saveTemplateItemsToBackend(categoryName: String, catalogItems: List<CatalogItem>) {
        // Each catalog item's name fills both name fields, and its default_price is sent in string
        // form.
        val requestItems = catalogItems.map { item ->
            CreateMenuItemRequest(
                item.name,
                item.name,
                "Added from Quick Builder",
                item.default_price.toString(),
                null,
                true,
                null,
                null,
                null,
                null,
                null,
                false
            )
        }
        val request = MenuTemplateBulkRequest(categoryName, requestItems)
        apiClient.syncMenuTemplates(restaurantId, request)
        // The cache is rebuilt from the backend, not from the request; if syncMenuTemplates
        // throws, this refresh never runs.
        refreshMenu()
    }
}
