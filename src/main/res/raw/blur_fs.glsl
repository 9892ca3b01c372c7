precision mediump float;
varying vec2 vTexCoord;
uniform sampler2D uTexture;
uniform float texelWidthOffset;
uniform float texelHeightOffset;
void main() {
    vec2 s = vec2(texelWidthOffset, texelHeightOffset);
    vec4 sum = texture2D(uTexture, vTexCoord) * 0.18;
    sum += (texture2D(uTexture, vTexCoord + s) + texture2D(uTexture, vTexCoord - s)) * 0.15;
    sum += (texture2D(uTexture, vTexCoord + 2.0 * s) + texture2D(uTexture, vTexCoord - 2.0 * s)) * 0.12;
    sum += (texture2D(uTexture, vTexCoord + 3.0 * s) + texture2D(uTexture, vTexCoord - 3.0 * s)) * 0.09;
    sum += (texture2D(uTexture, vTexCoord + 4.0 * s) + texture2D(uTexture, vTexCoord - 4.0 * s)) * 0.05;
    gl_FragColor = sum;
}
