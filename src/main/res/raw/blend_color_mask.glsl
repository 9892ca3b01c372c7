precision mediump float;
varying vec2 vTexCoord;
uniform sampler2D uLastTexture;
uniform sampler2D uTexture;
uniform float thresholdSensitivity;
uniform float smoothing;
uniform vec3 colorToReplace;
vec2 crcb(vec3 c) {
    float y = 0.2989 * c.r + 0.5866 * c.g + 0.1145 * c.b;
    return vec2(0.7132 * (c.r - y), 0.5647 * (c.b - y));
}
void main() {
    vec4 base = texture2D(uLastTexture, vTexCoord);
    vec4 over = texture2D(uTexture, vTexCoord);
    float keep = smoothstep(thresholdSensitivity, thresholdSensitivity + smoothing, distance(crcb(base.rgb), crcb(colorToReplace)));
    gl_FragColor = mix(over, base, keep);
}
