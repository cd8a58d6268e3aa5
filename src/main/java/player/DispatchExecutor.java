/*
 * Executor that either sends tasks to a PlayerController's render thread, holding them in a list
 * until the player has a render target (kind 0), or passes them to a wrapped ExecutorService (kind
 * 1).
 */
package player;

import app.media.ModeFactory;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class DispatchExecutor implements Executor {
    public final int kind;
    public Object target;
    public Object queue;

    @Override
    public final void execute(Runnable runnable) {
        switch (kind) {
            case 0:
                PlayerController playerController = (PlayerController) target;
                if (playerController.renderTarget != null) {
                    playerController.runOnRenderThread(runnable);
                    break;
                } else {
                    ((ArrayList) queue).add(runnable);
                    break;
                }
            default:
                ((Executor) target).execute(runnable);
                break;
        }
    }

    public DispatchExecutor() {
        this.kind = 0;
    }

    public DispatchExecutor(ExecutorService executorService, ModeFactory factory) {
        this.kind = 1;
        this.target = executorService;
        this.queue = factory;
    }
}
