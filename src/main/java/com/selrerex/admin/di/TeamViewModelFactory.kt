/*
 * Builds a new TeamViewModel around the SelreRexApiClient resolved from a Koin scope.
 */
package com.selrerex.admin.di

import com.selrerex.admin.network.SelreRexApiClient
import com.selrerex.admin.ui.viewmodels.TeamViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin factory for TeamViewModel
 */
class TeamViewModelFactory : Function2<Scope, ParametersHolder, Any> {
    /**
     * The parameters go unused, and resolution fails with a Koin exception when no client is
     * registered.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return TeamViewModel(
            scope.get<SelreRexApiClient>()
        )
    }
}
