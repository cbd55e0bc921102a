/*
 * Serializable request body that carries only the new category's name.
 */
package com.selrerex.admin.network

import kotlinx.serialization.Serializable

@Serializable
data class CreateCategoryRequest(
    val name: String
)
