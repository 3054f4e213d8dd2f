/*
 * Shared constants: the storage root path built with the platform file separator, the platform
 * name, the permission request code 17, and two preference keys.
 */
package com.sdk.game.sdk.constant;

import java.io.File;

public class Constants {
    public static final String ROOT_DIR = "SDK" + File.separator + "AndroidGameSDK";  // 保存文件的主目录
    public static final String PLATFORM_NAME = "SDK";
    public static final int PERMISSION_REQUEST_CODE = 17;     // 权限请求码

    public static final String FIRST_KEY = "first";
    public static final String INSTALL_KEY = "install";

}
