package com.selrerex.admin.ui.screens

import com.selrerex.admin.ui.viewmodels.OwnerAuthViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Forwards each input string to onPhoneNumberChange. The receiver must be an OwnerAuthViewModel,
 * or the cast throws.
 */
private class OwnerAuthPhoneInputChange(
    receiver: Any?,
) : FunctionReferenceImpl(
    1,
    receiver,
    OwnerAuthViewModel::class.java,
    "onPhoneNumberChange",
    "onPhoneNumberChange(Ljava/lang/String;)V",
    0,
),
    (String) -> Unit {
    override fun invoke(p1: String) {
        (this.receiver as OwnerAuthViewModel).onPhoneNumberChange(p1)
    }
}
