package com.selrerex.admin.di

import com.selrerex.admin.network.SelreRexApiClient
import com.selrerex.admin.ui.viewmodels.StaffAuthViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Koin factory for StaffAuthViewModel */
class StaffAuthViewModelFactory : Function2<Scope, ParametersHolder, Any> {
    /**
     * SelreRexApiClient is resolved from the scope and the parameters go unused; Koin throws when
     * no client is registered.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return StaffAuthViewModel(
            scope.get<SelreRexApiClient>()
        )
    }
}
