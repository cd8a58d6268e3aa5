/*
 * Turns a play-music response into a Result that wraps a TreeSearch. map builds a DataNode tree
 * under a synthetic root, with categories, then their groups, then channels as leaves. Each node
 * holds a TrackCategory that links back to its parent. A response without data becomes a Failure,
 * using the injected parser if there is an error.
 */
package audio.track

import android.content.Context
import android.net.Uri
import app.audio.browser.EmptyResponseError
import app.audio.browser.Failure
import app.audio.browser.Result
import app.cache.DataNode
import app.cache.TreeSearch
import app.fenriro.mubert.ApiException
import app.fenriro.mubert.ExceptionParser
import com.fenriro.sdk.garnerex.mubert.Data
import com.fenriro.sdk.garnerex.mubert.Error
import com.fenriro.sdk.garnerex.mubert.GetPlayMusicResponse

class PlayMusicResponseMapper(
    private val apiExceptionParser: ExceptionParser,
    private val context: Context,
) : ResponseMapper<TreeSearch> {
    /**
     * params must be a GetPlayMusicResponse or the cast throws. Data is checked first, so a
     * response carrying both data and an error still maps to Data.
     */
    override fun map(params: Any): Result<TreeSearch> {
        val response = params as GetPlayMusicResponse
        val notNullResponseData: Data? = response.data
        val responseError: Error? = response.error
        var result: Result<TreeSearch>
        if (notNullResponseData != null) {
            // The root has id 0, an empty title and no parent. It anchors the tree and is the
            // parent of each top-level category.
            val root = TrackCategory(
                0,
                "",
                TrackType.CATEGORY,
                Uri.EMPTY,
                null
            )
            val rootNode = DataNode(root)
            for (category in notNullResponseData.categories) {
                val cat = TrackCategory(
                    category.categoryId,
                    category.name,
                    TrackType.CATEGORY,
                    randomCoverUri(context),
                    root
                )
                val categoryNode = DataNode(cat)
                for (group in category.groups) {
                    val groupCategory = TrackCategory(
                        group.groupId,
                        group.name,
                        TrackType.GROUPS,
                        randomCoverUri(context),
                        cat
                    )
                    val groupNode = DataNode(groupCategory)
                    // Channels become TRACKS leaves with Uri.EMPTY, and only categories and groups
                    // get a random cover. Example: two groups of three channels each give one
                    // category node, two group nodes and six leaves.
                    for (channel in group.channels) {
                        val track = TrackCategory(
                            channel.channelId,
                            channel.name,
                            TrackType.TRACKS,
                            Uri.EMPTY,
                            groupCategory
                        )

                        // The children list is rebuilt with each append, so the nodes keep the
                        // response's order.
                        groupNode.children = groupNode.children + DataNode(track)
                    }
                    categoryNode.children = categoryNode.children + groupNode
                }
                rootNode.children = rootNode.children + categoryNode
            }
            result = app.audio.browser.Data(TreeSearch(rootNode))
        } else if (responseError != null) {
            val error = apiExceptionParser.parse(
                ApiException(responseError.code, responseError.text)
            )
            result = Failure(error)
        } else {
            // Neither data nor an error was present.
            result = Failure(EmptyResponseError())
        }
        return result
    }
}
