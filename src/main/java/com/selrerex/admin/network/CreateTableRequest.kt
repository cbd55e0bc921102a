/*
 * Request body for creating a table, carrying only its required name.
 */
package com.selrerex.admin.network

import kotlinx.serialization.Serializable

@Serializable
data class CreateTableRequest(val name: String)
