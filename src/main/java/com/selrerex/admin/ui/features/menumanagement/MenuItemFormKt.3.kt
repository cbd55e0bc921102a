package com.selrerex.admin.ui.features.menumanagement

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.selrerex.admin.network.MenuItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Availability switch handler.
private fun onAvailabilityChanged(isAvailable: MutableState<Boolean>, value: Boolean) {
    setAvailable(isAvailable, value)
}

// Marks the form as saving, then runs the save in a coroutine on the given scope.
private fun onSaveClicked(
    scope: CoroutineScope,
    isProcessingSave: MutableState<Boolean>,
    menuItem: MenuItem?,
    currentCategoryId: Int,
    onUpdate: (MenuItem) -> Unit,
    onCreate: (MenuItem) -> Unit,
    name: MutableState<String>,
    showTaxSection: MutableState<Boolean>,
    gstRate: MutableState<String>,
    price: MutableState<String>,
    showOfferSection: MutableState<Boolean>,
    discountPrice: MutableState<String>,
    isAvailable: MutableState<Boolean>,
    bogoBuy: MutableState<String>,
    bogoGet: MutableState<String>,
    selectedCategoryId: MutableState<Int?>,
    parcelCharge: MutableState<String>,
    parcelChargeQty: MutableState<Int>,
    isGstInclusive: MutableState<Boolean>
) {
    // The flag is set synchronously, before the coroutine starts, so the button shows the spinner
    // on the very next frame and a second tap sees the busy state. SaveMenuItemAction receives the
    // same flag, so clearing it is left to that action.
    setProcessingSave(isProcessingSave, true)
    scope.launch {
        // Every field is passed as its MutableState rather than its value, so the action reads the
        // form contents when it runs, not when the click happened.
        SaveMenuItemAction(
            menuItem, currentCategoryId, onUpdate, onCreate, name,
            showTaxSection, gstRate, price, showOfferSection, discountPrice,
            isAvailable, bogoBuy, bogoGet, selectedCategoryId, parcelCharge,
            parcelChargeQty, isGstInclusive, isProcessingSave
        )
    }
}

@Composable
private fun RowScope.saveButtonContent(menuItem: MenuItem?, isProcessingSave: MutableState<Boolean>) {
    // While saving, the label is replaced by a 20dp spinner drawn in onPrimary so it stays visible
    // on the button's primary background.
    if (isProcessingSave.value) {
        CircularProgressIndicator(
             modifier = Modifier.size(20.dp),
             strokeWidth = 2.dp,
             color = MaterialTheme.colorScheme.onPrimary
        )
    } else {
        // A null menuItem means the form is creating a new item; otherwise it is editing an
        // existing one.
        Text(if (menuItem != null) "Save Changes" else "Add Item")
    }
}
