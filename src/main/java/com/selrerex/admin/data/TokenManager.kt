package com.selrerex.admin.data

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Properties

/**
 * Every read goes straight to the in-memory Properties, and every write overwrites the whole file
 * at once.
 */
object TokenManager {

    // 데스크톱 환경에서 토큰을 영구 저장할 파일 위치 (예: C:\Users\사용자\.sampleco_prefs)
    private val prefsFile = File(System.getProperty("user.home"), ".sampleco_prefs")
    private val properties = Properties()

    init {
        // 프로그램 시작 시 파일이 있다면 기존 저장된 토큰들을 메모리로 로드
        if (prefsFile.exists()) {
            try {
                // A file that fails to load is only logged, so the app starts logged out with
                // empty properties.
                FileInputStream(prefsFile).use { properties.load(it) }
            } catch (e: Exception) {
                println("TokenManager: Failed to load properties - ${e.message}")
            }
        }
    }

    // 디스크에 영구적으로 덮어쓰는 '안전장치'
    private fun saveToDisk() {
        try {
            // Failures are only printed, so the in-memory values can differ from the file until
            // the next successful save.
            FileOutputStream(prefsFile).use { properties.store(it, "SampleCo Desktop Tokens") }
            println("TokenManager: Successfully saved to ${prefsFile.absolutePath}")
        } catch (e: Exception) {
            println("TokenManager: Failed to save to disk - ${e.message}")
        }
    }

    // 1. 일반 API 통신용 액세스 토큰 (읽을 때마다 현재 저장된 값을 반환)
    fun getToken(): String? = properties.getProperty("access_token")

    // 2. 리프레시 토큰 (토큰 갱신 시 필요)
    val refreshToken: String?
        get() = properties.getProperty("refresh_token")

    // 현재 로그인한 사장님 정보
    val phoneNumber: String?
        get() = properties.getProperty("phone_number")

    /**
     * When no role is stored, including after clearing, this returns OWNER instead of null.
     */
    fun getUserRole(): String? = properties.getProperty("user_role", "OWNER")

    fun saveNewAccessToken(newAccessToken: String) {
        properties.setProperty("access_token", newAccessToken)
        saveToDisk() // 액세스 토큰 갱신 직후에도 디스크 갱신
    }

    // 로그인 시 토큰, 전화번호, 역할을 함께 저장
    fun saveTokensAndPhone(accessToken: String, refreshToken: String, phone: String, role: String) {
        properties.setProperty("access_token", accessToken)
        properties.setProperty("refresh_token", refreshToken)
        properties.setProperty("phone_number", phone)
        properties.setProperty("user_role", role)
        saveToDisk() // 로그인 즉시 디스크에 저장 (강제 종료에 대비)
    }

    fun clearTokenAndPhone() {
        properties.clear() // 메모리 내 저장값 모두 삭제
        // The empty file is still written, so the next start loads no tokens.
        saveToDisk() // 파일도 텅 빈 상태로 덮어씌움
    }
}
