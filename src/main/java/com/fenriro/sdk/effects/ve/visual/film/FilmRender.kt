/*
 * Defines a shader effect that repeats the frame as film-strip tiles with black gaps, zooming out
 * to show neighbouring columns and scrolling them vertically. Each 5.4 s cycle eases the zoom from
 * 1 to 2 over 0.7 s and holds it for 3 s. It then eases back over 0.7 s and stays at 1 for 1 s.
 */
package com.fenriro.sdk.effects.ve.visual.film

import android.util.Size
import com.fenriro.sdk.core.effects.ShaderEffect

/**
 * After centring, floor(uv.x+0.5) is the column index. The middle column is 0 and never scrolls,
 * while columns 1 and -1 move 2.5 units per second in opposite directions. At zoom 1 uv.x stays
 * inside the middle column, so only the unscrolled frame shows. Tiles repeat every 1+gap, and any
 * coordinate at or past 1 is painted black.
 */
class FilmRender(drawSize: Size) : ShaderEffect(
    """#version 300 es
    in vec4 position;
    in vec2 texCoord;
    out vec2 v_texCoord;

    void main()
    {
        gl_Position = position;
        v_texCoord = texCoord;
    }
""",
    """#version 300 es
    precision highp float;
    
    in vec2 v_texCoord;
    uniform sampler2D iChannel0;
    uniform float iTime;
    
    out vec4 frag_color;
    
    vec4 effect_film(vec2 uv)
    {
        vec2 sz = vec2(textureSize(iChannel0,0));
        float aspect = sz.x/sz.y;
    
        const float scroll_speed = 2.5;
        const float zoom_transition_time = 0.7;
        const float zoomed_duration = 3.;
        const float normal_duration = 1.;
    
        float t = zoomed_duration/2. + zoom_transition_time - abs(mod(iTime,zoom_transition_time*2.+zoomed_duration+normal_duration)-zoomed_duration/2. - zoom_transition_time);
        float zoom = clamp( t/zoom_transition_time, 0., 1. );
        zoom = 1.+smoothstep(0.,1.,zoom);
        float yoffset = iTime*scroll_speed;
    
        const float gap_x = 0.05;
        vec2 gap = vec2(gap_x,gap_x*aspect);
    
        uv -= 0.5;
        uv *= zoom;
        uv.y -= yoffset*floor(uv.x+0.5);
        uv = fract((uv+0.5)/(1.+gap))*(1.+gap);
        vec2 black = 1.-step(1.,uv);
    
        vec3 c = textureLod(iChannel0,uv,0.).xyz*(black.x*black.y);
    
        return vec4( c, 1. );
    }
    
    void main()
    {
        frag_color = effect_film(v_texCoord);
    }
""",
    drawSize
)
