/*
 * Menu suggestion whose id defaults to a random number string.
 */
package com.selrerex.admin.ui.viewmodels

import kotlin.random.Random

data class SuggestedMenuItem(
    val id: String = Math.abs(Random.nextLong()).toString(),
    val name: String,
    val price: String
)
