package com.obvetro.danalib.utils;

public class Constant {
    public static Boolean IS_DEBUG = true;
    /**
     * The endpoint strings below are concatenated once at class load, so reassigning BASE_URL
     * later would not change them. The setting danalib.baseUrl points them at another server.
     */
    private static String BASE_URL = System.getProperty("danalib.baseUrl", "http://203.0.113.10:9001/p2plive-ifc");

    public static String ADD_ROUTING_RECORD = BASE_URL + "/patrol/addPatrolRecord";
    public static String ADD_USER_PLAY_LOG = BASE_URL + "/userPlay/addPlayLog";/*播放记录(设备连接记录)*/
    public static String ADD_USER_PLAY_ERROR_LOG = BASE_URL + "/errorLog/addError";/*错误日志*/

    public static String UPDATE_PLAY_LOG = BASE_URL + "/userPlay/updatePlayLog";/*修改播放记录*/

    public static String ROUTING_UPLOAD_PIC = BASE_URL + "/upload/uploadPic";  /*图片上传*/

    /**
     * Uses its own host and port, not BASE_URL; the setting danalib.broadcastUrl replaces it.
     */
    public static String BROADCAST_SEND_DATA = System.getProperty("danalib.broadcastUrl", "http://203.0.113.11:8087/sendData");/*发送数据*/

    public static String GET_DEVICE_CONNECTION = BASE_URL + "/userPlay/getLogList";     /*查询设备连接 */

    public static int MAX_DEVICE_CONNECTION = 5;/*设备添加最大数量*/
}
