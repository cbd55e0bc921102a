package com.selrerex.admin.di

import androidx.room.Room
import androidx.room.RoomDatabase
import com.selrerex.admin.data.local.db.AppDatabase
import com.selrerex.admin.data.local.db.MIGRATION_23_24
import com.selrerex.admin.data.local.db.MIGRATION_24_25
import com.selrerex.admin.data.local.db.MIGRATION_25_26
import com.selrerex.admin.platform.PrinterService
import org.koin.dsl.module
import java.io.File

val platformModule = module {
    // Handing out the builder rather than a built database leaves the final build to whoever
    // resolves it.
    single<RoomDatabase.Builder<AppDatabase>> {
        // The database lives in a data folder under the user's home directory
        val userHome = System.getProperty("user.home")
        val appDataDir = File(userHome, "SelreRexAdminData")
        if (!appDataDir.exists()) {
            appDataDir.mkdirs()
        }
        val dbFile = File(appDataDir, "selrerex.db")
        // An absolute path keeps the file location independent of the working directory. Every
        // migration must stay registered so older files upgrade stepwise instead of being wiped.
        Room.databaseBuilder<AppDatabase>(
            name = dbFile.absolutePath
        ).addMigrations(MIGRATION_23_24, MIGRATION_24_25, MIGRATION_25_26)
    }
    single<PrinterService> { DesktopPrinterService() }
}
