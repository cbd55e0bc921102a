/*
 * Defines the three login image resources and their public accessors. Each Res.drawable property
 * forwards to a lazy field in CommonMainDrawable0, which calls the matching init function once.
 * The collector copies the same three resources into a map keyed by their bare names.
 */
@file:OptIn(InternalResourceApi::class)

package com.selrerex.admin.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

@InternalResourceApi
internal fun _collectCommonMainDrawable0Resources(map: MutableMap<String, DrawableResource>) {
  // Reading each property triggers its lazy init, so collecting builds all three resources.
  map.put("chef_login", CommonMainDrawable0.chef_login)
  map.put("owner_login", CommonMainDrawable0.owner_login)
  map.put("staff_login", CommonMainDrawable0.staff_login)
}

public val Res.drawable.chef_login: DrawableResource
  get() = CommonMainDrawable0.chef_login

/**
 * The id has a "drawable:" prefix but the map key does not; the single item has an empty qualifier
 * set and points at the packaged PNG path.
 */
internal fun init_chef_login(): DrawableResource = DrawableResource(
  "drawable:chef_login",
    setOf(
      ResourceItem(setOf(), "composeResources/com.selrerex.admin.resources/drawable/chef_login.png", -1, -1),
    )
)

public val Res.drawable.owner_login: DrawableResource
  get() = CommonMainDrawable0.owner_login

internal fun init_owner_login(): DrawableResource = DrawableResource(
  "drawable:owner_login",
    setOf(
      ResourceItem(setOf(), "composeResources/com.selrerex.admin.resources/drawable/owner_login.png", -1, -1),
    )
)

public val Res.drawable.staff_login: DrawableResource
  get() = CommonMainDrawable0.staff_login

internal fun init_staff_login(): DrawableResource = DrawableResource(
  "drawable:staff_login",
    setOf(
      ResourceItem(setOf(), "composeResources/com.selrerex.admin.resources/drawable/staff_login.png", -1, -1),
    )
)
