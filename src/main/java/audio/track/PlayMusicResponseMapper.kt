package audio.track

import android.content.Context
import android.net.Uri
import app.audio.browser.EmptyResponseError
import app.audio.browser.Failure
import app.audio.browser.Result
import app.audio.browser.Success
import app.cache.DataNode
import app.cache.TreeSearch
import app.mubert.ApiException
import app.fenriro.mubert.ExceptionParser
import com.fenriro.sdk.garnerex.mubert.Data
import com.fenriro.sdk.garnerex.mubert.Error
import com.fenriro.sdk.garnerex.mubert.GetPlayMusicResponse

class PlayMusicResponseMapper(
    apiExceptionParser: ExceptionParser,
    private val context: Context,
) : ResponseMapper {
    /**
     * params must be a GetPlayMusicResponse, or the cast throws. Data wins over an error, and a
     * response with neither maps to EmptyResponseError.
     */
    override fun map(params: Any): Result<TreeSearch<TrackCategory>> {
        val response = params as GetPlayMusicResponse
        val notNullResponseData: Data? = response.a
        val responseError: Error? = response.b
        var result: Result<TreeSearch<TrackCategory>>
        if (notNullResponseData != null) {
            // Root with id 0, an empty title and no image. It is the parent of every top-level
            // category.
            val root = TrackCategory(
                0,
                "",
                TrackType.CATEGORY,
                Uri.EMPTY,
                null
            )
            val rootNode = DataNode(root)
            // Builds three levels: category, then group (GROUPS), then channel (TRACKS). Each
            // node's parent points one level up.
            for (category in response.a.a) {
                val cat = TrackCategory(
                    category.a,
                    category.b,
                    TrackType.CATEGORY,
                    randomCoverUri(context),
                    root
                )
                val categoryNode = DataNode(cat)
                for (group in category.d) {
                    val groupCategory = TrackCategory(
                        group.b,
                        group.a,
                        TrackType.GROUPS,
                        randomCoverUri(context),
                        cat
                    )
                    val groupNode = DataNode(groupCategory)
                    for (channel in group.c) {
                        // Channels get no cover. Only categories and groups get one.
                        val track = TrackCategory(
                            channel.a,
                            channel.b,
                            TrackType.TRACKS,
                            Uri.EMPTY,
                            groupCategory
                        )

                        // Appending keeps the channel order of the response. Group and category
                        // order is kept the same way.
                        groupNode.children = groupNode.children + DataNode(track)
                    }
                    categoryNode.children = categoryNode.children + groupNode
                }
                rootNode.children = rootNode.children + categoryNode
            }
            result = Success(TreeSearch(rootNode))
        } else if (responseError != null) {
            val error = ExceptionParser.parse(
                ApiException(responseError.a, responseError.b)
            )
            result = Failure(error)
        } else {
            result = Failure(EmptyResponseError())
        }
        return result
    }
}
