package com.selrerex.admin.ui.screens

import com.selrerex.admin.ui.viewmodels.AddRestaurantViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to AddRestaurantViewModel.onPincodeChange.
internal class AddRestaurantPincodeChangeRef(receiver: Any?) : FunctionReferenceImpl(1, receiver, AddRestaurantViewModel::class.java, "onPincodeChange", "onPincodeChange(Ljava/lang/String;)V", 0), (String) -> kotlin.Unit {
    /**
     * The receiver must be an AddRestaurantViewModel or the cast throws ClassCastException; the
     * pincode text is passed through unchanged.
     */
    override fun invoke(text: String) {
        (receiver as AddRestaurantViewModel).onPincodeChange(text)
    }
}
