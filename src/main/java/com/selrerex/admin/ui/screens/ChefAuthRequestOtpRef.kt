package com.selrerex.admin.ui.screens

import com.selrerex.admin.ui.viewmodels.ChefAuthViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to ChefAuthViewModel.requestOtp.
internal class ChefAuthRequestOtpRef(receiver: Any?) : FunctionReferenceImpl(0, receiver, ChefAuthViewModel::class.java, "requestOtp", "requestOtp()V", 0), () -> kotlin.Unit {
    /**
     * Arity 0 matches the no-argument requestOtp; a receiver of another type throws
     * ClassCastException.
     */
    override fun invoke() {
        (receiver as ChefAuthViewModel).requestOtp()
    }
}
