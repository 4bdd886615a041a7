/*
 * Tweening curves, each a stateless shared instance that maps elapsed time x over a duration max
 * to a value that starts at s and moves by change. Callers pick a constant and call interpolate
 * each frame. Most curves return s at x 0 and s+change at x max. Several rescale their own local x
 * in place, which affects only that call.
 */
package com.galtevik.tapwizardrpgarcanequest.ui;

import com.badlogic.gdx.math.MathUtils;

public abstract class Easing {

	public final static Easing hold = 
		new Easing(){
			@Override
			public float interpolate(float x, float s, float change, float max){
				return s;
			}
	};
	public final static Easing linear = 
		new Easing(){
			@Override
			public float interpolate(float x, float s, float change, float max){
				// Halfway through, at x = max/2, this gives s + change/2.
				return change*x / max + s;
			}
	};
	
	public final static Easing sineIn =
			new Easing(){
		@Override
		public float interpolate(float x, float s, float change, float max){
			return -change * MathUtils.cosDeg(x/max * 90) + change + s;
		}
	};
	public final static Easing sineOut =
			new Easing(){
		@Override
		public float interpolate(float x, float s, float change, float max){
			return change * MathUtils.sinDeg(x/max * 90) + s;
		}
	};
	
	public final static Easing sineInOut =
			new Easing(){
		@Override
		public float interpolate(float x, float s, float change, float max){
			// At x 0 the cosine is 1, which gives s; at x max it is -1, which gives s+change.
			return -change/2 * (MathUtils.cosDeg(180*x/max) - 1) + s;
		}
	};
	
	public final static Easing cosineInOut =
			new Easing(){
		@Override
		public float interpolate(float x, float s, float change, float max){
			return -change/2 * (MathUtils.sinDeg(180*x/max) - 1) + s;
		}
	};
	
	
	public final static Easing cubicIn =
			new Easing(){
		@Override
		public float interpolate(float x, float s, float change, float max){
			// x/=max turns x into t in 0..1 before the later factors read it, so the result is
			// change*t^3+s; t 0.5 gives change/8.
			return change*(x/=max)*x*x + s;
		}
	};
	
	public final static Easing cubicOut =
			new Easing(){
		@Override
		public float interpolate(float x, float s, float change, float max){
			return ((x=x/max-1)*x*x + 1)*change + s;
		}
	};
	
	
	
	public final static Easing quadIn =
			new Easing(){
		@Override
		public float interpolate(float x, float s, float change, float max){
			return change*(x/=max)*x + s;
		}
	};
	
	public final static Easing quadOut =
			new Easing(){
		@Override
		public float interpolate(float x, float s, float change, float max){
			return (1 - (x=x/max-1)*x)*change + s;
		}
	};
	public final static Easing quadInOut =
			new Easing(){
		@Override
		public float interpolate(float x, float s, float change, float max){
			// x is rescaled to 0..2 across max; at x 1 both branches give s+change/2, so the two
			// halves join without a jump.
			if ((x/=max/2) < 1) return change/2*x*x*x + s;
			return ((x-=2)*x*x + 2)*(change/2) + s;
		}
	};
	
	public final static Easing quartIn =
			new Easing(){
		@Override
		public float interpolate(float x, float s, float change, float max){
			return change*(x/=max)*x*x*x*x + s;
		}
	};
	public final static Easing quartOut =
			new Easing(){
		@Override
		public float interpolate(float x, float s, float change, float max){
			return ((x=x/max-1)*x*x*x*x + 1)*change + s;
		}
	};
	public final static Easing quartInOut =
			new Easing(){
		@Override
		public float interpolate(float x, float s, float change, float max){
			if ((x/=max/2) < 1) return change/2*x*x*x*x*x + s;
			return ((x-=2)*x*x*x*x + 2)*(change/2) + s;
		}
	};
	
	
	public final static Easing circOut =
			new Easing(){
		@Override
		public float interpolate(float x, float s, float change, float max){
			return ((x=x/max-1)*x*x + 1)*change + s;
		}
	};
	
	public final static Easing bounceOut =
			new Easing(){
		@Override
		public float interpolate(float x, float s, float change, float max){
			// 7.5625 is 2.75 squared, so the first parabola reaches exactly change at t 1/2.75.
			// Each later parabola dips to 0.75, 0.9375 and then 0.984375 of change and rises back
			// to full change at its segment's end.
			if ((x/=max) < (1/2.75f)) {
				return change*(7.5625f*x*x) + s;
			} 
			else if (x < (2/2.75f)) {
				x-=1.5f/2.75f;
				return change*(7.5625f*x*x + .75f) + s;
			} 
			else if (x < (2.5/2.75)) {
				x-=2.25f/2.75f;
				return change*(7.5625f*x*x + .9375f) + s;
			} else {
				x-=2.625f/2.75f;
				return change*(7.5625f*x*x + .984375f) + s;
			}
		}
	};
	
	public final static Easing bounceInOut =
			new Easing(){
		@Override
		public float interpolate(float x, float s, float change, float max){
			// The first half runs circOut at double speed scaled to half the change. The second
			// half starts bounceOut at 0 and adds change/2, so the halves meet at s+change/2 when
			// x is max/2.
			if (x < max/2) return circOut.interpolate(x*2, 0, change, max) * .5f + s; 
			return bounceOut.interpolate(x*2-max, 0, change, max) * .5f + change*.5f + s;
		}
	};
	
	/**
	 * x is the elapsed time, s the start value, change the total delta and max the duration; a max
	 * of 0 divides by zero.
	 */
	public abstract float interpolate(float x, float s, float change, float max);
	
}
