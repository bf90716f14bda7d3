/*
 * Holds regular, premium and diesel fuel prices, each starting at -1 to mark no price, and passes
 * them through an Android Parcel. The has*Price checks treat any value from 0 upward as present.
 * The get*Price methods return -1 for any negative value, so callers should check has*Price first.
 * Prices are parceled in the fixed order regular, premium, diesel.
 */
package com.sysazo.components.map3.render.mapIcon.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ガソリン価格を表すクラス
 */
public class NTGasPrice implements Parcelable {

    /**
     * Marker for an absent price; the no-argument constructor leaves all three fields at this
     * value.
     */
    private static final int UNKNONW_PRICE = -1;

    public static final Creator<NTGasPrice> CREATOR = new Creator<NTGasPrice>() {
        @Override
        public NTGasPrice createFromParcel(Parcel in) {
            return new NTGasPrice(in);
        }

        @Override
        public NTGasPrice[] newArray(int size) {
            return new NTGasPrice[size];
        }
    };

    /** 無鉛ガソリン */
    private int regular = UNKNONW_PRICE;

    /** ハイオクガソリン */
    private int premium = UNKNONW_PRICE;

    /** 軽油 */
    private int diesel = UNKNONW_PRICE;

    public NTGasPrice() {
    }

    /**
     * レギュラー価格が存在するかどうかを取得します。
     *
     * @return ある場合はtrue、無い場合はfalseを返します。
     */
    public boolean hasRegularPrice() {
        // 0 counts as a present price, and any negative value counts as absent, not only -1.
        return regular > -1;
    }

    /**
     * プレミアム価格が存在するかどうかを取得します。
     *
     * @return ある場合はtrue、無い場合はfalseを返します。
     */
    public boolean hasPremiumPrice() {
        return premium > -1;
    }

    /**
     * ディーゼル価格が存在するかどうかを取得します。
     *
     * @return ある場合はtrue、無い場合はfalseを返します。
     */
    public boolean hasDieselPrice() {
        return diesel > -1;
    }

    /**
     * レギュラー価格を取得します
     *
     * @return レギュラー価格
     */
    public int getRegularPrice() {
        // A negative value such as -5 read from a parcel comes back as -1, so callers see one
        // absent marker.
        return regular < 0 ? -1 : regular;
    }

    /**
     * プレミアム価格を取得します
     *
     * @return プレミアム価格
     */
    public int getPremiumPrice() {
        return premium < 0 ? -1 : premium;
    }

    /**
     * ディーゼル価格を取得します
     *
     * @return ディーゼル価格
     */
    public int getDieselPrice() {
        return diesel < 0 ? -1 : diesel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order regular, premium, diesel must match the Parcel constructor, or prices would
        // land in the wrong fields.
        dest.writeInt(this.regular);
        dest.writeInt(this.premium);
        dest.writeInt(this.diesel);
    }

    protected NTGasPrice(Parcel in) {
        this.regular = in.readInt();
        this.premium = in.readInt();
        this.diesel = in.readInt();
    }
}
