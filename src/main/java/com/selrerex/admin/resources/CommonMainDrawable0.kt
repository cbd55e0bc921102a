/*
 * Holds the three login drawables; each is created by its init function only on first access and
 * then reused.
 */
package com.selrerex.admin.resources

import org.jetbrains.compose.resources.DrawableResource

internal object CommonMainDrawable0 {
  public val chef_login: DrawableResource by 
      lazy { init_chef_login() }

  public val owner_login: DrawableResource by 
      lazy { init_owner_login() }

  public val staff_login: DrawableResource by 
      lazy { init_staff_login() }
}
