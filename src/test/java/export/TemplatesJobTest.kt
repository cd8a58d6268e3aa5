package export

import java.io.File
import java.net.URL
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import template.editor.Category
import template.editor.TemplatesListViewModel
import template.editor.Title
import templates.LocalTemplatesService

/** Templates: the list screen's view model reads the templates service (here, the one on this machine). */
@RunWith(RobolectricTestRunner::class)
class TemplatesJobTest : ExportJobsTestBase() {

    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var service: LocalTemplatesService

    @After
    fun stopService() {
        service.close()
        System.clearProperty("templates.base.url")
    }

    @Test
    fun theListShowsEachCategoryAndItsTemplatesWhoseFilesTheServiceHands() {
        val beach = File(folder.root, "Travel/Beach").apply { mkdirs() }
        File(beach, "template.json").writeText("""{"clips":[3000,6000],"effects":[]}""")
        File(beach, "video.mp4").writeBytes(ByteArray(32) { it.toByte() })
        service = LocalTemplatesService(folder.root).start()
        System.setProperty("templates.base.url", service.baseUrl)
        val viewModel = koin.get<TemplatesListViewModel>()

        viewModel.loadTemplates()
        val state = runBlocking { withTimeout(10_000) { viewModel.state.first { it.viewCells.isNotEmpty() || it.error } } }

        assertEquals(Title("Travel"), state.viewCells[0])
        val template = (state.viewCells[1] as Category).templates.single().item
        assertEquals(listOf("Beach", "9000", "[3000, 6000]"), listOf(template.name, "${template.duration}", "${template.clips}"))
        assertEquals(ByteArray(32) { it.toByte() }.toList(), URL(template.videoUrl).readBytes().toList())
    }
}
