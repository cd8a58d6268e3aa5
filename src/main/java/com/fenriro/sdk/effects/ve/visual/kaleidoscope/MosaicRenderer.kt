/*
 * Draws the image as a grid of square cells, each holding a centered square crop of the texture,
 * and keeps only a soft-edged circle in the middle of the output, leaving the rest black. Texture
 * coordinates come from the clip-space position, so the vertex input needs no texCoord attribute.
 * Inside a diamond in each cell the crop is shown as is. Around the diamond the sample is moved by
 * half the crop toward its middle, so each corner of a cell shows the crop's centre.
 */
package com.fenriro.sdk.effects.ve.visual.kaleidoscope

import android.util.Size
import com.fenriro.sdk.core.effects.ShaderEffect

/**
 * Each cell is a quarter of the short side wide. For 1920x1080, aspect is about 1.78 and dxdy is
 * (0.5625, 1), which gives 4 rows of 270-pixel cells and about 7.1 columns, with the last column
 * cut off.
 */
class MosaicRenderer(drawSize: Size) : ShaderEffect(
    // language=glsl
    vertexShader = """#version 300 es

    in vec3 position;
    out vec2 v_tex_coord;
    void main()
    {
        
        gl_Position = vec4(position, 1.0);
        v_tex_coord = gl_Position.xy * 0.5 + 0.5;
    }
""",
    // language=glsl
    fragmentShader = """#version 300 es
    precision highp float;

    in vec2 v_tex_coord;
    uniform sampler2D iChannel0;
    uniform vec2 iResolution;

    out vec4 frag_color;

    float box(vec2 st, vec2 size)
    {
        size = 0.5 - size * 0.5;
        vec2 uv = step(size, st) * step(size, 1.0 - st);
        return uv.x * uv.y;
    }


    float circle(vec2 uv, float r)
    {
        float l = length(uv);
        return smoothstep(l - 0.1, l + 0.1, r);
    }


    float rhombus(vec2 uv, float r)
    {
        //r = r / sqrt(2.0);
        //vec2 xy = abs(0.0 - uv);
        
        //r = mix(r * 0.98, r, step(0.01, xy.x) * step(0.01, xy.y));
        return 1.0 - smoothstep(1.5, 2.0, abs((uv.x) / r) + abs((uv.y) / r));
    }


    void main()
    {
        float step_cond = step(iResolution.x, iResolution.y);
        vec2 uv = v_tex_coord;

        float aspect = mix(iResolution.x / iResolution.y, iResolution.y / iResolution.x, step_cond);
        
        vec2 dxdy = mix(vec2(1.0 / aspect, 1.0), vec2(1.0, 1.0  / aspect), step_cond);
        
        float is_circle = circle((uv * 2.0 - 1.0) * mix(vec2(aspect, 1.0), vec2(1.0, aspect), step_cond), 1.0);
        
        uv *= 4.0;
        vec2 iuv = floor(uv / dxdy);
        uv = mod(uv, dxdy) + (1.0 - dxdy) * 0.5;
        
        vec2 st = uv * 2.0 - 1.0;
        st *= mix(vec2(aspect, 1.0), vec2(1.0, aspect), step_cond);
        
        float is_rhombus = rhombus(st * 0.9, 0.5);
        float is_edge_box = box(uv, dxdy * (1.0 - step(0.9999, is_rhombus)));

        vec3 may_be_mix = texture(iChannel0, uv).rgb;
        
        uv = mix(uv, uv - dxdy * (step(0.5, uv) - 0.5), is_edge_box);
        vec3 col = texture(iChannel0, uv).rgb;
        
        col = mix(col, may_be_mix, is_rhombus);
        
        float cond = (is_edge_box + step(0.9999, is_rhombus)) * is_circle;

        frag_color = vec4(col * cond,  1.0);
    }
""",
    targetSize = drawSize
)
