/*
 * Draws one background sprite on a 576x1024 logical canvas and scrolls it vertically with eased
 * inertia. Setting's gesture listener calls onDown, onScroll and onSingleTapUp, which set or reset
 * touchMoveY. Each render moves chaseEaseY halfway toward touchMoveY, scales the step by a
 * decaying brake, and keeps mScrollY between touchMinY and touchMaxY. It then places the camera.
 * Rendering is non-continuous, so render requests the next frame itself. pause clears isLoad, and
 * render reloads the textures before it next draws.
 */
package sharp.jp.android.camping;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

import aurelienribon.accessors.SpriteAccessor;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Quart;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.FitViewport;

/**
 * 設定画面を描画します<br>
 * 
 */
public class SettingRender implements ApplicationListener {

	// =========================
	// ゲーム全般の設定
	// =========================
	private static final int LOGICAL_HEIGHT = 1024;
	private static final int LOGICAL_WIDTH  = 576;
	
	private static final String TEXTURE_PATH	= "data/setting_texture.txt";	
	/** Contextクラス */
	private Context mContext; 
	public Stage mainStage;
	private TextureAtlas settingTexture;

	private int viewWidth = LOGICAL_WIDTH;
	private int viewHeight = LOGICAL_HEIGHT;
	/**
	 * Logical units per physical pixel, set by sizeExecute. It stays 1 until the first resize.
	 */
	private float uiPer = 1;
	private OrthographicCamera mCamera;
	/** スプライト描画用インスタンス */
	private SpriteBatch batch;
	private boolean isLoad;
	private TweenManager tweenManager;



	/** スクロールで動くy軸の値 */
	private float mScrollY = 0f;
	/** 画面中央のy座標 */
	private float mDefaultY = 0f;
	
	/**
	 * Target scroll speed set by onScroll, within ±touchMoveLimitY. Taps, downs and edge clamps
	 * reset it to 0.
	 */
	public float touchMoveY  = 0.0f; //タッチ移動用(スクロール方向)
	public float touchMoveLimitY = 400.0f; //タッチ移動量の制限値（値が大きすぎると減速されない）
	public float chaseEaseY = 0.0f; //イージング用の位置
	/**
	 * mScrollY is held between -200 and 0, so the camera moves at most 200 units from its centred
	 * position.
	 */
	public float touchMinY = -200.0f;
	public float touchMaxY = 0.0f;
	/**
	 * Reset to 1 by every scroll event and multiplied by 0.98 in each frame. Inertia fades to
	 * about 13% after 100 frames.
	 */
	public float brake = 1.0f;
	
    private static final float ADJUST_Y = 50;
    private static final float ADJUST_Y2 = 20;
    
    //テクスチャ定義
    private Sprite bg;
    

	/**
	 * コンストラクタ
	 * @param context　コンテキスト
	 */
    public SettingRender(final Context context) {
    	mContext = context;
    	// Building the preferences singleton here gives SPUtil's static accessors their backing
    	// preferences before any screen code uses them.
    	SPUtil.getInstance(mContext);


	}

	@Override
	public void create() {
    	batch = new SpriteBatch();
        //オートレンダリング設定
        Gdx.graphics.setContinuousRendering(false);

     	//リソースの初期化
     	ResourceUtil.getInstance(new AssetManager());


         //仮想サイズのサイズ指定
         FitViewport viewport = new FitViewport(LOGICAL_WIDTH, LOGICAL_HEIGHT);
         
         mainStage = new Stage(viewport);
         Matrix4 worldProjection = mainStage.getViewport().getCamera().combined;
         
         batch.setProjectionMatrix(worldProjection); //stageからカメラ情報を渡す（一度でよい）
         mCamera = (OrthographicCamera) mainStage.getViewport().getCamera();
         // Y-down projection, so larger y is lower on screen, the same direction as MotionEvent
         // coordinates.
         mCamera.setToOrtho(true);
         
        //Tweenエンジンの生成
   		tweenManager	= new TweenManager();   		
   		Tween.registerAccessor(Sprite.class, new SpriteAccessor());
   		// Loads the textures right after setup and sets isLoad, so the first render does not load
   		// them again.
   		resume();

	}

	/**
	 * テクスチャ群の読み込みを行います<br>
	 */
	private boolean loadTextures() {
		// Every load puts the scroll back at the top.
		mScrollY = 0f;
		settingTexture = ResourceUtil.getTextureAtlas(TEXTURE_PATH);
		settingTexture.getTextures();
		bg = ResourceUtil.getSprite(TEXTURE_PATH, "setting_twitall");

		
        //Tweenエンジンの生成
   		tweenManager	= new TweenManager();   		
   		Tween.registerAccessor(Sprite.class, new SpriteAccessor());
   		return true;
	}
	
	/**
	 * テクスチャ群の読み込みがされているかチェックを行います<br>
	 */
	private boolean textureCheck() {
		boolean isResult = false;
		if(settingTexture != null){
			isResult = false;
		}else{
			isResult = true;
		}
		// True only while settingTexture is null.
		return isResult;
	}

	public final synchronized float setChaseEase(){
		//イージング用の位置をタッチ移動量に近づける
		chaseEaseY	+= (touchMoveY - chaseEaseY) / 2;
		return chaseEaseY;
	}
	public final synchronized void touchMoveReset(){
		chaseEaseY = 0;
		touchMoveY = 0;
	}
    /**
     * ボタン押下時のアニメーション処理
     * @param target 対象のスプライト
     * @param timeCount0 アニメーション開始時の値
     * @param timeCount1 アニメーション終了時の値
     */
    private void btnTouchAnim(Sprite target,float timeCount0,float timeCount1){
    	try{
    		// Sets the scale to timeCount0 at once, then tweens it to timeCount1 over 0.5 s with
    		// quartic ease-out. render advances tweenManager by 1/60 s per frame.
    		Timeline.createSequence().beginSequence()
    			.push(Tween.set(target, SpriteAccessor.SCALE).target(timeCount0))
    			.push(Tween.to(target, SpriteAccessor.SCALE, 0.5f).target(timeCount1).ease(Quart.OUT))
				.end()
				.start(tweenManager);
    	}catch(NullPointerException e){
			e.printStackTrace();
    	}
    }
    

	public boolean onSingleTapUp(MotionEvent event) {
		int x,y;
		// Scales physical pixels to logical units. On a 1080x1920 screen uiPer is 1024/1920 ≈
		// 0.533, so a tap at (540, 960) becomes (288, 512), inside the button rectangle.
		x = (int) (event.getX()*uiPer);
		y = (int) (event.getY()*uiPer);
		// A tap stops any inertia left from an earlier scroll.
		touchMoveReset();
		// Bounds are exclusive, so a tap exactly on x 70 or y 720 does nothing.
		if(x > 70 && x < 510 && y > 280 && y < 720){
			//投稿画面へ
			Intent intent = new Intent(mContext,SNSPostActivity.class); 
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
	    	System.out.println("tweetBtn!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
	    	DebugLog.instance.outputLog("value", "tweetTouch!");

		}
		
		return true;
	}

	public boolean onDown(MotionEvent event) {
		touchMoveReset(); //タッチ開始時に移動量をリセットする
		
		return true;
	}

	public boolean onScroll(MotionEvent e1,MotionEvent e2,float distanceX,float distanceY) {
		brake = 1.0f;
		// The value is scaled by 30 and clamped, with its sign flipped. distanceY 5 gives
		// touchMoveY -150, and distanceY 20 gives 600, which clamps to -400. Only the latest
		// scroll event counts, because touchMoveY is overwritten, not added to.
		if(distanceY * 30 > touchMoveLimitY){
			//プラスの最大方向
			touchMoveY = -touchMoveLimitY; //関数の逆さになってるので符号が逆
		}else if(distanceY * 30 < -touchMoveLimitY){
			//マイナスの最大方向
			touchMoveY = touchMoveLimitY; //関数の逆さになってるので符号が逆
		}else{
			touchMoveY =  -distanceY * 30; //動いた量
		}

		return true;
	}


	/**
	 * スプライトのタッチ判定を行います。<br>
	 * タッチ判定をしたいスプライトと現在のタッチ座標をそれぞれ渡すと判定結果を返却します。<br>
	 * 判定を実装するクラスでスプライトのxやyはUIの倍率をかけておくこと。
	 * @param target スプライト（ボタン）
	 * @return 判定結果
	 */
	public final boolean isTouch(Sprite target,int touchX,int touchY){
		boolean isResult = false;
		// Edges are exclusive, and the test uses sprite coordinates as given, so the caller must
		// convert them to the same units as the touch.
		if(touchX > target.getX() && touchX < target.getX() + target.getWidth() && touchY > target.getY() && touchY < target.getY() + target.getHeight()){
			isResult = true;
		}else{
			isResult = false;
		}
		return isResult;
	}

	@Override
	public void dispose() {
		// Releases the assets through ResourceUtil before the batch and stage that drew them.
		ResourceUtil.disposeAssetManager();
		ResourceUtil.resetAllTexture();
		batch.dispose();
		mainStage.dispose();
	}




	@Override
	public void pause() {
		// Clearing the flag makes render reload the textures before it draws again.
		isLoad = false;
	}

	@Override
	public void render() {
		// setChaseEase runs before brake is reduced. With chaseEaseY -200 and brake 1, brake
		// becomes 0.98 and value is 6.67 × 0.98 ≈ 6.53, so mScrollY moves 6.53 toward touchMinY.
		float value = -1 * (setChaseEase() / 30) * (brake *= 0.98f); //30で割り切るのは、値が大きすぎるから (値が大きすぎると減速されない)。
		// The 0.001 margin lets a tiny leftover value keep moving instead of snapping. The clamp
		// fires only when still pushing past a limit, and the reset then ends the motion.
		if(mScrollY <= touchMinY && value > 0.001f){ //ちょっとフワッとするようにマージンをクランプに入れる
			mScrollY = 	touchMinY;
			touchMoveReset();
		}else if(mScrollY >= touchMaxY && value < -0.001f){
			mScrollY = 	touchMaxY;
			touchMoveReset();
		}else{
			/* スクロール計算 */
			mScrollY -= value;
		}

		
		//要求したときのみ書き出すためここに記述
		Gdx.graphics.requestRendering();

		//アニメーション処理用のupdate
		tweenManager.update(1/60f);


		Gdx.gl.glClearColor(0x14/255.0f, 0x25/255.0f, 0x3e/255.0f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_WRAP_S, GL20.GL_REPEAT);
		// mScrollY at 0 centres the camera at mDefaultY, and mScrollY at -200 moves it 200 units
		// further down.
		mCamera.position.y = mDefaultY - mScrollY; //スクロール量をカメラに渡す
        //カメラを更新してSpriteBatchの座標系に投影します。
		mCamera.update();
        //SpriteBatchの座標をカメラに合わせます。
		batch.setProjectionMatrix(mCamera.combined);

		// Covers the frame after pause, when textures may need reloading before bg is drawn.
		if(!isLoad){
			isLoad = loadTextures();
		}

        batch.begin();
        bg.draw(batch);
        batch.end();
	}



	@Override
	public void resize(int w, int h) {
		viewWidth = w;
		viewHeight = h;	
		sizeExecute();	
		// World size is physical size times uiPer. On 1080x2340 the height ratio wins, uiPer =
		// 1024/2340 ≈ 0.438, and the world is about 473x1024.
		mainStage.getViewport().setWorldSize(viewWidth * getUiPer(),
                 viewHeight * getUiPer());                 //viewportを再設定(仮想サイズは変えない) 
        mainStage.getViewport().update(viewWidth, viewHeight, true);
        // The camera's default y is half the world height, 512 in the 1024-high example.
        mDefaultY = mainStage.getViewport().getWorldHeight() / 2;
        DebugLog.instance.outputLog("value", "mDefaultY_"+"(float)LOGICAL_HEIGHT *getUiPer()" + "_" + "viewHeight*getUiPer()" + "_" + mDefaultY + "_" + getUiPer() * LOGICAL_HEIGHT + "_" + viewHeight*getUiPer());
	}

	@Override
	public void resume() {
		isLoad = loadTextures();
	}
	public void sizeExecute(){
		if(viewWidth > 0 && viewHeight > 0){
			// Picks the axis that limits fitting. 1080x1920 has equal ratios of 1.875, so the else
			// branch gives uiPer = 1024/1920. Zero or negative sizes leave uiPer unchanged.
			if(viewWidth/(float)LOGICAL_WIDTH > viewHeight/(float)LOGICAL_HEIGHT){
				uiPer = LOGICAL_WIDTH/((float)viewWidth);
			}else{
				uiPer = LOGICAL_HEIGHT/((float)viewHeight);
			}
		}
	}

	public float getUiPer(){
		return uiPer;
	}

}
