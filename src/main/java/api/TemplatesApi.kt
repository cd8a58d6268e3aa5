package api

import com.fenriro.sdk.veui.data.templates.TemplatesResponse
import retrofit2.http.GET

/** The templates service: the template list, by category. */
internal interface TemplatesApi {
    @GET("templates")
    suspend fun getTemplates(): TemplatesResponse
}
