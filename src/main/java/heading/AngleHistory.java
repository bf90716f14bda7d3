/*
 * Keeps the last capacity angles in degrees and averages them across the 0/360 wrap. Each add
 * drops the oldest value when full, appends the new one and rebuilds summary as an unwrapped
 * series. That series is the first stored value plus running sums of wrapped differences, so 350
 * then 10 gives 350, 370. getAverage means that series and folds it back into range.
 */
package heading;

import java.util.ArrayList;

/**
 * 角度応答履歴オブジェクト
 *
 */
public class AngleHistory {

	private ArrayList<Float> values;
	private ArrayList<Float> summary;
	private float average;
	private int capacity = 0;

	/**
	 * コンストラクタ
	 */
	public AngleHistory(int capacity) {
		this.values = new ArrayList<Float>(capacity);
		this.summary = new ArrayList<Float>(capacity);
		this.average = 0.0f;
		this.capacity = capacity;
	}

	/**
	 * 隣り合う配列同士の差を求め、指定の配列にその値を格納する
	 * 
	 * @param ref
	 *            クラス内の value リストとの差分を求め、格納する参照
	 */
	private void computeDeltas(ArrayList<Float> ref) {

		synchronized (this.values) {

			ref.clear();
			ref.ensureCapacity(values.size());
			ref.add(0.0f);

			for (int i = 0; i < values.size() - 1; i++) {

				float before = values.get(i);
				float after = values.get(i + 1);

				float diff = after - before;

				// 180度差分があったら修正
				if (180 < Math.abs(diff)) {

					float buf = diff;

					if (buf < 0)
						diff = 360 + buf;
					if (0 < buf)
						diff = buf - 360;
				}
				ref.add(0.0f + diff);
			}
		}
	}

	/**
	 * 履歴を消去する
	 */
	public void clear() {

		synchronized (this.values) {

			values.clear();
			summary.clear();
			average = 0.0f;
		}
	}

	/**
	 * 現在の履歴の平均値を求める
	 * 
	 * @return
	 */
	public float getAverage() {

		// With fewer than two summary entries, the last value passed to add is returned instead.
		float ret = average;
		synchronized (summary) {
			if (1 <= summary.size() - 1) {

				float sum = 0;
				for (Float len : summary) {
					sum += len;
				}
				ret = sum / summary.size();
			}
		}

		return normalize(ret);
	}

	/**
	 * 要素を追加する
	 * 
	 * @param v
	 */
	public void add(float v) {

		average = v;

		synchronized (this.values) {

			// 上限に到達した場合は先頭を消去
			if (capacity == values.size()) {
				values.remove(0);
			}

			// 要素を追加
			this.values.add(v);
			
			// 隣り合う数値の差分リストを求める
			ArrayList<Float> deltas = new ArrayList<Float>(capacity);
			computeDeltas(deltas);
			
			// 指定の格納先
			ArrayList<Float> ref = summary;
			
			float latest = values.get(0);
			ref.clear();
			
			for (Float d : deltas) {
				latest += d;
				ref.add(latest);
			}
		}
	}

	/**
	 * 角度の正規化
	 * @param value
	 * @return
	 */
	private float normalize(float value) {

		float ret = value;

		if (value < 0) {
			// E.g. 370 becomes 10 and -10 becomes 350; values from 0 to 360 pass through
			// unchanged.
			ret = (value % 360) + 360;
		}
		if (360 < value) {
			ret = (value % 360);
		}

		return ret;
	}

}
