precision mediump float;
varying vec2 vTexCoord;
uniform sampler2D uLastTexture;
uniform sampler2D uTexture;
void main() {
    vec4 base = texture2D(uLastTexture, vTexCoord);
    vec4 over = texture2D(uTexture, vTexCoord);
    vec3 b = base.rgb;
    vec3 o = over.rgb;
    vec3 r = mix(1.0 - min(vec3(1.0), (1.0 - b) / max(2.0 * o, vec3(0.001))), min(vec3(1.0), b / max(2.0 * (1.0 - o), vec3(0.001))), step(0.5, o));
    gl_FragColor = vec4(mix(b, r, over.a), base.a);
}
