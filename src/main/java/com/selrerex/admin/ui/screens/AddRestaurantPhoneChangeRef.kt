package com.selrerex.admin.ui.screens

import com.selrerex.admin.ui.viewmodels.AddRestaurantViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to AddRestaurantViewModel.onPhoneNumberChange.
internal class AddRestaurantPhoneChangeRef(receiver: Any?) : FunctionReferenceImpl(1, receiver, AddRestaurantViewModel::class.java, "onPhoneNumberChange", "onPhoneNumberChange(Ljava/lang/String;)V", 0), (String) -> kotlin.Unit {
    /**
     * The receiver must be an AddRestaurantViewModel or the cast throws ClassCastException; the
     * phone text is forwarded exactly as typed.
     */
    override fun invoke(text: String) {
        (receiver as AddRestaurantViewModel).onPhoneNumberChange(text)
    }
}
