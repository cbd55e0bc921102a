/*
 * Carries a restaurant's id, name and optional picture URL as serializable JSON data.
 */
package com.selrerex.admin.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ChefRestaurant(
    val id: String,
    val name: String,
    @SerialName("profile_picture_url")
    val profilePictureUrl: String? = null
)
