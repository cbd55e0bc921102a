/*
 * Builds a new DashboardViewModel from two dependencies that it resolves out of a Koin scope.
 */
package com.selrerex.admin.di

import com.selrerex.admin.data.repository.RestaurantRepository
import com.selrerex.admin.ui.viewmodels.DashboardViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin factory for DashboardViewModel that injects the RestaurantRepository dependency
 */
class DashboardViewModelFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        val restaurantRepository = scope.get<RestaurantRepository>()
        // The bare get() takes its type from the constructor's second parameter, and Koin throws
        // if nothing of that type is registered.
        return DashboardViewModel(restaurantRepository, scope.get())
    }
}
