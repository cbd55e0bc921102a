package com.selrerex.admin.ui.screens

import com.selrerex.admin.ui.viewmodels.AddRestaurantViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to AddRestaurantViewModel.onNameChange.
internal class AddRestaurantNameChangeRef(receiver: Any?) : FunctionReferenceImpl(1, receiver, AddRestaurantViewModel::class.java, "onNameChange", "onNameChange(Ljava/lang/String;)V", 0), (String) -> kotlin.Unit {
    /**
     * The receiver must be an AddRestaurantViewModel or the cast throws ClassCastException; the
     * name text is passed through unchanged.
     */
    override fun invoke(text: String) {
        (receiver as AddRestaurantViewModel).onNameChange(text)
    }
}
