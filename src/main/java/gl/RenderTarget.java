package gl;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLSurface;
import android.util.Size;

import app.frame.DataHolder;
import app.present.PresentRequest;
import app.resolver.SourceRepository;
import egl.EglCore;

/**
 * The photo player's GL output, made on its render thread: an EGL core that shares the caller's context (so
 * textures made there are seen here), a small offscreen surface that keeps the core current, and the
 * framebuffer (with its texture) that the effect player draws each frame into. [callback] and [repository]
 * are set by their users; the player clears them on teardown.
 */
public final class RenderTarget {
    public EglCore core;
    public Output output;
    public Framebuffer framebuffer;
    public SourceRepository repository;
    public Object callback;
    private PresentRequest request;

    public RenderTarget(EGLContext sharedContext, int width, int height) {
        core = new EglCore(sharedContext, 3);
        output = new Output(core, core.createPbufferSurface(1, 1));
        prepare();
        framebuffer = new Framebuffer(width, height);
    }

    /** Makes the core current on the calling thread, before a frame or an effect load. */
    public void prepare() {
        core.makeCurrent(output.surface);
    }

    /**
     * The frame in the framebuffer's texture, as the frame targets take it; made once, while the core is
     * current (as after a frame is drawn). Its holder wraps the core's display and context, so releasing the
     * holder leaves the core alive.
     */
    public PresentRequest request() {
        if (request == null) {
            request = new PresentRequest(new DataHolder(core.getContext(), 0, true),
                    new Size(framebuffer.texture.width, framebuffer.texture.height), framebuffer.texture.textureId);
        }
        return request;
    }

    /**
     * Gives the framebuffer the frame's size ([width] x [height]), so that the frame targets (the photo's export among
     * them) take the frame at its own size; true when it was remade (the caller binds the new one).
     */
    public boolean resize(int width, int height) {
        if (framebuffer.texture.width == width && framebuffer.texture.height == height) return false;
        framebuffer.destroy();
        framebuffer = new Framebuffer(width, height);
        request = null;
        return true;
    }

    /** The offscreen surface the core is current on. */
    public static final class Output implements AutoCloseable {
        private final EglCore core;
        public final EGLSurface surface;

        Output(EglCore core, EGLSurface surface) {
            this.core = core;
            this.surface = surface;
        }

        @Override
        public void close() {
            EGL14.eglDestroySurface(core.getEglDisplay(), surface);
        }
    }

    /** The framebuffer drawn into ([id]) and the texture that holds its frame. */
    public static final class Framebuffer {
        public final TextureBuffer texture;
        public final int id;

        Framebuffer(int width, int height) {
            texture = TextureBuffer.create(width, height, false);
            id = texture.frameBufferId;
        }

        public void destroy() {
            texture.release();
        }
    }
}
