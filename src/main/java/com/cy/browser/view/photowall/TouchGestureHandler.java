/*
 * Turns a raw MotionEvent stream into drag, fling and pinch-scale callbacks on a GestureListener.
 * create picks an implementation by SDK level: a single-pointer base, a subclass that follows one
 * active pointer among several, and a further subclass that also feeds a ScaleGestureDetector.
 * Each subclass does its own bookkeeping and then calls super, so the base drag and fling logic
 * runs at every level. The listener is attached by create after construction, so handlers should
 * be obtained through create.
 */
package com.cy.browser.view.photowall;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public abstract class TouchGestureHandler {

	public interface GestureListener {

		void onFling(float x, float y, float velocityX, float velocityY);

		void onDrag(float dx, float dy);

		void onScale(float scaleFactor, float focusX, float focusY);
	}

	GestureListener listener;

	public static TouchGestureHandler create(Context context, GestureListener listener) {
		TouchGestureHandler handler;
		int ver = Build.VERSION.SDK_INT;
		// ECLAIR is where multi-pointer MotionEvent methods appear and FROYO is where
		// ScaleGestureDetector appears.
		if (ver < Build.VERSION_CODES.ECLAIR)
			handler = new BaseTouchHandler(context);
		else if (ver < Build.VERSION_CODES.FROYO)
			handler = new MultiTouchHandler(context);
		else
			handler = new ScaleGestureHandler(context);

		handler.listener = listener;
		return handler;
	}

	public abstract boolean onTouchEvent(MotionEvent ev);

	public abstract boolean isInProgress();

	private static class BaseTouchHandler extends TouchGestureHandler {

		final float minFlingVelocity;
		final float touchSlop;

		public BaseTouchHandler(Context context) {
			ViewConfiguration viewConfig = ViewConfiguration.get(context);
			// Both thresholds come from ViewConfiguration already scaled for screen density.
			minFlingVelocity = viewConfig.getScaledMinimumFlingVelocity();
			touchSlop = viewConfig.getScaledTouchSlop();
		}

		private VelocityTracker velocityTracker;
		private boolean dragging;

		/**
		 * Position of the last reported drag step; the multi-touch subclass also rewrites these
		 * when the active pointer lifts.
		 */
		float lastX, lastY;

		float getX(MotionEvent ev) {
			return ev.getX();
		}

		float getY(MotionEvent ev) {
			return ev.getY();
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Start tracking the velocity.
				velocityTracker = VelocityTracker.obtain();
				velocityTracker.addMovement(ev);
				lastX = getX(ev);
				lastY = getY(ev);
				dragging = false;
				break;

			case MotionEvent.ACTION_MOVE:
				final float x = getX(ev);
				final float y = getY(ev);
				final float dx = x - lastX;
				final float dy = y - lastY;
				// Until dragging starts, lastX and lastY stay at the down point, so small moves
				// add up: with a slop of 8, dx 6 and dy 6 give 8.49, which starts the drag.
				if (!dragging) {
					// Use Pythagoras to see if drag length is larger than
					// touch slop
					dragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
				}

				if (dragging) {
					listener.onDrag(dx, dy);
					lastX = x;
					lastY = y;

					if (velocityTracker != null) {
						velocityTracker.addMovement(ev);
					}
				}
				break;

			case MotionEvent.ACTION_UP:
				if (dragging && velocityTracker != null) {
					lastX = getX(ev);
					lastY = getY(ev);

					// Track the last positions as we move
					velocityTracker.addMovement(ev);

					// Compute velocity in pixels per second
					velocityTracker.computeCurrentVelocity(1000);

					final float vX = velocityTracker.getXVelocity(), vY = velocityTracker.getYVelocity();

					// If the velocity is greater than minVelocity, call fling
					if ((Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity)) {
						// Velocities are passed with their signs flipped, so a rightward swipe
						// reports a negative velocityX.
						listener.onFling(lastX, lastY, -vX, -vY);
					}
				}
				// Recycle the velocity tracker.
				if (velocityTracker != null) {
					velocityTracker.recycle();
					velocityTracker = null;
				}
				break;

			case MotionEvent.ACTION_CANCEL:
				if (velocityTracker != null) {
					velocityTracker.recycle();
					velocityTracker = null;
				}
				break;
			}

			// Always returns true, so the handler consumes the whole gesture, including the down
			// event.
			return true;
		}

		@Override
		public boolean isInProgress() {
			// Without a scale detector, no gesture is ever reported as in progress.
			return false;
		}
	}

	@TargetApi(Build.VERSION_CODES.ECLAIR)
	private static class MultiTouchHandler extends BaseTouchHandler {

		public MultiTouchHandler(Context context) {
			super(context);
		}

		/**
		 * Coordinates are read through this pointer, and activePointerIndex is looked up again on
		 * every event.
		 */
		private int activePointerId = MotionEvent.INVALID_POINTER_ID;
		private int activePointerIndex = 0;

		@Override
		float getX(MotionEvent ev) {
			try {
				// If the index is invalid, for example -1 from findPointerIndex, this falls back
				// to the first pointer's coordinates.
				return ev.getX(activePointerIndex);
			} catch (Exception e) {
				return ev.getX();
			}
		}

		@Override
		float getY(MotionEvent ev) {
			try {
				return ev.getY(activePointerIndex);
			} catch (Exception e) {
				return ev.getY();
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			// Masking strips the pointer-index bits, so secondary down and up actions match their
			// plain constants.
			final int action = ev.getAction() & MotionEvent.ACTION_MASK;
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				activePointerId = ev.getPointerId(0);
				break;

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				activePointerId = MotionEvent.INVALID_POINTER_ID;
				break;

			case MotionEvent.ACTION_POINTER_UP:
				final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				final int pointerId = ev.getPointerId(pointerIndex);
				if (pointerId == activePointerId) {
					// When the followed pointer lifts, tracking moves to the other of the first
					// two pointers, and lastX and lastY jump to its position so the next move
					// gives no sudden delta.
					activePointerId = ev.getPointerId(pointerIndex == 0 ? 1 : 0);

					// Compensate for jump from one touch to another.
					// Note: X/Y values will be used in super.onTouchEvent().
					lastX = ev.getX(pointerIndex == 0 ? 1 : 0);
					lastY = ev.getY(pointerIndex == 0 ? 1 : 0);
				}
				break;
			}

			// With no active pointer, the lookup uses pointer id 0.
			activePointerIndex = ev.findPointerIndex(activePointerId != MotionEvent.INVALID_POINTER_ID ? activePointerId : 0);

			return super.onTouchEvent(ev);
		}
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	private static class ScaleGestureHandler extends MultiTouchHandler {

		private final ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {

			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {

			}

			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				return true;
			}

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The scale factor is the span ratio since the previous scale event, not since the
				// pinch began.
				listener.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		};

		private final ScaleGestureDetector detector;

		public ScaleGestureHandler(Context context) {
			super(context);
			detector = new ScaleGestureDetector(context, scaleListener);
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			// The detector sees every event first, and drag handling still runs afterward, so a
			// pinch can also produce drag callbacks.
			detector.onTouchEvent(ev);
			return super.onTouchEvent(ev);
		}

		@Override
		public boolean isInProgress() {
			return detector.isInProgress();
		}
	}
}
