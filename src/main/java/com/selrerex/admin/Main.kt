/*
 * Launches the desktop app: it sets rendering system properties, starts Koin with sharedModule and
 * platformModule only when no global context exists yet, then opens one window that shows
 * AppNavigation and exits the application on close.
 */
package com.selrerex.admin

import androidx.compose.ui.window.application
import androidx.compose.ui.window.Window
import com.selrerex.admin.di.platformModule
import com.selrerex.admin.di.sharedModule
import com.selrerex.admin.ui.navigation.AppNavigation
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin

fun main() {
    System.setProperty("compose.desktop.fonts.experimental.fallback", "false")
    // Both properties are set before application opens the first window.
    System.setProperty("skiko.renderApi", "SOFTWARE")
    // main 함수 실행 직후, Koin이 아직 없으면 초기화합니다.
    if (GlobalContext.getOrNull() == null) {
        startKoin {
            modules(sharedModule, platformModule)
        }
    }

    application {
        Window(
            onCloseRequest = ::exitApplication,
            title = "SampleCo Desktop"
        ) {
            AppNavigation()
        }
    }
}
