package template.editor

import com.fenriro.sdk.veui.data.templates.Template
import org.junit.Assert.assertEquals
import org.junit.Test

class TemplatesListUiStateTest {

    private fun template(name: String, videoUrl: String) =
        Template(name, 10_000L, "$name.jpg", videoUrl, "$name.m4a", listOf(5_000L), emptyList())

    @Test
    fun markSelectedFlagsOnlyCellsOfTheChosenVideoAndKeepsTitles() {
        val disco = template("Disco", "disco.mp4")
        val beach = template("Beach", "beach.mp4")
        val state = TemplatesListUiState(
            viewCells = listOf(Title("Party"), Category(arrayListOf(TemplateCell(disco, false), TemplateCell(beach, true))))
        )

        val selected = state.markSelected(disco)

        assertEquals(
            listOf(Title("Party"), Category(arrayListOf(TemplateCell(disco, true), TemplateCell(beach, false)))),
            selected.viewCells
        )
        assertEquals(
            listOf(false, false),
            (selected.markSelected(null).viewCells[1] as Category).templates.map { it.loading }
        )
    }
}
