/*
 * Reads GPU details once a GL context exists. The renderer, when its surface is created, joins the
 * renderer, vendor and version strings and sends them to the given handler with what set to
 * Constants.MESSAGE_GET_GPU_INFO_SUCCESS. Drawing and resizing do nothing. No message is sent
 * until the view is attached and its surface is created.
 */
package fensaro.laoshan.emergencytask.util;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GpuGLSurfaceView extends GLSurfaceView {
    private ReadGPUInfo mRenderer;
    private Handler handler;

    public GpuGLSurfaceView(Context context, Handler handler) {
        super(context);
        this.handler = handler;
        // 8888 pixel format, no depth or stencil buffer.
        setEGLConfigChooser(8, 8, 8, 8, 0, 0);
        //创建渲染器
        mRenderer = new ReadGPUInfo();
        setRenderer(mRenderer);
    }

    class ReadGPUInfo implements Renderer {
        @Override
        public void onDrawFrame(GL10 gl) {

        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {

        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // Builds a string such as "GL_RENDERER=X,GL_VENDOR=Y,GL_VERSION=Z". This runs on the
            // GL thread; sendMessage passes it to the handler's thread.
            String gpuInfo = "GL_RENDERER=" + gl.glGetString(GL10.GL_RENDERER) + ","
                    + "GL_VENDOR=" + gl.glGetString(GL10.GL_VENDOR) + ","
                    + "GL_VERSION=" + gl.glGetString(GL10.GL_VERSION);
            Message message = new Message();
            message.what = Constants.MESSAGE_GET_GPU_INFO_SUCCESS;
            message.obj = gpuInfo;
            handler.sendMessage(message);
        }
    }
}
