package com.yy.mediaframework.gpuimage.util;

import java.nio.FloatBuffer;

/**
 * Stand-in for the YY media framework's shader program (a renderer, not rebuilt here): keeps its
 * shaders and compiles and draws nothing.
 */
public class GLShaderProgram {
    private String vertexShader;
    private String fragmentShader;

    public void setProgram(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    public void useProgram() {
    }

    public void setUniformTexture(String name, int unit, int textureId, int target) {
    }

    public void setVertexAttribPointer(String name, int size, int type, boolean normalized, int stride, FloatBuffer buffer) {
    }

    public void disableVertexAttribPointer(String name) {
    }

    public void destory() {
    }
}
