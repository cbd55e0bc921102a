/*
 * Holds the chef list with loading, error and offline flags, plus the add-chef dialog's open flag,
 * name, phone and image inputs and its own separate error.
 */
package com.selrerex.admin.ui.viewmodels

import com.selrerex.admin.network.Chef

data class TeamUiState(
    val chefs: List<Chef> = emptyList(),
    val isLoading: Boolean = false,
    val error: String? = null,
    val isOfflineMode: Boolean = false,
    // Add Chef Dialog State
    val isAddChefDialogOpen: Boolean = false,
    val newChefName: String = "",
    val newChefPhone: String = "",
    val newChefImageUri: String? = null,
    val addChefError: String? = null
)
