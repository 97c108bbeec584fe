package com.obmeno.sciencepalace;

/**
 * 应用清单常量
 */
public final class Manifest {

    /**
     * 权限
     */
    public static final class permission {
        /**
         * 极光推送消息权限
         */
        public static final String JPUSH_MESSAGE = "com.obmeno.sciencepalace.permission.JPUSH_MESSAGE";

    }
}
