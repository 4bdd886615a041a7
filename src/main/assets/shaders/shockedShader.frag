#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;

void main()
{
    vec4 c = v_color * texture2D(u_texture, v_texCoords);
    // shocked: yellow-white bands that change with the screen position (no time uniform is set)
    float band = step(0.5, fract((gl_FragCoord.x + gl_FragCoord.y) * 0.125));
    vec3 tint = mix(vec3(1.0, 0.95, 0.35), vec3(1.0, 1.0, 1.0), band);
    gl_FragColor = vec4(mix(c.rgb, tint, 0.6), c.a);
}
