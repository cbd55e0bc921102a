package com.selrerex.admin.ui.screens

import com.selrerex.admin.ui.viewmodels.OwnerAuthViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Takes no arguments. The receiver must be an OwnerAuthViewModel, or invoke throws.
 */
private class OwnerAuthVerifyOtp(
    receiver: Any?,
) : FunctionReferenceImpl(
    0,
    receiver,
    OwnerAuthViewModel::class.java,
    "verifyOtp",
    "verifyOtp()V",
    0,
),
    () -> Unit {
    override fun invoke() {
        (this.receiver as OwnerAuthViewModel).verifyOtp()
    }
}
