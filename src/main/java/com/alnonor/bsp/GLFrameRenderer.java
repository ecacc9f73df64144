/*
 * Shows I420 video frames with OpenGL ES 2.0 and works across two threads. A producer calls
 * updatesize to set the frame size and rotation, then calls update to copy each frame's Y, U and V
 * planes into direct buffers and request a render. On the GL thread, onDrawFrame uploads those
 * planes as three luminance textures and draws one full-screen quad, whose fragment shader builds
 * the RGB colour. The plane buffers, the video size and the texture-coordinate buffer are shared
 * by both threads and guarded by the renderer's monitor.
 */
package com.alnonor.bsp;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws decoded I420 frames on a GLSurfaceView with OpenGL ES 2.0: the Y, U and V planes go into
 * three luminance textures and a fragment shader turns them into RGB. updatesize sets the frame
 * size and the rotate mode (AVGlobal.ROTATE_MODE ordinal, quarter turns clockwise); update hands
 * over the planes of the next frame and asks the view for a redraw.
 */
public class GLFrameRenderer implements GLSurfaceView.Renderer
{
  private static final String TAG = "GLFrameRenderer";

  /**
   * Passes each vertex position through unchanged and hands its texture coordinate to the fragment
   * shader as tc.
   */
  private static final String VERTEX_SHADER =
      "attribute vec4 vPosition;\n" +
      "attribute vec2 a_texCoord;\n" +
      "varying vec2 tc;\n" +
      "void main() {\n" +
      "  gl_Position = vPosition;\n" +
      "  tc = a_texCoord;\n" +
      "}\n";

  /**
   * Luminance textures put the sample into the red channel, so .r reads each plane; subtracting
   * 0.5 centres U and V on zero before the fixed YUV-to-RGB weights are applied. For example,
   * y=0.5 with u=v=0.5 gives grey (0.5, 0.5, 0.5).
   */
  private static final String FRAGMENT_SHADER =
      "precision mediump float;\n" +
      "uniform sampler2D tex_y;\n" +
      "uniform sampler2D tex_u;\n" +
      "uniform sampler2D tex_v;\n" +
      "varying vec2 tc;\n" +
      "void main() {\n" +
      "  float y = texture2D(tex_y, tc).r;\n" +
      "  float u = texture2D(tex_u, tc).r - 0.5;\n" +
      "  float v = texture2D(tex_v, tc).r - 0.5;\n" +
      "  gl_FragColor = vec4(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u, 1.0);\n" +
      "}\n";

  /**
   * A full-screen quad in triangle-strip order: bottom-left, bottom-right, top-left, top-right.
   * With COORDS[0], the top-left vertex gets texture (0,0), so the first uploaded row appears at
   * the top of the screen.
   */
  private static final float[] SQUARE = { -1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f };
  /** Texture corners for the four vertices above, for 0, 90, 180 and 270 degrees. */
  private static final float[][] COORDS = {
      { 0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f },
      { 1f, 1f, 1f, 0f, 0f, 1f, 0f, 0f },
      { 1f, 0f, 0f, 0f, 1f, 1f, 0f, 1f },
      { 0f, 0f, 0f, 1f, 1f, 0f, 1f, 1f },
  };

  private final GLSurfaceView mTargetSurface;
  private int mScreenWidth, mScreenHeight;
  private int mVideoWidth, mVideoHeight;
  /**
   * Always 0 to 3, an index into COORDS that matches the data in coordBuffer.
   */
  private int mRotate;
  /**
   * Null until the first updatesize with a positive size; update and onDrawFrame both skip their
   * work while y is null.
   */
  private ByteBuffer y, u, v;
  private int program;
  private int positionHandle, coordHandle, yHandle, uHandle, vHandle;
  /**
   * One texture per plane; the array index is also the texture unit the plane is bound to.
   */
  private final int[] textures = new int[3];
  /**
   * Set once the program and textures exist on the GL thread, so onDrawFrame cannot upload before
   * onSurfaceCreated has run.
   */
  private boolean texturesReady = false;
  private FloatBuffer vertexBuffer, coordBuffer;

  public GLFrameRenderer(GLSurfaceView surface, int width, int height)
  {
    mTargetSurface = surface;
    mScreenWidth = width;
    mScreenHeight = height;
    vertexBuffer = floatBuffer(SQUARE);
    // Starts at rotation 0, which matches the initial mRotate of 0.
    coordBuffer = floatBuffer(COORDS[0]);
  }

  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config)
  {
    program = createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
    positionHandle = GLES20.glGetAttribLocation(program, "vPosition");
    coordHandle = GLES20.glGetAttribLocation(program, "a_texCoord");
    yHandle = GLES20.glGetUniformLocation(program, "tex_y");
    uHandle = GLES20.glGetUniformLocation(program, "tex_u");
    vHandle = GLES20.glGetUniformLocation(program, "tex_v");
    GLES20.glGenTextures(3, textures, 0);
    texturesReady = true;
  }

  @Override
  public void onSurfaceChanged(GL10 gl, int width, int height)
  {
    mScreenWidth = width;
    mScreenHeight = height;
    GLES20.glViewport(0, 0, width, height);
  }

  @Override
  public void onDrawFrame(GL10 gl)
  {
    GLES20.glClearColor(0f, 0f, 0f, 0f);
    // The clear comes before the early return below, so the view shows black rather than stale
    // content until a frame is ready.
    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    // Held during the upload so that update cannot rewrite a plane while glTexImage2D is reading
    // it.
    synchronized (this)
    {
      if (y == null || !texturesReady || mVideoWidth == 0 || mVideoHeight == 0) return;
      GLES20.glUseProgram(program);
      upload(0, textures[0], y, mVideoWidth, mVideoHeight, yHandle);
      // The chroma planes are a quarter of the luma plane, so they are uploaded at half width and
      // half height, e.g. 320x240 for a 640x480 frame.
      upload(1, textures[1], u, mVideoWidth / 2, mVideoHeight / 2, uHandle);
      upload(2, textures[2], v, mVideoWidth / 2, mVideoHeight / 2, vHandle);
      // The stride of 8 bytes is two floats of 4 bytes each per vertex.
      GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
      GLES20.glEnableVertexAttribArray(positionHandle);
      GLES20.glVertexAttribPointer(coordHandle, 2, GLES20.GL_FLOAT, false, 8, coordBuffer);
      GLES20.glEnableVertexAttribArray(coordHandle);
      GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
      GLES20.glDisableVertexAttribArray(positionHandle);
      GLES20.glDisableVertexAttribArray(coordHandle);
    }
  }

  /**
   * Sets the size of the frames that follow and their rotation; the plane buffers are made anew
   * when the size changes.
   */
  public void updatesize(int w, int h, int rotate)
  {
    synchronized (this)
    {
      // Folds any int into 0..3, e.g. -1 gives ((-1 % 4) + 4) % 4 = 3 and 5 gives 1.
      int r = ((rotate % 4) + 4) % 4;
      if (r != mRotate)
      {
        mRotate = r;
        coordBuffer = floatBuffer(COORDS[r]);
      }
      // The buffers are reallocated only when the size changes. For 640x480, y holds 307200 bytes
      // and u and v hold 76800 bytes each.
      if (w > 0 && h > 0 && (w != mVideoWidth || h != mVideoHeight))
      {
        mVideoWidth = w;
        mVideoHeight = h;
        y = ByteBuffer.allocateDirect(w * h);
        u = ByteBuffer.allocateDirect(w * h / 4);
        v = ByteBuffer.allocateDirect(w * h / 4);
      }
    }
  }

  /** Copies the three planes of a frame of the current size and requests a redraw. */
  public void update(byte[] ydata, byte[] udata, byte[] vdata)
  {
    synchronized (this)
    {
      // Frames arriving before updatesize has set a size are dropped.
      if (y == null) return;
      y.clear();
      u.clear();
      v.clear();
      // At most the buffer's capacity is copied; a shorter array leaves the rest of the buffer as
      // it was from the previous frame.
      y.put(ydata, 0, Math.min(ydata.length, y.capacity()));
      u.put(udata, 0, Math.min(udata.length, u.capacity()));
      v.put(vdata, 0, Math.min(vdata.length, v.capacity()));
    }
    // Called outside the lock, so the render request does not wait on the monitor.
    mTargetSurface.requestRender();
  }

  private void upload(int unit, int texture, ByteBuffer data, int w, int h, int handle)
  {
    // put in update leaves the position at the end of the data, and glTexImage2D reads from the
    // current position, so the buffer is rewound first.
    data.position(0);
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
    // Byte alignment lets rows of any width upload correctly, e.g. a 161-byte chroma row that is
    // not a multiple of 4.
    GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
    GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, w, h, 0,
        GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, data);
    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    // Points the shader's sampler at the unit the texture was bound to.
    GLES20.glUniform1i(handle, unit);
  }

  private static FloatBuffer floatBuffer(float[] values)
  {
    // GL reads the floats in the device's byte order, so the buffer must use native order.
    FloatBuffer fb = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    fb.put(values).position(0);
    return fb;
  }

  private static int createProgram(String vertex, String fragment)
  {
    int vs = loadShader(GLES20.GL_VERTEX_SHADER, vertex);
    int fs = loadShader(GLES20.GL_FRAGMENT_SHADER, fragment);
    int p = GLES20.glCreateProgram();
    GLES20.glAttachShader(p, vs);
    GLES20.glAttachShader(p, fs);
    GLES20.glLinkProgram(p);
    int[] status = new int[1];
    GLES20.glGetProgramiv(p, GLES20.GL_LINK_STATUS, status, 0);
    // A failed link is only logged; the handle is returned regardless.
    if (status[0] != GLES20.GL_TRUE)
    {
      Log.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(p));
    }
    return p;
  }

  private static int loadShader(int type, String source)
  {
    int shader = GLES20.glCreateShader(type);
    GLES20.glShaderSource(shader, source);
    GLES20.glCompileShader(shader);
    int[] status = new int[1];
    GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
    // A failed compile is only logged; the shader is still returned and attached.
    if (status[0] == 0)
    {
      Log.e(TAG, "shader compile failed: " + GLES20.glGetShaderInfoLog(shader));
    }
    return shader;
  }
}
