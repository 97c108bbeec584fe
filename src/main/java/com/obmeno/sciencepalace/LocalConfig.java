package com.obmeno.sciencepalace;

/**
 * 应用配置。
 * <p>
 * 用于在应用中定义、使用和修改常量
 */
public class LocalConfig {
    /**
     * 是否为DEBUG模式。在调试过程中请开启此开关，在发行版本中请关闭此开关。
     */
    public static final boolean DEBUG_MODE = true;

    /**
     * 服务器地址
     */
    public static final String SERVER_URL = System.getProperty("sciencepalace.server", "https://api.museum.example"); // 服务器地址

    /**
     * 服务器端API的通用地址
     */
    public static final String SERVER_URL_API = SERVER_URL + "/blank_web/api/"; // 服务器URL地址

    /**
     * Http连接超时时间
     */
    public static final int HTTP_CONNECT_TIME = 20;

    /**
     * 默认分页数量
     */
    public static final int PAGE_COUNT = 10;

    /**
     * 历史搜索最大条数
     */
    static final int HISTORY_SEARCH_COUNT = 10;

    /**
     * Glide缓存使用的文件名
     */
    public static final String GLIDE_CACHE_INTER_FILE_NAME = "glide_disk_cache";

    /**
     * Glide计算缓存容量时使用的倍数
     */
    public static final double GLIDE_CACHE_SIZE_MULTIPLE = 1.2;

    /**
     * 缓存容量（210MB）
     */
    public static final int GLIDE_CACHE_DISK_SIZE = 220200960;

    /**
     * 用于登录成功后发送通知的广播Action
     */
    public static final String BROADCAST_LOGIN = "com.obmeno.sciencepalace.login";

    /**
     * 用于退出登录后发送通知的广播Action
     */
    public static final String BROADCAST_LOGOUT = "com.obmeno.sciencepalace.logout";


    /**
     * 本地SharedPreference文件名
     */
    public static final String SP_FILE_NAME = "sciencepalace_sp_data";
    /**
     * 历史搜索文件名
     */
    static final String SP_HISTORY_SEARCH = "history_search";
    /**
     * 用户GUID存储键名
     */
    public static final String SP_USERGUID = "userguid";
    /**
     * 用户Token存储键名
     */
    public static final String SP_TOKEN = "token";
    /**
     * 用户信息文件名
     */
    public static final String SP_USERINFO = "userinfo";
}
