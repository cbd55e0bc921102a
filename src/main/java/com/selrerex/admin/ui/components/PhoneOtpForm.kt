/*
 * Renders a stateless two-step sign-in form inside a Scaffold with a back arrow. The caller owns
 * every value and picks the step through otpStep, and each edit or tap goes straight to a callback
 * with no local state. In the phone step a 10-character number unlocks Send OTP. In the code step
 * Verify needs a non-blank code and Resend reuses onRequestOtp. isLoading disables every action
 * button and swaps its label for a small spinner, and a non-null error shows below either step.
 */
package com.selrerex.admin.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * The two sign-in steps every role goes through: a 10-digit phone number (sent with +91), then the
 * one-time code sent to it. [otpStep] picks the step; the callbacks are the view model's.
 */
@Composable
fun PhoneOtpForm(
    title: String,
    subtitle: String,
    phoneNumber: String,
    otp: String,
    otpStep: Boolean,
    isLoading: Boolean,
    error: String?,
    onBack: () -> Unit,
    onPhoneNumberChange: (String) -> Unit,
    onOtpChange: (String) -> Unit,
    onRequestOtp: () -> Unit,
    onVerifyOtp: () -> Unit,
) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(title) },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
                }
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier.padding(padding).fillMaxSize().padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            // The inner column is capped at 420 dp, so the fields stay narrow on wide screens
            // while the outer column keeps them centred.
            Column(modifier = Modifier.widthIn(max = 420.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                Text(subtitle, style = MaterialTheme.typography.bodyLarge, textAlign = TextAlign.Center)
                Spacer(Modifier.height(24.dp))
                if (!otpStep) {
                    // The +91 prefix is only drawn and is never part of the value, so phoneNumber
                    // holds the local number alone and is passed on unfiltered.
                    OutlinedTextField(
                        value = phoneNumber,
                        onValueChange = onPhoneNumberChange,
                        label = { Text("Phone number") },
                        prefix = { Text("+91 ") },
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                        modifier = Modifier.fillMaxWidth()
                    )
                    Spacer(Modifier.height(16.dp))
                    // Enabled only when not loading and the text is exactly 10 characters long; 9
                    // or 11 characters keep it disabled.
                    Button(onClick = onRequestOtp, enabled = !isLoading && phoneNumber.length == 10, modifier = Modifier.fillMaxWidth()) {
                        // While loading, the button stays disabled and shows a spinner instead of
                        // its label, so a request cannot be sent twice.
                        if (isLoading) CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp) else Text("Send OTP")
                    }
                } else {
                    Text("Enter the code sent to +91 $phoneNumber", style = MaterialTheme.typography.bodyMedium)
                    Spacer(Modifier.height(12.dp))
                    // NumberPassword gives a digit keyboard and hides the entered code.
                    OutlinedTextField(
                        value = otp,
                        onValueChange = onOtpChange,
                        label = { Text("One-time code") },
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                        modifier = Modifier.fillMaxWidth()
                    )
                    Spacer(Modifier.height(16.dp))
                    Button(onClick = onVerifyOtp, enabled = !isLoading && otp.isNotBlank(), modifier = Modifier.fillMaxWidth()) {
                        if (isLoading) CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp) else Text("Verify and sign in")
                    }
                    // Resend reuses onRequestOtp; whether the form stays on this step depends only
                    // on the otpStep the caller passes back.
                    TextButton(onClick = onRequestOtp, enabled = !isLoading) { Text("Resend code") }
                }
                // The error text sits after both branches, so it shows under whichever step is
                // active.
                error?.let {
                    Spacer(Modifier.height(16.dp))
                    Text(it, color = MaterialTheme.colorScheme.error, textAlign = TextAlign.Center)
                }
            }
        }
    }
}
