/*
 * Reads rendered GPU frames back into CPU byte buffers and hands them to a PhotoSaver. On the
 * first present2 call it builds its own EGL core from the request's shared context, an offscreen
 * surface and a texture reader. Each call then reads the request's texture at the requested size
 * through readFrame, passes the resulting FrameData to the consumer and offers the buffer back to
 * a free list. readFrame rebuilds the plane layout and reader setup only when the size or format
 * changes, then copies pixels either directly with glReadPixels or through a pair of pixel buffer
 * objects; close tears the GL objects down in reverse creation order.
 */
package app.render2;

import app.worker.WorkerCallbacks;
import app.buffers.DecodedFrame;

import app.frame.DataHolder;
import app.photo2.PhotoSaver;
import geometry.Viewport;

import app.present.PresentRequest;

import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.util.Log;
import android.util.Size;

import com.fenriro.sdk.effect_player.ColorRange;
import com.fenriro.sdk.effect_player.ColorStd;
import com.fenriro.sdk.internal.gl.GLShaderProgram;
import com.fenriro.sdk.internal.gl.d_2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedList;

import app.capture.FrameData;

import render.looper.ColorMatrices;

import player.ClosableResource;
import player.Direction;

import video.pixelformat.PixelFormatSpec;

public final class FrameOutput extends ClosableResource implements FrameTarget {
	public final PhotoSaver consumer;
	public final PixelFormatSpec format;
	/**
	 * When true, each consumed buffer is offered back to bufferPool's free list, and that list is
	 * emptied on close.
	 */
	public final boolean recycleBuffers;
	public final DecodedFrame bufferPool;
	/**
	 * 1 selects the direct glReadPixels path in readFrame; any other value selects the two-PBO
	 * path, and only 2 is also passed as true to the texture reader's constructor.
	 */
	public final int readMode;
	public final Direction orientation;
	public DataHolder eglCore;
	public d_2 offscreenSurface;
	public com.fenriro.sdk.internal.gl.b_2 textureReader;

	/**
	 * Both start true so the first readFrame call applies the orientation and builds the plane
	 * layout.
	 */
	public boolean formatChanged, orientationChanged;

	/**
	 * lastWidth and lastHeight hold the size of the last layout build and are compared to detect
	 * changes; bufferSize is the byte count requested from the pool for each frame.
	 */
	public int lastWidth, lastHeight, bufferSize;
	/**
	 * Per-plane layout handed to every FrameData: three entries for YUV formats, one for packed
	 * formats.
	 */
	public int[] planeOffsets, planeStrides, planePixelStrides;

	public FrameOutput(final PhotoSaver consumer) {
		super("FrameOutput");
		this.consumer = consumer;
		this.format = PixelFormatSpec.BPC8_RGBA;
		this.readMode = 1;
		this.bufferPool = new DecodedFrame(3, (byte) 0);
		this.orientation = Direction.UP;
		this.orientationChanged = true;
		this.formatChanged = true;
		this.recycleBuffers = true;
	}

	@Override
	public synchronized final void present2(PresentRequest request) {
		if(closed) {
			Log.e(name, "The FrameOutput::present(...) method was called on a closed object.");
			return;
		}
		// Created lazily because the EGL context comes from the first request; holder.secondary
		// must be an EGLContext or the cast throws.
		if(eglCore == null) {
			final DataHolder holder = request.holder;
			final Object context = holder.secondary;
			eglCore = new DataHolder((EGLContext) context, 2, false);
			offscreenSurface = new d_2(eglCore, 1, 1);
			offscreenSurface.t();
			textureReader = new com.fenriro.sdk.internal.gl.b_2(readMode == 2);
		}
		offscreenSurface.t();
		final Size size = request.size;
		final WorkerCallbacks result = readFrame(request.frameInfo.index, size.getWidth(), size.getHeight());
		final FrameData payload = (FrameData) result.payload;
		// payload is null when the PBO mapping returned nothing, and the consumer is then skipped.
		if (payload != null) {
			// The buffer goes to the free list right after writeFrame returns, so the consumer
			// must be done with it by then.
			consumer.writeFrame(this, payload);
			if (recycleBuffers) {
				final DecodedFrame pool = bufferPool;
				final ByteBuffer buffer = (ByteBuffer) payload.buffer;
				// Give the buffer back to the pool unless the pool is full
				synchronized (pool) {
					if (((LinkedList) pool.freeBuffers).size() < pool.capacity) {
						((LinkedList) pool.freeBuffers).add(buffer);
					}
				}
			}
		}
		// ready is set only when the PBO path handed out the mapped memory itself, so p() runs
		// here after the consumer has read it; the other paths never set it.
		if (result.ready) {
			textureReader.p();
		}
		if(eglCore != null) {
			eglCore.swapBuffers();
		}
	}

	/** Reads the given texture into a CPU side frame buffer. */
	public WorkerCallbacks readFrame(final int index, final int width, final int height) {
		// orientation is final, so this runs once, on the first read.
		if(orientationChanged) {
			textureReader.setOrientation(orientation, false);
			orientationChanged = false;
		}

		// The layout is rebuilt on the first call and whenever the frame size changes; otherwise
		// the previous offsets, strides and shader setup are reused.
		if(lastWidth != width || lastHeight != height || formatChanged) {
			lastWidth = width;
			lastHeight = height;
			final PixelFormatSpec imageFormat = format;
			if(imageFormat.isYuv) {
				// Room for a full-size Y plane plus half as much again for U and V: with
				// b_2.c(width) returning 1280 and height 720, bufferSize is 1280 * 720 * 3 / 2 =
				// 1382400.
				this.bufferSize = com.fenriro.sdk.internal.gl.b_2.c(width) * height * 3 / 2;

				final int yPlaneOffset = 0;
				final int uPlaneOffset = com.fenriro.sdk.internal.gl.b_2.c(width) * height;
				// V starts half a row after U: with 1280 and 720 as above, U starts at byte 921600
				// and V at 922240.
				final int vPlaneOffset = uPlaneOffset + com.fenriro.sdk.internal.gl.b_2.c(width) / 2;
				this.planeOffsets = new int[]{yPlaneOffset, uPlaneOffset, vPlaneOffset};

				final int yPlaneStride = com.fenriro.sdk.internal.gl.b_2.c(width);
				final int uPlaneStride = com.fenriro.sdk.internal.gl.b_2.c(width);
				final int vPlaneStride = com.fenriro.sdk.internal.gl.b_2.c(width);
				this.planeStrides = new int[]{yPlaneStride, uPlaneStride, vPlaneStride};

				this.planePixelStrides = new int[]{1, 1, 1};
				final com.fenriro.sdk.internal.gl.b_2 reader = textureReader;
				final ColorStd colorStandard = imageFormat.colorStandard;
				final ColorRange colorRange = imageFormat.colorRange;
				// BT601 picks the BT601 matrices and every other standard falls back to the OTHER
				// pair; FULL versus any other range picks the variant within the pair.
				reader.T = colorStandard == ColorStd.BT601
						? colorRange == ColorRange.FULL ? ColorMatrices.BT601_FULL : ColorMatrices.BT601_LIMITED
						: colorRange == ColorRange.FULL ? ColorMatrices.OTHER_FULL : ColorMatrices.OTHER_LIMITED;
				// Set up the YUV conversion shader if it is not ready yet
				if(!reader.v) {
					final GLShaderProgram oldProgram = reader.e;
					if(oldProgram != null) {
						oldProgram.close();
						reader.e = null;
					}
					reader.w = false;
					reader.v = false;
					// The fragment shader writes four output channels from four horizontally
					// adjacent texels at -1.5, -0.5, +0.5 and +1.5 xUnit, each a dot product with
					// coeffs.rgb plus coeffs.a, so one RGBA output pixel carries four converted
					// samples.
					reader.i = (reader.e = new GLShaderProgram("#version 300 es\nprecision mediump float;\nlayout (location = 0) in vec3 aPosition;\nlayout (location = 1) in vec2 aTextureCoord;\nout vec2 vTexCoord;\nvoid main() {\n  gl_Position = vec4(aPosition, 1.0);\n  vTexCoord = aTextureCoord;\n}\n",
							"#version 300 es\nprecision mediump float;\nuniform vec2 xUnit;\nuniform vec4 coeffs;\nuniform sampler2D sTexture;\nin vec2 vTexCoord;\nout vec4 outFragColor;\nvoid main() {\n  outFragColor.r = coeffs.a + dot(coeffs.rgb, texture(sTexture, vTexCoord - 1.5 * xUnit).rgb);\n  outFragColor.g = coeffs.a + dot(coeffs.rgb, texture(sTexture, vTexCoord - 0.5 * xUnit).rgb);\n  outFragColor.b = coeffs.a + dot(coeffs.rgb, texture(sTexture, vTexCoord + 0.5 * xUnit).rgb);\n  outFragColor.a = coeffs.a + dot(coeffs.rgb, texture(sTexture, vTexCoord + 1.5 * xUnit).rgb);\n}\n"))
							.getUniformLocation("sTexture");
					reader.O = reader.e.getUniformLocation("xUnit");
					reader.P = reader.e.getUniformLocation("coeffs");
					reader.v = true;
					reader.x = true;
					com.fenriro.sdk.internal.gl.c_2.a("GLOrientableTextureReader.initYuvProcessor");
				}
			} else if(!imageFormat.isYuv) {
				this.bufferSize = com.fenriro.sdk.internal.gl.b_2.b(width, height, imageFormat.pixelFormat);
				this.planeOffsets = new int[]{0};
				// Packed formats use one plane whose row stride comes from b_2.c of the row byte
				// count; with 4 bytes per pixel and width 1280, b_2.c receives 5120.
				this.planeStrides = new int[]{com.fenriro.sdk.internal.gl.b_2.c(format.bytesPerPixel * width)};
				this.planePixelStrides = new int[]{format.bytesPerPixel};
				textureReader.j(imageFormat.pixelFormat);
			}
			formatChanged = false;
		}

		// These defaults, no payload and not ready, are what the caller gets back when the PBO
		// mapping fails.
		WorkerCallbacks result = new WorkerCallbacks();
		result.payload = null;
		result.ready = false;
		final DecodedFrame pool = bufferPool;

		if(readMode == 1) {
			// The pooled buffer must hold at least the viewport's RGBA bytes, since glReadPixels
			// writes vp.width * vp.height * 4 bytes into it.
			final ByteBuffer buffer = pool.allocateBuffer(bufferSize);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			final com.fenriro.sdk.internal.gl.b_2 reader = textureReader;
			reader.i(index, width, height);
			// Read the rendered result to a CPU side buffer
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, reader.d.framebufferId);
			final Viewport vp = reader.d;
			GLES20.glReadPixels(0, 0, vp.width, vp.height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
			// rewind sets the position back to 0 so FrameData readers see the pixels from the
			// start.
			buffer.rewind();
			result.payload = new FrameData(buffer, planeOffsets, planeStrides, planePixelStrides, width, height, format);
		} else {
			final com.fenriro.sdk.internal.gl.b_2 reader = textureReader;
			reader.i(index, width, height);
			final int[] pbo = reader.V;
			if(pbo == null) throw new RuntimeException("Pixel buffer object was not created.");
			// Swap PBO indexes: one PBO receives the new pixels while the other
			// one is mapped into CPU side memory
			final int pboIndex = (reader.X + 1) % 2;
			// With the stored index at 0, pboIndex becomes 1 and nextPboIndex 0: this frame's
			// pixels go into pbo[1] while pbo[0], filled on the previous call, is mapped, so the
			// returned data trails the render by one frame.
			reader.X = pboIndex;
			final int nextPboIndex = reader.Y = (pboIndex + 1) % 2;

			// Bind reading framebuffer
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, reader.d.framebufferId);
			// Read rendered result to a PBO
			GLES20.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, pbo[pboIndex]);
			Viewport vp = reader.d;
			// With a pack buffer bound, the last argument is an offset into that buffer, so the
			// read lands in pbo[pboIndex] rather than in client memory.
			GLES30.glReadPixels(0, 0, vp.width, vp.height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, 0);
			// Unbind the reading framebuffer
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
			// Map the rendered result into CPU side buffer
			GLES20.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, pbo[nextPboIndex]);
			// Maps the first reader.W bytes of pbo[nextPboIndex] for reading only.
			ByteBuffer buffer = (ByteBuffer) GLES30.glMapBufferRange(GLES30.GL_PIXEL_PACK_BUFFER, 0, reader.W, GLES30.GL_MAP_READ_BIT);
			// Unbind the PBO
			GLES20.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, 0);
			com.fenriro.sdk.internal.gl.c_2.a("GLOrientableTextureReader.mapOrientedTextureData");
			// A failed mapping returns the default result, so present2 skips both the consumer and
			// p().
			if(buffer == null) return result;
			if(pool != null) {
				final ByteBuffer fakeBuffer = pool.allocateBuffer(bufferSize);
				fakeBuffer.order(ByteOrder.LITTLE_ENDIAN);
				// Copy the mapped data into a pooled buffer
				fakeBuffer.put(buffer);
				// Rewind the buffer and be ready for use
				fakeBuffer.rewind();

				// p() is called only after the mapped bytes are copied into the pooled buffer,
				// which is why ready stays false on this path.
				textureReader.p();
				result.payload = new FrameData(fakeBuffer, planeOffsets, planeStrides, planePixelStrides, width, height, format);
			} else {
				// present2 calls p() for this case once writeFrame has returned.
				result.payload = new FrameData(buffer, planeOffsets, planeStrides, planePixelStrides, width, height, format);
				// The mapped buffer is still in use, it is released after the frame is consumed
				result.ready = true;
			}
		}

		return result;
	}

	//region ClosableResource
	@Override
	public synchronized void close() {
		// closed is set first, so any later present2 call returns early even when nothing was ever
		// created.
		closed = true;
		// No GL objects exist before the first present2, and the free list is left untouched in
		// that case.
		if(eglCore == null) {
			return;
		}
		// The reader is closed while the offscreen surface and EGL core still exist; those two are
		// released only afterwards.
		offscreenSurface.t();
		// Release FBO texture reader
		if(textureReader != null) {
			textureReader.close();
			textureReader = null;
		}
		offscreenSurface.x();
		offscreenSurface = null;
		eglCore.release();
		eglCore = null;
		// Emptying the free list drops every pooled buffer so none is kept alive after close.
		if (recycleBuffers) {
			final DecodedFrame pool = bufferPool;
			synchronized (pool) {
				((LinkedList) pool.freeBuffers).clear();
			}
		}

	}
	//endregion

}
