#version 300 es
// First pass of the text renderer: from the glyph mask (red), the coverage of the glyphs (r), of
// the first stroke around them (g) and of the second stroke around the first (b).
precision mediump float;
uniform sampler2D s_tex;
uniform float stroke1_radius;
uniform float stroke2_radius;
uniform vec2 pixel_step;
in vec2 v_uv;
out vec4 o_color;

float dilate(float radius) {
    float m = texture(s_tex, v_uv).r;
    if (radius <= 0.0) return m;
    for (int i = 0; i < 16; i++) {
        float a = 6.2831853 * float(i) / 16.0;
        vec2 d = vec2(cos(a), sin(a)) * pixel_step * radius;
        m = max(m, texture(s_tex, v_uv + d).r);
        m = max(m, texture(s_tex, v_uv + d * 0.5).r);
    }
    return m;
}

void main() {
    o_color = vec4(texture(s_tex, v_uv).r, dilate(stroke1_radius), dilate(stroke1_radius + stroke2_radius), 1.0);
}
