package player;

import android.opengl.GLES20;

import gl.RenderTarget;
import app.resolver.SourceRepository;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * What the tree uses of MessagingTask: kind 0 loads an effect on the player's render thread. Its library kinds
 * (MessagingTaskLibraryKinds.java) read library members that no public API offers and stay out of the build (README).
 */
public final class MessagingTask implements Callable {
    public final int kind;
    public final Object first;
    public final Object second;

    @Override
    public final Object call() throws IOException {
        switch (kind) {
            case 0:
                PlayerController playerController = (PlayerController) first;
                String str = (String) second;
                // The render target must already exist; a null one throws here.
                RenderTarget target = playerController.renderTarget;
                SourceRepository sourceRepository = target.repository;
                // Same acquire and bind sequence as renderFrame, so the effect loads against the
                // target's framebuffer.
                if (sourceRepository != null) {
                    sourceRepository.acquire();
                }
                GLES20.glBindFramebuffer(36160, target.framebuffer.id);
                GLES20.glDisable(2884);
                GLES20.glDisable(2929);
                return playerController.effectPlayer.effectManager().load(str);
            default:
                throw new IllegalArgumentException("MessagingTask kind " + kind);
        }
    }

    public MessagingTask(int i, Object obj, Object obj2) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }
}
