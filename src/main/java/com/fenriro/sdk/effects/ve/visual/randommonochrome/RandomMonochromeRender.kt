/*
 * Steps the input image through a fixed sequence of color treatments over time. The GLSL ES 3.0
 * fragment shader picks a variant from iTime, and the shader pair and draw size are passed to
 * ShaderEffect.
 */
package com.fenriro.sdk.effects.ve.visual.randommonochrome

import android.util.Size
import com.fenriro.sdk.core.effects.ShaderEffect

/**
 * The defines let the body use the float2/float3/float4 and constexpr spellings as GLSL vec types
 * and const. The gray value g uses luma weights 0.299/0.587/0.114. The tints work as follows: r
 * warms as uv.y grows, bt cools toward uv.y 0, and bm cools most at mid-height, where 2*min(uv.y,
 * 1-uv.y) reaches 1. The index is int(iTime/0.5) % 6, so iTime 1.7 gives 3 and shows plain gray g.
 * The six-step order r, bt, c, g, bm, bt repeats every 3 units of iTime.
 */
class RandomMonochromeRender(drawSize: Size) : ShaderEffect(
    "#version 300 es\n" +
        "    in vec4 position;\n" +
        "    in vec2 texCoord;\n" +
        "    out vec2 v_texCoord;\n" +
        "\n" +
        "    void main()\n" +
        "    {\n" +
        "        gl_Position = position;\n" +
        "        v_texCoord = texCoord;\n" +
        "    }\n",
    "#version 300 es\n" +
        "    precision highp float;\n" +
        "    \n" +
        "    in vec2 v_texCoord;\n" +
        "    uniform sampler2D iChannel0;\n" +
        "    uniform float iTime;\n" +
        "    \n" +
        "    out vec4 frag_color;\n" +
        "    \n" +
        "    #define float2 vec2\n" +
        "    #define float3 vec3\n" +
        "    #define float4 vec4\n" +
        "    #define constexpr const\n" +
        "    \n" +
        "    vec4 effect_random_monochrome(vec2 uv)\n" +
        "    {\n" +
        "    \n" +
        "        constexpr float period = 0.5;\n" +
        "    \n" +
        "        float3 c = textureLod( iChannel0, uv, 0. ).xyz;\n" +
        "        float3 g = float3( dot( c, float3( 0.299, 0.587, 0.114 ) ) );\n" +
        "        float3 r = mix( g, g*float3(1.4, 1.1, 0.9), uv.y );\n" +
        "        float3 bt = mix( g, g*float3(0.95, 0.95, 1.2), 1.-uv.y );\n" +
        "        float3 bm = mix( g, g*float3(0.975, 0.975, 1.1), smoothstep(0.,1.,2.*min(uv.y,1.-uv.y)) );\n" +
        "    \n" +
        "        float3 order[] = float3[]( r, bt, c, g, bm, bt );\n" +
        "        int i = int(iTime/period)%6;\n" +
        "        float3 f = order[i];\n" +
        "    \n" +
        "        return float4( f.x, f.y, f.z, 1. );\n" +
        "    }\n" +
        "    \n" +
        "    void main()\n" +
        "    {\n" +
        "        frag_color = effect_random_monochrome(v_texCoord);\n" +
        "    }\n",
    drawSize
)
