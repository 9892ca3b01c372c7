precision mediump float;
varying vec2 vTexCoord;
uniform sampler2D uLastTexture;
uniform sampler2D uTexture;
void main() {
    vec4 base = texture2D(uLastTexture, vTexCoord);
    vec4 over = texture2D(uTexture, vTexCoord);
    vec3 b = base.rgb;
    vec3 o = over.rgb;
    vec3 r = min(vec3(1.0), b / max(1.0 - o, vec3(0.001)));
    gl_FragColor = vec4(mix(b, r, over.a), base.a);
}
