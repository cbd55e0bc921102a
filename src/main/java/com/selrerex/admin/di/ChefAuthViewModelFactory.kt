package com.selrerex.admin.di

import com.selrerex.admin.network.SelreRexApiClient
import com.selrerex.admin.ui.viewmodels.ChefAuthViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Koin factory for ChefAuthViewModel */
class ChefAuthViewModelFactory : Function2<Scope, ParametersHolder, Any> {
    /**
     * SelreRexApiClient is resolved from the scope and the parameters go unused; Koin throws when
     * no client is registered.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return ChefAuthViewModel(
            scope.get<SelreRexApiClient>()
        )
    }
}
