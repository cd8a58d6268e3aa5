/*
 * Draws monospaced text into whatever framebuffer is bound, without any vertex buffers: each int
 * in the array becomes a six-vertex quad built in the vertex shader from gl_VertexID. Glyphs come
 * from a 2D array texture of 102 layers of 12x18 single-channel pixels. That texture is loaded
 * from an asset in the constructor, which needs a current GL context. renderToCurrentFramebuffer
 * uploads the array, sets blend and depth state and draws; release deletes the program and
 * texture.
 */
package com.fenriro.sdk.effects.ve.visual.vhs

import android.content.res.AssetManager
import android.opengl.GLES30
import assets.ViewUtils
import gl.GlUtils
import app.media7.Releasable

internal class SimpleTextGLRenderer(assets: AssetManager): Releasable {
    private val program: Int
    private var textULocation: Int = -1
    private var viewULocation: Int = -1
    private var fontTextureLocation: Int = -1
    private val fontTextures: IntArray

    /**
     * Each int holds the glyph code in bits 0-7, the column in bits 8-15 and the row above those;
     * (3 << 16) | (5 << 8) | 0x41 draws layer 0x21 at column 5, row 3. At most 64 ints fit per
     * draw.
     */
    private val vertex = """#version 300 es

    uniform int text[64];
    uniform vec4 view;
    out vec3 var_uvw;

    const vec2[] vpos = vec2[](
        vec2(0.0, 0.0), vec2(0.0, 1.0), vec2(1.0, 0.0),
        vec2(1.0, 0.0), vec2(0.0, 1.0), vec2(1.0, 1.0));

    void main()
    {
        int quad_idx = gl_VertexID / 6;
        int v_idx = gl_VertexID % 6;

        int q = text[quad_idx];

        vec2 v = vpos[v_idx];
        int screen_x = (q >> 8) & 0xff;
        int screen_y = q >> 16;

        gl_Position = vec4((vec2(screen_x, screen_y) + v) * view.xy + view.zw, 0.0, 1.0);
        gl_Position.y = -gl_Position.y;

        int ch = (q & 0xff) - 0x20;
        var_uvw = vec3(v, float(ch));
    }
"""

    /**
     * Light grey with the glyph's red channel as alpha, so the frame shows through around the
     * strokes.
     */
    private val fragment = """#version 300 es
    precision lowp float;
    precision lowp sampler2DArray;
    
    layout(location = 0) out vec4 F;
    uniform sampler2DArray font;
    in vec3 var_uvw;
    
    void main()
    {
        F = vec4(0.9, 0.9, 0.9, texture(font, var_uvw).x);
    }
"""

    init {
        this.program = GlUtils.createProgram(vertex, fragment)
        this.textULocation = GLES30.glGetUniformLocation(program, "text")
        this.viewULocation = GLES30.glGetUniformLocation(program, "view")
        this.fontTextureLocation = GLES30.glGetUniformLocation(program, "font")

        // Must hold 12 * 18 * 102 = 22032 bytes; 12-byte rows match the default unpack alignment
        // of 4, so no row padding is expected.
        val fontBuffer = ViewUtils.readAssetBuffer(assets, "bnb-resources/visual/fontData.bin")

        this.fontTextures = IntArray(1).also {
            it[0] = -1
        }
        GLES30.glGenTextures(fontTextures.size, fontTextures, 0)
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D_ARRAY, fontTextures[0])
        GLES30.glTexStorage3D(GLES30.GL_TEXTURE_2D_ARRAY, 1, GLES30.GL_R8, 12, 18, 102)
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D_ARRAY, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_LINEAR)
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D_ARRAY, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_LINEAR)
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D_ARRAY, GLES30.GL_TEXTURE_WRAP_S, GLES30.GL_CLAMP_TO_EDGE)
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D_ARRAY, GLES30.GL_TEXTURE_WRAP_T, GLES30.GL_CLAMP_TO_EDGE)
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D_ARRAY, GLES30.GL_TEXTURE_BASE_LEVEL, 0)
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D_ARRAY, GLES30.GL_TEXTURE_MAX_LEVEL, 0)
        GLES30.glTexSubImage3D(GLES30.GL_TEXTURE_2D_ARRAY,  0, 0, 0, 0, 12, 18, 102, GLES30.GL_RED, GLES30.GL_UNSIGNED_BYTE, fontBuffer)

        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D_ARRAY, 0)
    }

    override fun release() {
        GlUtils.deletePrograms(program)
        GlUtils.deleteTexture(fontTextures[0])
    }

    fun renderToCurrentFramebuffer(screenSymbolsWidth: Int, screenSymbolsHeight: Int, text: IntArray) {
        GLES30.glUseProgram(program)

        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D_ARRAY, fontTextures[0]);
        GLES30.glUniform1i(this.fontTextureLocation, 0);

        GLES30.glUniform1iv(textULocation, text.size, text, 0);
        // On a 40 x 20 grid, cell (0, 0) maps to x = -1, y = 1, which the shader negates to -1;
        // cell (40, 20) maps to (1, 1), so the grid fills the viewport.
        GLES30.glUniform4f(viewULocation, 1.0f / screenSymbolsWidth * 2.0f, -1.0f / screenSymbolsHeight * 2.0f, -1.0f, 1.0f);

        // These settings stay in effect after the call; the effect passes that follow write alpha
        // 1.0, so blending there leaves their colour unchanged.
        GLES30.glDisable(GLES30.GL_CULL_FACE);
        GLES30.glDisable(GLES30.GL_DEPTH_TEST);
        GLES30.glDepthMask(false);

        GLES30.glEnable(GLES30.GL_BLEND);
        GLES30.glBlendFunc(GLES30.GL_SRC_ALPHA, GLES30.GL_ONE_MINUS_SRC_ALPHA);

        // Six vertices per int; an empty array draws nothing.
        GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, text.size * 6);
    }
}
