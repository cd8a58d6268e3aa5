/*
 * Applies a DV camcorder look through two shader passes around a text overlay. The constructor
 * needs a current GL context. It compiles both programs, looks up their locations, allocates the
 * offscreen buffer, quad buffers and text renderer, and packs the overlay text once from the
 * character grid size. render fills the offscreen buffer with the input plus text, then runs the
 * DV pass from it into the output; release frees these objects. The pixel size is fixed at
 * construction, so another draw size needs a new instance.
 */
package com.fenriro.sdk.effects.ve.visual.vhs

import android.content.res.AssetManager
import android.opengl.GLES20
import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.core.effects.ShaderEffectRenderer
import gl.GlUtils
import gl.TextureBuffer
import java.nio.FloatBuffer

/**
 * DV camcorder look: the input is copied into an offscreen buffer, the constant overlay text is
 * drawn on it, and the DV shader (glitch squares, blue shift, stripes, vignette) draws the result
 * into the output framebuffer.
 */
internal class DVCamRenderer(assets: AssetManager, drawSize: Size) : EffectRenderer {
    /**
     * Frame size in pixels, used for both framebuffer bindings and to size the offscreen buffer
     * and the character grid.
     */
    private val rW = drawSize.width
    private val rH = drawSize.height

    private val progCopy: Int = GlUtils.createProgram(vertex_common, fragment_copy_input)
    private val progCopyPosition: Int = GLES20.glGetAttribLocation(progCopy, "position")
    private val progCopyTextureCoord: Int = GLES20.glGetAttribLocation(progCopy, "texCoord")
    private val progCopySampler: Int = GLES20.glGetUniformLocation(progCopy, "iChannel0")

    private val progEffect: Int = GlUtils.createProgram(vertex_common, fragment_effect_dvcam)
    private val progEffectPosition: Int = GLES20.glGetAttribLocation(progEffect, "position")
    private val progEffectTextureCoord: Int = GLES20.glGetAttribLocation(progEffect, "texCoord")
    private val progEffectSampler: Int = GLES20.glGetUniformLocation(progEffect, "iChannel0")
    private val progEffectTime: Int = GLES20.glGetUniformLocation(progEffect, "iTime")

    private val renderText = SimpleTextGLRenderer(assets)
    private val fbo: TextureBuffer = TextureBuffer.create(rW, rH, false)
    /**
     * Grid in character cells, not pixels; the text renderer stretches this many cells over the
     * whole viewport, so it must match the grid the text was packed for.
     */
    private val symbolsSize: Size = getSymbolsSize(rW, rH)
    /**
     * Built once, since its cell positions depend only on the grid size.
     */
    private val constText = getConstText(symbolsSize.width, symbolsSize.height)
    /**
     * vbo[0] holds the quad positions and vbo[1] its texture coordinates; both passes draw them as
     * a four-vertex triangle strip.
     */
    private val vbo: IntArray = GlUtils.createVertexBuffers(
        ShaderEffectRenderer.RECTANGLE_VERTEX,
        ShaderEffectRenderer.RECTANGLE_TEXTURE_UV
    )

    override fun release() {
        GlUtils.deletePrograms(progEffect, progCopy)
        GLES20.glDeleteBuffers(vbo.size, vbo, 0)
        renderText.release()
        fbo.release()
    }

    override fun render(input: Int, output: Int, params: FloatBuffer, timeLocalSec: Float, timeGlobalSec: Float) {
        GlUtils.bindFramebuffer(fbo.frameBufferId, rW, rH)
        GLES20.glUseProgram(progCopy)
        GlUtils.bindPositionBuffer(vbo[0], progCopyPosition)
        GlUtils.bindTextureCoordBuffer(vbo[1], progCopyTextureCoord)
        GlUtils.bindTexture(0, progCopySampler, input, false)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        // The text program has no vertex attributes and builds its quads from gl_VertexID, so the
        // copy attributes are switched off first.
        GlUtils.disableAttributes(progCopyPosition, progCopyTextureCoord)
        // Blended onto the copied frame before pass 2, so the glitches, stripes and vignette
        // distort the text too.
        renderText.renderToCurrentFramebuffer(symbolsSize.width, symbolsSize.height, constText)

        GlUtils.bindFramebuffer(output, rW, rH)
        GLES20.glUseProgram(progEffect)
        GlUtils.bindPositionBuffer(vbo[0], progEffectPosition)
        GlUtils.bindTextureCoordBuffer(vbo[1], progEffectTextureCoord)
        // Pass 2 reads the offscreen texture, not the input, and writes into the caller's
        // framebuffer.
        GlUtils.bindTexture(0, progEffectSampler, fbo.textureId, false)
        // Local time gates the glitches: at 1.47 s, 1.47 mod 1.5 is past 1.45, so the square
        // glitch is on.
        GLES20.glUniform1f(progEffectTime, timeLocalSec)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        GlUtils.disableAttributes(progEffectPosition, progEffectTextureCoord)
    }
}

/**
 * Overlay text that stays the same from frame to frame
 */
internal fun getConstText(symbolsW: Int, symbolsH: Int): IntArray {
    val list = ArrayList<Int>()
    // Rows 2 and 3 are placed 16 and 10 cells in from the right edge, and rows symbolsH - 6 to
    // symbolsH - 4 sit two cells from the left, so the layout follows the grid size.
    print("", symbolsW - 16, 2, list)
    print("", symbolsW - 10, 3, list)
    print("", 2, symbolsH - 6, list)
    print("", 2, symbolsH - 5, list)
    print("", 2, symbolsH - 4, list)
    return list.toIntArray()
}

private val vertex_common = """#version 300 es
   in vec3 position;
   in vec2 texCoord;
   out vec2 texCoordVarying;
   void main()
   {
   gl_Position = vec4(position, 1.0);
   texCoordVarying = texCoord;
   }
"""

private val fragment_copy_input = """#version 300 es
    precision lowp float;
    precision lowp sampler2D;
    uniform sampler2D iChannel0;
    
    layout(location = 0) out vec4 frag_color; 
    in vec2 texCoordVarying;
    
    void main()
    {
        frag_color = texture(iChannel0, texCoordVarying);
    }
"""

/**
 * For 1920x1080, square_mult makes square_xy span 1.0 by 0.5625, giving 16 by 9 square glitch
 * cells. glitch1 is on in the last 0.05 s of each 1.5, 2.7 and 3.9 s period, and glitch2 in the
 * last 0.05 s of each 1.9, 2.9 and 5.9 s period. The square offset (hash * 2 - 1) * 0.03 lies in
 * [-0.09, 0.03). Line shading keeps colour between 0.975 and 1.0. r is 1 in the corners; at r =
 * 0.94, red and blue are (0.965 - 0.94) / 0.04 = 0.625 and green is 0.5, so the rim tints magenta
 * before going black.
 */
private val fragment_effect_dvcam = """#version 300 es
    precision highp float;

    uniform sampler2D iChannel0;

    uniform float iTime;
        
    in vec2 texCoordVarying;
        
    layout(location = 0) out vec4 out_color;

    float stripes(float t, float e)
    {
        return smoothstep((1.0 - e) / 4.0, (1.0 + e) / 4.0, abs(fract(t) - 0.5));
    }

    vec2 fuzzy_grid(vec2 c, float e)
    {
        return floor(c) + smoothstep(1.0 - e, 1.0, fract(c));
    }

    float glitch1(float t)
    {
        float a = 1.5;
        float b = 2.7;
        float c = 3.9;
        return
            step(a - 1.0 / 20.0, mod(t, a))
            +step(b - 1.0 / 20.0, mod(t, b))
            +step(c - 1.0 / 20.0, mod(t, c));
    }

    float glitch2(float t)
    {
        float a = 1.9;
        float b = 2.9;
        float c = 5.9;
        return
            step(a - 1.0 / 20.0, mod(t, a))
            +step(b - 1.0 / 20.0, mod(t, b))
            +step(c - 1.0 / 20.0, mod(t, c));
    }

    vec2 hash22(vec2 p)
    {
        p = vec2( dot(p,vec2(127.1,311.7)),
                  dot(p,vec2(269.5,183.3)));
        
        //return normalize(-1.0 + 2.0 * fract(sin(p)*43758.5453123));
        return -1.0 + 2.0 * fract(sin(p)*43758.5453123);
    }
        
    void main()
    {
        vec2 image_size = vec2(textureSize(iChannel0, 0));
        float aspect = image_size.x / image_size.y;
        vec2 square_mult = image_size.x > image_size.y ? vec2(1.0, 1.0 / aspect) : vec2(aspect, 1.0);
        vec2 square_xy = texCoordVarying * square_mult;
        vec2 uv = texCoordVarying;
        
        // squares
        if (glitch1(iTime) > 0.5) {
            vec2 grid_coord = fuzzy_grid(square_xy * 16.0, 0.15) / 16.0;
            grid_coord = grid_coord * (15.0 / 16.0) + 0.5 / 16.0;
            //uv += (texture(u_rand, grid_coord).xy * 2.0 - 1.0) * 0.03;
            uv += (hash22(grid_coord) * 2.0 - 1.0) * 0.03;
        }

        // blue channel shift
        vec3 c = texture(iChannel0, uv).rgb;
        c.b = mix(c.b, texture(iChannel0, uv + vec2(-0.014, 0.002)).b, 0.35);

        // yellow-violet
        if (glitch2(iTime) > 0.5) {
            float yv_factor = stripes(uv.y * 5.0, 0.25);
            c.rg = pow(c.rg, mix(
                vec2(1.0, 1.2),
                vec2(0.9, 1.05),
                yv_factor));
        }

        // vertical lines
        float vline = stripes(square_xy.x * 160.0 + 3.0 * sin(square_xy.y * 12.0), 0.4);
        const float vline_factor = 0.025;
        c *= vline * vline_factor + (1.0 - vline_factor);

        // vignette
        vec2 xy = texCoordVarying * 2.0 - 1.0;
        xy.x *= aspect;
        float r = length(xy) * inversesqrt(aspect * aspect + 1.0); // circular radius = 1 in the corners
        const float rb0 = 0.965; // radius of RB = 0
        const float rb1 = 0.925; // radius of RB = 1
        const float rbM = -1.0 / (rb0 - rb1);
        const float rbA = rb0 / (rb0 - rb1);
        float rb = clamp(rbM * r + rbA, 0.0, 1.0);
        const float g0 = 0.96; // radius of G = 0
        const float g1 = 0.92; // radius of G = 1
        const float gM = -1.0 / (g0 - g1);
        const float gA = g0 / (g0 - g1);
        float g = clamp(gM * r + gA, 0.0, 1.0);
        vec3 vignette = vec3(rb, g, rb);
        c *= vignette;

        out_color = vec4(c, 1.0);
    }    
"""
