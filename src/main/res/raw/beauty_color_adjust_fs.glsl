precision mediump float;
varying vec2 vTexCoord;
uniform sampler2D uTexture;
uniform float uBrightness;
uniform float uSaturation;
void main() {
    vec4 c = texture2D(uTexture, vTexCoord);
    vec3 rgb = c.rgb * uBrightness;
    float l = dot(rgb, vec3(0.299, 0.587, 0.114));
    gl_FragColor = vec4(clamp(mix(vec3(l), rgb, uSaturation), 0.0, 1.0), c.a);
}
