/*
 * Runs one of two self-rescheduling UI jobs picked by taskType; other values do nothing. Job 20
 * steps a timeline fling, resizing the range under the touched view and shifting markers or the
 * container, and reposts itself every 10 ms until the scroll ends. Job 8 scales the blur view from
 * the signed distance between the latest move event and its first touch point, posting a new task
 * every 30 ms. Each job clears every callback on its handler before posting, so only one step
 * stays queued.
 */
package task.dispatch;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineVideoContainerView;
import java.util.Iterator;
import kotlin.Pair;
import app.blur2.BlurEffectView;
import app.blur2.BlurTouchCallback;
import app.blur2.BlurTouchListener;
import editor.overlay.TransitionIconView;
import app.timeline2.TimelinePointersView;

/**
 * One Runnable type for the repeating touch and scroll jobs. taskType picks the job, and target
 * must be the type that case casts to, or run() throws ClassCastException. The other kinds of this
 * merged class stay in TaskRunnableLeftOut.java, which is not built (see README).
 */
public final class TaskRunnable implements Runnable {
   public final int taskType;
   public final Object target;


   public TaskRunnable(int taskType, Object target) {

      this.taskType = taskType;
      this.target = target;

   }

   @Override
   public final void run() {
      switch (this.taskType) {

         case 20:
            TimelineVideoContainerView containerView = (TimelineVideoContainerView)this.target;

            boolean scrolling;

            scrolling = containerView.getScroller().computeScrollOffset();
            View anchorView = containerView.getGestureHandler().getTouchedView();

            int delta = containerView.getScroller().getCurrX();
            int lastX = containerView.getLastScrollX();
            delta -= lastX;
            int absDelta = Math.abs(delta);

            // Example: delta 5 gives padded 9 and 9 - 1 = 8, so the step is 8; delta -6 gives
            // padded 10 and 10 - 2 = 8, so -8. Exact multiples of 4 pass unchanged.
            int remainder = absDelta % 4;
            if (remainder != 0) {
               // Round the step away from zero to a multiple of 4
               int padded = Math.abs(delta) + 4;
               int sign = Integer.signum(delta);
               delta = sign * (padded - padded % 4);
            }

            // Stepping continues only while the scroller still moves, a view is touched and the
            // rounded step is non-zero; otherwise control falls to the reset below.
            if (scrolling && anchorView != null && delta != 0) {
               int resized = TimelineVideoContainerView.resizeRange(containerView, anchorView, delta);
               // A negative result moves every marker and range view right by twice its size; a
               // non-negative result shifts the container left instead.
               if (resized < 0) {
                  Iterable markers = (Iterable)containerView.getMarkerViews();
                  Iterator markerIterator = markers.iterator();

                  while (markerIterator.hasNext()) {
                     TransitionIconView iconView = (TransitionIconView)((Pair)markerIterator.next()).getSecond();
                     iconView.setX(iconView.getX() - (float)(resized * 2));
                  }

                  Iterable pointers = (Iterable)containerView.getRangeViews();
                  Iterator pointerIterator = pointers.iterator();

                  while (pointerIterator.hasNext()) {
                     View pointersView = (TimelinePointersView)((Pair)pointerIterator.next()).getSecond();
                     pointersView.setX(pointersView.getX() - (float)(resized * 2));
                  }
               } else {
                  containerView.setX(containerView.getX() - (float)resized);
               }

               // Storing the current scroller X makes the next step measure only new movement.
               containerView.setLastScrollX(containerView.getScroller().getCurrX());
               containerView.requestLayout();
               containerView.getMainHandler().removeCallbacksAndMessages((Object)null);
               containerView.getMainHandler().postDelayed((Runnable)this, 10L);
               return;
            }

            // Stops the scroller and zeroes lastScrollX, so the next fling measures from 0.
            containerView.setScrollFinished(true);
            containerView.getScroller().forceFinished(true);
            containerView.setLastScrollX(0);
            containerView.getMainHandler().removeCallbacksAndMessages((Object)null);
            return;
         case 8:
            BlurTouchListener touchListener = (BlurTouchListener)this.target;
            Handler touchHandler = touchListener.handler;
            MotionEvent touchEvent = touchListener.lastEvent;
            if (touchEvent != null && touchListener.active) {
               // Action 2 is MotionEvent's move action; any other action ends the loop without
               // reposting.
               if (touchEvent.getActionMasked() == 2) {
                  BlurTouchCallback touchCallback = touchListener.callback;
                  touchEvent.getX();
                  touchEvent.getY();
                  float rawX = touchEvent.getRawX();
                  float rawY = touchEvent.getRawY();
                  BlurEffectView effectView = touchCallback.effectView;
                  // -1 marks an unset start point; the first move event fixes it at the raw
                  // coordinates.
                  if (touchCallback.startX == -1.0F) {
                     touchCallback.startX = rawX;
                  }

                  if (touchCallback.startY == -1.0F) {
                     touchCallback.startY = rawY;
                  }

                  float deltaX = rawX - touchCallback.startX;
                  float deltaY = rawY - touchCallback.startY;
                  float distance = (float)Math.hypot((double)deltaX, (double)deltaY);
                  int direction;
                  // The distance turns negative when either axis moved left or up, so dragging
                  // that way shrinks the view.
                  if (deltaX < 0.0F || deltaY < 0.0F) {
                     direction = -1;
                  } else {
                     direction = 1;
                  }

                  distance = (float)direction * distance;
                  int width = effectView.getParams().width;
                  // Example: width 100 and distance 20 give 140 / 100 = 1.4; distance -30 gives
                  // 0.4; distance -60 gives -20 and is skipped; any distance beyond ±100 is
                  // skipped.
                  if (!(Math.abs(distance) > (float)width)) {
                     float scaled = (float)width + (float)2*distance;
                     if (!(scaled < 0.0F)) {
                        BlurEffectView.applyScale(effectView, scaled / (float)width);
                     }
                  }

                  touchHandler.removeCallbacksAndMessages((Object)null);
                  // A new task is posted each round, so the loop continues while the listener
                  // stays active and its last event is a move.
                  touchHandler.postDelayed((Runnable)(new TaskRunnable(8, touchListener)), 30L);
               }
            }

            return;
      }
   }
}
