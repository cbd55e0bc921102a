/*
 * Greets the user and offers three role cards side by side. Tapping a card only calls the matching
 * callback, so the caller decides where each role signs in. RoleCard draws one card from a title,
 * a bundled drawable and that callback.
 */
package com.selrerex.admin.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.selrerex.admin.resources.Res
import com.selrerex.admin.resources.chef_login
import com.selrerex.admin.resources.owner_login
import com.selrerex.admin.resources.staff_login
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource

/**
 * The first screen: one card per role, each leading to that role's sign-in.
 */
@Composable
fun LoginScreen(
    onNavigateToOwnerAuth: () -> Unit,
    onNavigateToStaffAuth: () -> Unit,
    onNavigateToChefLogin: () -> Unit
) {
    // The content is centred both ways on the screen, with 24dp of padding kept free around it.
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Text("Welcome", style = MaterialTheme.typography.headlineLarge, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(8.dp))
        Text("Who is signing in?", style = MaterialTheme.typography.titleMedium)
        Spacer(Modifier.height(32.dp))
        // The row neither scrolls nor wraps: three 200dp cards with two 24dp gaps need 648dp of
        // width.
        Row(horizontalArrangement = Arrangement.spacedBy(24.dp)) {
            RoleCard("Owner", Res.drawable.owner_login, onNavigateToOwnerAuth)
            RoleCard("Staff", Res.drawable.staff_login, onNavigateToStaffAuth)
            RoleCard("Chef", Res.drawable.chef_login, onNavigateToChefLogin)
        }
    }
}

@Composable
private fun RoleCard(title: String, picture: DrawableResource, onClick: () -> Unit) {
    // The whole card is the click target, not just the picture or the title.
    Card(modifier = Modifier.width(200.dp).clickable(onClick = onClick)) {
        // A 200dp card minus 16dp of padding on each side leaves 168dp, so the fixed column width
        // fills the card exactly.
        Column(modifier = Modifier.padding(16.dp).width(168.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            // The title doubles as the image's content description, so screen readers announce the
            // role.
            Image(painterResource(picture), contentDescription = title, modifier = Modifier.size(140.dp))
            Spacer(Modifier.height(12.dp))
            Text(title, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
        }
    }
}
