/*
 * Serves as the root object for the resource accessors. The nested objects are empty namespaces,
 * which are extended by properties such as Res.drawable.chef_login. The two functions put this
 * module's composeResources prefix before a relative path and then hand it to the library's byte
 * reader or URI lookup.
 */
package com.selrerex.admin.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringArrayResource
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.readResourceBytes
import org.jetbrains.compose.resources.getResourceUri

public object Res {
  public object string

  public object drawable

  public object array

  public object plurals

  public object font

  /**
   * The path is relative: "drawable/chef_login.png" resolves to
   * composeResources/com.selrerex.admin.resources/drawable/chef_login.png.
   */
  @ExperimentalResourceApi
  public suspend fun readBytes(path: String): ByteArray =
      readResourceBytes("composeResources/com.selrerex.admin.resources/" + path)

  /**
   * Prepends the same prefix as readBytes, so a relative path that works there also works here.
   */
  @ExperimentalResourceApi
  public fun getUri(path: String): String = getResourceUri("composeResources/com.selrerex.admin.resources/" + path)
}
