package com.selrerex.admin.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A chef of a restaurant: the linked user and the uploaded picture's URL, if any.
 */
@Serializable
data class Chef(
    val id: Int,
    val user: ChefUser,
    @SerialName("profile_picture_url") val profilePictureUrl: String? = null
)
