/*
 * Applies a VHS tape look in two passes around a text overlay. The constructor needs a current GL
 * context. It builds the copy and effect programs, the quad buffers, an offscreen buffer of the
 * output size and a text renderer. It also builds the overlay lines that never change: a camera
 * label and play marker at left and the device model name at right. Each render copies the input
 * into the offscreen buffer and rebuilds the per-frame text in the shared varText list: a playback
 * counter from global time plus the wall-clock time and date. It blends both text arrays over the
 * copy, then runs FRAGMENT_EFFECT from it into the output. release frees every GL object.
 */
package com.fenriro.sdk.effects.ve.visual.vhs

import android.content.res.AssetManager
import android.opengl.GLES20
import android.os.Build
import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.core.effects.ShaderEffectRenderer
import gl.GlUtils
import gl.TextureBuffer
import java.nio.FloatBuffer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.min

internal class VHS2Renderer(assets: AssetManager, drawSize: Size) : EffectRenderer {
    private val rW = drawSize.width
    private val rH = drawSize.height

    // gl program copy
    private val progCopy: Int = GlUtils.createProgram(VERTEX_COMMON, FRAGMENT_COPY_INPUT)
    private val progCopyPosition: Int = GLES20.glGetAttribLocation(progCopy, "position")
    private val progTextureCoord: Int = GLES20.glGetAttribLocation(progCopy, "texCoord")
    private val progSampler: Int = GLES20.glGetUniformLocation(progCopy, "iChannel0")

    // gl program effect
    private val progEffect: Int = GlUtils.createProgram(VERTEX_COMMON, FRAGMENT_EFFECT)
    private val progEffectPosition: Int = GLES20.glGetAttribLocation(progEffect, "position")
    private val progEffectTextureCoord: Int = GLES20.glGetAttribLocation(progEffect, "texCoord")
    private val progEffectSampler: Int = GLES20.glGetUniformLocation(progEffect, "iChannel0")
    private val progEffectTime: Int = GLES20.glGetUniformLocation(progEffect, "iTime")

    // SimpleText renderer
    private val renderText = SimpleTextGLRenderer(assets)

    /**
     * Intermediate buffer, its texture is the input of the effect pass
     */
    private val fbo: TextureBuffer = TextureBuffer.create(rW, rH, false)

    /**
     * error
     */
    private val error: Int = GlUtils.checkGlError("VHS2Renderer")

    /**
     * symbols setup
     */
    private val symbolsSize: Size = getSymbolsSize(rW, rH)
    /**
     * Grid size in character cells; both text draws use the same values, so the constant and
     * per-frame text share one layout.
     */
    private val symbolsWidth = symbolsSize.width
    private val symbolsHeight = symbolsSize.height

    /**
     * variable text
     */
    private val varText = mutableListOf<Int>()

    /**
     * constant text
     */
    private val constText = getConstVHS2Text(symbolsWidth)

    /**
     * buffers
     */
    private val vbo: IntArray = GlUtils.createVertexBuffers(
        ShaderEffectRenderer.RECTANGLE_VERTEX,
        ShaderEffectRenderer.RECTANGLE_TEXTURE_UV
    )

    /**
     * Uses the device clock, not media time, so the overlay shows when the frame was rendered; the
     * time goes on row y and the lowercased date with weekday on row y + 1.
     */
    private fun printDateTime(x: Int, y: Int, text: MutableList<Int>) {
        val date = Date()
        print(FORMAT_TIME.format(date), x, y, text)
        val str_date = FORMAT_DATE.format(date).lowercase(Locale.ENGLISH)
        print(str_date, x, y + 1, text)
    }

    private fun printVideoTime(timeSec: Float, x: Int, y: Int, text: MutableList<Int>) {
        // Splits playback time into minutes within the hour, seconds and a count at 30 per second;
        // for example, 75.5 s gives 75500 ms, 1 min, 15 s, ms2 500 and frame 15. Minutes wrap
        // after an hour.
        val ms = (timeSec * 1000f).toInt()
        val min = ms % (1000 * 3600) / (1000 * 60)
        val sec = (ms % (1000 * 60)) / 1000
        val ms2 = ms % 1000
        // Truncating integer math keeps frames in 0..29, since 999 * 30 / 1000 is 29.
        val frames = ms2 * 30 / 1000
        print("".format(min, sec, frames), x, y, text)
    }

    override fun release() {
        GlUtils.deletePrograms(progEffect, progCopy)
        GLES20.glDeleteBuffers(vbo.size, vbo, 0)
        renderText.release()
        fbo.release()
    }

    override fun render(
        input: Int,
        output: Int,
        params: FloatBuffer,
        timeLocalSec: Float,
        timeGlobalSec: Float
    ) {
        // Pass 1: copy the input into the offscreen buffer so the text can be blended onto it.
        GlUtils.bindFramebuffer(fbo.frameBufferId, rW, rH)
        GLES20.glUseProgram(progCopy)
        GlUtils.bindPositionBuffer(vbo[0], progCopyPosition)
        GlUtils.bindTextureCoordBuffer(vbo[1], progTextureCoord)
        GlUtils.bindTexture(0, progSampler, input, false)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        GlUtils.disableAttributes(progCopyPosition, progTextureCoord)

        // varText is reused across frames; clearing it first keeps the last frame's counter and
        // clock from piling up.
        varText.clear()
        // The counter is driven by timeGlobalSec, while the effect pass below uses timeLocalSec.
        printVideoTime(timeGlobalSec, 1, 5, varText)
        printDateTime(1, symbolsHeight - 6, varText)
        // Two draws, each limited to the shader's 64-entry array; both blend onto the copy before
        // pass 2, so the effect distorts the text too.
        renderText.renderToCurrentFramebuffer(symbolsWidth, symbolsHeight, constText)
        renderText.renderToCurrentFramebuffer(symbolsWidth, symbolsHeight, varText.toIntArray())

        GlUtils.bindFramebuffer(output, rW, rH)
        GLES20.glUseProgram(progEffect)
        GlUtils.bindPositionBuffer(vbo[0], progEffectPosition)
        GlUtils.bindTextureCoordBuffer(vbo[1], progEffectTextureCoord)
        // The effect reads the offscreen copy with its text, not the raw input.
        GlUtils.bindTexture(0, progEffectSampler, fbo.textureId, false)

        GLES20.glUniform1f(
            progEffectTime,
            timeLocalSec
        )
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        GlUtils.disableAttributes(progEffectPosition, progEffectTextureCoord)
    }
}

internal const val VERTEX_COMMON = """#version 300 es
   in vec3 position;
   in vec2 texCoord;
   out vec2 texCoordVarying;
   void main()
   {
   gl_Position = vec4(position, 1.0);
   texCoordVarying = texCoord;
   }
"""

private const val FRAGMENT_COPY_INPUT = """#version 300 es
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
 * The frame is sharpened with a 5-tap kernel whose weights sum to 1, so flat areas keep their
 * value. Each channel then goes through a Bezier curve that takes the value as its parameter,
 * giving 24/255 at 0 and 1 at 1. Each 1/250-high band gets a random count of up to 36 cells. For
 * uv.y in (0.03, 0.9), a cell becomes a 0.6 bar shaped by the bounce curve when its squared random
 * value passes 0.95 and random(grid) is at most 0.05. Elsewhere the threshold is 0.92, and the
 * grain, ±0.028 after the 0.4 scale, grows 1.5 times.
 */
internal const val FRAGMENT_EFFECT = """#version 300 es
    precision highp float;

    uniform sampler2D iChannel0;
    uniform float iTime;
        
    in vec2 texCoordVarying;
        
    layout(location = 0) out vec4 out_color;
        
    float grain(vec2 uv)
    {
       const float strength = 14.0;
            
       float x = (uv.x + 4.0 ) * (uv.y + 4.0 ) * (iTime * 10.0);
       float grain = (mod((mod(x, 13.0) + 1.0) * (mod(x, 123.0) + 1.0), 0.01) - 0.005) * strength;
            
       return grain;
    }
        
    float random (in float x)
    {
       return fract(sin(x) * 10000.0);
    }
        
    float random (in vec2 st)
    {
       return fract(sin(dot(st.xy, vec2(12.9898,78.233))) * 43758.5453123);
    }
        
    float ease_in_out_bounce(float t)
    {
       if (t < 0.5) {
          return 8.0 * pow(2.0, 8.0 * (t - 1.0)) * abs(sin(t * 3.14 * 7.0));
       }
            
       return 1.0 - 8.0 * pow(2.0, -8.0 * t) * abs(sin(t * 3.14 * 7.0));
    }
        
    // Cubic Bezier
    float get_y_pos_cubic_bezier(float x)
    {
       // x *= 255.0;
       float p1 = pow(1.0 - x, 3.0); // * vec2(0.0, 0.1) +
       float p2 = 3.0 * x * pow(1.0 - x, 2.0);// * vec2(0.53, 0.59) +
       float p3 = 3.0 * x * x * (1.0 - x);// * vec2(0.88, 0.89) +
       float p4 = x * x * x;//  * vec3(1.0, 1.0);
            
       vec2 p = p1 * vec2(0.0, 24.0 / 255.0) + p2 * vec2(131.0 / 255.0, 148.0 / 255.0) + p3 * (226.0 / 255.0, 221.0 / 255.0) + p4 * vec2(255.0 / 255.0, 255.0 / 255.0);
       return p.y;
    }
        
    void main()
    {
       vec2 st = texCoordVarying;
       vec2 uv = st;
       float time = iTime;
            
       vec2 grid = vec2(random(time * floor(uv.y * 250.0)) * random(time) * 36.0, 1.0);
       if (grid.x < 0.0) {
          grid.x = 1.0;
       }
       st *= grid;
            
       vec2 ipos = floor(st);
       vec2 fpos = fract(st);
            
       float distortion = 0.0;
            
       float value = random(ipos.yx + grid * 2000.0);
       value = value * value;
            
       float grain = grain(uv);
       if (1.0 - uv.y > 0.1 && 1.0 - uv.y < 0.97) {
          if (value > 0.95) {
                distortion = 0.6;
          }
          value = random (grid);
          if (value > 0.05) {
                distortion = 0.0;
          }
       } else {
          if (value > 0.92) {
                distortion = 0.6;
          }
          grain *= 1.5;
       }

        vec2 pix = 1.0 / vec2(textureSize(iChannel0, 0).xy);

        vec3 tex = 5.0 * texture(iChannel0, uv).rgb
            - texture(iChannel0, uv + vec2(pix.x, 0.0)).rgb
            - texture(iChannel0, uv - vec2(pix.x, 0.0)).rgb
            - texture(iChannel0, uv + vec2(0.0, pix.y)).rgb
            - texture(iChannel0, uv - vec2(0.0, pix.y)).rgb;

       tex.r = get_y_pos_cubic_bezier(tex.r);
       tex.g = get_y_pos_cubic_bezier(tex.g);
       tex.b = get_y_pos_cubic_bezier(tex.b);
       // tex *= 0.0;
       vec3 color = tex;
            
       distortion *= ease_in_out_bounce(1.0 - fpos.x);
       color += vec3(distortion) + grain * 0.4;
            
       out_color = vec4(color, 1.0);
    }    
"""

/**
 * The fixed English locale keeps weekday abbreviations in Latin letters, inside the font's glyph
 * codes 0x20 to 0x85 (102 layers).
 */
private val FORMAT_TIME = SimpleDateFormat("HH:mm", Locale.ENGLISH)
private val FORMAT_DATE = SimpleDateFormat("dd.MM.yyyy EE", Locale.ENGLISH)

/**
 * Private to this file, so it does not clash with the same-named value in DVCamRenderer.kt.
 */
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
 * Same shader text as FRAGMENT_EFFECT.
 */
private val fragment_effect_vhs2 = """#version 300 es
    precision highp float;

    uniform sampler2D iChannel0;
    uniform float iTime;
        
    in vec2 texCoordVarying;
        
    layout(location = 0) out vec4 out_color;
        
    float grain(vec2 uv)
    {
       const float strength = 14.0;
            
       float x = (uv.x + 4.0 ) * (uv.y + 4.0 ) * (iTime * 10.0);
       float grain = (mod((mod(x, 13.0) + 1.0) * (mod(x, 123.0) + 1.0), 0.01) - 0.005) * strength;
            
       return grain;
    }
        
    float random (in float x)
    {
       return fract(sin(x) * 10000.0);
    }
        
    float random (in vec2 st)
    {
       return fract(sin(dot(st.xy, vec2(12.9898,78.233))) * 43758.5453123);
    }
        
    float ease_in_out_bounce(float t)
    {
       if (t < 0.5) {
          return 8.0 * pow(2.0, 8.0 * (t - 1.0)) * abs(sin(t * 3.14 * 7.0));
       }
            
       return 1.0 - 8.0 * pow(2.0, -8.0 * t) * abs(sin(t * 3.14 * 7.0));
    }
        
    // Cubic Bezier
    float get_y_pos_cubic_bezier(float x)
    {
       // x *= 255.0;
       float p1 = pow(1.0 - x, 3.0); // * vec2(0.0, 0.1) +
       float p2 = 3.0 * x * pow(1.0 - x, 2.0);// * vec2(0.53, 0.59) +
       float p3 = 3.0 * x * x * (1.0 - x);// * vec2(0.88, 0.89) +
       float p4 = x * x * x;//  * vec3(1.0, 1.0);
            
       vec2 p = p1 * vec2(0.0, 24.0 / 255.0) + p2 * vec2(131.0 / 255.0, 148.0 / 255.0) + p3 * (226.0 / 255.0, 221.0 / 255.0) + p4 * vec2(255.0 / 255.0, 255.0 / 255.0);
       return p.y;
    }
        
    void main()
    {
       vec2 st = texCoordVarying;
       vec2 uv = st;
       float time = iTime;
            
       vec2 grid = vec2(random(time * floor(uv.y * 250.0)) * random(time) * 36.0, 1.0);
       if (grid.x < 0.0) {
          grid.x = 1.0;
       }
       st *= grid;
            
       vec2 ipos = floor(st);
       vec2 fpos = fract(st);
            
       float distortion = 0.0;
            
       float value = random(ipos.yx + grid * 2000.0);
       value = value * value;
            
       float grain = grain(uv);
       if (1.0 - uv.y > 0.1 && 1.0 - uv.y < 0.97) {
          if (value > 0.95) {
                distortion = 0.6;
          }
          value = random (grid);
          if (value > 0.05) {
                distortion = 0.0;
          }
       } else {
          if (value > 0.92) {
                distortion = 0.6;
          }
          grain *= 1.5;
       }

        vec2 pix = 1.0 / vec2(textureSize(iChannel0, 0).xy);

        vec3 tex = 5.0 * texture(iChannel0, uv).rgb
            - texture(iChannel0, uv + vec2(pix.x, 0.0)).rgb
            - texture(iChannel0, uv - vec2(pix.x, 0.0)).rgb
            - texture(iChannel0, uv + vec2(0.0, pix.y)).rgb
            - texture(iChannel0, uv - vec2(0.0, pix.y)).rgb;

       tex.r = get_y_pos_cubic_bezier(tex.r);
       tex.g = get_y_pos_cubic_bezier(tex.g);
       tex.b = get_y_pos_cubic_bezier(tex.b);
       // tex *= 0.0;
       vec3 color = tex;
            
       distortion *= ease_in_out_bounce(1.0 - fpos.x);
       color += vec3(distortion) + grain * 0.4;
            
       out_color = vec4(color, 1.0);
    }    
"""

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

private fun getConstVHS2Text(symbolsW: Int): IntArray {

    val result = mutableListOf<Int>()

    print("CAMERA1", 1, 3, result)
    print("PLAY \u007F", 1, 4, result)


    // Right-aligned with one free cell: with 30 columns, SOURCE starts at column 23 and ends at
    // 28.
    print("SOURCE", symbolsW - "SOURCE ".length, 3, result)

    val model = Build.MODEL
    // 7 cells, the span from column 0 to the end of the six-character PLAY text drawn at column 1
    // on this row.
    val endIdx = " PLAY >".length

    // Leaves 3 more cells free; with 30 columns the model gets 20 cells, so a 25-character name
    // loses its first 5 characters and runs from column 10 to the last column.
    val maxVTxt = symbolsW - 3 - endIdx
    // Keeps the tail of the name; if symbolsW is under 10, maxVTxt is negative, drop is asked for
    // more than the length, and the result is empty.
    val tst = model.drop(model.length - min(maxVTxt, model.length))
    print(tst, symbolsW - tst.length, 4, result)

    return result.toIntArray()
}
