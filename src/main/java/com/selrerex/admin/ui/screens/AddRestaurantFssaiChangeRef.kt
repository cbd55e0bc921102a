package com.selrerex.admin.ui.screens

import com.selrerex.admin.ui.viewmodels.AddRestaurantViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to AddRestaurantViewModel.onFssaiChange.
internal class AddRestaurantFssaiChangeRef(receiver: Any?) : FunctionReferenceImpl(1, receiver, AddRestaurantViewModel::class.java, "onFssaiChange", "onFssaiChange(Ljava/lang/String;)V", 0), (String) -> kotlin.Unit {
    /**
     * The receiver must be an AddRestaurantViewModel or the cast throws ClassCastException; the
     * FSSAI text is passed through unchanged.
     */
    override fun invoke(text: String) {
        (receiver as AddRestaurantViewModel).onFssaiChange(text)
    }
}
