/*
 * Pairs each app with the store that lists it and its identifier in that store. getMarketHomeUri
 * joins the store prefix and identifier into a Uri, which IntentHelper's market methods open
 * through a VIEW intent; getProductId exposes the identifier alone.
 */
package com.sysazo.intent;

import android.net.Uri;

public enum Product {
	/**
	 * Identifiers follow each store's format: package names for GOOGLE_PLAY and APP_PASS_MARKET
	 * entries and numeric strings for AU_MARKET and DOCOMO_MARKET, so one app may appear once per
	 * store.
	 */
	SYSAZO(Market.GOOGLE_PLAY, "com.sysazo.local.sysazo"),
	DRIVE_SUPPORTER(Market.GOOGLE_PLAY, "com.sysazo.local.navitimedrive"),
	SYSAZO_TRANSFER(Market.GOOGLE_PLAY, "com.sysazo.local.nttransfer"),
	SYSAZO_TRANSFER_TABLET(Market.GOOGLE_PLAY, "com.sysazo.local.transfertablet"),
	SYSAZO_CYCLE(Market.GOOGLE_PLAY, "com.sysazo.local.cycle"),
	SYSAZO_BUS(Market.GOOGLE_PLAY, "com.sysazo.local.bus"),
	CROWD_REPORT(Market.GOOGLE_PLAY, "com.sysazo.local.crowdreport"),
	KOLECTY(Market.GOOGLE_PLAY, "com.sysazo.kolecty"),
	CAR_SYSAZO(Market.GOOGLE_PLAY, "com.sysazo.local.carnavitime"),
	TRUCK_CARNAVI(Market.GOOGLE_PLAY, "com.sysazo.local.navitimetruck"),
	TOURING_SUPPORTER(Market.GOOGLE_PLAY, "com.sysazo.local.bike"),
	NAVIWALK(Market.AU_MARKET, "9573100000001"),
	NAVIWALK_GOOGLE_PLAY(Market.GOOGLE_PLAY, "com.sysazo.local.naviwalk.gl"),
	AU_DRIVE(Market.AU_MARKET, "9573100000004"),
	AU_DRIVE_GOOGLE_PLAY(Market.GOOGLE_PLAY, "com.sysazo.local.audrive.gl"),
	AU_CARNAVI(Market.GOOGLE_PLAY, "com.sysazo.local.aucarnavi.gl"),
	SYSAZO_FOR_SMARTPASS(Market.AU_MARKET, "6105800000005"),
	DRIVE_SUPPORTER_FOR_SMARTPASS(Market.AU_MARKET, "6105800000004"),
	SYSAZO_TRANSFER_FOR_SMARTPASS(Market.AU_MARKET, "6105800000002"),
	SYSAZO_CYCLE_FOR_SMARTPASS(Market.AU_MARKET, "6105800000006"),
	SYSAZO_BUS_FOR_SMARTPASS(Market.AU_MARKET, "6105800000001"),
	CROWD_REPORT_FOR_SMARTPASS(Market.AU_MARKET, "6105800000003"),
	SYSAZO_DRIVE_FOR_SUGOTOKU(Market.DOCOMO_MARKET, "10000016649"),
	SYSAZO_FOR_APPPASS(Market.APP_PASS_MARKET, "com.mobiroo.n.ntj.sysazo"),
	SYSAZO_DRICE_FOR_APPPASS(Market.APP_PASS_MARKET, "com.mobiroo.n.ntj.drive"),
	SYSAZO_TRANSFER_FOR_APPPASS(Market.APP_PASS_MARKET, "com.mobiroo.n.ntj.transfer"),
	WALKING_FOR_APPPASS(Market.APP_PASS_MARKET,"com.mobiroo.n.ntj.alkoo");

	private final String mId;
	private final Market mMarket;

	private Product(Market market, String productId) {
		mMarket = market;
		mId = productId;
	}

	Uri getMarketHomeUri() {
		return Uri.parse(mMarket.getBaseUrl() + mId);
	}

	public String getProductId() {
		return mId;
	}

}
