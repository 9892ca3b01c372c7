precision mediump float;
varying vec2 vTexCoord;
uniform sampler2D uLastTexture;
uniform sampler2D uTexture;
float noise(vec2 p) {
    return fract(sin(dot(p, vec2(12.9898, 78.233))) * 43758.5453);
}
void main() {
    vec4 base = texture2D(uLastTexture, vTexCoord);
    vec4 over = texture2D(uTexture, vTexCoord);
    vec3 b = base.rgb;
    vec3 o = over.rgb;
    vec3 r = o;
    gl_FragColor = vec4(mix(b, r, step(noise(vTexCoord), over.a)), base.a);
}
