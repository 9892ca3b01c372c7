precision mediump float;
varying vec2 vTexCoord;
uniform sampler2D uTexture;
uniform vec2 uSingleStepOffset;
uniform float distanceNormalizationFactor;
void main() {
    vec4 c = texture2D(uTexture, vTexCoord);
    vec4 sum = c;
    float total = 1.0;
    for (int i = 1; i <= 4; i++) {
        float g = 1.0 - float(i) * 0.18;
        vec4 a = texture2D(uTexture, vTexCoord + uSingleStepOffset * float(i));
        vec4 d = texture2D(uTexture, vTexCoord - uSingleStepOffset * float(i));
        float wa = g * (1.0 - min(distance(c, a) * distanceNormalizationFactor, 1.0));
        float wd = g * (1.0 - min(distance(c, d) * distanceNormalizationFactor, 1.0));
        sum += a * wa + d * wd;
        total += wa + wd;
    }
    gl_FragColor = sum / total;
}
