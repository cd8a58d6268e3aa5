package api

import com.fenriro.sdk.veui.data.templates.TemplatesResponse
import kotlinx.coroutines.CancellationException

/** The templates service's data: the template list, or the failure that kept it from loading. */
class ApiRepository(private val apiClient: ApiClient) {

    internal suspend fun fetchTemplates(): Result<TemplatesResponse> = try {
        Result.success(apiClient.templatesApi.getTemplates())
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.failure(e)
    }
}
