/*
 * Serializable staff record that pairs an id and name with its ChefUser.
 */
package com.selrerex.admin.network

import kotlinx.serialization.Serializable

@Serializable
data class Staff(
    val id: Int,
    val name: String,
    val user: ChefUser
)
