package com.fenriro.sdk.veui.data.templates

import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class TemplatesJsonTest {

    @Test
    fun templatesResponseReadsCategoriesTemplatesAndEffects() {
        val json = """{"categories":[{"name":"Party","templates":[{"name":"Disco","duration":15000,""" +
            """"previewUrl":"p.jpg","videoUrl":"v.mp4","audioUrl":"a.m4a","clips":[5000,10000],""" +
            """"effects":[{"name":"Title","type":"text","start":0,"end":3000,"params":{"x":0.5,"y":0.25,""" +
            """"fontSize":32,"colorHex":"#FFFFFF","rotation":0}},{"name":"Glitch","type":"visual"}]}]}]}"""

        val response = Moshi.Builder().build().adapter(TemplatesResponse::class.java).fromJson(json)!!

        val template = response.categories.single().templates.single()
        assertEquals("Party", response.categories.single().name)
        assertEquals(listOf(5000L, 10000L), template.clips)
        assertEquals(TemplateEffectParams(0.5f, 0.25f, 32, "#FFFFFF", 0, null), template.effects[0].params)
        assertEquals(TemplateEffect("Glitch", "visual", null, null, null), template.effects[1])
        assertNull(template.effects[0].params!!.backgroundColorHex)
    }
}
