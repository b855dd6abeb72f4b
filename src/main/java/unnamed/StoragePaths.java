package unnamed;

/**
 * All paths are built once, when the class loads, from rootDir and ProtocolUtils.uid.
 * Changing either later does not update the fields derived from them.
 */
public class StoragePaths {
    /**
     * rootDir：目录字符串
     * defaultDir:默认目录 默认/磁盘(内存卡)的目录
     */
    public static String rootDir = "/storage/emulated/0/";
    public static String defaultDir = rootDir;

    /** appDir: App（软件）目录 */
    public static String appDir = rootDir + "coollang/" + ProtocolUtils.uid + "/";

    /** myImage * localImage: 我的图片 */
    public static String myImagePath = appDir + "MyImg.jpg";
    public static String shareImagePath = rootDir + "coollang/MyShareImg.jpg";
    public static String localImagePath = rootDir + "coollang/MyImg.jpg";

    /** data/mainData/mainDataList/weekDataSets/weekDataList/newsDataList/trailDataList：data数据集目录 */
    /** datas目录 */
    public static String dataDir = appDir + "/data/";
    /**
     * appDir already ends in "/", so these paths contain a double slash, e.g.
     * ".../<uid>//maindata/".
     */
    public static String mainDataDir = appDir + "/maindata/";
    public static String mainDataListDir = appDir + "/maindatalist/";
    public static String weekDataSetsDir = appDir + "/weekdataslist/";
    public static String weekDataListDir = appDir + "/weekdatalist/";
    public static String newsDataListDir = appDir + "/newsdatalist/";
    /**
     * Both trail fields point to the same directory.
     */
    public static String trailListDir = appDir + "traillist/";
    public static String trailDataDir = appDir + "traillist/";
    public static String updateDir = appDir + "update/";
    public static String modelDir = appDir + "3d/";

    /**
     * startCode and pauseCode hold the same value.
     */
    public static String startCode = "1000";
    public static String endCode = "3000";
    public static String resetCode = "0003";
    public static String pauseCode = "1000";
    public static String resumeCode = "2000";
}
