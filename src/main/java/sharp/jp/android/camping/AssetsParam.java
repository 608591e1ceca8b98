package sharp.jp.android.camping;

/**
 * アセット関連の識別用クラス。ResourceUtilのログタグとして名前が使われます。
 */
public class AssetsParam {
}
