package com.selrerex.admin.di

import com.selrerex.admin.network.SelreRexApiClient
import com.selrerex.admin.ui.viewmodels.AddRestaurantViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Koin factory for AddRestaurantViewModel */
class AddRestaurantViewModelFactory : Function2<Scope, ParametersHolder, Any> {
    /**
     * SelreRexApiClient must be registered in the scope; the passed parameters are ignored and
     * each call builds a new instance.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        val apiClient = scope.get<SelreRexApiClient>()
        return AddRestaurantViewModel(apiClient)
    }
}
