package com.selrerex.admin.network

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.delete
import io.ktor.client.request.forms.formData
import io.ktor.client.request.forms.submitFormWithBinaryData
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.serialization.kotlinx.json.json

/**
 * Relative paths such as "restaurants/$restaurantId/chefs/" carry no host, so requests only reach
 * the server if a base URL is supplied to the client; the client installs none.
 */
class SelreRexApiClient {

    private val client: HttpClient = HttpClient {
        // JSON negotiation lets body() decode responses into Chef and List<Chef>.
        install(ContentNegotiation) { json() }
    }

    suspend fun getChefs(restaurantId: String): List<Chef> =
        client.get("restaurants/$restaurantId/chefs/").body()

    suspend fun createChef(restaurantId: String, name: String, phoneNumber: String, imageBytes: ByteArray, fileName: String): Chef =
        client.submitFormWithBinaryData(
            url = "restaurants/$restaurantId/chefs/",
            formData = formData {
                append("name", name)
                append("phone_number", phoneNumber)
                append("image", imageBytes, Headers.build {
                    // The multipart part needs both a field name and a filename so the server
                    // treats it as an uploaded file rather than a plain text field.
                    append(HttpHeaders.ContentDisposition, """form-data; name="image"; filename="$fileName"""")
                    // Always labelled JPEG, whatever bytes or file extension are passed.
                    append(HttpHeaders.ContentType, "image/jpeg")
                })
            }
        ).body()

    suspend fun deleteChef(restaurantId: String, chefId: Int) {
        client.delete("restaurants/$restaurantId/chefs/$chefId/")
    }

    suspend fun delinkFromRestaurant(restaurantId: String) {
        client.post("chefs/me/restaurants/$restaurantId/delink/")
    }

}
