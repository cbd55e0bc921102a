/*
 * Builds the admin dashboard for one restaurant in Compose. The top bar holds an open/closed
 * toggle and a language picker. A six-entry navigation shows as a bottom bar on narrow windows and
 * as a side rail on wide ones, and the content area swaps screens by the selected index.
 * RestaurantDashboardScreen resolves three ViewModels from Koin, each keyed by restaurantId, and
 * reads the dashboard ViewModel's state flow to drive the title, the toggle and the Counter tab.
 * The selected index is the one piece of state both navigation forms write, and the when block
 * reads it to choose what to show.
 */
package com.selrerex.admin.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Place
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationRail
import androidx.compose.material3.NavigationRailItem
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import org.koin.compose.koinInject
import com.selrerex.admin.ui.features.menumanagement.CategoryManager
import com.selrerex.admin.ui.screens.profile.ProfileScreen
import com.selrerex.admin.ui.viewmodels.CategoryViewModel
import com.selrerex.admin.ui.viewmodels.ReportsViewModel
import com.selrerex.admin.ui.viewmodels.RestaurantDashboardViewModel

/**
 * Shows the restaurant's open state as an outlined button whose label and content color follow
 * isOpen. It holds no state of its own, so the caller must update isOpen and isLoading after
 * onClick for the button to change.
 */
@Composable
fun StatusToggleButton(
    isOpen: Boolean,
    isLoading: Boolean,
    onClick: () -> Unit
) {
    // A fixed color is used when open and the theme's error color when closed, so only the closed
    // state follows the active color scheme.
    val contentColor = if (isOpen) Color(0xFF16A34A) else MaterialTheme.colorScheme.error
    
    // The button is disabled while loading, so taps made while a toggle is in flight do not reach
    // onClick again.
    OutlinedButton(
        onClick = onClick,
        enabled = !isLoading,
        colors = ButtonDefaults.outlinedButtonColors(
            contentColor = contentColor
        )
    ) {
        if (isLoading) {
            // While loading, the 20dp spinner takes the place of the label rather than sitting
            // beside it.
            CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
        } else {
            Text(text = if (isOpen) "OPENED" else "CLOSED")
        }
    }
}

/**
 * Shows the current language code on a text button and lets the user pick another from a dropdown.
 * The choice is kept in this composable's own state and is not passed out to any caller.
 */
@Composable
fun TopBarLanguageSelector() {
    // Plain remember is used, not rememberSaveable, so the open flag and the chosen code reset to
    // closed and "en" when the composable leaves composition or the activity is recreated.
    var expanded by remember { mutableStateOf(false) }
    var currentLocale by remember { mutableStateOf("en") }
    
    // Each pair is a code shown upper-cased on the button and a title shown in the menu; for
    // example, picking the "ta" entry makes the button read "🌐 TA".
    val languages = listOf(
        "en" to "English",
        "hi" to "हिंदी",
        "ta" to "தமிழ்",
        "te" to "తెలుగు",
        "kn" to "ಕನ್ನಡ",
        "ml" to "മലയാളം",
        "mr" to "मराठी",
        "bn" to "বাংলা",
        "or" to "ଓଡ଼ିଆ"
    )

    // Putting the button and the menu in one Box makes the DropdownMenu position itself relative
    // to the button.
    Box(modifier = Modifier) {
        TextButton(onClick = { expanded = true }) {
            Text(
                text = "🌐 ${currentLocale.uppercase()}",
                color = MaterialTheme.colorScheme.primary,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
        }
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false }
        ) {
            // The entry that matches currentLocale is drawn bold in the primary color. After
            // onClick sets the code and closes the menu, the next recomposition moves that
            // highlight to the new entry.
            languages.forEach { (code, title) ->
                DropdownMenuItem(
                    text = { 
                        Text(
                            text = title,
                            fontWeight = if (currentLocale == code) FontWeight.Bold else FontWeight.Normal,
                            color = if (currentLocale == code) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface
                        ) 
                    },
                    onClick = {
                        currentLocale = code
                        expanded = false
                        println("STUBBED KMP I18N: Terminal language changed to $code")
                    }
                )
            }
        }
    }
}

/**
 * Hosts the dashboard for one restaurant; restaurantId is the Koin parameter for every ViewModel
 * and is also forwarded to the tab screens that take it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RestaurantDashboardScreen(
    navController: NavController,
    restaurantId: String
) {
    // --- All ViewModels are created here in the correct scope ---
    val viewModel: RestaurantDashboardViewModel = koinInject<RestaurantDashboardViewModel> { org.koin.core.parameter.parametersOf(restaurantId) }

    // Create the single, shared CategoryViewModel
    val sharedCategoryViewModel: CategoryViewModel = koinInject<CategoryViewModel> { org.koin.core.parameter.parametersOf(restaurantId) }
    
    // The reports ViewModel is resolved here with the others, not inside branch 4, and that branch
    // receives it as a parameter.
    val reportsViewModel: ReportsViewModel = koinInject<ReportsViewModel> { org.koin.core.parameter.parametersOf(restaurantId) }

    // collectAsState recomposes the screen on each new state, which updates the title, the toggle
    // and the Counter tab together.
    val uiState by viewModel.uiState.collectAsState()

    // rememberSaveable keeps the selected tab across configuration changes. The indices 0 to 5
    // follow the order of items and must match the branches of the when below, so reordering one
    // means reordering the other.
    var selectedTabIndex by rememberSaveable { mutableIntStateOf(0) }
    
    val items = arrayOf(
        BottomNavigationItem("Menu", Icons.Default.Menu),
        BottomNavigationItem("Tables", Icons.Default.Place), // Places/Sitting positions
        BottomNavigationItem("Orders", Icons.Default.List),
        BottomNavigationItem("Counter", Icons.Default.ShoppingCart),
        BottomNavigationItem("Reports", Icons.Default.Info), // Statistics/Analytics
        BottomNavigationItem("Settings", Icons.Default.Settings),
    ).toList()

    // BoxWithConstraints exposes the available maxWidth, which decides which navigation form is
    // used.
    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        // At 840dp and above the rail is used; for example, a 600dp-wide window gets the bottom
        // bar and a 1024dp one gets the rail.
        val isDesktop = maxWidth >= 840.dp
        
        Scaffold(
            topBar = {
                TopAppBar(
                    title = {
                        Text(uiState.restaurant?.name ?: "Restaurant")
                    },
                    navigationIcon = {
                        IconButton(onClick = { navController.popBackStack() }) {
                            Icon(Icons.Default.ArrowBack, contentDescription = "Back")
                        }
                    },
                    actions = {
                        // Restaurant Status Toggle: OPEN (green) / CLOSED (red)
                        uiState.restaurant?.let {
                            // The toggle and its spacer appear only once the restaurant is loaded;
                            // until then the actions hold just the language selector.
                            StatusToggleButton(
                                isOpen = it.isOpen,
                                isLoading = uiState.isTogglingStatus,
                                onClick = { viewModel.toggleRestaurantStatus() }
                            )
                            // The spacer sits inside the let so no extra gap appears when the
                            // toggle is absent.
                            Spacer(Modifier.width(8.dp))
                        }

                        // Language selection
                        TopBarLanguageSelector()
                        Spacer(Modifier.width(8.dp))
                    }
                )
            },
            bottomBar = { 
                if (!isDesktop) {
                    // The bottom bar is shown only on narrow windows; on wide ones the bottomBar
                    // slot stays empty and the rail takes over.
                    NavigationBar {
                        items.forEachIndexed { index, item ->
                            NavigationBarItem(
                                selected = selectedTabIndex == index,
                                onClick = { selectedTabIndex = index },
                                icon = { Icon(item.icon, contentDescription = item.title) },
                                label = { Text(item.title) }
                            )
                        }
                    }
                }
            } 
        ) { paddingValues ->
            Row(modifier = Modifier.padding(paddingValues).fillMaxSize()) {
                // The rail sits inside the padded content Row, not a Scaffold slot, so it starts
                // below the top bar and to the left of the tab content.
                if (isDesktop) {
                    NavigationRail(
                        modifier = Modifier.fillMaxHeight(),
                        containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f)
                    ) {
                        // Adds space above the first rail item.
                        Spacer(Modifier.height(16.dp))
                        items.forEachIndexed { index, item ->
                            NavigationRailItem(
                                selected = selectedTabIndex == index,
                                onClick = { selectedTabIndex = index },
                                icon = { Icon(item.icon, contentDescription = item.title) },
                                label = { Text(item.title) }
                            )
                        }
                    }
                    // The divider is drawn only alongside the rail, separating it from the tab
                    // content.
                    androidx.compose.material3.VerticalDivider()
                }

                // weight(1f) gives the content all the width left after the rail and divider, or
                // the full width on narrow windows.
                Box(modifier = Modifier.weight(1f).fillMaxHeight(), contentAlignment = Alignment.TopStart) {
                    when (selectedTabIndex) {
                        // --- Pass the SHARED CategoryViewModel to the CategoryManager ---
                        0 -> CategoryManager(viewModel = sharedCategoryViewModel, navController = navController)
                        // The Tables tab receives the same CategoryViewModel object that the Menu
                        // and Counter tabs get.
                        1 -> TablesScreen(restaurantId, sharedCategoryViewModel)
                        2 -> OrdersScreen(navController = navController, restaurantId = restaurantId, isCounterView = false)
                        // The Counter tab needs the loaded restaurant object, so a centred spinner
                        // is shown while uiState.restaurant is null.
                        3 -> {
                            // Counter screen
                            uiState.restaurant?.let { currentRestaurant ->
                                 CounterScreen(navController = navController, restaurant = currentRestaurant, categoryViewModel = sharedCategoryViewModel)
                            } ?: Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                        }
                        4 -> {
                            ReportsScreen(
                                restaurantId = restaurantId,
                                viewModel = reportsViewModel
                            )
                        }
                        5 -> {
                            // Profile (Settings)
                            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                                // ProfileScreen receives the dashboard ViewModel itself. Its
                                // logout callback navigates to "login_screen" with popUpTo(0)
                                // inclusive applied to that navigation.
                                ProfileScreen(
                                    restaurantId = restaurantId,
                                    dashboardViewModel = viewModel,
                                    onLogout = {
                                        navController.navigate("login_screen") {
                                            popUpTo(0) { inclusive = true }
                                        }
                                    }
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
