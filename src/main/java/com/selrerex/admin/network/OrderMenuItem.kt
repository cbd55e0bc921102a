/*
 * Serializable data record that holds a single name string for a menu item.
 */
package com.selrerex.admin.network

import kotlinx.serialization.Serializable

@Serializable
data class OrderMenuItem(val name: String)
