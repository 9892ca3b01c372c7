precision mediump float;
varying vec2 vTexCoord;
uniform sampler2D uLastTexture;
uniform sampler2D uTexture;
float lum(vec3 c) {
    return dot(c, vec3(0.3, 0.59, 0.11));
}
vec3 setLum(vec3 c, float l) {
    vec3 r = c + (l - lum(c));
    float L = lum(r);
    float n = min(min(r.r, r.g), r.b);
    float x = max(max(r.r, r.g), r.b);
    if (n < 0.0) {
        r = L + (r - L) * L / max(L - n, 0.0001);
    }
    if (x > 1.0) {
        r = L + (r - L) * (1.0 - L) / max(x - L, 0.0001);
    }
    return r;
}
void main() {
    vec4 base = texture2D(uLastTexture, vTexCoord);
    vec4 over = texture2D(uTexture, vTexCoord);
    vec3 b = base.rgb;
    vec3 o = over.rgb;
    vec3 r = setLum(b, lum(o));
    gl_FragColor = vec4(mix(b, r, over.a), base.a);
}
