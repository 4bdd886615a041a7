package com.ironsource.c.f;

import com.ironsource.c.d.b;
import com.ironsource.c.e.k;

/**
 * Stand-in for the ironSource SDK's rewarded-video listener (the SDK is not available here). The
 * stand-in SDK, {@link com.ironsource.c.IronSource}, calls it as the SDK would: availability, then
 * opened, started, ended, rewarded with the placement, closed; or a show failure.
 */
public interface s {
	/** The video opened. */
	void a();

	/** The user earned the placement's reward. */
	void a(k placement);

	/** The video was clicked. */
	void b(k placement);

	/** Availability changed. */
	void b(boolean available);

	/** The video closed. */
	void d();

	/** The video could not be shown. */
	void d(b error);

	/** The video started. */
	void e();

	/** The video ended. */
	void f();
}
