#version 300 es
// Second pass of the text renderer: the text coloured from text_color_up (top) to text_color_down
// (bottom), its two strokes and two shadows over the background, premultiplied. The first pass
// covers the middle 90% of the output.
precision mediump float;
uniform sampler2D s_tex;
uniform vec4 stroke1_color;
uniform vec4 stroke2_color;
uniform vec4 background_color;
uniform vec4 text_color_up;
uniform vec4 text_color_down;
uniform vec4 shadow1_color;
uniform vec4 shadow1_params;
uniform vec4 shadow2_color;
uniform vec4 shadow2_params;
uniform vec4 stroke1_over_text_color;
uniform vec2 pixel_step;
uniform float text_gradient_indent;
uniform float stroke1_over_text_angle_rad;
uniform float stroke1_over_text_dist;
in vec2 v_uv;
out vec4 o_color;

vec3 masks(vec2 uv) {
    vec2 t = (uv - 0.05) / 0.9;
    if (t.x < 0.0 || t.y < 0.0 || t.x > 1.0 || t.y > 1.0) return vec3(0.0);
    return texture(s_tex, t).rgb;
}

// The outer mask of the strokes, offset by params.xy pixels and averaged over params.z pixels.
float shadow(vec4 params) {
    vec2 uv = v_uv - params.xy * pixel_step;
    vec2 r = params.z * pixel_step;
    return (masks(uv).b + masks(uv + vec2(r.x, 0.0)).b + masks(uv - vec2(r.x, 0.0)).b
        + masks(uv + vec2(0.0, r.y)).b + masks(uv - vec2(0.0, r.y)).b) / 5.0;
}

vec4 premultiplied(vec4 c, float coverage) {
    return vec4(c.rgb * c.a, c.a) * coverage;
}

vec4 over(vec4 top, vec4 bottom) {
    return top + bottom * (1.0 - top.a);
}

void main() {
    vec3 m = masks(v_uv);
    float g = clamp((v_uv.y - text_gradient_indent) / max(1.0 - 2.0 * text_gradient_indent, 0.001), 0.0, 1.0);
    vec2 offset = vec2(cos(stroke1_over_text_angle_rad), sin(stroke1_over_text_angle_rad)) * stroke1_over_text_dist * pixel_step;
    vec4 c = premultiplied(background_color, 1.0);
    c = over(premultiplied(shadow2_color, shadow(shadow2_params)), c);
    c = over(premultiplied(shadow1_color, shadow(shadow1_params)), c);
    c = over(premultiplied(stroke2_color, m.b), c);
    c = over(premultiplied(stroke1_color, m.g), c);
    c = over(premultiplied(mix(text_color_up, text_color_down, g), m.r), c);
    c = over(premultiplied(stroke1_over_text_color, m.r * (1.0 - masks(v_uv - offset).r)), c);
    o_color = c;
}
