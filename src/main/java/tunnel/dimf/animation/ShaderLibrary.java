/*
 * GLSL ES source strings, ready for compiling. The vertex shader passes the colour and texture
 * coordinates through and transforms the position by u_MVPMatrix. Both fragment shaders blend two
 * textures by alpha_value: 0 shows only the first texture and 1 only the second. The fog shader
 * mixes the result toward u_Fog_Color as depth grows, while fragmentShaderColorCode instead
 * multiplies the blend by the vertex colour. The varyings v_Color and v_TexCoordinates have the
 * same names in the vertex and fragment shaders, which linking needs.
 */
package tunnel.dimf.animation;

class ShaderLibrary {

    /**
     * Uses exponential-squared fog: exp2 with LOG2 (log2 of e) equals e to the power of minus
     * (density times z) squared. For example, density 0.004 at z 250 gives e^-1, about 0.37, so
     * about 37% texture colour and 63% fog. The second sampler here is named texture2, while the
     * colour shader calls it u_Texture2, so uniform lookups must use the name that matches the
     * program.
     */
    static final String FRAGMENT_SHADER_FOG_TEXTURES = "precision mediump float;" +
            "uniform sampler2D u_Texture;" +
            "uniform sampler2D texture2;" +
            "uniform float alpha_value;" +
            "uniform float u_Density;" +
            "uniform vec4 u_Fog_Color;" +
            "varying vec4 v_Color;" +
            "varying vec2 v_TexCoordinates;" +

            "void main() {" +
            "const float LOG2 = 1.442695;" +
            "float z = gl_FragCoord.z / gl_FragCoord.w;" +
            "float fogFactor = exp2(-u_Density * u_Density * z * z * LOG2 );" +
            "fogFactor = clamp(fogFactor, 0.0, 1.0);" +
            "vec4 frag_color = ((texture2D(u_Texture, v_TexCoordinates) * (1.0 - alpha_value)) + (texture2D(texture2, v_TexCoordinates) * alpha_value) );  " +
            "gl_FragColor = mix(u_Fog_Color, frag_color, fogFactor);" +
            "}";

    /**
     * The vertex shader both fragment shaders can share. It declares a_Color and v_Color even
     * though the fog shader never reads v_Color.
     */
    static final String vertexShaderCodeMTSameAsAboveExcept4Names4ColorVars = "uniform mat4 u_MVPMatrix;" +

            "attribute vec4 a_Position;" +
            "attribute vec2 a_TexCoordinates;" +
            "attribute vec4 a_Color;" +

            "varying vec2 v_TexCoordinates;" +
            "varying vec4 v_Color;" +

            "void main() {" +
            "v_Color= a_Color;" +
            "v_TexCoordinates = a_TexCoordinates;" +
            "gl_Position= u_MVPMatrix* a_Position;" +
            "}";

    //no lighting effects
    static final String fragmentShaderColorCode = "precision mediump float;" +
            "uniform sampler2D u_Texture;" +
            "uniform sampler2D u_Texture2;" +
            "uniform float alpha_value;" +
            "varying vec4 v_Color;" +
            "varying vec2 v_TexCoordinates;" +
            "void main() {" +
            "vec4 frag_color;" +
            "frag_color = v_Color* (texture2D(u_Texture, v_TexCoordinates) * (1.0 - alpha_value) +" +
            "(texture2D(u_Texture2, v_TexCoordinates) * alpha_value));" +
            "gl_FragColor = frag_color;" +
            "}";
}
