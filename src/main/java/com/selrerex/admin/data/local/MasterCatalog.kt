package com.selrerex.admin.data.local

import kotlinx.serialization.Serializable

/**
 * The whole catalog file: files/master_catalog.json holds {"catalog": [ categories ]}.
 */
@Serializable
data class MasterCatalog(
    val catalog: List<CatalogCategory>
)
