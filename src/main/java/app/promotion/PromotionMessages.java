/*
 * Holds the current PromotionInformation in one process-wide instance and hands out its individual
 * messages. The setter and every getter are synchronized on that instance, so a reader sees either
 * the old or the new information object, never a mix of the two. Every getter returns null until
 * information is set, and again after null is set.
 */
package app.promotion;

import com.sysazo.contents.data.gson.help.PromotionInformation;

/**
 * プロモーションメッセージクラス.
 */
public class PromotionMessages {

    /**
     * Created eagerly during class initialization, so getInstance needs no locking.
     */
    private static final PromotionMessages INSTANCE = new PromotionMessages();

    private PromotionInformation promotionInfo;

    /**
     * メンバー向けメッセージを取得します.
     *
     * @return メッセージ。プロモーション情報が無い場合はnull。
     */
    public synchronized String getMemberFreeMessage() {
        // The null check and the read happen under the same lock, so a concurrent
        // setPromotionInformation(null) cannot cause a NullPointerException here.
        return promotionInfo == null ? null : promotionInfo.getMemberFreeMessage();
    }

    /**
     * マイレージ登録済みの際のメッセージを取得します.
     *
     * @return メッセージ。プロモーション情報が無い場合はnull。
     */
    public synchronized String getMileageRegisteredMessage() {
        return promotionInfo == null ? null : promotionInfo.getMileageRegisteredMessage();
    }

    /**
     * マイレージ未登録の際のメッセージを取得します.
     *
     * @return メッセージ。プロモーション情報が無い場合はnull。
     */
    public synchronized String getMileageUnregisteredMessage() {
        return promotionInfo == null ? null : promotionInfo.getMileageUnregisteredMessage();
    }

    /**
     * バージョンアップ案内メッセージを取得します.
     *
     * @return バージョンアップメッセージを返却します。
     */
    public synchronized String getVersionUpMessage() {
        return promotionInfo == null ? null : promotionInfo.getVersionUpMessage();
    }

    /**
     * プロモーション情報を設定します.
     *
     * @param promotionInfo プロモーションメッセージ情報
     */
    public synchronized void setPromotionInformation(PromotionInformation promotionInfo) {
        // Replacing the reference switches all four getters to the new source at once.
        this.promotionInfo = promotionInfo;
    }

    public static PromotionMessages getInstance() {
        return INSTANCE;
    }
}
