package com.obmeno.sciencepalace.ui.singlepage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.obmeno.sciencepalace.utils.StringUtils;

import java.io.File;

/**
 * 使用步骤(百度 | 高德的导航)：初始化数据->判断各导航地图有没安装 -> 选择跳转的地图 -> 导航
 * 两种导航方式：
 * 1.高德地图使用高德提供的导航包直接导航
 * 2.百度地图使用百度提供的导航包直接导航
 */
public class NoticeOfVisitNavigationUtil {

    /**
     * 判断gd地图是否安装
     */
    public static boolean isGdMapInstalled() {
        return isInstallPackage("com.autonavi.minimap");
    }

    /**
     * 判断百度地图是否安装
     */
    public static boolean isBaiduMapInstalled() {
        return isInstallPackage("com.baidu.BaiduMap");
    }

    /**
     * 判断地图文件是否安装
     */
    private static boolean isInstallPackage(String packageName) {
        return new File("/data/data/" + packageName).exists();
    }

    /**
     * 用于生成拉起百度地图的Uri
     *
     * @param origin     格式为 纬度,经度；经度,纬度 指起点初始位置
     * @param originName 起点名称
     * @param region     公交驾车时，需传入此参数 指定区域/城市
     * @param destLat    目的地纬度
     * @param destLng    目的地经度
     * @param destName   目的地名称
     * @param mode       导航路线方式
     * @param src        来源
     */
    public static String getBaiduMapUri(String origin,
                                        String originName,
                                        String region,
                                        String destLat,
                                        String destLng,
                                        String destName,
                                        String mode,
                                        String src) {
        return "intent://map/direction??" +
                "destination=latlng:" + destLat + "," + destLng + "|name:" + destName +//终点
                "&mode=driving" + //导航路线方式
                "&src=" + src +
                "#Intent;scheme=bdapp;" +
                "package=com.baidu.BaiduMap;end";
    }

    /**
     * 用于生成拉起高德地图的Uri
     *
     * @param sourceApplication 必填 第三方调用应用名称。如 sourceApplication=amap
     * @param poiId             选填 POI ID
     * @param address           选填  地址
     * @param category          选填  地址
     * @param poiName           必填 基于该经纬度的地理位置（POI名称）
     * @param lat               必填
     * @param lon               必填
     */
    public static String getGdMapUri(String sourceApplication,
                                     String poiId,
                                     String address,
                                     String category,
                                     String poiName,
                                     String lat,
                                     String lon) {
        return "androidamap://route?" +
                "sourceApplication=" + sourceApplication +
                "&&poiname=" + poiName +
                "&lat=" + lat +
                "&lon=" + lon +
                "&dev=0" +
                "&m=0" +
                "&t=2";
    }

    /**
     * 生成跳转百度的webview的Uri
     *
     * @param originLat  起点纬度
     * @param originLng  起点经度
     * @param originName 起点名称
     * @param destLat    目的地纬度
     * @param destLng    目的地经度
     * @param destName   目的地名称
     * @param region     公交驾车时，需传入此参数 指定区域/城市
     * @param src        来源
     */
    public static String getWebBaiduMapUri(String originLat,
                                           String originLng,
                                           String originName,
                                           String destLat,
                                           String destLng,
                                           String destName,
                                           String region,
                                           String src) {
        return "http://api.map.baidu.com/direction?" +
                "origin=latlng:" + originLat + "," + originLng + "|name:" + originName +//起点
                "&destination=latlng:" + destLat + "," + destLng + "|name:" + destName +//终点
                "&mode=driving" +//导航路线方式 常规路线
                "&region=" + region +//区域 ；城市名或县名公交驾车时，需传入此参数
                "&output=html" +
                "&src=" + src;
    }

    /**
     * 百度坐标系 (BD-09) 与 火星坐标系 (GCJ-02) 的转换
     * 即 百度 转 谷歌、高德
     * 返回数组 [0] 为经度，[1] 为纬度
     */
    public static double[] bdToGaoDe(double bd_lat, double bd_lon) {
        double[] gd_lon_lat = new double[2];
        // π * 3000 / 180
        final double X_PI = 52.35987755982988;
        double x = bd_lon - 0.0065;
        double y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        gd_lon_lat[0] = z * Math.cos(theta);
        gd_lon_lat[1] = z * Math.sin(theta);
        return gd_lon_lat;
    }

    /**
     * 火星坐标系 (GCJ-02) 与百度坐标系 (BD-09) 的转换
     * 即谷歌、高德 转 百度
     * 返回数组 [0] 为经度，[1] 为纬度
     */
    public static double[] gaoDeToBaidu(double gd_lon, double gd_lat) {
        double[] bd_lon_lat = new double[2];
        // π * 3000 / 180
        final double X_PI = 52.35987755982988;
        double x = gd_lon, y = gd_lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        bd_lon_lat[0] = z * Math.cos(theta) + 0.0065;
        bd_lon_lat[1] = z * Math.sin(theta) + 0.006;
        return bd_lon_lat;
    }

    /**
     * 高德地图 APP 拉起方式
     *
     * @param sourceApplication 应用名称
     * @param poiName           显示的的目标名称
     * @param lat               目标的纬度
     * @param lon               目标的经度
     * @param dev               1  加密  0  未加密
     * @param style             与web端不一样，直接传值  0  速度最快  1 费用最少 2距离最短 3不走高速 4躲避拥堵 5 不走高速且避免收费
     */
    public static void goToNaviActivity(Context context, String sourceApplication, String poiName,
                                        String lat, String lon,
                                        String dev, String style) {

        StringBuffer stringBuffer = new StringBuffer("androidamap://navi?sourceApplication=").append(sourceApplication);

        if (!StringUtils.isEmpty(poiName)) {
            stringBuffer.append("&poiname=").append(poiName);
        }

        stringBuffer
                .append("&lat=").append(lat)
                .append("&lon=").append(lon)
                .append("&dev=").append(dev)
                .append("&style=").append(style);

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    android.net.Uri.parse(stringBuffer.toString()));
            intent.setPackage("com.autonavi.minimap");
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "没有安装高德地图客户端", Toast.LENGTH_SHORT).show();
        }
    }

    /*
     * 百度地图 APP 拉起方式
     *
     * @param coordType    coord_type  可选。坐标系类型 取值范围 gcj02 （国测局加密地理坐标） ， bd09ll (百度加密经纬度坐标)，bd09mc (百度加密墨卡托平面坐标) ， 默认 gcj02
     * @param src          必填。调用来源
     * @param location     必填。 desname|dest_lat,dest_lng 目的地坐标
     */
    public static void invokeNavi(Context context, String coordType, @NonNull String src, @NonNull String location) {
        StringBuffer stringBuffer = new StringBuffer("baidumap://map/navi?");

        if (!StringUtils.isEmpty(coordType)) {
            stringBuffer.append("coord_type=").append(coordType);
        }

        stringBuffer
                .append("&src=").append(src)
                .append("&location=").append(location);

        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse(stringBuffer.toString()));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "没有安装百度地图客户端", Toast.LENGTH_SHORT).show();
        }
    }
}
