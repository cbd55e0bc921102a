package com.selrerex.admin.ui.screens

import com.selrerex.admin.ui.viewmodels.OwnerAuthViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 1 matches the single String parameter. A receiver that is not an OwnerAuthViewModel throws
 * on invoke.
 */
private class OwnerAuthPhoneNumberChange(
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
