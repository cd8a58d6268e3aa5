/*
 * Suspends while collecting the AnimatedProgressLoop-backed flow, passing each value to
 * StateEmitter branch 0.
 */
package template.editor

import player.PlayerHolder

suspend fun EffectsLoopCoroutine(viewModel: TemplateEditorViewModel) {
    PlayerHolder(
        AnimatedProgressLoop(2, null),
    )
        .collect(
            StateEmitter(
                viewModel = viewModel,
                byEmitCalls = 0,
            ),
        )
}
