/*
 * A static logger that filters messages by level and writes them to logcat, to a log file, or to
 * both. While disabled (initially, and after an open that fails), verbose, debug and info return
 * 0, but warn, error and the exception methods still go through log with the current minLevel and
 * outputMode, which start as WARN and logcat. open enables the logger only when both the config
 * file and the log directory exist, and loadConfig then sets the level and output mode. Once
 * enabled, tags gain the caller's file and line, and the exception methods also log the stack
 * trace. Every emitted tag is prefixed with NTLog:.
 */
package app.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

@TargetApi(8)
public final class NTLog {
    //日志级别
    private static final int VERBOSE = 1;
    /**
     * The levels are ordered so that log can drop any message whose level is below minLevel.
     */
    private static final int DEBUG = 2;
    private static final int INFO = 3;
    private static final int WARN = 4;
    private static final int ERROR = 5;

    /**
     * Set only by open; when false, location suffixes and stack traces are skipped.
     */
    private static boolean enabled= false;		      //是否打开运行日志输出
    public static int verbose(String tag, String msg) {	 	//输出测试级调试信息
        if(!enabled)
            return 0;
        return log(tagWithLocation(tag), msg, VERBOSE);
    }

    public static int debug(String tag, String msg) {			//输出调试级调试信息
        if(!enabled)
            return 0;
        return log(tagWithLocation(tag), msg, DEBUG);
    }

    public static int info(String tag, String msg) {		 	//输出一般级调试信息
        if(!enabled)
            return 0;
        return log(tagWithLocation(tag), msg, INFO);
    }

    public static int error(String tag, String msg) {		//输出错误级调试信息
        // Unlike verbose, debug and info, warnings and errors are still logged when the logger is
        // disabled, only without the caller location.
        if(!enabled)
            return log(tag, msg, ERROR);
        return log(tagWithLocation(tag), msg, ERROR);
    }

    public static int warn(String tag, String msg) {		//输出可恢复的重要警告信息
        if(!enabled)
            return log(tag, msg, WARN);
        return log(tagWithLocation(tag), msg, WARN);
    }

    private static final String TAG = "NTLog";
    private static final int LOGCAT = 0x01;
    private static final int FILE = 0x02;
    private static String logFile = null;							//日志文件路径
    private static SimpleDateFormat timeFormat = null;		    //日志时间格式
    private static int outputMode = LOGCAT;					    //日志输出的方式：logcat、文件或两者
    private static int minLevel = WARN;						    //不低于最小日志级别的日志才被输出

    private static long timestamps[] = new long[] {0,0,0,0,0,0,0,0,0,0};
    private static int numTimestamps = timestamps.length;
    /**
     * Stack index 0 is this method and index 1 is the public logging method, so index 2 is the
     * code that called NTLog; calling this from any other depth would name the wrong frame.
     */
    private static String tagWithLocation(String tag) {
        final StackTraceElement[] stack = new Throwable().getStackTrace();
        final StackTraceElement m = stack[2];
        tag += "(" + m.getFileName()
                + ",Line:" + m.getLineNumber()
                + ")";
        return tag;
    }

    public static int warnException(String TAG, Exception e) {
        // While disabled, only the one summary line is logged, with no stack trace.
        if(!enabled)
            return logException(TAG,e,WARN);
        int rC = logException(tagWithLocation(TAG), e, WARN);
        //写异常堆栈信息
        logStackTrace(TAG, e, WARN);
        return rC;
    }

    public static int exception(String tag, Exception e) {
        if(!enabled)
            return logException(tag,e,ERROR);
        int rC = logException(tagWithLocation(tag), e, ERROR);
        //写异常堆栈信息
        logStackTrace(tag, e, ERROR);
        return rC;
    }

    private static void logStackTrace(String TAG, Exception e, int level) 	//记录异常堆栈
    {
        // A header line comes first, then one line per stack frame, all at the same level, so
        // minLevel filters them together.
        NTLog.log(TAG, "  NTLog::stackTrace >", level);

        StackTraceElement[] stackTrace = e.getStackTrace();
        for( StackTraceElement element : stackTrace)
            NTLog.log(TAG, element.toString(), level);
    }

    @SuppressLint("SimpleDateFormat")
    public synchronized static void open(@NonNull String runtimePath, @NonNull String TAG, @NonNull String configFile) {
        // The argument named TAG is used as the log directory, both for the existence check and as
        // the folder of the log file.
        enabled = loadConfig(new File(runtimePath + "/" + configFile), new File(TAG));
        if(!enabled)
            return;
        // logFile and timeFormat are set together and only in file mode, and log writes to the
        // file only when logFile is set, so formatEntry finds timeFormat initialised.
        if(FILE == (outputMode & FILE)) {		                        //存储到日志文件时
            // Each successful open starts a new file named NTLog_ plus the current time to the
            // minute in yyyyMMdd_HHmm form.
            logFile = TAG + "/" + "NTLog_"
                    + new SimpleDateFormat("yyyyMMdd_HHmm").format(new Date(System.currentTimeMillis()))
                    + ".log";
            timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
        }
    }

    //读取日志输出控制参数
    private static boolean loadConfig(@NonNull File configFile, @NonNull File logDirectory)
    {
        // Returning false keeps the logger disabled and leaves minLevel and outputMode untouched.
        if(!configFile.exists())	//若配置文件不存在
            return false;
        if(!logDirectory.exists() || !logDirectory.isDirectory())
            return false;

        // Enabling lowers the floor to DEBUG unless the config sets a level; outputMode keeps its
        // current value, which is initially logcat only.
        minLevel = DEBUG;
        BufferedReader reader = null;
        String line = null;
        try {
            //读取配置文件内容
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(configFile)));
            while((line = reader.readLine()) != null) {
                // Lines beginning with # are comments. Other lines must split on = into exactly
                // two parts, so level=D is read, but level= is skipped (split drops the trailing
                // empty part) and so is a=b=c.
                if(line.indexOf("#") != 0) {
                    String[] pair = line.split("=");
                    if(pair.length != 2) //含非法的配置项信息
                        continue;
                    // Keys match by substring, so any key containing level or stream counts;
                    // values must match exactly and are case-sensitive.
                    if(pair[0].contains("level")) //日志级别
                        setLevel(pair[1]);
                    else if(pair[0].contains("stream"))
                        setOutput(pair[1]);
                }
            }
        } catch (IOException e) {
            //读取出错时仍视为已启用
            return true;
        } finally {
            if(reader != null) {
                try { reader.close(); } catch (IOException e) {}
            }
        }
        return true;
    }

    private static int logcat (String tag, String msg, int level)
    {
        // Returns the byte count from android.util.Log, or 0 for an unknown level.
        int rC = 0;
        switch (level) {
            case DEBUG:
                rC = Log.d(tag, msg);
                break;

            case INFO:
                rC = Log.i(tag, msg);
                break;

            case WARN:
                rC = Log.w(tag, msg);
                break;

            case ERROR:
                rC = Log.e(tag, msg);
                break;

            case VERBOSE:
                rC = Log.v(tag, msg);
                break;
        }
        return rC;
    }

    /**
     * Builds one line from the time, the level letter, the process id left-aligned in 8 columns,
     * the tag left-aligned in 25 columns and the message, ending in CRLF.
     */
    private static synchronized void formatEntry(String tag, String msg, int level) {
        String strLevel = "";
        switch (level) {
            case DEBUG:
                strLevel = "D";
                break;

            case INFO:
                strLevel = "I";
                break;

            case WARN:
                strLevel = "W";
                break;

            case ERROR:
                strLevel = "E";
                break;

            case VERBOSE:
                strLevel = "V";
                break;
        }
        //将消息写入日志文件
        String entry = timeFormat.format(new Date(System.currentTimeMillis()))
                + "  " + strLevel	+ "  " + String.format("%-8d", android.os.Process.myPid())
                + "    " + String.format("%-25s", tag)
                + "    " + msg + "\r\n";
        writeLine(entry);
    }

    private static synchronized void writeLine(String entry) {
        if(entry == null)
            return;
        FileWriter writer = null;
        try {
            // The file is opened in append mode and closed for every entry, so each line is
            // flushed when writeLine returns; synchronized keeps concurrent entries from
            // interleaving.
            writer = new FileWriter(new File(logFile), true);
            writer.write(entry);
            writer.close();
            // Setting writer to null after a successful close keeps the finally block from closing
            // it a second time.
            writer = null;
        } catch (IOException e) {
            // Write failures go straight to logcat, bypassing the level and mode settings.
            Log.w(TAG, "write log file failed: " + e.getMessage());
        } finally {
            if(writer != null) {
                try { writer.close(); } catch (IOException e) {}
            }
        }
    }

    private static int logException (String TAG, Exception e, int rank)
    {
        //获取异常生成代码行位置
        int executionLine = new Throwable().getStackTrace()[2].getLineNumber();
        // executionLine is the line in the code that called exception or warnException (frame 2
        // counting from here), not the line where e was thrown.
        String msg = e.getClass().getSimpleName() + " : "
                + e.getMessage() + "(" + executionLine + ")";
        return log(TAG, msg, rank);
    }

    private static int log(String tag, String msg, int level) {
        // With minLevel WARN, for example, debug and info messages return 0 here.
        if(level < minLevel)
            return 0;

        int rC = 0;
        // The two bit tests are independent, so BOTH mode writes to logcat and to the file; the
        // return value comes only from logcat and is 0 in file-only mode.
        if(LOGCAT == (outputMode & LOGCAT))			//写标准控制台
            rC = logcat(prefixTag(tag), msg, level);
        if(FILE == (outputMode & FILE) && logFile != null)	//存储到日志文件
            formatEntry(prefixTag(tag), msg, level);

        return rC;
    }

    private static void setLevel(String level) {
        // Unrecognised values leave minLevel as it was.
        if("V".equals(level))
            minLevel = VERBOSE;
        else if("D".equals(level))
            minLevel = DEBUG;
        else if("I".equals(level))
            minLevel = INFO;
        else if("W".equals(level))
            minLevel = WARN;
        else if("E".equals(level))
            minLevel = ERROR;
    }

    private static void setOutput(String type) {	 //设置日志输出方式
        if("LOGCAT".equals(type))
            outputMode = LOGCAT;
        else if("FILE".equals(type))
            outputMode = FILE;
        else if("BOTH".equals(type))
            outputMode = (LOGCAT | FILE);
    }

    /**
     * A caller tag such as MyTag is emitted as NTLog:MyTag in both logcat and the file.
     */
    private static String prefixTag(String tag) {
        return TAG + ":" + tag;
    }
}
