/*
 * Maps each receipt-modal animation kind to a raw animation resource ID. Every constant overrides
 * the abstract getAnimation with its own body, so a new constant cannot compile until it names its
 * animation.
 */
package com.ixvano.android.dpoint.enumerate;

import com.ixvano.android.dpoint.R;

/**
 * レシートモーダルで表示するアニメーションタイプ定義
*/
public enum ReceiptAnimationType {

	/// Dotsアニメーション表示(Point Used)
	USE {
		@Override
		public int getAnimation() {
			return R.raw.receiptmodal_dots;
		}
	},

	/// Fireworksアニメーション表示(Point Accumulated)
	ACCUMULATE {
		@Override
		public int getAnimation() {
			return R.raw.receiptmodal_fireworks;
		}
	},

	/// Circleアニメーション表示(Point Accumulated, Rank Benefit)
	ACCUMULATE_RANK_BENEFIT {
		@Override
		public int getAnimation() {
			return R.raw.receiptmodal_circle;
		}
	};

	public abstract int getAnimation();
}
