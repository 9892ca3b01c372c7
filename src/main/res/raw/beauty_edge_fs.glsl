precision mediump float;
varying vec2 vTexCoord;
uniform sampler2D uTexture;
uniform float texelWidth;
uniform float texelHeight;
uniform float edgeStrength;
float l(vec2 d) {
    return dot(texture2D(uTexture, vTexCoord + d).rgb, vec3(0.299, 0.587, 0.114));
}
void main() {
    float w = texelWidth;
    float h = texelHeight;
    float tl = l(vec2(-w, h));
    float t = l(vec2(0.0, h));
    float tr = l(vec2(w, h));
    float ml = l(vec2(-w, 0.0));
    float mr = l(vec2(w, 0.0));
    float bl = l(vec2(-w, -h));
    float bm = l(vec2(0.0, -h));
    float br = l(vec2(w, -h));
    float gx = -tl - 2.0 * ml - bl + tr + 2.0 * mr + br;
    float gy = -bl - 2.0 * bm - br + tl + 2.0 * t + tr;
    gl_FragColor = vec4(vec3(length(vec2(gx, gy)) * edgeStrength), 1.0);
}
