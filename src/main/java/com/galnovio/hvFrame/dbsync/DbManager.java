package com.galnovio.hvFrame.dbsync;

import com.galnovio.hvFrame.device.FileUtils;

public final class DbManager {
	private String url;
	private DbInit dbInit;
	private int appId;

	// Request checksum: eight characters of the digest of op, a fixed salt and the session salt
	public static String sign(String op, String salt) {
		return FileUtils.md5Hex((op + "SIGN_SALT_PLACEHOLDER" + salt).getBytes()).substring(1,
				9);
	}

	public DbManager(String url, int appId) {
		this.url = url;
		this.appId = appId;
	}

	public final void init() {
		dbInit = new DbInit(appId);
		dbInit.init(url);
	}

	public final DbInit getDbInit() {
		if (dbInit == null)
			dbInit = new DbInit(appId);
		return dbInit;
	}

}
