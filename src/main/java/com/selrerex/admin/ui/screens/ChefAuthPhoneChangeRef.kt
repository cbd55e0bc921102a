package com.selrerex.admin.ui.screens

import com.selrerex.admin.ui.viewmodels.ChefAuthViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to ChefAuthViewModel.onPhoneNumberChange.
internal class ChefAuthPhoneChangeRef(receiver: Any?) : FunctionReferenceImpl(1, receiver, ChefAuthViewModel::class.java, "onPhoneNumberChange", "onPhoneNumberChange(Ljava/lang/String;)V", 0), (String) -> kotlin.Unit {
    /**
     * The receiver must be a ChefAuthViewModel or the cast throws ClassCastException; the phone
     * text is passed through unchanged.
     */
    override fun invoke(text: String) {
        (receiver as ChefAuthViewModel).onPhoneNumberChange(text)
    }
}
