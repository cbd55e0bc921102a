/*
 * Two singleton states: phone entry and OTP entry.
 */
package com.selrerex.admin.ui.viewmodels

sealed interface AuthScreenState { object PhoneEntry : AuthScreenState; object OtpEntry : AuthScreenState }
