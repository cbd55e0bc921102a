package com.selrerex.admin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import com.selrerex.admin.data.TokenManager
import com.selrerex.admin.data.local.db.AppDatabase
import com.selrerex.admin.di.platformModule
import com.selrerex.admin.di.sharedModule
import com.selrerex.admin.network.OtpRequest
import com.selrerex.admin.network.SelreRexApiClient
import com.selrerex.admin.network.VerifyOtpRequest
import com.selrerex.admin.platform.PrinterService
import com.selrerex.admin.ui.viewmodels.PrinterDevice
import com.selrerex.stub.StubBackend
import com.selrerex.stub.phoneKey
import java.nio.file.Files
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.BeforeEach
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.ParametersDefinition

/**
 * One stand-in backend for the whole test run, started in-process on a free port before the app's
 * settings are first read; user.home points at a temporary folder, where the database and the
 * token file live.
 */
object TestBackend {
    val home = Files.createTempDirectory("selrerex-home").toFile()
    var backend: StubBackend
    val port: Int

    init {
        System.setProperty("user.home", home.absolutePath)
        backend = StubBackend(0).start()
        port = backend.port
        System.setProperty("selrerex.api.protocol", "http")
        System.setProperty("selrerex.api.host", "127.0.0.1:$port")
    }

    val store get() = backend.store

    fun stop() = backend.stop()

    /** Starts the server again on the same port with the same state. */
    fun restart() {
        backend = StubBackend(port, store = store).start()
    }

    /** The code the stand-in printed for this phone and purpose. */
    fun code(phone: String, context: String = "OWNER_LOGIN"): String =
        synchronized(store.lock) { store.otps[phoneKey(phone) to context]!! }
}

/** Takes the place of the desktop printer: remembers what it was sent. */
class RecordingPrinter : PrinterService {
    val printed = mutableListOf<String>()
    var address: String? = "TEST_PRINTER"
    override suspend fun getSavedPrinterAddress(): String? = address
    override suspend fun savePrinterAddress(address: String) { this.address = address }
    override suspend fun getPairedBluetoothDevices(): List<PrinterDevice> = emptyList()
    override suspend fun getConnectedUsbDevices(): List<PrinterDevice> = emptyList()
    override suspend fun printReceipt(printerAddress: String, receiptText: String): Boolean { synchronized(printed) { printed.add(receiptText) }; return true }
    override suspend fun clearSelectedPrinter() { address = null }
}

/** Starts Koin with the app's own modules for each test, the printer replaced by a recorder. */
abstract class AppTest {
    val backend = TestBackend
    val printer = RecordingPrinter()
    private val viewModels = ViewModelStore()

    @BeforeEach
    fun startApp() {
        startKoin {
            allowOverride(true)
            modules(sharedModule, platformModule, module { single<PrinterService> { printer } })
        }
    }

    @AfterEach
    fun stopApp() {
        viewModels.clear()
        runCatching { get<AppDatabase>().close() }
        stopKoin()
    }

    inline fun <reified T : Any> get(noinline parameters: ParametersDefinition? = null): T =
        GlobalContext.get().get(parameters = parameters)

    /** Keeps a view model until the test ends, then clears it as a screen would. */
    fun <T : ViewModel> keep(viewModel: T): T {
        viewModels.put(UUID.randomUUID().toString(), viewModel)
        return viewModel
    }

    /** Signs in a fresh owner through the app's client and stores the tokens as the app does. */
    fun signInOwner(phone: String = "9" + (100000000..999999999).random()): String = runBlocking {
        val api = get<SelreRexApiClient>()
        api.requestOtp(OtpRequest("+91$phone"))
        val auth = api.verifyOtp(VerifyOtpRequest("+91$phone", backend.code(phone)))
        TokenManager.saveTokensAndPhone(auth.accessToken, auth.refreshToken!!, "+91$phone", auth.userRole!!)
        phone
    }

    fun await(what: String = "condition", seconds: Long = 10, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("Timed out waiting for $what")
            Thread.sleep(50)
        }
    }
}
