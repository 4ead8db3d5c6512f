/*
 * Request URL templates built on the plugin's PHP base address. Their format placeholders take a
 * video id, then a page number and page size, in that order.
 */
package com.torbedor.k12.video.util;

import com.torbedor.iReader.plugin.PluginRely;

public final class UrlConstants {
	public static final String URL_DETAIL = PluginRely.URL_BASE_PHP +
			"/zybk/api/video/detail?id=%s";

	public static final String URL_PROGRAM_LIST = PluginRely.URL_BASE_PHP +
			"/zybk/api/video/programList?id=%s&page=%d&pageSize=%d";

	public static final String URL_PROGRAM_URL = PluginRely.URL_BASE_PHP +
			"/zybk/api/video/programUrl";

	public static final String URL_VIP = PluginRely.URL_BASE_PHP
			+ "/zytc/public/index.php?ca=Vip.Index&source=client&projectSource=zybook3&pk=CLI_my_vip&pca=mine";

}
