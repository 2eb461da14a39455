/*
 * Runs a per-frame GPU beauty pipeline on top of the OrangeFilter engine for a stream of input
 * textures. onInit, on the GL thread, builds an engine context with its filters, two copy shader
 * programs and one framebuffer, and binds a Handler to that thread's Looper. Public setters post
 * their work to that Handler while its thread is alive, and otherwise park values in pending
 * fields that onInit replays. Each drawFrame copies the input into frameTexture, then runs
 * sticker, multi-effect or beauty/LUT passes, face reshaping, render delegates and gift renders,
 * each swapping frameTexture with tempTexture, and finally draws the result into the framebuffer
 * that was bound before.
 */
package tv.athena.live.component.videoeffect.thunderbolt.beauty;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.orangefilter.OrangeFilter;
import com.yy.mediaframework.gles.Drawable2d;
import com.yy.mediaframework.gles.GlUtil;
import com.yy.mediaframework.gpuimage.custom.IGPUProcess;
import com.yy.mediaframework.gpuimage.custom.OrangeFilterWrapper;
import com.yy.mediaframework.gpuimage.custom.PhonePerformanceLevel;
import com.yy.mediaframework.gpuimage.util.GLShaderProgram;
import com.yy.mediaframework.gpuimage.util.GLTexture;
import com.yy.mediaframework.utils.FileUtil;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

import tv.athena.live.component.videoeffect.PerformanceLevel;
import tv.athena.live.component.videoeffect.thunderbolt.face.FaceDetectionProducer;
import tv.athena.live.component.videoeffect.thunderbolt.face.FacePointInfo;
import tv.athena.live.component.videoeffect.thunderbolt.log.ArLogger;

/**
 * 橙子引擎美颜处理
 *
 **/
public class BeautyOrangeFilter implements IGPUProcess, IBeautyRenderProcessor {
	private static final String TAG = "GPUImageBeautyOrangeFilter";

	/**
	 * Copy shader that outputs the sampled texel unchanged. It is a non-final static, but
	 * OES_FRAGMENT_SHADER is built from its value at class initialisation, so reassigning it later
	 * changes only the 2D variant.
	 */
	public static String FRAGMENT_SHADER = "precision mediump float;\n" +
			"varying vec2 vTexCoord;\n" +
			"uniform sampler2D uTexture0;\n" +
			"\n" +
			"void main()\n" +
			"{\n" +
			"    vec4 color = texture2D(uTexture0, vTexCoord);\n" +
			"    gl_FragColor = color; //vec4(color.y, color.y, color.y, 1.0);\n" +
			"}";

	/**
	 * Prepends the external-image extension directive and swaps the sampler type, so the same copy
	 * shader can read textures bound to GL_TEXTURE_EXTERNAL_OES.
	 */
	public static final String OES_FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n".concat(FRAGMENT_SHADER
			.replace("uniform sampler2D uTexture0;", "uniform samplerExternalOES uTexture0;"));

	/**
	 * Clip-space corners in bottom-left, bottom-right, top-left, top-right order, so a four-vertex
	 * GL_TRIANGLE_STRIP covers the viewport with two triangles.
	 */
	public static final float[] QUAD_VERTICES = {
			-1.0f, -1.0f,
			1.0f, -1.0f,
			-1.0f, 1.0f,
			1.0f, 1.0f
	};

	/**
	 * Direct buffer for QUAD_VERTICES, filled in onInit and used for the input pass together with
	 * the caller's texture coordinates.
	 */
	private final FloatBuffer vertexBuffer;

	/**
	 * Read inside synchronized(this) in drawFrame; when null, no face data reaches the engine and
	 * the face-dependent passes are skipped.
	 */
	private FaceDetectionProducer faceDetectionProducer;
	private IPreProcessListener preProcessListener = null;

	/**
	 * Becomes true in onInit before the pending values are replayed and false at the start of
	 * onDestroy; drawFrame returns at once while it is false.
	 */
	private boolean glReady = false;
	/**
	 * Target of the caller's input textures; it picks the input fragment shader and decides
	 * whether frames that need no effect are still copied.
	 */
	private int textureTarget;
	private GLShaderProgram inputProgram = null;
	private GLShaderProgram outputProgram = null;
	/**
	 * Ping-pong pair: each engine pass reads frameTexture, writes tempTexture and then swaps them,
	 * so frameTexture holds the latest result. Both are created lazily in drawFrame and resized
	 * together.
	 */
	private GLTexture frameTexture = null;
	private GLTexture tempTexture = null;
	/**
	 * One framebuffer generated in onInit and bound to frameTexture for the input pass;
	 * previousFramebuffer keeps the binding found at the start of each frame so the output can be
	 * drawn back to it.
	 */
	private IntBuffer framebufferId = null;
	private IntBuffer previousFramebuffer = null;
	/**
	 * Supplies the vertices and texture coordinates of the final output pass, which do not depend
	 * on the caller's texture buffer.
	 */
	private Drawable2d fullRectDrawable = new Drawable2d(Drawable2d.Prefab.FULL_RECTANGLE);

	private int outputWidth = 0;
	private int outputHeight = 0;

	/**
	 * Consecutive sticker frames without a face, counted by reportPreProcessStatus.
	 */
	private int noFaceFrameCount;
	private boolean hasFace = false;

	/**
	 * Feature switches set on the GL thread by the apply methods; any of them being true makes
	 * needsOrangeFilter return true. needFace comes from the render delegates instead.
	 */
	private boolean useBasicFaceLift = false;
	private boolean useSticker = false;
	private boolean needFace = false;
	private boolean useFaceLift = false;
	private boolean useLookupTable = false;
	private boolean useFaceLiftOpt = false;

	/**
	 * Last LUT path handed to the engine, compared in loadLookupTable to skip reloading the same
	 * file.
	 */
	private String lookupTablePath = null;

	/**
	 * The pending paths hold values set while no live GL handler existed and are replayed by
	 * onInit; stickerLutPath and stickerPath come from a sticker folder's config.
	 */
	private String pendingLookupTablePath = null;
	private String pendingWitnessEffectPath = null;
	private String stickerLutPath = null;
	private String stickerPath = null;

	/**
	 * performanceLevel is the requested level and currentPhoneLevel the level the filters were
	 * built for. drawFrame compares them and rebuilds the filters when they differ; both start at
	 * Level_0, so requesting Level_0 causes no rebuild there.
	 */
	private PhonePerformanceLevel currentPhoneLevel = PhonePerformanceLevel.Level_0;
	private PhonePerformanceLevel performanceLevel = PhonePerformanceLevel.Level_0;


	/**
	 * -1 means no context has been created. For the ids below, 0 means not created, which
	 * destroyAll and recreateFilters test before touching them.
	 */
	private int ofContextId = -1;
	private int lookupFilterId = 0;
	private int beauty5FilterId = 0;
	private int faceLiftFilterId = 0;
	private int faceLiftOptFilterId = 0;
	private int thinFaceFilterId = 0;
	private int beauty5EffectId = 0;
	private int witnessEffectId = 0;
	private int multiEffectId = 0;
	private int stickerEffectId = 0;
	private int stickerLutEffectId = 0;
	private int avatarId = 0;

	private String pendingStickerDir = null;
	private String pendingBeauty5Path = null;
	private String pendingMultiEffectPath = null;

	/**
	 * Both are created on the context in createOrangeFilterContext; their isActive state feeds
	 * needsOrangeFilter and they render on frames that carry face information.
	 */
	private ArGiftEffect beautyFaceRender;
	private ARJoyPKRender arJoyPKRender;

	/**
	 * The pending maps wait for onInit; the applied maps keep the last non-empty values so
	 * recreateFilters can write them into freshly created filters.
	 */
	private Map<Integer, Float> pendingFaceLiftValues = null;
	private Map<Integer, Float> pendingFaceLiftOptValues = null;
	/**
	 * Any non-null value makes needsOrangeFilter return true, and onInit passes it on to
	 * setMultiEffectParams.
	 */
	private Map<String, Float> multiEffectParams = null;
	private Map<Integer, Float> appliedFaceLiftValues = null;
	private Map<Integer, Float> appliedFaceLiftOptValues = null;
	/**
	 * Stays null until a level has been applied; recreateFilters restores it only when it is
	 * non-null.
	 */
	private Float appliedBeautyLevel = null;
	private float appliedThinFaceParam = 0;

	/**
	 * Requested strengths in the 0 to 1 range; onInit replays each one that is above 0. The
	 * witness and beauty5 values are stored on every call, the others only when their setter
	 * cannot post.
	 */
	private float beautyParam = 0;
	private float lookUpTableParam = 0;
	private float witnessEffectParam = 0;
	private float beauty5Param = 0;
	private float thinFaceParam = 0;

	/**
	 * Reusable engine structures: paramf receives a filter parameter's range, effectInfo receives
	 * a sticker's info, and frameData is the face-less frame data given to prepareFrameData.
	 */
	private OrangeFilter.OF_Paramf paramf = new OrangeFilter.OF_Paramf();
	private OrangeFilter.OF_EffectInfo effectInfo = new OrangeFilter.OF_EffectInfo();
	private OrangeFilter.OF_FrameData frameData = new OrangeFilter.OF_FrameData();

	/**
	 * Replaced by setOrangeFilterRenderDelegateList; destroyAll tears down and removes each entry.
	 */
	private ArrayList<IOrangeFilterRenderDelegate> renderDelegates = new ArrayList<>();

	/**
	 * Bound to the Looper of the thread that ran onInit; setters post to it and setLookupTable
	 * compares against it.
	 */
	private Handler glHandler = null;

	/**
	 * Read only in createOrangeFilterContext, so it must be set before onInit; when true, the
	 * face-lift filters and the avatar are not created and their ids stay 0.
	 */
	private boolean cropMode = false;
	/**
	 * Counts frames for periodic logging: when the count reaches 301 it resets to 0 and that frame
	 * logs, once every 301 frames.
	 */
	private AtomicInteger frameCounter = new AtomicInteger();

	/**
	 * Reused across frames so the periodic status dump doesn't build a new builder each time.
	 */
	private StringBuilder debugLog = new StringBuilder();

	/**
	 * 32 bytes, room for eight floats, the size of one two-component quad.
	 */
	FloatBuffer tempVertexBuffer = ByteBuffer
			.allocateDirect(4 * 8)
			.order(ByteOrder.nativeOrder())
			.asFloatBuffer();

	/**
	 * Makes no GL calls, so an instance can be built off the GL thread; GL setup happens in
	 * onInit.
	 */
	public BeautyOrangeFilter() {
		ArLogger.info(TAG, "GPUImageBeautyOrangeFilter construct");

		// Eight floats of four bytes each; direct, native-order memory is needed because GL reads
		// the vertex data from native memory.
		vertexBuffer = ByteBuffer.allocateDirect(
				QUAD_VERTICES.length * 4)
				.order(ByteOrder.nativeOrder())
				.asFloatBuffer();
	}

	@Override
	public void setListener(IPreProcessListener listener) {
		preProcessListener = listener;
	}

	/**
	 * Takes effect only when the context is next created, that is in onInit.
	 */
	public void setCropMode(boolean isCropOF) {
		cropMode = isCropOF;
	}

	/**
	 * 人脸检查，给橙子引擎提供人脸信息
	 *
	 * @param producer 人脸检测器
	 */
	public void setFaceDetectionProducer(FaceDetectionProducer producer) {
		faceDetectionProducer = producer;
	}

	public void setPerformanceLevel(PerformanceLevel performanceLevel) {
		// Only stores the level; the next drawFrame rebuilds the filters for it. Level_2 also
		// makes applyBeautyPipeline skip the witness and beauty5 passes. Any unlisted value maps
		// to Level_0.
		switch (performanceLevel) {
			case Level_2:
				this.performanceLevel = PhonePerformanceLevel.Level_2;
				break;

			case Level_1:
				this.performanceLevel = PhonePerformanceLevel.Level_1;
				break;

			case Level_0:
			default:
				this.performanceLevel = PhonePerformanceLevel.Level_0;
				break;
		}
	}

	/**
	 * 初始化
	 */
	@Override
	public void onInit(int target, int outputWidth, int outputHeight) {
		// Must run on the GL thread with a current context. The context comes first, then GL
		// objects, then the handler and glReady, then the replay of pending values, then
		// recreateFilters.
		ArLogger.info(TAG, "onInit OF");

		// Created first so the ids used by the replayed setters below already exist.
		createOrangeFilterContext();
		ArLogger.info(TAG, "mOfContextId=" + ofContextId);

		textureTarget = target;
		this.outputWidth = outputWidth;
		this.outputHeight = outputHeight;

		// External camera textures need the samplerExternalOES variant; every other target uses
		// the plain 2D shader.
		String fragmentShader = FRAGMENT_SHADER;
		if (target == GLES11Ext.GL_TEXTURE_EXTERNAL_OES) {
			fragmentShader = OES_FRAGMENT_SHADER;
		}

		// Eight floats fill the buffer exactly; position(0) rewinds it for reading.
		vertexBuffer.put(QUAD_VERTICES).position(0);

		// Generated once and bound to frameTexture on each frame that uses the engine.
		framebufferId = IntBuffer.allocate(1);
		GLES20.glGenFramebuffers(1, framebufferId);

		// Copies the caller's texture with the caller's texture coordinates, through the shader
		// chosen above for the input target.
		inputProgram = new GLShaderProgram();
		inputProgram.setProgram("attribute vec4 aPosition;\n" +
				"attribute vec4 aTextureCoord;\n" +
				"varying vec2 vTexCoord;\n" +
				"\n" +
				"void main()\n" +
				"{\n" +
				"    gl_Position = aPosition;\n" +
				"    vTexCoord = aTextureCoord.xy;\n" +
				"}", fragmentShader);

		// Reads frameTexture, which is GL_TEXTURE_2D, so it always uses the plain 2D sampler.
		outputProgram = new GLShaderProgram();
		outputProgram.setProgram("attribute vec4 aPosition;\n" +
				"attribute vec4 aTextureCoord;\n" +
				"varying vec2 vTexCoord;\n" +
				"\n" +
				"void main()\n" +
				"{\n" +
				"    gl_Position = aPosition;\n" +
				"    vTexCoord = aTextureCoord.xy;\n" +
				"}", "precision mediump float;\n" +
				"varying vec2 vTexCoord;\n" +
				"uniform sampler2D uTexture0;\n" +
				"\n" +
				"void main()\n" +
				"{\n" +
				"    vec4 color = texture2D(uTexture0, vTexCoord);\n" +
				"    gl_FragColor = color; //vec4(color.y, color.y, color.y, 1.0);\n" +
				"}");

		previousFramebuffer = IntBuffer.allocate(1);

		// Handler work runs on the thread calling onInit, so that thread needs a prepared Looper.
		glHandler = new Handler(Looper.myLooper());

		// From here on the setters find a live handler, so the replayed setters below post their
		// work, which runs after onInit returns and so after recreateFilters.
		glReady = true;

		// Applied directly and synchronously, unlike the posted replays that follow.
		if (pendingLookupTablePath != null) {
			loadLookupTable(pendingLookupTablePath);
			pendingLookupTablePath = null;
		}

		if (pendingBeauty5Path != null) {
			setBeauty5Effect(pendingBeauty5Path);
			pendingBeauty5Path = null;
		}

		if (pendingStickerDir != null) {
			setStickerDirPath(pendingStickerDir);
			pendingStickerDir = null;
		}

		if (pendingWitnessEffectPath != null) {
			setWitnessEffect(pendingWitnessEffectPath);
		}

		//嘟嘴、胖瘦脸阈值配置
		if (pendingFaceLiftValues != null) {
			// Written synchronously now; recreateFilters at the end writes them again from
			// appliedFaceLiftValues into the rebuilt filter.
			applyFaceLift(pendingFaceLiftValues);
			pendingFaceLiftValues = null;
		}
		if (pendingFaceLiftOptValues != null) {
			applyFaceLiftOpt(pendingFaceLiftOptValues);
			pendingFaceLiftOptValues = null;
		}

		if (pendingMultiEffectPath != null) {
			setMultiEffectPath(pendingMultiEffectPath);
		}

		if (multiEffectParams != null) {
			setMultiEffectParams(multiEffectParams);
		}

		// Only positive strengths are replayed, since the fields default to 0.
		if (beautyParam > 0) {
			applyBeautyParam(beautyParam);
		}

		if (thinFaceParam > 0) {
			setBasicThinFaceParam(thinFaceParam);
		}

		if (lookUpTableParam > 0) {
			setLookUpTableParam(lookUpTableParam);
		}

		if (witnessEffectParam > 0) {
			setWitnessEffectParam(witnessEffectParam);
		}

		if (beauty5Param > 0) {
			setBeauty5EffectParam(beauty5Param);
		}

		// Pushes the current phone level to the engine, rebuilds the level-dependent filters and
		// restores the strengths already applied.
		recreateFilters();
	}

	@Override
	public void onDestroy() {
		ArLogger.info(TAG, "onDestroy OF Render");

		glReady = false;

		if (framebufferId != null) {
			GLES20.glDeleteFramebuffers(1, framebufferId);
		}
		// drawFrame creates both textures together, so the one null check covers both.
		if (frameTexture != null) {
			frameTexture.destory();
			tempTexture.destory();
		}
		if (inputProgram != null) {
			inputProgram.destory();
		}
		if (outputProgram != null) {
			outputProgram.destory();
		}

		destroyAll();
	}

	/**
	 * 初始化相应的特效
	 */
	private int createOrangeFilterContext() {
		ofContextId = OrangeFilter.createContext();

		OrangeFilter.setConfigBool(ofContextId, 3, false);

		beautyFaceRender = new ArGiftEffect(ofContextId);

		arJoyPKRender = new ARJoyPKRender(ofContextId);

		lookupFilterId = OrangeFilter.createFilter(ofContextId, "LookUpTableFilter");

		thinFaceFilterId = OrangeFilter.createFilter(ofContextId, "BasicThinFaceFilter");

		//高级磨皮
		beauty5FilterId = OrangeFilter.createFilter(ofContextId, "BeautyFilter5");

		ArLogger.info(TAG, "createOF,  isCropOF=" + cropMode);
		// In crop mode only the lookup, thin-face and beauty filters exist; the face-lift filters
		// and avatar keep id 0.
		if (!cropMode) {
			// face lifting filter
			faceLiftFilterId = OrangeFilter.createFilter(ofContextId, "FaceLiftingFilter");
			faceLiftOptFilterId = OrangeFilter.createFilter(ofContextId, "FaceLiftingOptFilter");

			// create avatar
			avatarId = OrangeFilter.createAvatar(ofContextId, "", 1);
		}

		return 0;
	}

	/**
	 * Destroys every effect, filter and avatar that has a non-zero id and resets that id to 0,
	 * releases the gift and PK renders, then destroys the context last because all the ids belong
	 * to it.
	 */
	private void destroyAll() {
		if (stickerEffectId != 0) {
			OrangeFilter.destroyEffect(ofContextId, stickerEffectId);
			stickerEffectId = 0;
		}
		if (stickerLutEffectId != 0) {
			OrangeFilter.destroyEffect(ofContextId, stickerLutEffectId);
			stickerLutEffectId = 0;
		}
		if (lookupFilterId != 0) {
			OrangeFilter.destroyFilter(ofContextId, lookupFilterId);
			lookupFilterId = 0;
		}
		if (witnessEffectId != 0) {
			OrangeFilter.destroyEffect(ofContextId, witnessEffectId);
			witnessEffectId = 0;
		}
		if (multiEffectId != 0) {
			OrangeFilter.destroyEffect(ofContextId, multiEffectId);
			multiEffectId = 0;
		}
		if (thinFaceFilterId != 0) {
			OrangeFilter.destroyFilter(ofContextId, thinFaceFilterId);
			thinFaceFilterId = 0;
		}
		if (beauty5FilterId != 0) {
			OrangeFilter.destroyFilter(ofContextId, beauty5FilterId);
			beauty5FilterId = 0;
		}
		if (beauty5EffectId != 0) {
			OrangeFilter.destroyEffect(ofContextId, beauty5EffectId);
			beauty5EffectId = 0;
		}
		if (faceLiftFilterId != 0) {
			OrangeFilter.destroyFilter(ofContextId, faceLiftFilterId);
			faceLiftFilterId = 0;
		}
		if (faceLiftOptFilterId != 0) {
			OrangeFilter.destroyFilter(ofContextId, faceLiftOptFilterId);
			faceLiftOptFilterId = 0;
		}
		if (avatarId != 0) {
			OrangeFilter.destroyAvatar(ofContextId, avatarId);
			avatarId = 0;
		}
		//礼物
		if (beautyFaceRender != null) {
			beautyFaceRender.release();
		}
		if (arJoyPKRender != null) {
			arJoyPKRender.release();
		}
		if (renderDelegates.size() > 0) {
			ArLogger.info(TAG, "[Beauty  ]onDestroy mDelegateList.size(): " + renderDelegates.size());
			// Removing through the iterator empties the list while walking it without a
			// ConcurrentModificationException.
			Iterator<IOrangeFilterRenderDelegate> iterator = renderDelegates.iterator();
			while (iterator.hasNext()) {
				IOrangeFilterRenderDelegate delegate = iterator.next();
				delegate.tearDown();
				iterator.remove();
			}
		}

		if (ofContextId != -1) {
			OrangeFilter.destroyContext(ofContextId);
		}
	}

	/**
	 * The caller must have made the program current and set its texture first. Both buffers are
	 * rewound because they are reused across frames and GL reads from their current position; each
	 * attribute is two floats per vertex.
	 */
	private void drawWithProgram(GLShaderProgram program, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {

		vertexBuffer.position(0);
		program.setVertexAttribPointer("aPosition", 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);

		textureBuffer.position(0);
		program.setVertexAttribPointer("aTextureCoord", 2, GLES20.GL_FLOAT, false, 0, textureBuffer);

		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

		program.disableVertexAttribPointer("aPosition");
		program.disableVertexAttribPointer("aTextureCoord");
	}

	@Override
	public void onDraw(int textureId, FloatBuffer textureBuffer) {
		drawFrame(textureId, vertexBuffer, textureBuffer);
	}

	/**
	 * frame渲染   人脸以及使用的特效信息是公用同一个
	 */
	private void drawFrame(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
		if (!glReady) {
			ArLogger.error(TAG, "onDraw not ready");
			return;
		}

		// Lazy creation on the first frame, after the GL thread is running.
		if (frameTexture == null || tempTexture == null) {
			frameTexture = new GLTexture(GLES20.GL_TEXTURE_2D);
			tempTexture = new GLTexture(GLES20.GL_TEXTURE_2D);
		}

		// Reallocates both textures when the output size changed, for example after
		// onOutputSizeChanged.
		if (frameTexture.getWidth() != outputWidth || frameTexture.getHeight() != outputHeight) {
			frameTexture.create(outputWidth, outputHeight, GLES20.GL_RGBA);
			tempTexture.create(outputWidth, outputHeight, GLES20.GL_RGBA);

			ArLogger.info(TAG, "[Beauty  ][sjc] mOutputWidth: " + outputWidth + " ," + "mOutputHeight: " + outputHeight);
		}
		// A level change requested from another thread is applied here, on the GL thread, by
		// rebuilding the filters.
		if (currentPhoneLevel != performanceLevel) {
			currentPhoneLevel = performanceLevel;
			recreateFilters();
		}

		boolean bNeedLogInfo = false;
		// Log once every 301 frames, as counted by frameCounter.
		if (frameCounter.incrementAndGet() > 300) {
			frameCounter.set(0);
			bNeedLogInfo = true;
		}

		// With no effect active, an external-OES input is copied straight into the current
		// framebuffer by inputProgram; for a 2D input nothing is drawn here.
		if (!needsOrangeFilter()) {
			if (textureTarget == GLES11Ext.GL_TEXTURE_EXTERNAL_OES) {
				inputProgram.useProgram();
				inputProgram.setUniformTexture("uTexture0", 0, textureId, textureTarget);
				drawWithProgram(inputProgram, vertexBuffer, textureBuffer);
				GLES20.glBindTexture(textureTarget, 0);
			}

			if (bNeedLogInfo) {
				ArLogger.info(TAG, "Current not need OrangeFilter");
			}
			return;
		}

		if (bNeedLogInfo) {
			debugLog.delete(0, debugLog.length());
			debugLog.append("\n**********************\n")
					.append("hasFaceProducer=").append(faceDetectionProducer != null).append("\n")
					.append("hasFace=").append(hasFace).append("\n")
					.append("mIsUseSticker=" + useSticker + " path=" + stickerPath).append("\n")
					.append("mIsUseLookupTable=" + useLookupTable + " path=" + lookupTablePath).append("\n")
					.append("mIsUseWhiteness=" + needsBeautyEffect(witnessEffectParam)).append("\n")
					.append("mIsUseBeauty5=" + needsBeautyEffect(beauty5Param)).append("\n")
					.append("mIsUseBasicFaceLift=" + useBasicFaceLift).append("\n")
					.append("mIsUseFaceLift=" + useFaceLift).append("\n")
					.append("mIsUseFaceLiftOpt=" + useFaceLiftOpt);
			ArLogger.info(TAG, debugLog.toString());
		}

		// Saved so the final pass draws back into whatever target the caller had bound.
		GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, previousFramebuffer);

		// Clearing to opaque black first means any area the quad doesn't cover shows no stale
		// pixels from an earlier frame.
		frameTexture.bindFBO(framebufferId.get(0));
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

		inputProgram.useProgram();
		inputProgram.setUniformTexture("uTexture0", 0, textureId, textureTarget);
		drawWithProgram(inputProgram, vertexBuffer, textureBuffer);

		FacePointInfo facePointInfo = null;
		OrangeFilter.OF_FrameData currentFrameData = null;

		//底层人脸检测
		synchronized (this) {
			if (faceDetectionProducer != null) {
				facePointInfo = faceDetectionProducer.getFacePointInfo();
			}

			if (facePointInfo != null && facePointInfo.faceCount > 0) {
				hasFace = true;
				currentFrameData = facePointInfo.frameData;

				OrangeFilter.prepareFrameData(ofContextId, outputWidth, outputHeight, currentFrameData);
			} else {
				hasFace = false;
				OrangeFilter.prepareFrameData(ofContextId, outputWidth, outputHeight, frameData);
			}
		}

		// Sticker mode replaces the beauty and face passes. Otherwise the multi-effect runs only
		// with a face, else the witness, beauty5 and LUT pipeline, followed by at most one
		// face-lift pass.
		if (useSticker && facePointInfo != null) {
			applyEffects(currentFrameData);
		} else {
			if (multiEffectId != 0 && currentFrameData != null) {
				applyMultiEffect();
			} else {
				applyBeautyPipeline();
			}

			// Priority when several are on: the optimised face lift, then the face lift, then the
			// basic thin face.
			if (facePointInfo != null && currentFrameData != null) {
				if (useFaceLiftOpt) {
					applyFaceLiftOptFilter(currentFrameData);
				} else if (useFaceLift) {
					applyFaceLiftFilter(currentFrameData);
				} else if (useBasicFaceLift) {
					applyThinFace(currentFrameData);
				}
			}
		}

		// These renders run only when the producer returned face information. The PK render and
		// the delegates get facePointInfo.frameData, while the gift render gets currentFrameData,
		// which is null when no face was counted.
		if (facePointInfo != null) {
			arJoyPKRender.render(frameTexture, tempTexture,
					outputWidth, outputHeight, facePointInfo.frameData, hasFace);
			GlUtil.checkGlError("[sjc]delegate draw start.....");

			//外界也可以设置自己的delegate，只要实现IOrangeFilterRenderDelegate就行
			for (IOrangeFilterRenderDelegate delegate : renderDelegates) {
				if (delegate != null) {
					delegate.prepareInOpenglThread(ofContextId);
					delegate.applyBuffer(frameTexture, tempTexture,
							outputWidth, outputHeight, facePointInfo.frameData, hasFace);
				}
			}
			GlUtil.checkGlError("[sjc]delegate draw end.....");

			beautyFaceRender.render(frameTexture, tempTexture,
					outputWidth, outputHeight, currentFrameData, hasFace);
		}

		// Reached only on frames that went through the engine, not on pass-through frames.
		reportPreProcessStatus();

		//选取上一个frameBuffer继续使用
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, previousFramebuffer.get(0));

		// The full-rect coordinates are used because the caller's texture transform was already
		// applied in the input pass.
		outputProgram.useProgram();
		outputProgram.setUniformTexture("uTexture0", 0, frameTexture.getTextureId(), frameTexture.getTarget());
		drawWithProgram(outputProgram, fullRectDrawable.getVertexArray(), fullRectDrawable.getTexCoordArray());

		GLES20.glBindTexture(textureTarget, 0);
	}

	@Override
	public void onOutputSizeChanged(int width, int height) {
		ArLogger.info(TAG, "[Beauty  ]onOutputSizeChanged OF width: " + width + " ," + "height: " + height);
		outputWidth = width;
		outputHeight = height;
	}

	/**
	 * 按当前机型等级重新创建滤镜
	 */
	private void recreateFilters() {
		//不同的设备，底层不同的等级
		applyPhoneLevelConfig(currentPhoneLevel);

		if (thinFaceFilterId != 0) {
			OrangeFilter.destroyFilter(ofContextId, thinFaceFilterId);
			thinFaceFilterId = OrangeFilter.createFilter(ofContextId, "BasicThinFaceFilter");
		}

		if (beauty5FilterId != 0) {
			OrangeFilter.destroyFilter(ofContextId, beauty5FilterId);
			beauty5FilterId = OrangeFilter.createFilter(ofContextId, "BeautyFilter5");
		}

		if (faceLiftFilterId != 0) {
			OrangeFilter.destroyFilter(ofContextId, faceLiftFilterId);
			faceLiftFilterId = OrangeFilter.createFilter(ofContextId, "FaceLiftingFilter");
		}

		if (faceLiftOptFilterId != 0) {
			OrangeFilter.destroyFilter(ofContextId, faceLiftOptFilterId);
			faceLiftOptFilterId = OrangeFilter.createFilter(ofContextId, "FaceLiftingOptFilter");
		}

		// Restores the strengths set before the filters were recreated.
		if (appliedBeautyLevel != null) {
			applyBeautyLevel(appliedBeautyLevel);
		}
		if (useBasicFaceLift) {
			applyThinFaceParam(appliedThinFaceParam);
		}
		if (useFaceLift) {
			applyFaceLift(appliedFaceLiftValues);
		}
		if (useFaceLiftOpt) {
			applyFaceLiftOpt(appliedFaceLiftOptValues);
		}
	}

	/**
	 * @param client_frame_data 人脸数据
	 */
	private void applyEffects(OrangeFilter.OF_FrameData client_frame_data) {
		if (!hasFace) {
			// sticker1 static filter
			OrangeFilterWrapper.checkTextureId(frameTexture, tempTexture);
			OrangeFilter.applyEffect(ofContextId, stickerEffectId,
					frameTexture.getTextureId(), GLES20.GL_TEXTURE_2D,
					tempTexture.getTextureId(), GLES20.GL_TEXTURE_2D,
					0, 0, outputWidth, outputHeight, null);
			OrangeFilterWrapper.swap(frameTexture, tempTexture);

			// sticker2 static filter
			if (stickerLutEffectId != 0) {
				OrangeFilterWrapper.checkTextureId(frameTexture, tempTexture);
				OrangeFilter.applyEffect(ofContextId, stickerLutEffectId,
						frameTexture.getTextureId(), GLES20.GL_TEXTURE_2D,
						tempTexture.getTextureId(), GLES20.GL_TEXTURE_2D,
						0, 0, outputWidth, outputHeight, null);
				OrangeFilterWrapper.swap(frameTexture, tempTexture);
			}
		} else {
			// sticker2 (LUT) static effect
			if (stickerLutEffectId != 0) {
				OrangeFilterWrapper.checkTextureId(frameTexture, tempTexture);
				OrangeFilter.applyEffect(ofContextId, stickerLutEffectId,
						frameTexture.getTextureId(), GLES20.GL_TEXTURE_2D,
						tempTexture.getTextureId(), GLES20.GL_TEXTURE_2D,
						0, 0, outputWidth, outputHeight, client_frame_data);
				OrangeFilterWrapper.swap(frameTexture, tempTexture);
			}

			// sticker1 face detected effect
			OrangeFilterWrapper.checkTextureId(frameTexture, tempTexture);
			// One-element list for asking the engine which frame data this sticker needs.
			int[] effectIdList = new int[1];
			effectIdList[0] = stickerEffectId;

			// check if effect needs 3D
			int option = OrangeFilter.getRequiredFrameData(ofContextId, effectIdList);

			// When the engine reports this bit for the sticker, the avatar is driven from the face
			// data before the sticker draws.
			if ((option & 0x100) != 0) {
				OrangeFilter.applyAvatar(ofContextId, avatarId, client_frame_data);
			}

			OrangeFilter.applyEffect(ofContextId, stickerEffectId,
					frameTexture.getTextureId(), GLES20.GL_TEXTURE_2D,
					tempTexture.getTextureId(), GLES20.GL_TEXTURE_2D,
					0, 0, outputWidth, outputHeight, client_frame_data);
			OrangeFilterWrapper.swap(frameTexture, tempTexture);
		}
	}

	/**
	 * 基础瘦脸
	 */
	private void applyThinFace(OrangeFilter.OF_FrameData client_frame_data) {
		if (hasFace) {
			OrangeFilterWrapper.checkTextureId(frameTexture, tempTexture);
			if (thinFaceFilterId != 0) {
				OrangeFilter.applyFilter(ofContextId, thinFaceFilterId,
						frameTexture.getTextureId(), GLES20.GL_TEXTURE_2D,
						tempTexture.getTextureId(), GLES20.GL_TEXTURE_2D,
						0, 0, outputWidth, outputHeight, client_frame_data);

				OrangeFilterWrapper.swap(frameTexture, tempTexture);
			}
		}
	}

	/**
	 * 脸型调整
	 */
	private void applyFaceLiftFilter(OrangeFilter.OF_FrameData client_frame_data) {
		if (hasFace) {
			OrangeFilterWrapper.checkTextureId(frameTexture, tempTexture);
			if (faceLiftFilterId != 0) {
				OrangeFilter.applyFilter(ofContextId, faceLiftFilterId,
						frameTexture.getTextureId(), GLES20.GL_TEXTURE_2D,
						tempTexture.getTextureId(), GLES20.GL_TEXTURE_2D,
						0, 0, outputWidth, outputHeight, client_frame_data);
				OrangeFilterWrapper.swap(frameTexture, tempTexture);
			}
		}
	}

	/**
	 * 脸型调整（优化版）
	 */
	private void applyFaceLiftOptFilter(OrangeFilter.OF_FrameData client_frame_data) {
		if (hasFace) {
			OrangeFilterWrapper.checkTextureId(frameTexture, tempTexture);
			if (faceLiftOptFilterId != 0) {
				OrangeFilter.applyFilter(ofContextId, faceLiftOptFilterId,
						frameTexture.getTextureId(), GLES20.GL_TEXTURE_2D,
						tempTexture.getTextureId(), GLES20.GL_TEXTURE_2D,
						0, 0, outputWidth, outputHeight, client_frame_data);
				OrangeFilterWrapper.swap(frameTexture, tempTexture);
			}
		}
	}

	/**
	 * 使用贴纸时上报人脸状态：1有人脸，连续10帧以上无人脸上报2，未用贴纸上报0
	 */
	private void reportPreProcessStatus() {
		if (preProcessListener != null) {
			if (useSticker && hasFace) {
				preProcessListener.onPreProcessStatus(1);
				noFaceFrameCount = 0;
			} else if (useSticker && !hasFace) {
				// The count is cleared when a face reappears, when stickers are off or when no
				// listener is set.
				++noFaceFrameCount;
				// With stickers on, frames 1 to 10 without a face report nothing; from the 11th
				// consecutive one, 2 is sent on every frame until a face returns.
				if (noFaceFrameCount > 10) {
					preProcessListener.onPreProcessStatus(2);
				}
			} else {
				preProcessListener.onPreProcessStatus(0);
				noFaceFrameCount = 0;
			}
		} else {
			noFaceFrameCount = 0;
		}
	}


	/**
	 * 设置某个filter的特效路径
	 *
	 * @param effectPath 特效路径
	 */
	@Override
	public void setLookupTable(String effectPath) {
		if (glHandler != null && glHandler.getLooper() == Looper.myLooper()) {
			ArLogger.warn(TAG, "Ignore setLookupTable from native call");
			return;
		}

		if (glHandler != null && glHandler.getLooper().getThread().isAlive()) {
			glHandler.post(() -> loadLookupTableOnGlThread(effectPath));
		} else {
			pendingLookupTablePath = effectPath;
			ArLogger.warn(TAG, "GL thread handler is null or died, ignore setLookupTable");
		}
	}

	private void loadLookupTableOnGlThread(String effectPath) {
		loadLookupTable(effectPath);
	}

	/**
	 * A null or empty path only turns the LUT pass off, leaving the filter's table and
	 * lookupTablePath as they were. A path to a file that doesn't exist changes nothing. An
	 * existing file clears the sticker state, turns the LUT on and loads the table only when the
	 * path differs from the last one.
	 */
	private void loadLookupTable(String path) {
		ArLogger.info(TAG, "setLookupTable effectPath: " + path);

		if (path == null || path.isEmpty()) {
			useLookupTable = false;
		} else {
			File file = new File(path);
			if (file.exists()) {
				resetStickerState();
				useLookupTable = true;
				if (path.equals(lookupTablePath)) {
					ArLogger.info(TAG, "the effectPath is the same...");
				} else {
					ArLogger.info(TAG, "Perform the lookUpTable: " + path);
					OrangeFilter.setLookupTable(ofContextId, lookupFilterId, path);
					lookupTablePath = path;
				}
			}
		}
	}

	/**
	 * 设置美颜5的特效
	 *
	 * @param effectPath 特效路径
	 */
	@Override
	public void setBeauty5Effect(String effectPath) {
		if (glHandler != null && glHandler.getLooper().getThread().isAlive()) {
			ArLogger.info(TAG, "setBeauty5Effect: " + effectPath);
			//设置特效时清空贴纸状态
			glHandler.post(() -> {
				resetStickerState();
				updateBeauty5Effect(effectPath);
			});
		} else {
			pendingBeauty5Path = effectPath;
			ArLogger.warn(TAG, "GL thread handler is null or died, ignore setBeauty5Effect");
		}
	}

	/**
	 * 设置自带的特效
	 */
	private void updateBeauty5Effect(String effectPath) {
		if (!TextUtils.isEmpty(effectPath)) {
			String directory = effectPath.substring(0, effectPath.lastIndexOf("/"));
			if (beauty5EffectId == 0) {
				//特效ID，完成资源上下文创建
				beauty5EffectId = OrangeFilter.createEffectFromFile(ofContextId, effectPath, directory);
			} else {
				OrangeFilter.updateEffectFromFile(ofContextId, beauty5EffectId, effectPath, directory);
			}
		} else {
			if (this.beauty5EffectId != 0) {
				OrangeFilter.destroyEffect(ofContextId, beauty5EffectId);
				beauty5EffectId = 0;
			}
		}
	}

	/**
	 * 设置beauty5的滤镜强度
	 *
	 * @param beauty5Param 0.0~1.0
	 */
	@Override
	public void setBeauty5EffectParam(float beauty5Param) {
		ArLogger.info(TAG, "settBeauty5EffectParam: " + beauty5Param);
		this.beauty5Param = beauty5Param;

		if (glHandler != null && glHandler.getLooper().getThread().isAlive()) {
			glHandler.post(() -> applyBeauty5Param(beauty5Param));
		} else {
			ArLogger.warn(TAG, "GL thread handler is null or died, ignore settBeauty5EffectParam");
		}
	}

	/**
	 * Scales 0 to 1 onto the range of parameter 0 of the effect's first filter: with min 0, max 2
	 * and 0.5, realVal = 0 + 2 × 0.5 = 1.0. The local effectInfo keeps the shared sticker info
	 * untouched.
	 */
	private void applyBeauty5Param(float beauty5Param) {
		OrangeFilter.OF_EffectInfo effectInfo = new OrangeFilter.OF_EffectInfo();

		int beauty5FilterIndex = 0;

		//从特效里面拿到滤镜，然后操作滤镜参数
		if (OrangeFilter.getEffectInfo(ofContextId, beauty5EffectId, effectInfo) == 0
				&& effectInfo.filterList.length > 0) {
			int beauty5FilterId = effectInfo.filterList[beauty5FilterIndex];

			OrangeFilter.getFilterParamfData(ofContextId, beauty5FilterId, 0, paramf);

			float minVal = paramf.minVal;
			float maxVal = paramf.maxVal;
			float realVal = minVal + (maxVal - minVal) * beauty5Param;

			OrangeFilter.setFilterParamf(ofContextId, beauty5FilterId, 0, realVal);
		} else {
			ArLogger.warn(TAG, "Invalid Beauty5Effect info");
		}
	}

	/**
	 * 更换某个特效，则清空当前特效
	 */
	private void resetStickerState() {
		useSticker = false;
		stickerPath = null;
		stickerLutPath = null;
	}


	@Override
	public void setBeautyParam(float beautyParam) {
		if (glHandler != null && glHandler.getLooper().getThread().isAlive()) {
			glHandler.post(() -> applyBeautyParamOnGlThread(beautyParam));
		} else {
			this.beautyParam = beautyParam;
			ArLogger.warn(TAG, "GL thread handler is null or died, ignore setBeautyParam");
		}
	}

	private void applyBeautyParamOnGlThread(float beautyParam) {
		applyBeautyParam(beautyParam);
	}

	/**
	 * One value drives three things: the beauty level directly, and the witness and LUT strengths
	 * through their setters, which post again.
	 */
	private void applyBeautyParam(float beautyParam) {
		ArLogger.info(TAG, "[Beauty  ]setBeautyParam: " + beautyParam);
		applyBeautyLevel(beautyParam);
		setWitnessEffectParam(beautyParam);
		setLookUpTableParam(beautyParam);
	}

	/**
	 * 更新lookuptableFilter
	 *
	 * @param param 滤镜强度
	 */
	@Override
	public void setLookUpTableParam(float param) {
		if (glHandler != null && glHandler.getLooper().getThread().isAlive()) {
			glHandler.post(() -> applyLookUpTableParam(param));
		} else {
			lookUpTableParam = param;
			ArLogger.warn(TAG, "GL thread handler is null or died, ignore setLookUpTableParam");
		}
	}

	/**
	 * Values above 0.00001 turn the LUT pass on. The value is scaled into the filter's parameter
	 * range: with range 0 to 1, 0.3 stays 0.3.
	 */
	private void applyLookUpTableParam(float lookUpTableParam) {
		ArLogger.info(TAG, "setLookUpTableParam: " + lookUpTableParam);

		if (lookUpTableParam > 0.00001f) {
			useLookupTable = true;
		} else {
			useLookupTable = false;
		}

		OrangeFilter.getFilterParamfData(ofContextId, lookupFilterId, 0, paramf);

		float minVal = paramf.minVal;
		float maxVal = paramf.maxVal;
		float realVal = minVal + (maxVal - minVal) * lookUpTableParam;

		OrangeFilter.setFilterParamf(ofContextId, lookupFilterId, 0, realVal);
	}

	@Override
	public void setWitnessEffect(String effectPath) {
		if (glHandler != null && glHandler.getLooper().getThread().isAlive()) {
			ArLogger.info(TAG, "setWitnessEffect: " + effectPath);
			glHandler.post(() -> {
				resetStickerState();
				updateWitnessEffect(effectPath);
			});
		} else {
			pendingWitnessEffectPath = effectPath;
			ArLogger.warn(TAG, "GL thread handler is null or died, ignore setWitnessEffect");
		}
	}

	/**
	 * Same create, reload or destroy rule and directory split as updateBeauty5Effect.
	 */
	private void updateWitnessEffect(String effectPath) {
		if (!TextUtils.isEmpty(effectPath)) {
			String directory = effectPath.substring(0, effectPath.lastIndexOf("/"));
			if (witnessEffectId == 0) {
				witnessEffectId = OrangeFilter.createEffectFromFile(ofContextId, effectPath, directory);
			} else {
				OrangeFilter.updateEffectFromFile(ofContextId, witnessEffectId, effectPath, directory);
			}
		} else {
			if (this.witnessEffectId != 0) {
				OrangeFilter.destroyEffect(ofContextId, witnessEffectId);
				witnessEffectId = 0;
			}
		}
	}

	@Override
	public void setWitnessEffectParam(float witnessEffectParam) {
		this.witnessEffectParam = witnessEffectParam;

		if (glHandler != null && glHandler.getLooper().getThread().isAlive()) {
			ArLogger.info(TAG, "setWitnessEffectParam: " + witnessEffectParam);
			glHandler.post(() -> applyWitnessParam(witnessEffectParam));
		} else {
			ArLogger.warn(TAG, "GL thread handler is null or died, ignore setWitnessEffectParam");
		}
	}

	/**
	 * Same range scaling as applyBeauty5Param, applied to the witness effect's first filter.
	 */
	private void applyWitnessParam(float witnessParam) {
		OrangeFilter.OF_EffectInfo effectInfo = new OrangeFilter.OF_EffectInfo();

		int witnessFilterIndex = 0;

		if (OrangeFilter.getEffectInfo(ofContextId, witnessEffectId, effectInfo) == 0
				&& effectInfo.filterList.length > 0) {
			int witnessFilterId = effectInfo.filterList[witnessFilterIndex];

			OrangeFilter.getFilterParamfData(ofContextId, witnessFilterId, 0, paramf);

			float minVal = paramf.minVal;
			float maxVal = paramf.maxVal;
			float realVal = minVal + (maxVal - minVal) * witnessParam;

			OrangeFilter.setFilterParamf(ofContextId, witnessFilterId, 0, realVal);
		} else {
			ArLogger.warn(TAG, "Invalid WitnessEffect info");
		}
	}

	@Override
	public void setBasicThinFaceParam(float thinFaceParam) {
		if (glHandler != null && glHandler.getLooper().getThread().isAlive()) {
			glHandler.post(() -> applyThinFaceOnGlThread(thinFaceParam));
		} else {
			this.thinFaceParam = thinFaceParam;
			ArLogger.warn(TAG, "GL thread handler is null or died, ignore setThinFaceParam");
		}
	}

	private void applyThinFaceOnGlThread(float thinFaceParam) {
		applyThinFaceParam(thinFaceParam);
	}

	/**
	 * Records the value for recreateFilters, turns the basic thin face on above 0.00001 and scales
	 * the value into the filter's parameter range.
	 */
	private void applyThinFaceParam(float thinFaceParam) {
		ArLogger.info(TAG, "[Beauty  ]setThinFaceParam: " + thinFaceParam);
		appliedThinFaceParam = thinFaceParam;

		if (thinFaceParam > 0.00001f) {
			useBasicFaceLift = true;
		} else {
			useBasicFaceLift = false;
		}


		OrangeFilter.getFilterParamfData(ofContextId, thinFaceFilterId, 0, paramf);

		float minVal = paramf.minVal;
		float maxVal = paramf.maxVal;
		float realVal = minVal + (maxVal - minVal) * thinFaceParam;

		OrangeFilter.setFilterParamf(ofContextId, thinFaceFilterId, 0, realVal);
	}

	@Override
	public void setMultiEffectParams(Map<String, Float> params) {

	}

	@Override
	public void setMultiEffectPath(String effectPath) {
		if (glHandler != null && glHandler.getLooper().getThread().isAlive()) {
			glHandler.post(() -> updateMultiEffect(effectPath));
		} else {
			ArLogger.warn(TAG, "GL thread handler is null or died, ignore setMultiEffectPath");
			pendingMultiEffectPath = effectPath;
		}
	}

	/**
	 * Same create, reload or destroy rule and directory split as updateBeauty5Effect. A non-zero
	 * id with face data makes drawFrame run this effect in place of the beauty pipeline.
	 */
	private void updateMultiEffect(String effectPath) {
		if (!TextUtils.isEmpty(effectPath)) {
			String directory = effectPath.substring(0, effectPath.lastIndexOf("/"));
			if (multiEffectId == 0) {
				multiEffectId = OrangeFilter.createEffectFromFile(ofContextId, effectPath, directory);
			} else {
				OrangeFilter.updateEffectFromFile(ofContextId, multiEffectId, effectPath, directory);
			}
		} else {
			if (this.multiEffectId != 0) {
				OrangeFilter.destroyEffect(ofContextId, multiEffectId);
				multiEffectId = 0;
			}
		}
	}

	/**
	 * @return true:需要应用橙子滤镜
	 */
	private boolean needsOrangeFilter() {
		boolean giftNeed = beautyFaceRender.isActive();
		boolean arPkNeed = arJoyPKRender.isActive();
		return useBasicFaceLift ||
				useSticker ||
				giftNeed ||
				arPkNeed ||
				needFace ||
				useFaceLift ||
				useFaceLiftOpt ||
				needsBeautyEffect(witnessEffectParam) ||
				needsBeautyEffect(beauty5Param) ||
				multiEffectParams != null ||
				useLookupTable
				;
	}

	/**
	 * 设置自定义的效果
	 */
	@Override
	public void setOrangeFilterRenderDelegateList(ArrayList<IOrangeFilterRenderDelegate> fullDelegateList) {
		ArLogger.info(TAG, "[Beauty  ]delegateList: " + fullDelegateList.size());

		renderDelegates = fullDelegateList;

		for (IOrangeFilterRenderDelegate delegate : renderDelegates) {
			// If one delegate needFace, set needFace to true
			if (delegate.needFace()) {
				needFace = true;
				break;
			}

			needFace = false;
		}

		// If mDelegateList is empty, sure that needFace is false.
		if (renderDelegates.isEmpty()) {
			needFace = false;
		}
	}

	/**
	 * 脸型参数调节
	 */
	@Override
	public void setFaceLiftValue(Map<Integer, Float> map) {
		pendingFaceLiftValues = map;
		if (glHandler != null && glHandler.getLooper().getThread().isAlive()) {
			glHandler.post(() -> applyFaceLiftOnGlThread(map));
		} else {
			ArLogger.warn(TAG, "GL thread handler is null, ignore setFaceLiftValue");
		}
	}

	private void applyFaceLiftOnGlThread(Map<Integer, Float> map) {
		applyFaceLift(map);
	}

	/**
	 * 大小眼
	 * 瘦脸
	 * 小脸
	 * 额头
	 * 膨胀
	 * 鼻子
	 * 嘴巴
	 * 下巴
	 */
	private void applyFaceLift(Map<Integer, Float> map) {
		if (map == null || map.isEmpty()) {
			ArLogger.info(TAG, "[sjc]..not use FaceLift....");
			if (useFaceLift) {
				int faceLiftEffectId = faceLiftFilterId;
				int paramIndex = 0;

				// These are the same eight indices the keys below map to.
				OrangeFilter.setFilterParamf(ofContextId, faceLiftEffectId, 8, 0);
				OrangeFilter.setFilterParamf(ofContextId, faceLiftEffectId, paramIndex, 0);
				OrangeFilter.setFilterParamf(ofContextId, faceLiftEffectId, 5, 0);
				OrangeFilter.setFilterParamf(ofContextId, faceLiftEffectId, 24, 0);
				OrangeFilter.setFilterParamf(ofContextId, faceLiftEffectId, 18, 0);
				OrangeFilter.setFilterParamf(ofContextId, faceLiftEffectId, 12, 0);
				OrangeFilter.setFilterParamf(ofContextId, faceLiftEffectId, 15, 0);
				OrangeFilter.setFilterParamf(ofContextId, faceLiftEffectId, 21, 0);
			}
			useFaceLift = false;
			return;
		}

		useFaceLift = true;
		appliedFaceLiftValues = map;
		float eye = 0;
		float face = 0;
		float facesmall = 0;
		float forehead = 0;
		float swellcheek = 0;
		float nose = 0;
		float mouth = 0;
		float chin = 0;
		for (Integer key : map.keySet()) {
			switch (key) {
				case 3:
					eye = map.get(key);
					OrangeFilter.setFilterParamf(ofContextId, faceLiftFilterId, 8, eye);
					ArLogger.info(TAG, "[sjc]..FaceLift.BIG_EYES: " + eye);
					break;

				case 4:
					face = map.get(key);
					OrangeFilter.setFilterParamf(ofContextId, faceLiftFilterId, 0, face);
					ArLogger.info(TAG, "[sjc]..FaceLift.THIN_FACE: " + face);
					break;

				case 5:
					facesmall = map.get(key);
					OrangeFilter.setFilterParamf(ofContextId, faceLiftFilterId, 5, facesmall);
					ArLogger.info(TAG, "[sjc]..FaceLift.SMALL_FACE: " + facesmall);
					break;

				case 6:
					forehead = map.get(key);
					OrangeFilter.setFilterParamf(ofContextId, faceLiftFilterId, 24, forehead);
					ArLogger.info(TAG, "[sjc]..FaceLift.FOREHEAD: " + forehead);
					break;

				case 7:
					swellcheek = map.get(key);
					OrangeFilter.setFilterParamf(ofContextId, faceLiftFilterId, 18, swellcheek);
					ArLogger.info(TAG, "[sjc]..FaceLift.CHEEKBONES: " + swellcheek);
					break;

				case 8:
					nose = map.get(key);
					OrangeFilter.setFilterParamf(ofContextId, faceLiftFilterId, 12, nose);
					ArLogger.info(TAG, "[sjc]..FaceLift.NOSE: " + nose);
					break;

				case 9:
					mouth = map.get(key);
					OrangeFilter.setFilterParamf(ofContextId, faceLiftFilterId, 15, mouth);
					ArLogger.info(TAG, "[sjc]..FaceLift.MOUTH: " + mouth);
					break;

				case 10:
					chin = map.get(key);
					OrangeFilter.setFilterParamf(ofContextId, faceLiftFilterId, 21, chin);
					ArLogger.info(TAG, "[sjc]..FaceLift.CHIN: " + chin);
					break;

				default:
					break;
			}
		}
	}

	/**
	 * 脸型参数调节（优化版）
	 */
	@Override
	public void setFaceLiftValueOpt(@NotNull Map<Integer, Float> faceLiftValueOpt) {
		pendingFaceLiftOptValues = faceLiftValueOpt;
		if (glHandler != null && glHandler.getLooper().getThread().isAlive()) {
			glHandler.post(() -> applyFaceLiftOptOnGlThread(faceLiftValueOpt));
		} else {
			ArLogger.warn(TAG, "GL thread handler is null, ignore setFaceLiftValueOpt");
		}
	}

	private void applyFaceLiftOptOnGlThread(@NotNull Map<Integer, Float> map) {
		applyFaceLiftOpt(map);
	}

	/**
	 * 参数序号与滤镜参数序号一致
	 */
	private void applyFaceLiftOpt(Map<Integer, Float> map) {
		if (map == null || map.isEmpty()) {
			ArLogger.info(TAG, "[sjc]..not use FaceLiftOpt....");
			if (useFaceLiftOpt) {
				int faceLiftEffectId = faceLiftOptFilterId;

				OrangeFilter.setFilterParamf(ofContextId, faceLiftEffectId, 18, 0);
				OrangeFilter.setFilterParamf(ofContextId, faceLiftEffectId, 1, 0);
				OrangeFilter.setFilterParamf(ofContextId, faceLiftEffectId, 6, 0);
				OrangeFilter.setFilterParamf(ofContextId, faceLiftEffectId, 12, 0);
				OrangeFilter.setFilterParamf(ofContextId, faceLiftEffectId, 9, 0);
				OrangeFilter.setFilterParamf(ofContextId, faceLiftEffectId, 26, 0);
				OrangeFilter.setFilterParamf(ofContextId, faceLiftEffectId, 32, 0);
				OrangeFilter.setFilterParamf(ofContextId, faceLiftEffectId, 23, 0);
				OrangeFilter.setFilterParamf(ofContextId, faceLiftEffectId, 37, 0);
			}
			useFaceLiftOpt = false;
			return;
		}
		useFaceLiftOpt = true;
		appliedFaceLiftOptValues = map;
		float eye = 0;
		float face = 0;
		float facesmall = 0;
		float forehead = 0;
		float swellcheek = 0;
		float nose = 0;
		float mouth = 0;
		float chin = 0;
		for (Integer key : map.keySet()) {
			switch (key) {
				case 1:
					face = map.get(key);
					OrangeFilter.setFilterParamf(ofContextId, faceLiftOptFilterId, 1, face);
					ArLogger.info(TAG, "[sjc]..FaceLift.THIN_FACE: " + face);
					break;

				case 6:
					facesmall = map.get(key);
					OrangeFilter.setFilterParamf(ofContextId, faceLiftOptFilterId, 6, facesmall);
					ArLogger.info(TAG, "[sjc]..FaceLift.SMALL_FACE: " + facesmall);
					break;

				case 9:
					swellcheek = map.get(key);
					OrangeFilter.setFilterParamf(ofContextId, faceLiftOptFilterId, 9, swellcheek);
					ArLogger.info(TAG, "[sjc]..FaceLift.CHEEKBONES: " + swellcheek);
					break;

				case 12:
					forehead = map.get(key);
					OrangeFilter.setFilterParamf(ofContextId, faceLiftOptFilterId, 12, forehead);
					ArLogger.info(TAG, "[sjc]..FaceLift.FOREHEAD: " + forehead);
					break;

				case 18:
					eye = map.get(key);
					OrangeFilter.setFilterParamf(ofContextId, faceLiftOptFilterId, 18, eye);
					ArLogger.info(TAG, "[sjc]..FaceLift.BIG_EYES: " + eye);
					break;

				case 23:
					nose = map.get(key);
					OrangeFilter.setFilterParamf(ofContextId, faceLiftOptFilterId, 23, nose);
					ArLogger.info(TAG, "[sjc]..FaceLift.NOSE: " + nose);
					break;

				case 26:
					nose = map.get(key);
					OrangeFilter.setFilterParamf(ofContextId, faceLiftOptFilterId, 26, nose);
					ArLogger.info(TAG, "[sjc]..FaceLift.NOSE: " + nose);
					break;

				case 32:
					mouth = map.get(key);
					OrangeFilter.setFilterParamf(ofContextId, faceLiftOptFilterId, 32, mouth);
					ArLogger.info(TAG, "[sjc]..FaceLift.MOUTH: " + mouth);
					break;

				case 37:
					chin = map.get(key);
					OrangeFilter.setFilterParamf(ofContextId, faceLiftOptFilterId, 37, chin);
					ArLogger.info(TAG, "[sjc]..FaceLift.CHIN: " + chin);
					break;

				default:
					break;
			}
		}
	}

	/**
	 * Records the level for recreateFilters and writes it unscaled to parameter 0, on the loaded
	 * beauty5 effect id when one exists and on the built-in beauty5 filter otherwise.
	 */
	private void applyBeautyLevel(float level) {
		appliedBeautyLevel = level;
		if (beauty5EffectId != 0) {
			OrangeFilter.setFilterParamf(ofContextId, beauty5EffectId, 0, level);
		} else {
			OrangeFilter.setFilterParamf(ofContextId, beauty5FilterId, 0, level);
		}
	}

	/**
	 * beauty5滤镜
	 */
	private void applyBeauty5Filter() {
		//构建beauty5_effect直接套用的方法
		if (beauty5EffectId != 0) {
			OrangeFilterWrapper.checkTextureId(frameTexture, tempTexture);
			// The source and destination descriptors both give RGBA 2D textures of the output
			// size.
			OrangeFilter.OF_Texture[] src = new OrangeFilter.OF_Texture[]{new OrangeFilter.OF_Texture()};
			src[0].textureID = frameTexture.getTextureId();
			src[0].format = GLES20.GL_RGBA;
			src[0].width = outputWidth;
			src[0].height = outputHeight;
			src[0].target = GLES20.GL_TEXTURE_2D;

			OrangeFilter.OF_Texture[] dst = new OrangeFilter.OF_Texture[]{new OrangeFilter.OF_Texture()};
			dst[0].textureID = tempTexture.getTextureId();
			dst[0].format = GLES20.GL_RGBA;
			dst[0].width = outputWidth;
			dst[0].height = outputHeight;
			dst[0].target = GLES20.GL_TEXTURE_2D;

			OrangeFilter.applyFrame(ofContextId, beauty5EffectId, src, dst);
			OrangeFilterWrapper.swap(frameTexture, tempTexture);
		} else {
			OrangeFilterWrapper.checkTextureId(frameTexture, tempTexture);
			OrangeFilter.applyFilter(ofContextId, beauty5FilterId,
					frameTexture.getTextureId(), GLES20.GL_TEXTURE_2D,
					tempTexture.getTextureId(), GLES20.GL_TEXTURE_2D,
					0, 0, outputWidth, outputHeight, null);
			OrangeFilterWrapper.swap(frameTexture, tempTexture);
		}
	}

	/**
	 * witness特效
	 */
	private void applyWitnessEffect() {
		if (witnessEffectId != 0) {
			OrangeFilterWrapper.checkTextureId(frameTexture, tempTexture);

			OrangeFilter.OF_Texture[] src = new OrangeFilter.OF_Texture[]{new OrangeFilter.OF_Texture()};
			src[0].textureID = frameTexture.getTextureId();
			src[0].format = GLES20.GL_RGBA;
			src[0].width = outputWidth;
			src[0].height = outputHeight;
			src[0].target = GLES20.GL_TEXTURE_2D;

			OrangeFilter.OF_Texture[] dst = new OrangeFilter.OF_Texture[]{new OrangeFilter.OF_Texture()};
			dst[0].textureID = tempTexture.getTextureId();
			dst[0].format = GLES20.GL_RGBA;
			dst[0].width = outputWidth;
			dst[0].height = outputHeight;
			dst[0].target = GLES20.GL_TEXTURE_2D;

			OrangeFilter.applyFrame(ofContextId, witnessEffectId, src, dst);
			OrangeFilterWrapper.swap(frameTexture, tempTexture);
		}
	}

	/**
	 * lookuptable调节
	 */
	private void applyLookupFilter() {
		OrangeFilterWrapper.checkTextureId(frameTexture, tempTexture);
		OrangeFilter.applyFilter(ofContextId, lookupFilterId,
				frameTexture.getTextureId(), GLES20.GL_TEXTURE_2D,
				tempTexture.getTextureId(), GLES20.GL_TEXTURE_2D,
				0, 0, outputWidth, outputHeight, null);
		OrangeFilterWrapper.swap(frameTexture, tempTexture);
	}

	/**
	 * Order: witness, beauty5, then the LUT; on Level_2 only the LUT runs.
	 */
	private void applyBeautyPipeline() {
		if (performanceLevel != PhonePerformanceLevel.Level_2) {
			applyWitnessEffect();
			applyBeauty5Filter();
		}
		applyLookupFilter();
	}

	/**
	 * 应用多特效
	 */
	private void applyMultiEffect() {
		if (multiEffectId != 0) {
			OrangeFilter.applyEffect(ofContextId, multiEffectId,
					frameTexture.getTextureId(), GLES20.GL_TEXTURE_2D,
					tempTexture.getTextureId(), GLES20.GL_TEXTURE_2D,
					0, 0, outputWidth, outputHeight, null);
			OrangeFilterWrapper.swap(frameTexture, tempTexture);
		}
	}

	/**
	 * 设置贴纸文件夹路径
	 */
	@Override
	public void setStickerDirPath(String path) {
		if (glHandler != null && glHandler.getLooper().getThread().isAlive()) {
			glHandler.post(() -> applyStickerDirOnGlThread(path));
		} else {
			ArLogger.warn(TAG, "GL thread handler is null or died, ignore setStickerDirPath");
			pendingStickerDir = path;
		}
	}

	/**
	 * 设置贴纸，需要和其他的特效互斥
	 *
	 * @param dirPath 特效路径
	 * @return false->上下文无效，未设置
	 */
	private boolean applyStickerDir(String dirPath) {
		ArLogger.info(TAG, "[sjc] setStickerDirPath: " + dirPath);

		if (dirPath != null) {
			// 读取配置文件
			String configFile = new StringBuilder(dirPath).append("/").append("effectconfig.conf").toString();
			HashMap<String, String> map = FileUtil.checkEffectConfig(dirPath, configFile);

			stickerPath = map.get("sticker");
			stickerLutPath = map.get("sticker_lut");
		} else {
			stickerPath = null;
			stickerLutPath = null;
		}


		// check context id
		if (stickerPath != null && ofContextId == 0) {
			ArLogger.info(TAG, "[sjc] setStickerDirPath: mOfContextId == 0 不能使用");
			return false;
		}

		if (stickerLutPath != null && ofContextId == 0) {
			ArLogger.info(TAG, "[sjc] setStickerDirPath: mOfContextId == 0 不能使用");
			return false;
		}

		applySticker(stickerPath, stickerLutPath);

		return true;
	}

	/**
	 * A sticker path turns sticker mode on, then creates or reloads the sticker and, when given,
	 * the LUT sticker, both loaded with the sticker's own directory. A null path clears the
	 * sticker state and destroys both effects.
	 */
	private void applySticker(String stickerEffectPath, String stickerLutEffectPath) {
		ArLogger.info(TAG,
				"[Beauty  ] stickerEffect: " + stickerEffectPath + " ," + "stickerLutEffect:" + stickerLutEffectPath);

		if (stickerEffectPath != null) {
			ArLogger.info(TAG, "[Beauty  ]useSticker is true!");
			useSticker = true;

			String directory = stickerEffectPath.substring(0, stickerEffectPath.lastIndexOf("/"));

			if (stickerEffectId == 0) {
				stickerEffectId = OrangeFilter.createEffectFromFile(ofContextId, stickerEffectPath, directory);
			} else {
				OrangeFilter.updateEffectFromFile(ofContextId, stickerEffectId, stickerEffectPath, directory);
			}

			if (stickerLutEffectPath != null) {
				if (stickerLutEffectId == 0) {
					stickerLutEffectId = OrangeFilter.createEffectFromFile(ofContextId, stickerLutEffectPath, directory);
				} else {
					OrangeFilter.updateEffectFromFile(ofContextId, stickerLutEffectId, stickerLutEffectPath, directory);
				}
			}

			// 旧版本贴纸需要镜像
			if (OrangeFilter.getEffectInfo(ofContextId, stickerEffectId, effectInfo) == 0) {
				if (effectInfo.version < 4) {
					OrangeFilter.setEffectMirrorMode(ofContextId, stickerEffectId, 1);
				}
			}
		} else {
			ArLogger.info(TAG, "[Beauty  ]useSticker is false!");
			resetStickerState();

			if (stickerEffectId != 0) {
				OrangeFilter.destroyEffect(ofContextId, stickerEffectId);
				stickerEffectId = 0;
			}

			if (stickerLutEffectId != 0) {
				OrangeFilter.destroyEffect(ofContextId, stickerLutEffectId);
				stickerLutEffectId = 0;
			}

			//置空
			if (effectInfo != null) {
				effectInfo.paramfCount = 0;
			}
		}

		// Status 6 is sent after every sticker change, both set and clear.
		if (preProcessListener != null) {
			preProcessListener.onPreProcessStatus(6);
		}
	}

	private void applyStickerDirOnGlThread(String stickerDirPath) {
		applyStickerDir(stickerDirPath);
	}

	/**
	 * 不同机型的等级
	 */
	private void applyPhoneLevelConfig(PhonePerformanceLevel currentPhoneLevel) {
		ArLogger.info(TAG, "[Beauty  ][sjc] ," + "mCurrentPhoneLevel:" + currentPhoneLevel);

		if (currentPhoneLevel == PhonePerformanceLevel.Level_0) {
			OrangeFilter.setConfigInt(ofContextId, 9, 0);
		} else if (currentPhoneLevel == PhonePerformanceLevel.Level_1) {
			OrangeFilter.setConfigInt(ofContextId, 9, 1);
		} else if (currentPhoneLevel == PhonePerformanceLevel.Level_2) {
			OrangeFilter.setConfigInt(ofContextId, 9, 2);
		}
	}

	/**
	 * Strengths at or below 0.00001 count as off, so 0.00001 itself is off.
	 */
	private boolean needsBeautyEffect(float beautyParam) {
		return beautyParam > 0.00001f;
	}
}
