package com.selrerex.admin.ui.screens

import com.selrerex.admin.ui.viewmodels.AddRestaurantViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to AddRestaurantViewModel.saveRestaurant.
internal class AddRestaurantSaveRef(receiver: Any?) : FunctionReferenceImpl(0, receiver, AddRestaurantViewModel::class.java, "saveRestaurant", "saveRestaurant()V", 0), () -> kotlin.Unit {
    /**
     * Arity 0 matches the no-argument saveRestaurant; a receiver of any other type throws
     * ClassCastException.
     */
    override fun invoke() {
        (receiver as AddRestaurantViewModel).saveRestaurant()
    }
}
