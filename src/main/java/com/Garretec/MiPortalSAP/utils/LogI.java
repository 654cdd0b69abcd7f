/*
 * Writes log text to Logcat and appends timestamped entries to text files under a fixed directory
 * on external storage. Overloads taking fun and isForce only print to Logcat, with the level
 * prefixed to the tag. Overloads taking a tag plus messages, and the write*Info methods, append to
 * per-channel directories in one file per hour. Every file write goes through writeFile, and
 * variable messages are joined with commas by connectStringBySign. errorPath, logPath and
 * debugPath are mutable static state, and showDebugInfo reads debugPath back to display it.
 */
package com.Garretec.MiPortalSAP.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 自制日志输出类
 */
public class LogI {
	public final static String TAG = "LogI";

	private static final String I = "i";
	private static final String E = "e";
	private static final String D = "d";
	private static final String W = "w";
	private static final String V = "v";

	/**
	 * Gates only the Logcat-only overloads, and isForce overrides it. File writes and the Logcat
	 * lines in the write*Info methods ignore it.
	 */
	private static boolean IS_SHOW = true;

	public static void showDebugInfo(Activity context) {
		if (context == null) {
			return;
		}
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setTitle("调试信息");
		dialog.setMessage("调试信息");
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		// If debug.txt is missing, a placeholder message is shown. If reading fails partway
		// through, the lines read so far are still shown.
		if (new File(debugPath).exists()) {
			List<String> msglist = new ArrayList<String>();
			try (BufferedReader reader = new BufferedReader(new FileReader(debugPath))) {
				String line;
				while ((line = reader.readLine()) != null) {
					msglist.add(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			StringBuffer sb = new StringBuffer();
			int count = 100;
			int index = msglist.size() - 1;
			String message = null;
			// Walks backwards from the last line, so the newest line comes first. With 150 lines,
			// indices 149 down to 51 pass the check, since 150-51=99 is below 100, and index 50
			// stops the loop. At most 99 lines are shown.
			while (msglist.size() - index < count && index >= 0) {
				message = msglist.get(index);
				sb.append(message);
				sb.append("\n");
				index--;
			}
			dialog.setMessage(sb.toString());
		} else {
			dialog.setMessage("没有调试信息");
		}

		dialog.show();
	}

	/**
	 * Every path is built once, at class load, from the external storage root.
	 */
	private static final String ERROR_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/0_LT04/error.txt";
	private static final String LOG_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/0_LT04/log.txt";
	private static final String DEBUG_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/0_LT04/debug.txt";
	private static final String LOG_PATH_SUFFIX = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/0_LT04/logs/";
	private static final String DEVICE_DATA_GRAM = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/0_LT04/data_to_device/";
	private static final String SERVER_DATA_GRAM = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/0_LT04/data_to_server/";
	private static final String DATA_GRAM_FROM_DEVICE = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/0_LT04/data_from_device/";
	private static final String DATA_GRAM_FROM_SERVER = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/0_LT04/data_from_server/";
	private static final String ERROR_PATH_SUFFIX = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/0_LT04/errors/";
	private static final String DATA_MESSAGE_WITH_SERVER = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/0_LT04/data_message_with_server/";
	private static final String TIME_STYLE = "yyyy-MM-dd HH:mm:ss SSS";
	private static final SimpleDateFormat format = new SimpleDateFormat(TIME_STYLE);

	private static final String TIME_STYLE_SHORT = "dd日 HH:mm:ss SSS";
	/**
	 * formatShort stamps each entry. formatDate names files down to the hour, so all entries
	 * written in the same clock hour go into one file.
	 */
	private static final SimpleDateFormat formatShort = new SimpleDateFormat(TIME_STYLE_SHORT);
	private static final String TIME_STYLE_DATE = "yyyy-MM-dd-HH";
	private static final SimpleDateFormat formatDate = new SimpleDateFormat(TIME_STYLE_DATE);
	/**
	 * errorPath is read only by the e overload with needToFile. logPath is read only by
	 * writeToFile. debugPath is read by writeDebugInfo and showDebugInfo.
	 */
	private static String errorPath = ERROR_PATH;
	private static String logPath = LOG_PATH;
	private static String debugPath = DEBUG_PATH;

	/**
	 * 设置全局Log打印开关
	 *
	 * @param globalShow
	 */
	public static void setGlobalShow(boolean globalShow) {
		IS_SHOW = globalShow;
		// IS_SHOW is already updated and isForce is false. So switching on prints this line, and
		// switching off prints nothing.
		i(TAG, "setGlobalShow", false, "设置全局Log打印:" + IS_SHOW);
	}

	/**
	 * 获取全局Log打印开关状态
	 */
	public static boolean isGlobalShow() {
		return IS_SHOW;
	}

	/**
	 * 设置错误日志输出路径
	 *
	 */
	public static void setErrorPath(String errorPath) {
		LogI.errorPath = errorPath;
		i(TAG, "setErrorPath", false, "设置错误日志输出路径:" + LogI.errorPath);
	}

	/**
	 * 获取错误日志输出路径
	 *
	 */
	public static String getErrorPath() {
		return LogI.errorPath;
	}

	/**
	 * 设置日志输出路径
	 */
	public static void setLogPath(String logPath) {
		LogI.logPath = logPath;
		i(TAG, "setLogPath", false, "设置普通日志输出路径:" + LogI.logPath);
	}

	/**
	 * 获取日志输出路径
	 */
	public static String getLogPath() {
		return LogI.logPath;
	}

	/**
	 * Appends a line of the form "<short time>:<joined messages>" to the hourly file in
	 * data_message_with_server, with no tag.
	 */
	public static void writeDataMessage(String... message) {
		Date date = new Date();
		String string = connectStringBySign(message, ",");
		String file = formatDate.format(date);
		try {
			writeFile(DATA_MESSAGE_WITH_SERVER + file + ".txt",
					formatShort.format(date) + ":" + string, true);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 记录 i日志,记录到 logs 目录下按小时命名的文件中
	 *
	 * @param tag
	 *            标签
	 * @param message
	 *            已拼接信息
	 */
	public static void i(String tag, String... message) {
		Date date = new Date();
		// Timestamp and tag are joined with no separator. The messages go on the next line of the
		// entry.
		String time = formatShort.format(date) + tag;
		String string = connectStringBySign(message, ",");
		String file = LOG_PATH_SUFFIX + formatDate.format(date) + ".txt";
		if ("".equals(file))
			Log.e(TAG, "日志路径为空");
		else
			try {
				writeFile(file, time + ":\n" + string, true);
			} catch (IOException e) {
				e.printStackTrace();
			}
	}

	/**
	 * 记录 e日志,记录到 errors 目录下按小时命名的文件中
	 *
	 * @param tag
	 *            标签
	 * @param message
	 *            已拼接信息
	 */
	public static void e(String tag, String... message) {
		Date date = new Date();
		String time = formatShort.format(date) + tag;
		String string = connectStringBySign(message, ",");
		// Same entry layout as i, but written into the errors directory.
		String file = ERROR_PATH_SUFFIX + formatDate.format(date) + ".txt";
		if ("".equals(file))
			return;
		else
			try {
				writeFile(file, time + ":\n" + string, true);
			} catch (IOException e) {
				e.printStackTrace();
			}

	}

	/**
	 * 记录日志到普通日志输出路径中
	 *
	 * @param message
	 *            已拼接信息
	 */
	public static void writeToFile(String... message) {
		if ("".equals(logPath)) {
			// This resolves to the Logcat-only e overload with isForce true, so it prints even
			// when IS_SHOW is off.
			e(TAG, "writeToFile", true, "日志路劲为空！");
			return;
		}

		String time = getCurrentTime();
		String string = connectStringBySign(message, ",");
		try {
			// Unlike i and e, this writes to the single file at logPath, stamped with the full
			// millisecond timestamp.
			writeFile(logPath, time + ":\n" + string, true);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 输出 Android系统级带有来源信息的 i级别日志
	 *
	 * @param tag
	 *            标签
	 * @param fun
	 *            方法名
	 * @param isForce
	 *            是否忽略全局开关强制输出
	 * @param message
	 *            已拼接信息
	 */
	public static void i(String tag, String fun, boolean isForce, String... message) {
		if (isForce || IS_SHOW) {
			// A tag "Net" with fun "connect" gives the Logcat tag "i_Net_connect".
			String logTag = "i_" + tag + "_" + fun;
			String string = connectStringBySign(message, ",");
			Log.i(logTag, string);
		}
	}

	/**
	 * 输出 Android系统级带有来源信息的 e级别日志
	 *
	 * @param tag
	 *            标签
	 * @param fun
	 *            方法名
	 * @param isForce
	 *            是否忽略全局开关强制输出
	 * @param message
	 *            已拼接信息
	 */
	public static void e(String tag, String fun, boolean isForce, String... message) {
		if (isForce || IS_SHOW) {
			String logTag = "e_" + tag + "_" + fun;
			String string = connectStringBySign(message, ",");
			Log.e(logTag, string);
		}
	}

	public static void e(String tag, String fun, boolean isForce, boolean needToFile, String... message) {
		String logTag = "e_" + tag + "_" + fun;
		String string = connectStringBySign(message, ",");
		if (isForce || IS_SHOW) {
			Log.e(logTag, string);
		}
		// The file write does not depend on IS_SHOW or isForce. It appends to the single errorPath
		// file, not an hourly one.
		if (needToFile) {
			if ("".equals(errorPath)) {
				e(tag, fun, isForce, "错误日志路劲为空！");
				return;
			}
			try {
				writeFile(errorPath, logTag + ":\n" + string, true);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void e(String tag, String fun, String str, String file, String... message) {
		Date date = new Date();
		String time = formatShort.format(date) + " " + tag + " " + fun + " " + str;
		String string = connectStringBySign(message, ",");
		// The caller chooses the target file. An empty path is reported on Logcat with force and
		// nothing is written.
		if ("".equals(file)) {
			e(tag, fun, true, "错误日志路劲为空！");
			return;
		}
		try {
			writeFile(file, time + ":\n" + string, true);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void writeDebugInfo(String tag, String fun, String... message) {
		Date date = new Date();
		String time = format.format(date) + " " + tag + " " + fun;
		String string = connectStringBySign(message, ",");
		if ("".equals(debugPath)) {
			e(tag, fun, true, "错误日志路劲为空！");
			return;
		}
		try {
			// The message stays on the timestamp line, after ":", so each entry occupies one line
			// when showDebugInfo reads the file back line by line.
			writeFile(debugPath, time + ":" + string, true);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void writeDeviceControlInfo(String tag, String... message) {
		Date date = new Date();
		String string = connectStringBySign(message, ",");
		String file = formatDate.format(date);
		try {
			// This Logcat line is printed on every call, whatever IS_SHOW holds.
			Log.i("DATA_GRAM", string);
			writeFile(DEVICE_DATA_GRAM + file + ".txt", formatShort.format(date) + ":" + tag + ":" + string, true);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void writeFromDeviceControlInfo(String tag, String... message) {
		Date date = new Date();
		String string = connectStringBySign(message, ",");
		String file = formatDate.format(date);
		try {
			Log.i("DATA_GRAM_FROM_DEVICE", string);
			writeFile(DATA_GRAM_FROM_DEVICE + file + ".txt", formatShort.format(date) + ":" + tag + ":" + string, true);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void writeServerControlInfo(String tag, String... message) {
		Date date = new Date();
		String string = connectStringBySign(message, ",");
		String file = formatDate.format(date);
		try {
			Log.i("SERVER_DATA_GRAM", string);
			writeFile(SERVER_DATA_GRAM + file + ".txt", formatShort.format(date) + ":" + tag + ":" + string, true);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void writeFromServerControlInfo(String tag, String... message) {
		Date date = new Date();
		String string = connectStringBySign(message, ",");
		String file = formatDate.format(date);
		try {
			// Unlike the other three data-gram writers, this one prints nothing to Logcat.
			writeFile(DATA_GRAM_FROM_SERVER + file + ".txt", formatShort.format(date) + ":" + tag + ":" + string, true);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 输出 Android系统级带有来源信息的 w级别日志
	 *
	 * @param tag
	 *            标签
	 * @param fun
	 *            方法名
	 * @param isForce
	 *            是否忽略全局开关强制输出
	 * @param message
	 *            已拼接信息
	 */
	public static void w(String tag, String fun, boolean isForce, String... message) {
		if (isForce || IS_SHOW) {
			String logTag = "w_" + tag + "_" + fun;
			String string = connectStringBySign(message, ",");
			Log.w(logTag, string);
		}
	}

	/**
	 * 输出 Android系统级带有来源信息的 v级别日志
	 *
	 * @param tag
	 *            标签
	 * @param fun
	 *            方法名
	 * @param isForce
	 *            是否忽略全局开关强制输出
	 * @param message
	 *            已拼接信息
	 */
	public static void v(String tag, String fun, boolean isForce, String... message) {
		if (isForce || IS_SHOW) {
			String logTag ="v_"+tag+ "_"+ fun;
			String string = connectStringBySign(message, ",");
			Log.v(logTag, string);
		}
	}

	/**
	 * 输出 Android系统级带有来源信息的 d级别日志
	 *
	 * @param tag
	 *            标签
	 * @param fun
	 *            方法名
	 * @param isForce
	 *            是否忽略全局开关强制输出
	 * @param message
	 *            已拼接信息
	 */
	public static void d(String tag, String fun, boolean isForce, String... message) {
		if (isForce || IS_SHOW) {
			String logTag ="d_"+tag+ "_"+ fun;
			String string = connectStringBySign(message, ",");
			Log.d(logTag, string);
		}
	}

	/**
	 * {"a","b","c"} with "," gives "a,b,c", and an empty array gives "".
	 */
	private static String connectStringBySign(String[] str, String sign) {
		if (str.length <= 0)
			return "";
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < str.length - 1; i++) {
			builder.append(str[i]).append(sign);
		}
		builder.append(str[str.length - 1]);
		return builder.toString();
	}

	private static void writeFile(String filePath, String texts, boolean append) throws IOException {
		File file = new File(filePath);
		// Missing parent directories and the file itself are created first, so the first write in
		// a new hour or directory works.
		if (!file.getParentFile().exists())
			file.getParentFile().mkdirs();
		if (!file.exists())
			file.createNewFile();

		FileWriter writer = null;
		try {
			writer = new FileWriter(file, append);
			// Each entry starts with a newline, so entries are separated and a new file begins
			// with an empty line.
			writer.write("\n" + texts);
			writer.flush();
		} catch (FileNotFoundException e) {
			// FileNotFoundException is rethrown, and other IOExceptions also reach the caller. The
			// finally block closes the writer on every path.
			throw e;
		} finally {
			if (writer != null) {
				writer.close();
			}
		}
	}

	private static String getCurrentTime() {
		// A new formatter is made on each call with the same pattern as the shared format field.
		DateFormat dateFormat = new SimpleDateFormat(TIME_STYLE);
		return dateFormat.format(new Date());
	}
}
