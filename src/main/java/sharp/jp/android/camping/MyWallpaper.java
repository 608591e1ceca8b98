/*
 * Renders a layered, animated outdoor scene as a libGDX application whose look is chosen from the
 * current month and hour, with horizontal scrolling driven by a wallpaper offset and tappable
 * trees. create() builds the sprite batch, camera and input chain, queues one texture atlas for
 * asynchronous loading and calls reset() to seed per-element state. Each render() polls the
 * AssetManager until the atlas is ready, then wraps it in an AssetObject, eases the scroll
 * position and draws every layer back to front. resize() goes through setViewSize() and
 * sizeExecute() to fit the 1024x1024 design space to the screen, and resume() calls reset() again,
 * which is the only place the month and hour are re-read.
 */
package sharp.jp.android.camping;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

import java.util.Calendar;
import java.util.Random;

/**
 * Keeps nearly all scene state in parallel arrays indexed per element, which render() advances by
 * the frame delta, reset() reseeds, and the sprites of AssetObject draw.
 */
public class MyWallpaper implements ApplicationListener {
    /**
     * Owned here and released in dispose(); the atlas it loads backs every sprite in assetObj.
     */
    public AssetManager assets;
	/**
	 * Stays null until doneLoading() runs; render() only touches it once nowLoading is false.
	 */
	AssetObject assetObj;

    public boolean isAndroidWallpaper = false;

	private int viewWidth=100,viewHeight=100;
	/**
	 * Scene coordinates live in a 1024x1024 design space; uiPer is design units per screen pixel,
	 * computed in sizeExecute() and used as the camera zoom.
	 */
	private float myWidth=1024,myHeight=1024,uiPer=1;
	private float realWidth=100,realHeight=100;
	private boolean isPort=true;

	/**
	 * Seconds in the last frame; render() refreshes it after the early logging block and the
	 * scroll step, so those still see the previous frame's value.
	 */
	float delta=0;
	/**
	 * Frame time relative to a 60 fps frame, e.g. delta 0.033 gives about 2.0.
	 */
	float deltaodds = 1.0f;
	/**
	 * Accumulates seconds so render() recomputes deltaodds about every 3 seconds.
	 */
	float cnt=0;

	/**
	 * Seconds since reset(); drives the looping animations that are not allowed to stall.
	 */
	public float stateTime = 0;
	Random rnd = new Random();
	Calendar cal;
	/**
	 * Month 1 to 12 and hour 0 to 23, read in reset().
	 */
	int m,h;
	public float wallpaperXoffset_tmp = 0.0f;
	/**
	 * reAsp starts at 100 so the first setViewSize() sees a changed aspect unless width is exactly
	 * 100 times height.
	 */
	float asp=1.0f,reAsp=100.0f;
	boolean nowLoading;
	/**
	 * Caps the per-frame FPS logging to the first 120 frames.
	 */
	private int loadingCount=0;

	/**
	 * Position of the animPattern[0] sprite, which drifts left and up and wraps back in render().
	 */
	float toriX,toriY;
	/**
	 * 0 or 1, chosen in reset(); picks between two daytime animations and gates the animPattern[3]
	 * draw on tree 7 at night.
	 */
	int AnimalRnd;

	int kisetu;// 0=spring 1=summer 2=autumn 3=winter
	int jikan;// 0=day 1=evening 2=night
	/**
	 * These 4x3 tables are indexed [kisetu][jikan] and return indices into base, sky and the two
	 * yama color arrays; e.g. kisetu 2, jikan 1 selects base[4] and yamaColor[4].
	 */
	int[][] baseArray=new int[][]{{0,1,2},{0,1,2},{3,4,5},{6,7,8}};
	int[][] skyArray=new int[][]{{0,1,2},{0,1,2},{0,1,2},{3,1,2}};
	int[][] yamaArray=new int[][]{{0,1,2},{0,1,2},{3,4,5},{6,7,8}};
	/**
	 * Packed tints for the yama sprite, nine entries matching the values yamaArray can return.
	 */
	float[] yamaColor = { Color.toFloatBits(0.12941177f, 0.43529412f, 0.60784316f, 1), Color.toFloatBits(0.30588236f, 0.20784314f, 0.45882353f, 1), Color.toFloatBits(0.105882354f, 0.3882353f, 0.46666667f, 1),
										Color.toFloatBits(0.65882355f, 0.24313726f, 0.05882353f, 1), Color.toFloatBits(0.44705883f, 0.20784314f, 0.43137255f, 1), Color.toFloatBits(0.105882354f, 0.3882353f, 0.46666667f, 1),
										Color.toFloatBits(0.78039217f, 0.8901961f, 0.9372549f, 1), Color.toFloatBits(1.0f, 0.8745098f, 0.7921569f, 1), Color.toFloatBits(0.78039217f, 0.8901961f, 0.9372549f, 1)};
	/**
	 * Packed tints with partial alpha for the yamakage overlay, indexed the same way as yamaColor.
	 */
	float[] yamaKageColor = { Color.toFloatBits(1.0f, 1.0f, 1.0f, 0.4f), Color.toFloatBits(0.0f, 0.0f, 0.0f, 0.2f), Color.toFloatBits(0.0f, 0.0f, 0.0f, 0.2f),
										Color.toFloatBits(1.0f, 1.0f, 1.0f, 0.2f), Color.toFloatBits(0.0f, 0.0f, 0.0f, 0.2f), Color.toFloatBits(0.0f, 0.0f, 0.0f, 0.2f),
										Color.toFloatBits(0.0f, 0.0f, 0.0f, 0.2f), Color.toFloatBits(0.0f, 0.0f, 0.0f, 0.2f), Color.toFloatBits(0.0f, 0.0f, 0.0f, 0.2f)};

	/**
	 * Number of trees the render loop and tap handler walk; higher indices are drawn later, so
	 * they appear in front.
	 */
	int ki=8;
	/**
	 * Ten packed tree tints; the index used is kiArray[kisetu][jikan] + kiKosa[i], e.g. kisetu 1,
	 * jikan 0, tree 0 gives 4 + 1 = 5, and the largest possible is 8 + 1 = 9.
	 */
	float[] kiColor = {Color.toFloatBits(1.0f, 0.83137256f, 0.9019608f, 1), Color.toFloatBits(0.9372549f, 0.7921569f, 0.85490197f, 1), Color.toFloatBits(0.9490196f, 0.5686275f, 0.7411765f, 1),
                                        Color.toFloatBits(0.8392157f, 0.4627451f, 0.6509804f, 1), Color.toFloatBits(0.1254902f, 0.65882355f, 0.06666667f, 1),Color.toFloatBits(0.13333334f, 0.6f, 0.06666667f, 1),
                                        Color.toFloatBits(0.1254902f, 0.5568628f, 0.0627451f, 1),Color.toFloatBits(0.12156863f, 0.46666667f, 0.0627451f, 1),
                                        Color.toFloatBits(0.9098039f, 0.31764707f, 0.05882353f, 1), Color.toFloatBits(0.84705883f, 0.25882354f, 0.05490196f, 1)};
  	int[][] kiArray=new int[][]{{0,2,2},{4,6,6},{8,8,8},{8,8,8}};
  	/**
  	 * Per-tree scale of the 576x912 tree sprites; it also sizes the tap rectangle and scales the
  	 * petal offsets and drift speeds.
  	 */
  	float[] kiScale=new float[]{0.1f, 0.1f, 0.15f, 0.15f, 0.18f, 0.18f, 0.80f, 0.85f, 1.00f};
  	/**
  	 * Per-tree parallax factor on mEaseX; values above 1 make the tree slide faster than the base
  	 * layer when scrolling.
  	 */
  	float[] kiZure=new float[]{1f,1f,1f,1f,1f,1f,1.4f,1.3f,1.8f};
  	/**
  	 * Adds 0 or 1 to the kiColor index so neighbouring trees get slightly different tints.
  	 */
  	int[] kiKosa=new int[]{1,1,0,0,0,0,0,1,0};
	float[] kiX=new float[]{35f,241f,112f,313f,-29f,447f,-250,709,1000f};
	float[] kiY=new float[]{415f,373f,310f,304f,250f,246f,-30,-40,-40f};
  	/**
  	 * Current width, height and branch-height multipliers; they ease toward the kiWaime, kiHaime
  	 * and kiHaimeEda entries picked by kiFlag.
  	 */
  	float[] kiW=new float[ki],kiH=new float[ki],kiHEda=new float[ki];
	/**
	 * Targets indexed by kiFlag 0 to 12; only steps 1 to 5 differ from 1.0, so a tree sways
	 * through those steps and then settles.
	 */
	float[] kiWaime=new float[]{1.0f,1.05f,1.10f,0.95f,1.10f,1.05f,1f,1f,1f,1f,1f,1f,1f};
	float[] kiHaime=new float[]{1.0f,0.95f,0.92f,1.05f,0.95f,0.97f,1f,1f,1f,1f,1f,1f,1f};
	float[] kiHaimeEda=new float[]{1.0f,0.98f,0.96f,1.03f,0.97f,0.99f,1f,1f,1f,1f,1f,1f,1f};
  	/**
  	 * 0 means idle; a tap sets it to 0.1, and from then on render() adds delta each frame until
  	 * the sequence ends.
  	 */
  	float[] kiState=new float[ki];
  	/**
  	 * Time thresholds for advancing kiFlag; a tap starting at 0.1 reaches index 11 (3.2) after
  	 * about 3.1 s, kiFlag then hits 12 and the tree returns to rest.
  	 */
  	float[] kiStateAim=new float[]{0,0.3f,0.6f,0.9f,1.2f,1.5f,1.8f,2.0f,2.3f,2.6f,2.9f,3.2f,3.5f,3.8f,4.0f,4.3f};
  	int hana=4;
  	/**
  	 * Per tree and petal: offset from the tree anchor and alpha; tap() places them and render()
  	 * drifts and fades them.
  	 */
  	float[][] hanaX=new float[ki][hana],hanaY=new float[ki][hana],hanaA=new float[ki][hana];
  	/**
  	 * Animation step 0 to 12; 12 is the resting value left after a finished sequence.
  	 */
  	int[] kiFlag = new int[ki];
	/**
	 * Tap areas in design coordinates, built in create() from kiX, kiY and the scaled sprite size;
	 * render() shifts x with the scroll.
	 */
	Rectangle[] kiToch = new Rectangle[9];

	int nami = 7;
	/**
	 * Only namiX is read while drawing; the waves share one sprite.
	 */
	float[] namiX=new float[nami],namiY=new float[nami],namiA=new float[nami],namiS=new float[nami];

	int kumo = 4;
	/**
	 * Cloud x positions start random in create(); y rows and speeds are set in reset().
	 */
	float[] kumoX=new float[kumo],kumoY=new float[kumo],kumoS=new float[kumo];

	int hosi = 150;
	/**
	 * Each star's alpha eases toward hosiAaim; reaching 0.1 or less makes render() move the star
	 * to a new spot.
	 */
	float[] hosiX=new float[hosi],hosiY=new float[hosi],hosiA=new float[hosi],hosiAaim=new float[hosi];
	/**
	 * reset() sets the active count to 20 or 5; only that many leading entries of the nagare
	 * arrays are used.
	 */
	int nagarebosi = 20,RyuseiRnd;
	float[] nagareX=new float[hosi],nagareY=new float[hosi],nagareA=new float[hosi],
		   nagarIdou=new float[hosi],nagarIdouAime=new float[hosi],nagareH=new float[hosi];

	/**
	 * Indexed by jikan, and only 0 and 1 are used because the sprite is not drawn when jikan is 2.
	 */
	float[] toriColor = {Color.toFloatBits(1.0f, 1.0f, 1.0f, 1), Color.toFloatBits(0.20784314f, 0.20784314f, 0.20784314f, 1)};
	/**
	 * Separate animation clocks that render() can hold back to pause on the first frame.
	 */
	public float stateTuri,stateAnimal;
	/**
	 * Scale, alpha and offset of the kemuri sprite, which loops through a grow-and-fade cycle.
	 */
	float kemuS,kemuA,kemuX,kemuY;
	/**
	 * Current frame indices; indexHito and indexAnimal are also read on the next frame to decide
	 * whether their clocks may advance.
	 */
	int indexTori=0,indexHito=0,indexFukuro=0,indexYorusika=0,indexAnimal=0;

	int yuki = 200;
	/**
	 * Entries 0 to 99 are drawn behind the front trees and 100 to 199 after everything else.
	 */
	float[] yukiX=new float[yuki],yukiY=new float[yuki],yukiS=new float[yuki];

	int saka=7;
	/**
	 * Position is a base slot plus random jitter from reset(); sakaXnow wobbles by easing toward
	 * sakaXaim.
	 */
	float[] sakaX=new float[saka],sakaY=new float[saka],sakaXnow=new float[saka],sakaXaim=new float[saka],sakaS=new float[saka],sakaA=new float[saka];
	int[] sakaShurui=new int[saka];
	float[] sakaXBase = new float[]{0,140,460,600,0,140,300};
	float[] sakaYBase = new float[]{110,110,110,110,20,20,00};

	public boolean allEaseFlag = true;
	/**
	 * Divisor of the scroll easing; 10 closes a tenth of the remaining gap per frame.
	 */
	public int allEaseSp = 10;
	public float mLastX=0;
	public float mGoalX=0;
	/**
	 * mEaseX is the eased scroll used to offset every layer; mGoalX is the target, and mLastX
	 * holds the previous eased value.
	 */
	public float mEaseX=0;
	/**
	 * Remembers offsetWidth so a size change makes calcWallpaperScroll() snap instead of ease.
	 */
	private float preOffsetWidth = 0.0f;
	private float baseX=0;
	/**
	 * Scroll fraction multiplied by offsetWidth, so 0 shows the left edge and 1 the right edge of
	 * the design space.
	 */
	public float wallpaperXoffset = 0.0f;
	/**
	 * Design-space width hidden beyond the screen in portrait; 0 in landscape, which disables
	 * scrolling.
	 */
	private float offsetWidth = 0.0f;
	public boolean wallpaperIsPreview = false;
	/**
	 * Scroll fraction used instead of wallpaperXoffset while wallpaperIsPreview is true.
	 */
	public float wallpaperPreviewX = PREVIEW_CENTER;
	/**
	 * Same value as offsetWidth; getEaseEach() uses it to anchor layers.
	 */
	public float offWidthForEase;
    public static final int EASEPT_LEFT = 0;
    public static final int EASEPT_CENTER = 1;
    public static final int EASEPT_RIGHT = 2;
    public static final float PREVIEW_LEFT = 0.0f;
    public static final float PREVIEW_CENTER = 0.5f;
    public static final float PREVIEW_RIGHT = 1.0f;
	/**
	 * When true, the next calcWallpaperScroll() jumps straight to the goal and then clears it.
	 */
	public boolean isRestart = true;


	private SpriteBatch batch;

	/**
	 * Reused for each unproject, so it holds the last tap converted to design coordinates.
	 */
	Vector3 touchPos = new Vector3();
	private Vector2 touchDownPos = new Vector2(0, 0);
	private final float DRAGGED_DISTANCE_LIMIT = 80f;

	private final long TAP_LIMIT_SPAN = 450;
	private float tapResetTime = 0f;

	private boolean[] isPhotoTouched = new boolean[3];
	private long touchStartTime = 0;

	private OrthographicCamera camera;
	/**
	 * Camera centre in design units, set in setViewSize() and applied every frame.
	 */
	private Vector2 camPos;


	/**
	 * Releases the batch and the AssetManager, which also releases the atlas it loaded; the
	 * assetObj sprites cannot be drawn after this.
	 */
	@Override
	public void dispose() {
		DebugLog.instance.outputLog("value", "dispose");
		batch.dispose();
		assets.dispose();
	}

	@Override
	public void pause() {

	}

	/**
	 * camera and camPos must exist before the first resize, because setViewSize() uses both.
	 * MyInputListener comes first in the multiplexer and declines every event, so all input
	 * reaches the GestureDetector.
	 */
	@Override
	public void create() {
		batch = new SpriteBatch();

		camPos = new Vector2();
		camera = new OrthographicCamera();

		InputMultiplexer inp = new InputMultiplexer();
		inp.addProcessor(new MyInputListener());
		inp.addProcessor(new GestureDetector(new MyGestureListener()));

		Gdx.input.setInputProcessor(inp);
		assets = new AssetManager();
		// Only queues the load; render() completes it frame by frame through assets.update().
		assets.load("data/alltex.txt", TextureAtlas.class);
		nowLoading = true;

		for(int i=0;i<ki;i++){
			// Tap area is the tree sprite size times kiScale, e.g. tree 6 (scale 0.8) covers
			// 460.8x729.6 from (-250, -30).
			kiToch[i] = new Rectangle(kiX[i], kiY[i], 576f*kiScale[i], 912*kiScale[i]);
		}
		for(int i=0;i<kumo;i++){
			kumoX[i]=rnd.nextInt(1024);
		}

		toriX=rnd.nextInt(1024);
		toriY=500+rnd.nextInt(500);

		// Seeds everything else that depends on the clock or random values.
		reset();
	}

	/**
	 * Runs once, when the AssetManager reports the queue finished; linear filtering smooths the
	 * scaled sprites, and clearing nowLoading lets render() start drawing.
	 */
	private void doneLoading (){
		TextureAtlas atlas = assets.get("data/alltex.txt");
		for (Texture tex : atlas.getTextures()){
			tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}
		assetObj = new AssetObject(atlas);

		nowLoading = false;
	}

	/**
	 * Scroll and camera are updated every frame, but scene drawing waits until the atlas is
	 * loaded; the empty begin/end pair still runs while loading.
	 */
	@Override
	public void render() {
		if(nowLoading){
			// Each update() call advances loading and returns true once everything queued is
			// ready.
			if(assets.update()){
				doneLoading();
			}
		}

		if(loadingCount<120){
			loadingCount++;
			deltaodds = delta / (1 / 60f);
			DebugLog.instance.outputLog("FPS", "if(loadingCount<120){_FPS_deltaodds=" + Gdx.graphics.getFramesPerSecond()
					+ "_" + deltaodds);
		}
		// Runs before drawing so every layer this frame uses the same mEaseX.
		calcWallpaperScroll();

		delta = Gdx.graphics.getDeltaTime();

		camera.zoom = uiPer;
		// Re-applied every frame because setViewSize() can change uiPer and camPos between frames.
		camera.position.set(camPos.x, camPos.y, 0);
		camera.update();
		batch.setProjectionMatrix(camera.combined);

		// Every 3 seconds the frame ratio is recomputed and large values clamped, e.g. delta 0.05
		// gives 3.0, which becomes 1.3.
		if (3 < (cnt += delta)) {
			cnt = 0;
			deltaodds = delta / (1 / 60f);
			DebugLog.instance.outputLog("FPS", "FPS_deltaodds_bef=" + Gdx.graphics.getFramesPerSecond() + "_"
					+ deltaodds);
			if (deltaodds > 2.5f) {
				deltaodds = 1.3f;
			}
			DebugLog.instance.outputLog("FPS", "FPS_deltaodds_aft=" + Gdx.graphics.getFramesPerSecond() + "_"
					+ deltaodds);
		}
		Gdx.gl.glClearColor(0f, 0f, 0f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		batch.begin();



		// Drawing order sets depth: sky, clouds or stars, sakana, nami, yama, the flyer, base,
		// night animals, trees with the figures at tree 5, day animals, then front snow.
		if ( nowLoading == false) {
			stateTime += delta;
			// The sky moves at 0.65 of the scroll, so distant layers slide less than the base.
			assetObj.sky[skyArray[kisetu][jikan]].setPosition(-mEaseX*0.65f, 0);
			assetObj.sky[skyArray[kisetu][jikan]].draw(batch);
			if(jikan!=2){// clouds, except at night
				for(int i=0;i<kumo;i++){
					kumoX[i]+=kumoS[i]*delta;
					if(kumoX[i]>=1100){
						kumoX[i]=-300f;
						// A cloud past x 1100 restarts at -300 with a new speed of 20 to about 40
						// units per second.
						kumoS[i]=20+rnd.nextInt(1000)/50f;
					}

					assetObj.kumo[jikan].setPosition(kumoX[i]-mEaseX*0.7f, kumoY[i]);
					assetObj.kumo[jikan].draw(batch);
				}
			} else {// stars and shooting stars at night
				for(int i=0;i<hosi;i++){
					// Exponential approach with a 0.3 s time constant; at 60 fps each frame closes
					// about 5.6 % of the gap to hosiAaim.
					hosiA[i]+=(hosiAaim[i]-hosiA[i])/0.3f*delta;
					// Faded stars respawn in the top band (y 600 to 1023) with alpha just above
					// the threshold and a new target of 0.15 to about 0.56.
					if(hosiA[i]<=0.1f){
						hosiX[i]=rnd.nextInt(1024);
						hosiY[i]=600+rnd.nextInt(424);
						hosiA[i]=0.11f;
						hosiAaim[i]=0.15f+rnd.nextInt(50)/120f;
					}
					// One frame in 100, a star gets a target anywhere from 0 to 0.99; a target
					// below 0.1 makes it fade into the respawn case above.
					if(rnd.nextInt(100)==0){
						hosiAaim[i]=rnd.nextInt(100)/100f;
					}
					assetObj.hosi.setPosition(hosiX[i]-mEaseX*0.65f, hosiY[i]);
					assetObj.hosi.setAlpha(hosiA[i]);
					assetObj.hosi.draw(batch);
				}
				for(int i=0;i<nagarebosi;i++){
					// A new streak starts only after the previous one on that slot has faded, and
					// even then on one frame in 200.
					if(nagareA[i]<=0.1f&rnd.nextInt(200)==0){
						nagareX[i]=100+rnd.nextInt(1024);
						nagareY[i]=700+rnd.nextInt(400);
						nagareA[i]=1f;
						nagarIdou[i]=0f;
						nagareH[i]=0f;
						nagarIdouAime[i]=100+rnd.nextInt(300);
					}
					// Alpha fades toward 0, speed eases toward its target, the streak moves
					// equally left and down, and its x scale grows toward 1 while drawn at 45
					// degrees.
					nagareA[i]+=(0.0f-nagareA[i])/0.3f*delta;
					nagarIdou[i]+=(nagarIdouAime[i]-nagarIdou[i])/0.4f*delta;
					nagareX[i]-=nagarIdou[i]*delta;
					nagareY[i]-=nagarIdou[i]*delta;
					nagareH[i]+=(1.0f-nagareH[i])/0.2f*delta;
					assetObj.nagarebosi.setPosition(nagareX[i]-mEaseX*0.65f, nagareY[i]);
					assetObj.nagarebosi.setAlpha(nagareA[i]);
					assetObj.nagarebosi.setRotation(45f);
					assetObj.nagarebosi.setScale(nagareH[i], 1.0f);
					assetObj.nagarebosi.draw(batch);
				}
			}
			if(kisetu!=3){// no fish in winter
			for(int i=0;i<saka;i++){

				// Eases the wobble toward sakaXaim with a 0.2 s constant; one frame in five picks
				// a new target from -5 to 4.
				sakaXnow[i]+=(sakaXaim[i]-sakaXnow[i])/0.2f*delta;
				if(rnd.nextInt(5)==0){
					sakaXaim[i]=rnd.nextInt(10)-5;
				}
				assetObj.sakana[sakaShurui[i]].setPosition(sakaX[i]+sakaXnow[i]-mEaseX, sakaY[i]);
				assetObj.sakana[sakaShurui[i]].setScale(sakaS[i]);
				assetObj.sakana[sakaShurui[i]].setAlpha(sakaA[i]);
				assetObj.sakana[sakaShurui[i]].draw(batch);
			}
			}
			for(int i=0;i<nami;i++){
				// Waves move left at 30 units per second and wrap from -200 to 1200; reset()
				// spaces the seven waves 200 apart.
				namiX[i]-=delta*30;
				if(namiX[i]<=-200){
					namiX[i]=1200;
				}
				assetObj.nami.setPosition(namiX[i]-100-mEaseX, 10);
				assetObj.nami.setScale(1.2f);
				assetObj.nami.setAlpha(0.4f);
				assetObj.nami.draw(batch);
			}
			// yama and yamakage share one position and the same yamaArray index, so the overlay
			// stays aligned with the tinted shape.
			assetObj.yama.setPosition(-mEaseX*0.75f, 0);
			assetObj.yama.setPackedColor(yamaColor[yamaArray[kisetu][jikan]]);
			assetObj.yama.draw(batch);
			assetObj.yamakage.setPosition(-mEaseX*0.75f, 0);
			assetObj.yamakage.setPackedColor(yamaKageColor[yamaArray[kisetu][jikan]]);
			assetObj.yamakage.draw(batch);

			if(jikan!=2){
			// Moves left at 60 and up at 8 units per second; once past -200, each frame has a 1 in
			// 300 chance to restart at x 1300, about 5 s on average at 60 fps.
			toriX-=delta*60;
			toriY+=delta*8;
			if(toriX<=-200&&rnd.nextInt(300)==0){
				toriX=1300;
				toriY=500+rnd.nextInt(500);
			}
			assetObj.animPattern[0].setPlayMode(Animation.PlayMode.LOOP);
			indexTori = assetObj.animPattern[0].getKeyFrameIndex(stateTime);
			assetObj.animPatternSp[0][indexTori].setPosition(toriX-mEaseX*0.80f, toriY);
			assetObj.animPatternSp[0][indexTori].setPackedColor(toriColor[jikan]);
			assetObj.animPatternSp[0][indexTori].setScale(0.7f);
			assetObj.animPatternSp[0][indexTori].draw(batch);
			}
			// The base layer moves with the full scroll, factor 1.
			assetObj.base[baseArray[kisetu][jikan]].setPosition(0-mEaseX, 0);
			assetObj.base[baseArray[kisetu][jikan]].draw(batch);

			if(jikan==2&&kisetu!=3){
				assetObj.animPattern[8].setPlayMode(Animation.PlayMode.LOOP);
				indexYorusika = assetObj.animPattern[8].getKeyFrameIndex(stateTime);
				assetObj.animPatternSp[8][indexYorusika].setPosition(-100-mEaseX, 0);
				assetObj.animPatternSp[8][indexYorusika].draw(batch);
				// stateAnimal runs normally except on frame 0, where 9 of 10 frames undo their
				// increment; the ping-pong animation therefore rests on its first frame for a
				// random stretch before playing.
				stateAnimal+=delta;
				if(indexAnimal == 0){
					int r =rnd.nextInt(10);
				    if(r!=0){
				    	stateAnimal-=delta;
					}
				}
				assetObj.animPattern[9].setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
				indexAnimal = assetObj.animPattern[9].getKeyFrameIndex(stateAnimal);
				assetObj.animPatternSp[9][indexAnimal].setPosition(0-mEaseX, 30);
				assetObj.animPatternSp[9][indexAnimal].draw(batch);
			}

			for(int i=0;i<ki;i++){
				// kiFlag advances by at most one step per frame once kiState passes the threshold
				// of the current step.
				if(kiState[i]>=0.1f){
					kiState[i]+=delta;
					if(kiState[i]>=kiStateAim[kiFlag[i]]){
						kiFlag[i]++;
					}
				}
				// End of a sequence: the tree goes idle at step 12 and all its petals become
				// invisible.
				if(kiFlag[i]>=12){
					kiState[i]=0;
					kiFlag[i] = 12;
					for(int j=0;j<hana;j++){
						hanaA[i][j]=0;
					}
				}

				// Width and height follow the step target with a 0.1 s constant, while branch
				// height uses 0.3 s, so branches lag behind the leaves.
				kiW[i] += (kiWaime[kiFlag[i]]-kiW[i])/0.1f*delta;
				kiH[i] += (kiHaime[kiFlag[i]]-kiH[i])/0.1f*delta;
				kiHEda[i] += (kiHaimeEda[kiFlag[i]]-kiHEda[i])/0.3f*delta;
				if(kisetu!=3){// no blossoms in winter
					for(int j=0;j<hana;j++){
						// Petal j starts moving only once kiFlag exceeds j + 1, so the four petals
						// release one step apart; it fades slowly, then quickly once kiFlag
						// exceeds j + 8.
						if(j+1<kiFlag[i]){
							// Tree 7 drifts its petals right at half speed; petals 1 and 3 fall
							// faster, and petal 2 drifts less to the right except on tree 7.
							if(i==7){
								hanaX[i][j] += kiScale[i]*200f*delta;
							}else{
								hanaX[i][j] += kiScale[i]*400f*delta;
							}
							hanaY[i][j] -= kiScale[i]*300f*delta;
							if(j==1||j==3) hanaY[i][j] -= kiScale[i]*50f*delta;
							if(j==2&&i!=7) hanaX[i][j] -= kiScale[i]*100f*delta;
							if(hanaA[i][j]>=0.1f){
								hanaA[i][j] -= 0.1f*delta;
							}
							if(j+8<kiFlag[i]){
								hanaA[i][j] += (0.0f-hanaA[i][j])/0.1f*delta;
							}
						}
						if(kisetu == 0){
							assetObj.sakura[j].setOrigin(288,0);
							// With origin (288, 0) the scaled sprite's left edge sits at x + (1 -
							// scale) * 288, so subtracting that puts it at kiX; e.g. scale 0.1
							// shifts by 259.2.
							assetObj.sakura[j].setPosition(kiX[i]-(1.0f-kiScale[i])*288+hanaX[i][j]-mEaseX*kiZure[i], kiY[i]+hanaY[i][j]);
							assetObj.sakura[j].setPackedColor(kiColor[kiArray[kisetu][jikan]+kiKosa[i]]);
							assetObj.sakura[j].setScale(kiScale[i]*1.5f);
							assetObj.sakura[j].setAlpha(hanaA[i][j]);
							assetObj.sakura[j].draw(batch);
						}else{
							assetObj.hana[j].setOrigin(288,0);
							assetObj.hana[j].setPosition(kiX[i]-(1.0f-kiScale[i])*288+hanaX[i][j]-mEaseX*kiZure[i], kiY[i]+hanaY[i][j]);
							assetObj.hana[j].setPackedColor(kiColor[kiArray[kisetu][jikan]+kiKosa[i]]);
							assetObj.hana[j].setScale(kiScale[i]*1.5f);
							assetObj.hana[j].setAlpha(hanaA[i][j]);
							assetObj.hana[j].draw(batch);
						}
					}
				}
				if(kisetu!=3){// leaves, except in winter
					assetObj.ki[0].setOrigin(288,0);
				    // Leaves scale non-uniformly by the eased kiW and kiH, so a tapped tree
				    // stretches and squashes.
				    assetObj.ki[0].setPosition(kiX[i]-(1.0f-kiScale[i])*288-mEaseX*kiZure[i], kiY[i]);
					assetObj.ki[0].setPackedColor(kiColor[kiArray[kisetu][jikan]+kiKosa[i]]);
					assetObj.ki[0].setScale(kiScale[i]*kiW[i],kiScale[i]*kiH[i]);
					assetObj.ki[0].draw(batch);
				}
				// On this path the eda sprite uses only kiScale, without the eased kiW and kiHEda
				// multipliers.
				if(jikan==2&&i==7&AnimalRnd==0){// owl in the front tree at night
					assetObj.animPattern[3].setPlayMode(Animation.PlayMode.LOOP);
					indexFukuro = assetObj.animPattern[3].getKeyFrameIndex(stateTime);
					assetObj.animPatternSp[3][indexFukuro].setOrigin(288,0);
					assetObj.animPatternSp[3][indexFukuro].setPosition(kiX[i]-(1.0f-kiScale[i])*288-mEaseX*kiZure[i], kiY[i]);
					assetObj.animPatternSp[3][indexFukuro].setScale(kiScale[i]);
					assetObj.animPatternSp[3][indexFukuro].draw(batch);
					assetObj.ki[1].setOrigin(288,0);
					assetObj.ki[1].setPosition(kiX[i]-(1.0f-kiScale[i])*288-mEaseX*kiZure[i], kiY[i]);
					assetObj.ki[1].setScale(kiScale[i]);
					assetObj.ki[1].draw(batch);
				}else{
					assetObj.ki[1].setOrigin(288,0);
					assetObj.ki[1].setPosition(kiX[i]-(1.0f-kiScale[i])*288-mEaseX*kiZure[i], kiY[i]);
					assetObj.ki[1].setScale(kiScale[i]*kiW[i],kiScale[i]*kiHEda[i]);
					assetObj.ki[1].draw(batch);
				}

			// Drawn over eda and scaled the same way, so it follows the branch sway.
			if(kisetu==3){
				assetObj.ki[2].setOrigin(288,0);
				assetObj.ki[2].setPosition(kiX[i]-(1.0f-kiScale[i])*288-mEaseX*kiZure[i], kiY[i]);
				assetObj.ki[2].setScale(kiScale[i]*kiW[i],kiScale[i]*kiHEda[i]);
				assetObj.ki[2].draw(batch);
			}
				kiToch[i].x=kiX[i]-mEaseX*kiZure[i];// keep the touch area in line with the scrolled tree
				// Tree 5 also draws the scene's central figures and the first 100 snow flakes,
				// placing them between tree 5 and trees 6 and 7 in depth.
				if(i==5){
					if(jikan!=0){
						// Scale grows 0.5 per second; alpha rises toward 1 for the first second
						// and then fades, and the cycle restarts when scale reaches 2, after 4 s.
						kemuS+=0.5*delta;
						if(kemuS<=0.5){
							kemuA += (1.0f-kemuA)/0.9f*delta;
						}else{
							kemuA += (0.0f-kemuA)/0.8f*delta;
						}
						if(kemuS>=2f){
							kemuS=0;
							kemuA=0;
						}
						assetObj.kemuri.setPosition(kemuX+230-mEaseX, kemuY+380);
						assetObj.kemuri.setAlpha(kemuA);
						assetObj.kemuri.setScale(kemuS);
						assetObj.kemuri.draw(batch);
					}
					if(jikan==0){
						if(kisetu==3){
							assetObj.yukituri.setPosition(224-mEaseX, 176);
							assetObj.yukituri.draw(batch);
						}else{
							stateTuri += delta;
							// Same stall as stateAnimal, but 14 of 15 frames at frame 0 undo the
							// increment.
							if(indexHito == 0){
								int r =rnd.nextInt(15);
							    if(r!=0){
							    	stateTuri-=delta;
								}
							}
							assetObj.animPattern[1].setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
							indexHito = assetObj.animPattern[1].getKeyFrameIndex(stateTuri);
							assetObj.animPatternSp[1][indexHito].setPosition(224-mEaseX, 176);
							assetObj.animPatternSp[1][indexHito].draw(batch);
						}
					}else if(jikan==1){
						if(kisetu==3){
							assetObj.suwatteru.setPosition(224-mEaseX, 176);
							assetObj.suwatteru.draw(batch);
						}else{
						// Uses stateTime, so this loop never pauses.
						assetObj.animPattern[2].setPlayMode(Animation.PlayMode.LOOP);
						indexHito = assetObj.animPattern[2].getKeyFrameIndex(stateTime);
						assetObj.animPatternSp[2][indexHito].setPosition(224-mEaseX, 176);
						assetObj.animPatternSp[2][indexHito].draw(batch);
						}
					}else if(jikan==2){
						assetObj.isu.setPosition(224-mEaseX, 176);
						assetObj.isu.draw(batch);
					}
					if(jikan==2&&kisetu==3){// snow behind the front trees on winter nights
						for(int j=0 ; j<100 ; j++){
						// Flakes fall 10 to about 14 units per second and respawn at y 1024 with x
						// from -230 to 1269; parallax 1.0 + j/100 gives each flake its own scroll
						// speed.
						yukiY[j]-=yukiS[j]*delta;
						if(yukiY[j]<=-20f){
							yukiY[j]=1024f;
							yukiX[j]=rnd.nextInt(1500)-230;
						}
						assetObj.snow.setPosition(yukiX[j]-mEaseX*(1.0f+j/100.0f), yukiY[j]);
						assetObj.snow.setScale(0.7f);
						assetObj.snow.draw(batch);
						}
					}
				}
			}
			if(jikan!=2){
				stateAnimal+=delta;
				// Frame 0 holds here too, advancing on only about 1 frame in 60.
				if(indexAnimal == 0&&rnd.nextInt(60)!=0){
			    	stateAnimal-=delta;
				}
				// Index jikan * 2 + AnimalRnd + 4 picks 4 or 5 in the day and 6 or 7 in the
				// evening.
				assetObj.animPattern[jikan * 2 + AnimalRnd+4].setPlayMode(Animation.PlayMode.LOOP);
				indexAnimal = assetObj.animPattern[jikan * 2 + AnimalRnd+4].getKeyFrameIndex(stateAnimal);
				assetObj.animPatternSp[jikan * 2 + AnimalRnd+4][indexAnimal].setPosition(-100-mEaseX*0.7f, 0);
				assetObj.animPatternSp[jikan * 2 + AnimalRnd+4][indexAnimal].draw(batch);

			}
			if(jikan==2&&kisetu==3){// snow in front on winter nights
				for(int j=100 ; j<yuki ; j++){
				yukiY[j]-=yukiS[j]*delta;
				if(yukiY[j]<=-20f){
					yukiY[j]=1024f;
					yukiX[j]=rnd.nextInt(1500)-230;
				}
				// Front flakes use parallax 1.6 to about 2.1 and full scale, so they move faster
				// than the back flakes.
				assetObj.snow.setPosition(yukiX[j]-mEaseX*(1.1f+j/200f), yukiY[j]);
				assetObj.snow.setScale(1.0f);
				assetObj.snow.draw(batch);
				}
			}
		}
		batch.end();

		}

        /**
         * Builds every sprite from the loaded atlas once; its fields are final, so a new atlas
         * needs a new instance.
         */
        public class AssetObject{
        	public final Sprite[] sky = new Sprite[4];

        	public final Sprite[] base = new Sprite[9];
        	public final Sprite[] ki = new Sprite[3];
        	public final Sprite[] hana = new Sprite[4];
        	public final Sprite[] sakura = new Sprite[4];
        	public final Sprite[] kumo = new Sprite[2];
        	public final Sprite[] tori = new Sprite[2];
        	public final Sprite[] sakana = new Sprite[2];

        	int animNum=10;
        	public final Animation[] animPattern = new Animation[animNum];
        	public final TextureAtlas.AtlasSprite[][] animPatternSp = new TextureAtlas.AtlasSprite[animNum][];

        	public final Sprite nami;
        	public final Sprite snow;
        	public final Sprite isu;
        	public final Sprite yukituri;
        	public final Sprite suwatteru;
        	public final Sprite kemuri;
        	public final Sprite yama;
        	public final Sprite yamakage;
        	public final Sprite hosi;
        	public final Sprite nagarebosi;

          /**
           * Each Animation keeps the frame timing, and a parallel AtlasSprite array per animation
           * holds one sized sprite per region; render() asks the Animation for a key-frame index
           * and draws the matching sprite. Frame durations are seconds, e.g. 0.25 gives 4 frames
           * per second.
           */
          public AssetObject(TextureAtlas atlas){
    				Array<AtlasRegion> torishu = atlas.findRegions("tori");
    				Array<AtlasRegion> hitobotu = atlas.findRegions("turi");
		            Array<AtlasRegion> hitowalk = atlas.findRegions("bata");
		            Array<AtlasRegion> hukuross = atlas.findRegions("hukuro");
		            Array<AtlasRegion> usagiss = atlas.findRegions("usagi");
		            Array<AtlasRegion> shikass = atlas.findRegions("sika");
		            Array<AtlasRegion> kitsuness = atlas.findRegions("kitune");
		            Array<AtlasRegion> kumass = atlas.findRegions("kuma");
		            Array<AtlasRegion> yorusikass = atlas.findRegions("yorusika");
		            Array<AtlasRegion> yorukumass = atlas.findRegions("yorukuma");
    				animPattern[0] = new  Animation(0.25f, torishu);
    				animPattern[1] = new  Animation(0.125f, hitobotu);
    				animPattern[2] = new  Animation(0.3333333333333333f, hitowalk);
    				animPattern[3] = new  Animation(0.3333333333333333f, hukuross);
    				animPattern[4] = new  Animation(0.125f, usagiss);
    				animPattern[5] = new  Animation(0.125f, shikass);
    				animPattern[6] = new  Animation(0.2f, kitsuness);
    				animPattern[7] = new  Animation(0.25f, kumass);
    				animPattern[8] = new  Animation(0.25f, yorusikass);
    				animPattern[9] = new  Animation(0.14285714285714285f, yorukumass);

    				// Sized to each region count, so every index getKeyFrameIndex returns has a
    				// sprite.
    				animPatternSp[0] = new TextureAtlas.AtlasSprite[torishu.size];
    				animPatternSp[1] = new TextureAtlas.AtlasSprite[hitobotu.size];
		            animPatternSp[2] = new TextureAtlas.AtlasSprite[hitowalk.size];
		            animPatternSp[3] = new TextureAtlas.AtlasSprite[hukuross.size];
		            animPatternSp[4] = new TextureAtlas.AtlasSprite[usagiss.size];
		            animPatternSp[5] = new TextureAtlas.AtlasSprite[shikass.size];
		            animPatternSp[6] = new TextureAtlas.AtlasSprite[kitsuness.size];
		            animPatternSp[7] = new TextureAtlas.AtlasSprite[kumass.size];
		            animPatternSp[8] = new TextureAtlas.AtlasSprite[yorusikass.size];
		            animPatternSp[9] = new TextureAtlas.AtlasSprite[yorukumass.size];

    				for(int i=0, n=torishu.size; i<n; i++){
    				    TextureAtlas.AtlasRegion region = torishu.get(i);
    				    animPatternSp[0][i] = new TextureAtlas.AtlasSprite(region);
    				    // setSize gives design-space sizes independent of the region's pixel size.
    				    animPatternSp[0][i].setSize(32.0f, 32.0f);
    				}
    				for(int i=0, n=hitobotu.size; i<n; i++){
    				    TextureAtlas.AtlasRegion region = hitobotu.get(i);
    				    animPatternSp[1][i] = new TextureAtlas.AtlasSprite(region);
	    				animPatternSp[1][i].setSize(110.0f, 150.0f);
    				}
    				for(int i=0, n=hitowalk.size; i<n; i++){
    				    TextureAtlas.AtlasRegion region = hitowalk.get(i);
    				    animPatternSp[2][i] = new TextureAtlas.AtlasSprite(region);
    				    animPatternSp[2][i].setSize(110.0f, 150.0f);
    				}
    				for(int i=0, n=hukuross.size; i<n; i++){
    				    TextureAtlas.AtlasRegion region = hukuross.get(i);
    				    animPatternSp[3][i] = new TextureAtlas.AtlasSprite(region);
    				    animPatternSp[3][i].setSize(576.0f, 912.0f);
    				}
    				for(int i=0, n=usagiss.size; i<n; i++){
    				    TextureAtlas.AtlasRegion region = usagiss.get(i);
    				    animPatternSp[4][i] = new TextureAtlas.AtlasSprite(region);
    				    animPatternSp[4][i].setSize(1024f, 1024f);
    				}
    				for(int i=0, n=shikass.size; i<n; i++){
    				    TextureAtlas.AtlasRegion region = shikass.get(i);
    				    animPatternSp[5][i] = new TextureAtlas.AtlasSprite(region);
    				    animPatternSp[5][i].setSize(1024f, 1024f);
    				}
    				for(int i=0, n=kitsuness.size; i<n; i++){
    				    TextureAtlas.AtlasRegion region = kitsuness.get(i);
    				    animPatternSp[6][i] = new TextureAtlas.AtlasSprite(region);
    				    animPatternSp[6][i].setSize(1024.0f, 1024.0f);
    				}
    				for(int i=0, n=kumass.size; i<n; i++){
    				    TextureAtlas.AtlasRegion region = kumass.get(i);
    				    animPatternSp[7][i] = new TextureAtlas.AtlasSprite(region);
    				    animPatternSp[7][i].setSize(1024.0f, 1024.0f);
    				}
    				for(int i=0, n=yorusikass.size; i<n; i++){
    				    TextureAtlas.AtlasRegion region = yorusikass.get(i);
    				    animPatternSp[8][i] = new TextureAtlas.AtlasSprite(region);
    				    animPatternSp[8][i].setSize(1024.0f, 1024.0f);
    				}
    				for(int i=0, n=yorukumass.size; i<n; i++){
    				    TextureAtlas.AtlasRegion region = yorukumass.get(i);
    				    animPatternSp[9][i] = new TextureAtlas.AtlasSprite(region);
    				    animPatternSp[9][i].setSize(1024.0f, 1024.0f);
    				}
                    // createSprite returns null when the atlas lacks the name, so every name here
                    // must exist in the atlas file.
                    nami = atlas.createSprite("nami");
                    nami.setSize(242.0f, 200.0f);
                    snow = atlas.createSprite("snow");
                    snow.setSize(14.0f, 14.0f);
                    isu = atlas.createSprite("isu");
                    isu.setSize(110.0f, 150.0f);
                    yukituri = atlas.createSprite("yukituri");
                    yukituri.setSize(110.0f, 150.0f);
                    suwatteru = atlas.createSprite("suwatteru");
                    suwatteru.setSize(110.0f, 150.0f);
                    kemuri = atlas.createSprite("kemuri");
                    kemuri.setSize(70.0f, 70.0f);
                    // Origin (0, 0) makes setScale grow the sprite from its bottom-left corner.
                    kemuri.setOrigin(0, 0);
                    yama = atlas.createSprite("yama");
                    yama.setSize(1024.0f, 1024.0f);
                    yamakage = atlas.createSprite("yamakage");
                    yamakage.setSize(1024.0f, 1024.0f);
                    hosi = atlas.createSprite("hosi");
                    hosi.setSize(2.0f, 2.0f);
                    nagarebosi = atlas.createSprite("nagarebosi");
                    nagarebosi.setSize(64.0f, 2.0f);
                    kumo[0] = atlas.createSprite("kumo0");
                    kumo[1] = atlas.createSprite("kumo1");
                    kumo[0].setSize(160f, 85f);
                    kumo[1].setSize(160f, 85f);
                    sakana[0] = atlas.createSprite("sakana0");
                    sakana[1] = atlas.createSprite("sakana1");
                    sakana[0].setSize(36f, 14f);
                    sakana[1].setSize(36f, 14f);
                    hana[0] = atlas.createSprite("hana0");
                    hana[1] = atlas.createSprite("hana1");
                    hana[2] = atlas.createSprite("hana2");
                    hana[3] = atlas.createSprite("hana3");
                    hana[0].setSize(576f, 912f);
                    hana[1].setSize(576f, 912f);
                    hana[2].setSize(576f, 912f);
                    hana[3].setSize(576f, 912f);
                    sakura[0] = atlas.createSprite("sakura0");
                    sakura[1] = atlas.createSprite("sakura1");
                    sakura[2] = atlas.createSprite("sakura2");
                    sakura[3] = atlas.createSprite("sakura3");
                    sakura[0].setSize(576f, 912f);
                    sakura[1].setSize(576f, 912f);
                    sakura[2].setSize(576f, 912f);
                    sakura[3].setSize(576f, 912f);
                    sky[0] = atlas.createSprite("sky0");
                    sky[1] = atlas.createSprite("sky1");
                    sky[2] = atlas.createSprite("sky2");
                    sky[3] = atlas.createSprite("sky3");
                    sky[0].setSize(1024f, 1024f);
                    sky[1].setSize(1024f, 1024f);
                    sky[2].setSize(1024f, 1024f);
                    sky[3].setSize(1024f, 1024f);

                    base[0] = atlas.createSprite("base0");
                    base[1] = atlas.createSprite("base1");
                    base[2] = atlas.createSprite("base2");
                    base[3] = atlas.createSprite("base3");
                    base[4] = atlas.createSprite("base4");
                    base[5] = atlas.createSprite("base5");
                    base[6] = atlas.createSprite("base6");
                    base[7] = atlas.createSprite("base7");
                    base[8] = atlas.createSprite("base8");
                    base[0].setSize(1024f, 1024f);
                    base[1].setSize(1024f, 1024f);
                    base[2].setSize(1024f, 1024f);
                    base[3].setSize(1024f, 1024f);
                    base[4].setSize(1024f, 1024f);
                    base[5].setSize(1024f, 1024f);
                    base[6].setSize(1024f, 1024f);
                    base[7].setSize(1024f, 1024f);
                    base[8].setSize(1024f, 1024f);

                    // Index 0, 1 and 2 map to the happa, eda and yuki regions drawn in the tree
                    // loop.
                    ki[0] = atlas.createSprite("happa");
                    ki[1] = atlas.createSprite("eda");
                    ki[2] = atlas.createSprite("yuki");
                    ki[0].setSize(576f, 912f);
                    ki[1].setSize(576f, 912f);
                    ki[2].setSize(576f, 912f);

        	}
        }

        /**
         * Declines every event by returning false, so the multiplexer passes all input to the
         * GestureDetector.
         */
        public class MyInputListener implements InputProcessor{
        	@Override
            public boolean keyDown(int keycode) {
                return false;
            }
            public boolean keyUp(int keycode) {
            	return false;
            }
            public boolean keyTyped(char character) {
            	return false;
            }
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                return false;
            }
            public boolean touchUp(int screenX, int screenY, int pointer, int button) {
            	return false;
        	}
            public boolean touchDragged(int screenX, int screenY, int pointer) {
                return false;
            }

            public boolean mouseMoved(int screenX, int screenY) {
            	return false;
            }
            public boolean scrolled(float amountX, float amountY) {
            	return false;
            }
        }

        /**
         * Only tap() acts; every other gesture returns false.
         */
        public class MyGestureListener implements GestureDetector.GestureListener {

            public boolean tap(float x, float y, int count, int button) {
                DebugLog.instance.outputLog("value", "tap");
               	// Converts screen pixels, with y pointing down, into design coordinates so they
               	// can be compared with kiToch.
               	camera.unproject(touchPos.set(x, y,0));
               	// trees are checked front to back
               	for(int i=ki-1;i>=0;i--){
               		// Trees are ignored while kisetu is 3, and a hit on any tree except 6 stops
               		// the search.
               		if(kiToch[i].contains(touchPos.x, touchPos.y)&&kisetu!=3){
           				DebugLog.instance.outputLog("value", "kiToch"+i+"\u3092\u30bf\u30c3\u30c1\uff01");
               			// A tree already animating is not restarted; only idle trees, with kiState
               			// exactly 0, respond.
               			if(kiState[i]==0){
               				kiState[i]+=0.1f;
               				kiFlag[i]=0;
               				for(int j=0;j<hana;j++){
               					if(i==7){
               						// Petal start offsets are scaled by kiScale, e.g. tree 7
               						// (0.85) gets x between -170 and about -43.
               						hanaX[i][j] = (-200f+rnd.nextInt(150))*kiScale[i];
                   					hanaY[i][j] = (-100f+rnd.nextInt(100))*kiScale[i];
                   					hanaA[i][j] = 1.0f;
               					}else{
                   					hanaX[i][j] = (-150f+rnd.nextInt(150))*kiScale[i];
                   					hanaY[i][j] = (-200f+rnd.nextInt(100))*kiScale[i];
                   					hanaA[i][j] = 1.0f;
               					}
               				}
               			}
               			// a tap on tree 6 also reaches the trees behind it
               			if(i!=6) break;
                       }
               	}

                return false;
            }
            public boolean panStop(float x, float y,int pointer, int button) {
            	return false;
            }

            public boolean longPress(float x, float y) {
                return false;
            }
            public boolean fling(float vX, float vY,int button) {
                return false;
            }
            public boolean touchDown(float x, float y, int count, int button) {
                return false;
            }
            public boolean zoom(float initialDistance, float distance) {
            	return false;
            }
            public boolean pan(float x, float y, float deltaX, float deltaY) {
           	    return false;
            }
            public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2,
            		Vector2 pointer1, Vector2 pointer2) {
            	return false;
        	}

			public void pinchStop() {
            }
        }

        /**
         * Re-reads the clock, so season and time of day change only on create() or resume().
         */
        public void reset(){
	        stateTime =0;
	        stateTuri=0;
	        stateAnimal=0;
			cal = Calendar.getInstance();
			// Calendar.MONTH is zero-based, so 1 is added to get 1 to 12.
			m=cal.get(Calendar.MONTH) + 1;
			h=cal.get(Calendar.HOUR_OF_DAY);

	        if(m==3||m==4) kisetu=0;
	        if(m==5||m==6||m==7||m==8) kisetu=1;
	        if(m==9||m==10||m==11) kisetu=2;
	        if(m==1||m==2||m==12) kisetu=3;

	        // Hours 6 to 15 map to 0, 16 to 18 to 1, and all others, including midnight to 5, to
	        // 2.
	        if(h>=6&&h<=15){
	        	jikan=0;
	        }else if(h>=16&&h<=18){
	        	jikan=1;
	        }else{
	        	jikan=2;
	        }

	        for(int i=0;i<nami;i++){
	        	namiX[i]=200*i;
	        	namiS[i]=1.5f;
	        }

	        for(int i=0;i<kumo;i++){
	        	// Clouds get fixed rows from 900 down to 600 and speeds of 20 to about 53 units
	        	// per second.
	        	kumoY[0]=900f;kumoY[1]=800f;kumoY[2]=700f;kumoY[3]=600f;

	        	kumoS[i]=20+rnd.nextInt(1000)/30f;
	        }
	        for(int i=0;i<hosi;i++){
	        	hosiX[i]=rnd.nextInt(1024);
	        	hosiY[i]=600+rnd.nextInt(424);
	        	hosiA[i]=rnd.nextInt(100)/100f;
            hosiAaim[i]=rnd.nextInt(100)/100f;
			}
	        // One chance in three of 20 shooting-star slots, otherwise 5.
	        RyuseiRnd=rnd.nextInt(3);
	        if(RyuseiRnd==0){
	        	nagarebosi=20;
	        }else{
	        	nagarebosi=5;
	        }
	        for(int i=0;i<nagarebosi;i++){
	        	nagareX[i]=rnd.nextInt(1024);
	        	nagareY[i]=600+rnd.nextInt(424);
            // Zero alpha leaves each slot waiting for render() to spawn it.
            nagareA[i] = 0.0f;
			}
	
			for(int i=0;i<ki;i++){
				// All trees return to rest with hidden petals, cancelling any sequence in
				// progress.
				kiW[i] = 1;
				kiH[i] = 1;
				kiHEda[i] = 1;
				kiState[i] = 0;
				kiFlag[i] = 0;
	        	for(int j=0;j<hana;j++){
	        		hanaX[i][j] = (-250f+rnd.nextInt(150))*kiScale[i];
	        		hanaY[i][j] = (-200f+rnd.nextInt(100))*kiScale[i];
	        		hanaA[i][j] = 0.0f;
	        	}
	        }
	        kemuX=0;
	        kemuY=0;
	        kemuS=0;
	        kemuA=0;
	        for(int i=0;i<yuki;i++){
	        	// Random starting heights spread the flakes so they do not all enter from the top
	        	// together.
	        	yukiX[i]=rnd.nextInt(1500)-230;
	        	yukiY[i]=rnd.nextInt(1024);
	        	yukiS[i]=10f+rnd.nextInt(100)/25f;
	        }
	        AnimalRnd=rnd.nextInt(2);
	        for(int i=0;i<saka;i++){
	        	// Jitter of 0 to 149 in x and 0 to 89 in y; scale 0.6 to 0.93 and alpha 0.1 to
	        	// about 0.35.
	        	sakaX[i]=sakaXBase[i]+rnd.nextInt(150);
	        	sakaY[i]=sakaYBase[i]+rnd.nextInt(90);
	        	sakaXnow[i]=0;
	        	sakaXaim[i]=rnd.nextInt(20)-10;
	        	sakaShurui[i]=rnd.nextInt(2);
	        	sakaS[i]=0.6f+rnd.nextInt(100)/300f;
	        	sakaA[i]=0.1f+rnd.nextInt(100)/400f;
	        }
        }
		public void resize(int width, int height) {
			setViewSize(width,height);
		}

		public void resume() {
			reset();
		}

    	/**
    	 * Zero sizes are skipped to avoid division by zero. Landscape fits the full 1024 width
    	 * with no scroll; portrait fits the height, e.g. 1080x1920 gives uiPer 0.533, 576 visible
    	 * units and offsetWidth 448.
    	 */
    	public void sizeExecute(){
    		 if(myWidth>0 && myHeight>0 && viewWidth>0 && viewHeight>0){
    		    	if(viewWidth > viewHeight){
    		    		uiPer = myWidth/viewWidth;// landscape
        				offsetWidth=0;
        				offWidthForEase=0;
        				DebugLog.instance.outputLog("info", "uiPer --\u6a2a="+uiPer);
    		    	}else{
    		    		uiPer = myHeight/viewHeight;// portrait
        				offsetWidth=myWidth-viewWidth*uiPer;
        				offWidthForEase=myWidth-viewWidth*uiPer;
        				DebugLog.instance.outputLog("info", "uiPer --\u7e26-="+uiPer);
    		    	}
    		    }
    	}

    	/**
    	 * Goal is offsetWidth times the scroll fraction, e.g. 0.5 of 448 is 224; otherwise mEaseX
    	 * moves 1/allEaseSp of the remaining gap per frame, so the easing speed depends on frame
    	 * rate.
    	 */
    	public void calcWallpaperScroll(){
    		if(wallpaperIsPreview){
   				baseX=offsetWidth*wallpaperPreviewX;
    		}else{
   				baseX=offsetWidth*wallpaperXoffset;
    		}
   			mGoalX=baseX;

    		if(preOffsetWidth!=offsetWidth||isRestart){
    			mEaseX=mGoalX;
    			mLastX = mEaseX;
    			isRestart = false;
    		}else{
   				mEaseX+=(mGoalX-mLastX)/allEaseSp;
   				mLastX=mEaseX;
   			}
   			preOffsetWidth=offsetWidth;
   		}

        /**
         * Negated eased scroll times a layer factor.
         */
        public float getEaseEach(float scroll){
        	return (-mEaseX)*scroll;
        }
        /**
         * CENTER and RIGHT shift the result to anchor a layer at that edge, e.g. scroll 0.5 with
         * 448 adds -112 for CENTER and -224 for RIGHT.
         */
        public float getEaseEach(float scroll, int pt){
        	float ret=(-mEaseX)*scroll;
        	if(pt == EASEPT_CENTER){
        		ret +=(scroll*offWidthForEase - offWidthForEase)/2.0f;
        	}else if(pt == EASEPT_RIGHT){
        		ret += scroll*offWidthForEase - offWidthForEase;
        	}
        	return ret;
        }

    	/**
    	 * sizeExecute() must run before realWidth and camPos are computed because both use uiPer;
    	 * centring at half the scaled view puts design origin (0, 0) at the screen's bottom-left,
    	 * e.g. 1080x1920 gives camPos (288, 512).
    	 */
    	public void setViewSize(int width,int height){
    		viewWidth=width;
    		viewHeight=height;

    		DebugLog.instance.outputLog("info", "viewWidth="+viewWidth);
    		DebugLog.instance.outputLog("info", "viewHeight="+viewHeight);

    		// Sets the viewport to the screen size in pixels; the zoom applied next converts it to
    		// design units.
    		camera.setToOrtho(false);

    	    sizeExecute();

    	    realWidth = viewWidth * uiPer;
    	    realHeight = viewHeight * uiPer;

    	    DebugLog.instance.outputLog("info", "realWidth="+realWidth);
    	    DebugLog.instance.outputLog("info", "realHeight="+realHeight);

    		if(viewWidth<viewHeight){
    			isPort=true;
    		}else{
    			isPort=false;
    		}

	    camPos.x = viewWidth * uiPer / 2;
	    camPos.y = viewHeight * uiPer / 2;
	    camera.zoom = uiPer;
	    camera.position.set(camPos.x, camPos.y, 0);

		// Makes the next calcWallpaperScroll() snap to the new goal instead of easing from the old
		// layout.
		isRestart = true;

    		asp=(float)viewWidth/viewHeight;
    		if(reAsp!=asp){
    			setChangeScreen();
    		}
    		reAsp=asp;
        }

    	/**
    	 * Called when the aspect ratio changes; it only logs.
    	 */
    	void setChangeScreen(){
		DebugLog.instance.outputLog("flamework","setChangeScree");
    	}

        /**
         * Converts the point into design coordinates in the shared touchPos, which tap() also
         * overwrites.
         */
        public void onTapped(int x, int y){
        	camera.unproject(touchPos.set(x, y,0));
        }
    }
