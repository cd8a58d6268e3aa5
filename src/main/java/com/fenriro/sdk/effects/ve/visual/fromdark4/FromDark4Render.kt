package com.fenriro.sdk.effects.ve.visual.fromdark4

import android.util.Size
import com.fenriro.sdk.core.effects.ShaderEffect

/**
 * FromDark4 effects animate appearing of picture from dark to normal.
 */
class FromDark4Render(drawSize: Size) : ShaderEffect(
    // language=glsl
    vertexShader = """#version 300 es
    in vec4 position;
    in vec2 texCoord;
    out vec2 v_texCoord;

    void main()
    {
        gl_Position = position;
        v_texCoord = texCoord;
    }
""",
    // language=glsl
    fragmentShader = """#version 300 es
    precision highp float;
    
    in vec2 v_texCoord;
    uniform sampler2D iChannel0;
    uniform float iTime;
    
    out vec4 frag_color;
    
    const float timestep = 0.25;
    
    vec4 effect_colored3(vec2 uv)
    {
        vec2 uv_grid = fract(uv*2.);
    
        vec3 c = textureLod( iChannel0, uv_grid, 0. ).xyz;
    
        ivec2 ij = ivec2(uv*2.);
        int idx = ij.y*2+ij.x;
    
        const float t_offset[] = float[]( 0.,1./16.,3./16.,2./16. );
    
        const float period = 2.;
        float t = fract( iTime*(1./period) );
    
        float fade = smoothstep(0.,1.,2.-abs((t-t_offset[idx])*4.-2.));
    
        return vec4( c*fade, 1. );
    }
    
    void main()
    {
        frag_color = effect_colored3(v_texCoord);
    }
""",
    targetSize = drawSize
)
