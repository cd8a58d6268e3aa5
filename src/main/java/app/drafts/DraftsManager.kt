/*
 * Keeps the list of drafts and the selected draft in two state flows, loads both from
 * sessions.json on construction, and writes them back in resetPreviousDraft, updateDraft and
 * deleteDraft. Lookups by draft compare creation time, so replacing and removing a draft matches
 * on that timestamp rather than on object identity. New drafts get a same-day index from
 * countDraftsOnSameDay, and removals renumber the list through reindexDrafts. Each draft owns a
 * directory under sessions named by its timestamp. getSession wraps the current draft's directory
 * in a cached MediaStorageLayout, and deletion removes a directory only after the new state has
 * been saved.
 */
package app.drafts

import android.content.Context
import android.os.Bundle
import android.util.Log
import app.hardware.DispatcherHolder
import app.json.JsonUtils
import app.media3.Draft
import app.media3.DraftRepository
import app.media3.MediaStorageLayout
import app.media3.Preview
import app.media3.UriHelper
import app.util4.SdkLog
import app.util4.TimeConstants
import app.utils.LogConfig
import app.video.decode.GifMaker
import com.bumptech.glide.d_2
import com.google.android.gms.internal.measurement.E1_2
import com.google.android.gms.internal.measurement.Z1_2
import gallery.SortComparator
import util.replaceContents
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.charset.StandardCharsets
import java.util.Date

class DraftsManager(
    rootStorageDir: File,
    val uriHelper: UriHelper,
    val cameraSessionHelper: Lazy<*>,
    val editorSessionHelper: Lazy<*>,
    val gifMaker: GifMaker,
    val context: Context
) : DraftRepository {
    /**
     * Cache of the last layout built by getSession, paired with the draft directory it was built
     * for.
     */
    private var lastDraftSession: Pair<File, MediaStorageLayout>? = null

    /**
     * mkdirs runs at construction, so the directory exists before sessions.json or any draft
     * directory is placed in it.
     */
    private val sessionsDir = File(rootStorageDir, "sessions").also { it.mkdirs() }

    /**
     * A freshly created file is empty, so init fails to parse it and falls back to a single new
     * draft.
     */
    private val sessionsFile: File = File(sessionsDir, "sessions.json")
        .apply { if (!exists()) createNewFile() }

    val coroutineContext = CoroutineScope(DispatcherHolder.dispatchers.background)

    val draftsFlow: MutableStateFlow<List<Draft>>
    val currentDraftFlow: MutableStateFlow<Draft>

    init {
        // This is assigned before anything else because createNewDraft reads it. While the list is
        // empty, createNewDraft's filter never runs its lambda, so the not-yet-assigned
        // currentDraftFlow is not read.
        draftsFlow = MutableStateFlow(emptyList())

        val stored = try {
            JSONObject(sessionsFile.readText())
        } catch (e: JSONException) {
            Log.w("DraftsManager", "Cannot deserialize", e)
               
            if (LogConfig.instance != null) {
                SdkLog.log("DraftsManager", "Cannot deserialize")
            }
            JSONObject()
        }

        // Any failure in this block, such as a missing "available" or "current" key or a failed
        // getValue, gives index -1 and no drafts, which leads to a new draft below.
        val (selectedIndex, drafts) = runCatching {
            stored.run {
                val entries = getJSONArray("available")
                // The map is keyed by creation time, so a duplicate created_at overwrites the
                // earlier draft but keeps its first insertion position.
                val parsed = LinkedHashMap<Long, Draft>()
                for (index in 0 until entries.length()) {
                    val draft = Z1_2.t(entries.getJSONObject(index))
                    parsed[draft.creationTimestampMs] = draft
                }
                // Parents are linked only after every draft has been read
                for (index in 0 until entries.length()) {
                    val entry = entries.getJSONObject(index)
                    val ts = entry.getLong("created_at")
                    val parentTs = JsonUtils.optLongOrNull(entry, "parent")
                    // parsed[null] is null, so an entry with no parent, or with a parent timestamp
                    // not in the list, gets parent null. Replacing an existing key keeps the map
                    // order.
                    parsed[ts] = parsed.getValue(ts).copy(parent = parsed[parentTs])
                }
                SelectionState(getInt("current"), parsed.values.toList())
            }
        }.getOrDefault(SelectionState(-1, emptyList()))

        // When drafts were loaded, "current" must be a valid index into them. For example, current
        // 1 with three drafts selects the second.
        val activeDraft = if (drafts.isEmpty()) createNewDraft(null) else drafts[selectedIndex]
        draftsFlow.value = if (drafts.isEmpty()) listOf(activeDraft) else drafts

        currentDraftFlow = MutableStateFlow(activeDraft)

        // Only a freshly created first draft is saved at once, because a loaded list is already on
        // disk.
        if (drafts.isEmpty()) {
            saveSessions()
        }
    }

    override fun getSession(): MediaStorageLayout {
        val cached = lastDraftSession
        val draftDir = currentDraftFlow.value.dir

        // The check compares absolute paths, so a current draft with a different directory
        // rebuilds the layout and replaces the cache.
        if (cached != null && cached.first.absolutePath == draftDir.absolutePath) {
            return cached.second
        }

        return MediaStorageLayout(uriHelper, draftDir).also {
            lastDraftSession = Pair(draftDir, it)
        }
    }
    /**
     * This only appends to the list; the current draft and sessions.json stay unchanged here.
     */
    fun addNewDraft(): Draft {
        val draft = createNewDraft(null)
        val logMessage = "addNewDraft = $draft"
         Log.d("DraftsManager", logMessage)
         if (LogConfig.instance != null) { SdkLog.log("DraftsManager", logMessage) }
        draftsFlow.value = draftsFlow.value + draft
        return draft
    }

    fun createNewDraft(tag: Draft?): Draft {
        val logMessage = "createNewDraft parent = $tag"

        val timestamp = System.currentTimeMillis()

        // The current draft is left out of the count, so replacing it does not raise the new
        // draft's index.
        val drafts = draftsFlow.value.filter {
            !it.hasSameCreationTime(currentDraftFlow.value)
        }

        // For example, two other drafts created the same day give index 3, and none gives 1.
        val index = countDraftsOnSameDay(timestamp, drafts)
        // The directory is named here but not created.
        val dir = File(sessionsDir, timestamp.toString())

        // The draft is not added to draftsFlow; each caller decides where it goes.
        return Draft(index, timestamp, Preview.EMPTY, dir, 0L, tag)
    }

    fun resetPreviousDraft() {
        val logMessage = "resetPreviousDraft"
        Log.d("DraftsManager", logMessage)
        if (LogConfig.instance != null) { SdkLog.log("DraftsManager", logMessage) }

        val previous = currentDraftFlow.value

        val appended = createNewDraft(null)

        // Every draft sharing the previous draft's creation time is removed before the new one is
        // appended.
        val drafts = draftsFlow.value.toMutableList().apply {
            removeAll(DraftPredicate(previous, 0))
            add(appended)
        }

        // reindexDrafts renumbers the sorted list, so same-day indexes close the gap left by the
        // removed draft.
        drafts.replaceContents(reindexDrafts(drafts))

        currentDraftFlow.value = appended
        draftsFlow.value = drafts

        saveSessions()

        // The old directory is deleted only after the new state has been saved.
        previous.dir.deleteRecursively()
    }

    fun updateDraft(draft: Draft) {
        val logMessage = "update = $draft"
        Log.d("DraftsManager", logMessage)
        if (LogConfig.instance != null) { SdkLog.log("DraftsManager", logMessage) }

        // Each draft with the same creation time is replaced by the given one, and a draft not in
        // the list leaves the list unchanged.
        val drafts = draftsFlow.value.map {
            when {
                it.hasSameCreationTime(draft) -> draft
                else -> it
            }
        }

        val active = currentDraftFlow.value

        // The current draft is looked up again so the flow holds the updated object when it was
        // the one changed. first() needs a non-empty list.
        val updatedCurrent = drafts.find { it.hasSameCreationTime(active) } ?: drafts.first()

        currentDraftFlow.value = updatedCurrent
        draftsFlow.value = drafts

        saveSessions()
    }

    /**
     * Makes draft the current one, adding it to the list when it is not there yet (a draft from
     * createNewDraft), and saves the list: d_2.E, which drops the previous draft when its session
     * is empty (else gives it its cover and duration).
     */
    fun setDraft(draft: Draft, overwriteCover: Boolean, extras: Bundle) {
        if (draftsFlow.value.none { it.hasSameCreationTime(draft) }) draftsFlow.value = draftsFlow.value + draft
        d_2.E(this, draft, overwriteCover, extras)
    }

    fun saveSessions() {
        try {
            val current = currentDraftFlow.value

            // This is -1 when the current draft is not in the list.
            val activeIndex = draftsFlow.value.indexOfFirst { it.hasSameCreationTime(current) }

            val selectionState = SelectionState(activeIndex, draftsFlow.value)

            Z1_2.R(selectionState)
                .let {
                    // The file is truncated to zero before writing, so a shorter JSON leaves no
                    // bytes of the old content behind.
                    RandomAccessFile(sessionsFile, "rw").use { file ->
                        file.setLength(0L)
                        val stringData = it.toString().toByteArray(StandardCharsets.UTF_8)
                        E1_2.c0(file, stringData)
                    }
                }
        } catch (e: IOException) {
            // Only IOException is caught, and the in-memory flows keep the new state even when
            // writing fails.
            Log.e("DraftsManager", "Can not serialize session", e)
               
                if (LogConfig.instance != null) { SdkLog.log("DraftsManager", "Can not serialize session") }
        }
    }

    fun deleteDraft(draft: Draft) {
        val logMessage = "delete = $draft"
        Log.d("DraftsManager", logMessage)
        if (LogConfig.instance != null) { SdkLog.log("DraftsManager", logMessage) }

        val currentDraft = currentDraftFlow.value

        val filtered = draftsFlow.value.toMutableList().apply {
            removeAll(DraftPredicate(draft, 1))
        }
        // The list is never left empty: deleting the last draft puts a fresh one in its place.
        if (filtered.isEmpty()) {
            filtered.add(createNewDraft(null))
        }

        val updatedList = reindexDrafts(filtered)

        filtered.replaceContents(updatedList)

        // The current draft stays selected unless it was deleted. In that case the first draft of
        // the reindexed list is chosen.
        val selectedDraft = filtered.find {
            it.hasSameCreationTime(currentDraft)
        } ?: filtered.first()

        currentDraftFlow.value = selectedDraft
        draftsFlow.value = filtered

        saveSessions()

        draft.dir.deleteRecursively()
    }

    companion object {
        /**
         * Counts the drafts whose timestamp falls on the same day as currentTimeMillis once both
         * are shifted by utcOffsetMs, and returns that count plus one.
         */
        fun countDraftsOnSameDay(currentTimeMillis: Long, drafts: List<Draft>): Int {
            val currentDate = Date(currentTimeMillis)

            var maxDraftsPerDay = 0

            if (drafts.isEmpty().not()) {
                drafts.forEach {
                    val draftDate = Date(it.creationTimestampMs)
                    val offset = TimeConstants.utcOffsetMs
                    // If dayLength were 86,400,000 with zero offset, 1,000 and 86,399,999 would
                    // share day 0, while 86,400,000 would start day 1.
                    val dayLength = TimeConstants.dayLengthMs
                    // Both timestamps fall into the same day once shifted by the offset
                    if ((draftDate.time + offset) / dayLength == (currentDate.time + offset) / dayLength &&
                        ++maxDraftsPerDay < 0
                    ) {
                        // The ++ in the condition counts each same-day match, and this throw is
                        // reached only if the count wraps negative.
                        throw ArithmeticException("Count overflow has happened.")
                    }
                }
            }

            val finalResult = maxDraftsPerDay + 1
            return finalResult
        }

        /**
         * Sorts with SortComparator(14), then gives each draft one plus the number of earlier
         * parentless drafts on its day, so drafts with a parent do not raise later indexes. For
         * example, same-day A, then B with parent A, then C get 1, 2 and 2.
         */
        fun reindexDrafts(drafts: List<Draft>): MutableList<Draft> {
            val sorted = drafts.sortedWith(SortComparator(14))
            return sorted
                .withIndex().map { iv ->
                    val draft = iv.value

                    // Each draft rescans all drafts before it, so the work grows with the square
                    // of the list size.
                    val preceding = sorted.take(iv.index)

                    val filtered = preceding.filter { it.parent == null }

                    val updatedIndex = countDraftsOnSameDay(draft.creationTimestampMs, filtered)

                    draft.copy(sameDayIndex = updatedIndex)
                }.toMutableList()
        }
    }
}
