package com.selrerex.admin.ui.screens

import com.selrerex.admin.ui.viewmodels.OwnerAuthViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Has the same target as OwnerAuthRequestOtp, so a retry simply calls requestOtp again.
 */
private class OwnerAuthRequestOtpRetry(
    receiver: Any?,
) : FunctionReferenceImpl(
    0,
    receiver,
    OwnerAuthViewModel::class.java,
    "requestOtp",
    "requestOtp()V",
    0,
),
    () -> Unit {
    override fun invoke() {
        (this.receiver as OwnerAuthViewModel).requestOtp()
    }
}
