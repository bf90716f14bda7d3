/*
 * Holds a log base directory and a per-day subdirectory named with the current date in yyyyMMdd
 * form; setBaseDir sets both together.
 */
package app.util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

//日志目录存取
public class LogDirectory {
    private  static String dailyDir;                  //每日名称变化的目录名
    private  static String baseDir;
    public static void setBaseDir(String baseDirectory) {
        // Both fields are cleared first, so passing null resets them and getDailyDir then returns
        // null.
        dailyDir=null;
        LogDirectory.baseDir=null;
        if(baseDirectory == null)
            return;
        final SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        dailyDir = baseDirectory + File.separator + format.format(new Date());
        baseDir = baseDirectory;
        File logDirectory = new File(dailyDir);
        // mkdir creates only the last level, so baseDirectory must already exist; its return value
        // is ignored.
        if(!logDirectory.exists())
            logDirectory.mkdir();
    }

    public static String getDailyDir() {
        return dailyDir;
    }
}
