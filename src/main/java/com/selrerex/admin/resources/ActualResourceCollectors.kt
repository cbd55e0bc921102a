/*
 * Exposes each kind of resource as a name-keyed map on Res, and each map is built lazily on first
 * read. Only the drawable map is filled, by the collector that adds the three login images. The
 * string, string-array, plural and font maps stay empty because nothing is put into them.
 */
@file:OptIn(InternalResourceApi::class)

package com.selrerex.admin.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringArrayResource
import org.jetbrains.compose.resources.StringResource

/**
 * Kotlin's lazy builds this map once and uses its default synchronized mode, so every later read
 * returns the same instance.
 */
@ExperimentalResourceApi
public val Res.allDrawableResources: Map<String, DrawableResource> by lazy {
    mutableMapOf<String, DrawableResource>().also {
        _collectCommonMainDrawable0Resources(it)
    }
}

@ExperimentalResourceApi
public val Res.allStringResources: Map<String, StringResource> by
    lazy { mutableMapOf<String, StringResource>().also {  } }

@ExperimentalResourceApi
public val Res.allStringArrayResources: Map<String, StringArrayResource> by
    lazy { mutableMapOf<String, StringArrayResource>().also {  } }

@ExperimentalResourceApi
public val Res.allPluralStringResources: Map<String, PluralStringResource> by
    lazy { mutableMapOf<String, PluralStringResource>().also {  } }

@ExperimentalResourceApi
public val Res.allFontResources: Map<String, FontResource> by
    lazy { mutableMapOf<String, FontResource>().also {  } }
