/*
 * Builds a new MenuScannerViewModel for Koin without resolving anything from the scope.
 */
package com.selrerex.admin.di

import com.selrerex.admin.ui.viewmodels.MenuScannerViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin factory for MenuScannerViewModel
 */
class MenuScannerViewModelFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        // Scope and parameters both go unused, and each call returns a fresh instance.
        return MenuScannerViewModel()
    }
}
