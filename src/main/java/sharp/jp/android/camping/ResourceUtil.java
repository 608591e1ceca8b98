package sharp.jp.android.camping;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasSprite;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import java.util.HashMap;
import java.util.Iterator;

import net.dermetfan.gdx.graphics.g2d.AnimatedSprite;

/**機能概要<br>
 *   リソースの共通仕様を提供する<br>
 *  画像アセットの共通仕様を提供<br>
 *  音声アセットの共通仕様を提供<br>
 *  テクスチャアトラスの共通仕様を提供<br>
 *<br>
 *      *インスタンスが生成されると、<br>
 *       アセット全体を管理する内部テーブル(Hashmap)を生成し、<br>
 *       アセットのオブジェクトを区別するキーを登録する<br>
 *       アセットは画像と音声で格納先のテーブルが異なる<br> 
 */
public class ResourceUtil implements Disposable , AssetErrorListener{

	
	/**
	 * Single shared instance. It is created by getInstance and cleared by reset and
	 * resetAllTexture. The static pools stay null until the first getInstance call, so any static
	 * getter used before that fails with a NullPointerException.
	 */
	private static ResourceUtil self;

	private static AssetManager assetManager;
	public static final String TAG = AssetsParam.class.getName();
	private static  HashMap<String, TextureAtlas> textureAtlasPool;
	private static HashMap<String,Animation> animationPool;
	private static HashMap<String,Sound> soundPool;
	private static HashMap<String,Music> musicPool;
	
	/**
	 * インスタンスがnullの場合はインスタンスと管理テーブルを生成する<br>
	 * @param assetManager 親クラスで記載されているアセットマネージャオブジェクト<br> 
	 * @return self 自クラスのインスタンス<br> 
	 */ 
	public static synchronized ResourceUtil getInstance(AssetManager assetManager) {
		// Only the first call, or the first call after reset, stores the AssetManager. Later calls
		// ignore their argument and keep the earlier manager.
		if (self == null) {
			self = new ResourceUtil();
			ResourceUtil.assetManager = assetManager;
			textureAtlasPool = new HashMap<String, TextureAtlas>();
			animationPool = new HashMap<String, Animation>();
			soundPool = new HashMap<String,Sound>();
			musicPool = new HashMap<String,Music>();
		}
		return self;
	}

    /**
     * This clears the instance reference and disposes the cached sounds and music, which no
     * manager holds. The next getInstance replaces every pool with an empty map; the atlases stay
     * loaded in the AssetManager.
     */
    public static void reset() {
        if (self != null) {
            unLoadSound();
            unLoadMusic();
        }
        self = null;
    }
    
	/**
	 * Atlases, sounds and music are disposed before the maps are cleared.
	 */
	public static void resetAllTexture() {
		unLoadTextureAtlas();
		textureAtlasPool.clear();
		unLoadSound();
		unLoadMusic();
		self = null;
	}

	/** disposeメソッドを呼び出す<br>
	 * @param なし<br> 
	 * @return なし<br> 
	 */ 
	public static void disposeAssetManager(){
		assetManager.dispose();
	}
	/**アセットマネージャによりテクスチャアトラスファイルを読み込み、<br>
	 * テクスチャアトラスの設定を制作して内部管理テーブルに登録する<br> 
	 * @param fileName テクスチャアトラスファイル名<br>
	 * @return atlas 画像オブジェクトを格納・登録したテクスチャアトラス<br> 
	 */ 
	public final static TextureAtlas getTextureAtlas(String fileName) {
		
		TextureAtlas atlas = null;

		// The cache is keyed by file name, so an atlas is loaded, filtered and flipped once. A
		// second flip would turn its regions back over.
		if (textureAtlasPool.containsKey(fileName)) {
			return textureAtlasPool.get(fileName);
		}
		// A manager that already holds the atlas, as after reset, has flipped its regions before.
		boolean flipped = assetManager.isLoaded(fileName);
		// Load failures in finishLoading are reported to error() on self, so getInstance must have
		// been called first.
		assetManager.setErrorListener(self);
		assetManager.load(fileName, TextureAtlas.class);
		// Blocks until every queued asset is loaded, not only this file.
		assetManager.finishLoading();
		atlas = assetManager.get(fileName);

		Iterator<Texture> iter = atlas.getTextures().iterator();
		while (iter.hasNext()) {
			iter.next().setFilter(Texture.TextureFilter.Linear,
					Texture.TextureFilter.Linear);
		}

		for (AtlasRegion r : atlas.getRegions()) {
			// Every region is flipped vertically once, so every Sprite built from this atlas
			// inherits the flip.
			if (!flipped) r.flip(false, true);

		}

		textureAtlasPool.put(fileName, atlas);

		return atlas;

	}

	/**内部管理テーブル上の画像をすべて破棄する<br>
	 * @param なし<br> 
	 * @return なし<br> 
	 */ 
	public final static void unLoadTextureAtlas() {
		String str;
		for (Iterator<String> i = textureAtlasPool.keySet().iterator(); i.hasNext();) {
			str = i.next();
			// Unloading through the manager disposes the atlas, so a later load reads the file again.
			if (assetManager.isLoaded(str)) assetManager.unload(str);
			else textureAtlasPool.get(str).dispose();
		}
		textureAtlasPool.clear();
	}

	/**内部管理テーブル上の音声をすべて破棄する<br>
	 * @param なし<br> 
	 * @return なし<br> 
	 */ 
	public final static void unLoadSound() {
		String str;
		for (Iterator<String> i = soundPool.keySet().iterator(); i.hasNext();) {
			str = i.next();
			soundPool.get(str).dispose();
		}
		soundPool.clear();
	}
	
	/**内部管理テーブル上の音楽をすべて破棄する<br>
	 * @param なし<br> 
	 * @return なし<br> 
	 */ 
	public final static void unLoadMusic() {
		String str;
		for (Iterator<String> i = musicPool.keySet().iterator(); i.hasNext();) {
			str = i.next();
			musicPool.get(str).dispose();
		}
		musicPool.clear();
	}
	
	/**引数で指定されたオブジェクトのデータが内部管理テーブルに存在するなら、<br>
	 * 1枚の画像データ(スプライト)を取得している<br> 
	 * @param atlasName テクスチャアトラスオブジェクト名<br>
	 * @param regionName 必要とするテクスチャ領域名<br>
	 * @param positionX 画像を配置するドット位置(横)<br>
	 * @param positionY 画像を配置するドット位置(縦)<br>
	 * @return sprite 1枚の画像データ(スプライト)<br> 
	 */ 
	public static Sprite getSprite(String atlasName, String regionName,
			int positionX, int positionY) {
		TextureAtlas atlas;
		Sprite sprite;
		// Null is returned only when no atlas is loaded at all. An atlasName that is not in a
		// non-empty pool fails with a NullPointerException instead.
		if (textureAtlasPool.isEmpty()) {
			return null;
		}
		atlas = textureAtlasPool.get(atlasName);
		AtlasRegion region = atlas.findRegion(regionName);
		sprite = new Sprite(region);
		sprite.setPosition(positionX, positionY);
		return sprite;
	}

	/**引数で指定されたオブジェクトのデータが内部管理テーブルに存在するなら、<br>
	 *  ドット位置を指定せずに画像データ(スプライト)を1枚取得する<br> 
	 * @param atlasName テクスチャアトラスオブジェクト名<br>
	 * @param regionName 必要とするテクスチャ領域名<br>
	 * @return sprite 1枚の画像データ(スプライト)<br> 
	 */ 
	public static Sprite getSprite(String atlasName, String regionName) {
		return getSprite(atlasName, regionName, 0, 0);
	}

	/**引数で指定されたオブジェクトのデータが内部管理テーブルに存在するなら、<br>
	 * テクスチャアトラスから1枚の画像データ(スプライト)を取得している<br>
	 * @param atlasName テクスチャアトラスオブジェクト名<br>
	 * @param regionName 必要とするテクスチャ領域名<br>
	 * @param index 必要とする画像のインデックス<br>
	 * @param positionX 画像を配置するドット位置(横)<br>
	 * @param positionY 画像を配置するドット位置(縦)<br>
	 * @return sprite 1枚の画像データ(スプライト)<br> 
	 */ 
	public static AtlasSprite getAtlasSprite(String atlasName,
			String regionName, int index, int positionX, int positionY) {
		TextureAtlas atlas;
		AtlasSprite sprite;
		if (textureAtlasPool.isEmpty()) {
			return null;
		}
		atlas = textureAtlasPool.get(atlasName);
		// The index selects from the regions that share regionName, in atlas order. An index
		// outside that list throws.
		Array<AtlasRegion> region = atlas.findRegions(regionName);
		sprite = new AtlasSprite(region.get(index));
		sprite.setPosition(positionX, positionY);
		return sprite;
	}

	/**引数で指定されたオブジェクトのデータが内部管理テーブルに存在するなら、<br>
	 *  ドット位置を指定せずに画像データ(スプライト)を1枚取得する<br>
	 * @param atlasName テクスチャアトラスオブジェクト名<br>
	 * @param regionName 必要とするテクスチャ領域名<br>
	 * @param index 必要とする画像のインデックス<br>
	 * @return sprite 1枚の画像データ(スプライト)<br> 
	 */ 
	public static AtlasSprite getAtlasSprite(String atlasName,
			String regionName, int index) {
		return getAtlasSprite(atlasName, regionName, index, 0, 0);
	}

	
	/**引数で指定されたオブジェクトのデータが内部管理テーブルに存在するなら、<br>
	 * テクスチャアトラスから1枚の画像データ(スプライト)を取得している<br>
	 * @param atlasName テクスチャアトラスオブジェクト名<br>
	 * @param regionName 必要とするテクスチャ領域名<br>
	 * @param frameDuration アニメーションの1フレームあたりの持続時間 [秒]<br> 
	 * @param playMode アニメーションの再生方針(通常、逆再生など)<br>
	 * @return animation　アニメーションオブジェクト<br> 
	 */ 
	public static Animation getAnimation(String atlasName, String regionName,
			float frameDuration,Animation.PlayMode playMode) {

		TextureAtlas atlas;


		if (textureAtlasPool.isEmpty()) {
			return null;
		}

		// The cache key holds every argument, so another atlas, duration or play mode builds its
		// own animation.
		String key = atlasName + ":" + regionName + ":" + frameDuration + ":" + playMode;
		if(animationPool.containsKey(key)){
			return animationPool.get(key);
		}
		
		atlas = textureAtlasPool.get(atlasName);
		Array<AtlasRegion> region = atlas.findRegions(regionName);
		Animation animation = new Animation (frameDuration, region,playMode);
		animationPool.put(key, animation);
		
		return animation;
	}
	/**指定したテクスチャ領域のアニメーションを1種類取得する<br>(通常) <br>
	 * @param atlasName テクスチャアトラスオブジェクト名<br>
	 * @param regionName 必要とするテクスチャ領域名<br>
	 * @param frameDuration アニメーションの1フレームあたりの持続時間 [秒]<br> 
	 * @return animation　アニメーションオブジェクト<br> 
	 */ 
	public static Animation getAnimation(String atlasName, String regionName,
			float frameDuration) {
		return getAnimation(atlasName, regionName, frameDuration,
			Animation.PlayMode.NORMAL );
	}
		
	/**引数で指定されたオブジェクトのデータが内部管理テーブルに存在するなら、<br>
	 * 	1枚の画像データ(スプライト)の配列を取得している<br>
	 * @param atlasName テクスチャアトラスオブジェクト名<br>
	 * @param regionName 必要とするテクスチャ領域名<br>
	 * @param indices 取得するアニメーションフレームのインデックス配列<br>
	 * @param frameDuration アニメーションの1フレームあたりの持続時間 [秒]<br> 
	 * @param playMode アニメーションの再生方針(通常、逆再生など)<br>
	 * @return animation　アニメーションオブジェクト<br> 
	 */ 
	public static Animation getAnimation(String atlasName, String regionName,
			int []indices,float frameDuration,Animation.PlayMode playMode) {
		
		TextureAtlas atlas;
		Array<AtlasRegion> region;
		if (textureAtlasPool.isEmpty()) {
			return null;
		}
		// The key is the overload's key without indices, then ":" and each index followed by a
		// comma, e.g. {1,12} ends in ":1,12,". An empty array ends in ":", so no key is shared.
		String str = atlasName + ":" + regionName + ":" + frameDuration + ":" + playMode + ":";

		for(int index:indices)
		str += String.valueOf(index) + ",";

		if(animationPool.containsKey(str)){
			return animationPool.get(str);
		}
		
		atlas = textureAtlasPool.get(atlasName);
		 region = new  Array<AtlasRegion> ();
		 
		 for(int index:indices)
		 region.add(atlas.findRegion(regionName,index));
		 
		Animation animation = new Animation  (frameDuration,region,playMode);
		animationPool.put(str, animation);

		return animation;
	}
	/**指定したテクスチャ領域のアニメーションを1種類取得する<br>(通常) <br>
	 * @param atlasName テクスチャアトラスオブジェクト名<br>
	 * @param regionName 必要とするテクスチャ領域名<br>
	 * @param indices 取得するアニメーションフレームのインデックス配列<br>
	 * @param frameDuration アニメーションの1フレームあたりの持続時間 [秒]<br> 
	 * @return animation　アニメーションオブジェクト<br> 
	 */ 
	public static Animation getAnimation(String atlasName, String regionName,
			int []indices,float frameDuration) {
		return getAnimation(atlasName, regionName,indices, frameDuration,
				Animation.PlayMode.NORMAL );
	}
	
	/**アニメーション画像から1枚の画像を配置するドット位置を指定して取得<br>
	 * @param animation 必要とするテクスチャアトラスを含む、アニメーションオブジェクト<br>
	 * @param regionName 必要とするテクスチャ領域名<br>
	 * @param positionX 画像を配置するドット位置(横)<br>
	 * @param positionY 画像を配置するドット位置(縦)<br>
	 * @return animatedSprite アニメーション画像から1枚の画像データ(スプライト)<br> 
	 */ 
	public static AnimatedSprite getAnimatedSprite(Animation animation,
			String regionName, int positionX, int positionY) {

		AnimatedSprite animatedSprite;
		if (textureAtlasPool.isEmpty()) {
			return null;
		}

		// Each call builds a new sprite around the Animation passed in, which may be the shared
		// cached one.
		animatedSprite = new AnimatedSprite(animation);

		animatedSprite.setPosition(positionX, positionY);
		return animatedSprite;
	}
    /**ドット位置を指定せずに1枚の画像データ(スプライト)を取得<br>
	 * @param animation 必要とするテクスチャアトラスを含む、アニメーションオブジェクト<br>
	 * @param regionName 必要とするテクスチャ領域名<br>
	 * @return animatedSprite アニメーション画像から1枚の画像データ(スプライト)<br> 
	 */ 
	public static AnimatedSprite getAnimatedSprite(Animation animation,
			String regionName) {
		return getAnimatedSprite(animation, regionName, 0, 0);

	}
	
	/**音声ファイルを読み込み、<br>
	 * 内部管理テーブルに登録しながら取得<br>
	 * @param fileName 音声ファイル名<br>　
	 * @return sound 音声オブジェクト<br>
	 */ 
	public final static Sound getSound(String fileName) {
		Sound sound;

		if (soundPool.containsKey(fileName)) {
			return soundPool.get(fileName);
		}

		// Sound and music are created directly through Gdx.audio, not the AssetManager. Only
		// unLoadSound and unLoadMusic release them.
		sound = Gdx.audio.newSound(Gdx.files.internal(fileName));
		soundPool.put(fileName, sound);

		return sound;
	}

	/**音楽ファイルを読み込み、<br>
	 * 内部管理テーブルに登録しながら取得<br>
	 * @param fileName 音楽ファイル名<br>　
	 * @return music 音楽オブジェクト<br>
	 */ 
	public final static Music getMusic(String fileName) {
		Music music;

		if (musicPool.containsKey(fileName)) {
			return musicPool.get(fileName);
		}

		music = Gdx.audio.newMusic(Gdx.files.internal(fileName));
		musicPool.put(fileName, music);

		return music;
	}
    /**アセットマネージャのリソースを全て破棄する<br>
	 * @param なし<br>
	 * @return なし<br>
	 */ 
    @Override
	public void dispose() {
    	// This disposes the shared manager together with the atlases it loaded. textureAtlasPool
    	// still holds references to those atlases.
    	assetManager.dispose();
	}

	@Override
	public void error(AssetDescriptor asset, Throwable throwable) {
		Gdx.app.error(TAG, "Couldn't load asset ''", throwable);
	}

}
