precision mediump float;
varying vec2 vTexCoord;
uniform sampler2D uTexture;
uniform sampler2D uBlurTexture;
uniform sampler2D uEdgeTexture;
uniform float smoothDegree;
void main() {
    vec4 c = texture2D(uTexture, vTexCoord);
    vec4 blurred = texture2D(uBlurTexture, vTexCoord);
    float edge = clamp(texture2D(uEdgeTexture, vTexCoord).r, 0.0, 1.0);
    gl_FragColor = vec4(mix(c.rgb, blurred.rgb, smoothDegree * (1.0 - edge)), c.a);
}
