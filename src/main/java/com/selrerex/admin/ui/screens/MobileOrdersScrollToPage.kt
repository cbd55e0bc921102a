package com.selrerex.admin.ui.screens

import androidx.compose.foundation.pager.PagerState

// Scroll to page helper
suspend fun PagerState.animatedScrollToPage(index: Int) {
    // Suspends until the animated scroll ends; cancelling the calling coroutine stops it.
    animateScrollToPage(index)
}
