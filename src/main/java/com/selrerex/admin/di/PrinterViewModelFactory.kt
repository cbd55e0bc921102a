/*
 * Builds a new PrinterViewModel around whichever PrinterService is bound in the Koin scope.
 */
package com.selrerex.admin.di

import com.selrerex.admin.platform.PrinterService
import com.selrerex.admin.ui.viewmodels.PrinterViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Koin factory for PrinterViewModel */
class PrinterViewModelFactory : Function2<Scope, ParametersHolder, Any> {
    /**
     * The parameters are ignored, and Koin throws if no PrinterService is registered in the scope.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        val printerService = scope.get<PrinterService>()
        return PrinterViewModel(printerService)
    }
}
