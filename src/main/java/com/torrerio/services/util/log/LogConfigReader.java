/*
 * Reads a Java properties file whose path is checked when the reader is built, and maps selected
 * keys to a LogConfig. The constructor rejects a null, empty or missing path. read loads the file
 * and looks up the property names that the LogConfigParam carries. It then fills the LogConfig
 * fields, turning the size text into a number with parseFileSize. If anything throws while loading
 * or parsing, read returns null instead of a partly filled config.
 */
package com.torrerio.services.util.log;

import ch.qos.cal10n.IMessageConveyor;
import ch.qos.cal10n.MessageConveyor;

import com.torrerio.services.util.ResourceManager;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.slf4j.cal10n.LocLogger;
import org.slf4j.cal10n.LocLoggerFactory;

class LogConfigReader {
	private static IMessageConveyor messageConveyor = new MessageConveyor(Locale.getDefault());
	private static LocLoggerFactory locLoggerFactory = new LocLoggerFactory(messageConveyor);
	private static LocLogger logger = locLoggerFactory.getLocLogger(LogConfigReader.class);

	private String filePath;

	LogConfigReader(String filePath) {
		if (filePath == null || filePath.length() == 0) {
			throw new IllegalArgumentException(
					ResourceManager.getCommontypesResource().getMessage("CommonUtil.checkArgument.null", "filePath"));
		}

		if (!new File(filePath).exists()) {
			throw new IllegalArgumentException(
					ResourceManager.getCommontypesResource().getMessage("File.notFound", filePath));
		}

		this.filePath = filePath;

	}

	/**
	 * Returns null for a null param or when any step throws, such as an unknown log type name or a
	 * missing or malformed size value. If the file has vanished since construction, it returns an
	 * empty LogConfig with its defaults.
	 */
	LogConfig read(LogConfigParam param) {
		if (param == null) {
			return null;
		}

		LogConfig result = new LogConfig();
		File configFile = new File(this.filePath);
		if (configFile.exists()) {
			FileInputStream fis = null;
			try {
				Properties properties = new Properties();
				fis = new FileInputStream(configFile);
				properties.load(fis);

				// Copies the entries into a String map so the lookups below can use the param's
				// names directly; absent keys come back as null.
				Map<String, String> configMap = new HashMap<>();
				for (Map.Entry<Object, Object> entry : properties.entrySet()) {
					configMap.put(entry.getKey().toString(), entry.getValue().toString());
				}

				// valueOf throws when the name matches no LogType constant, and the catch below
				// then turns the whole result into null.
				result.logType = LogType.valueOf(param.logType);
				result.consoleLevel = configMap.get(param.consoleThreadshold);
				result.fileLevel = configMap.get(param.logThreadshold);
				result.logFile = configMap.get(param.logFilePath);

				String logMaxSize = configMap.get(param.logMaxFileSize);
				result.maxFileSize = parseFileSize(logMaxSize);

			} catch (Exception e) {
				result = null;
			} finally {
				IOUtils.closeQuietly(fis);
			}
		}

		return result;
	}

	/**
	 * Drops the last two characters as a unit suffix and parses the rest. A "kb" value is divided
	 * by 1000, and anything under 1000 is raised to 1. Any other suffix returns the number as it
	 * is. Examples: "2048KB" gives 2048 and then 2; "500kb" gives 1; "10MB" gives 10. A null value
	 * throws, and so does one of two characters or fewer; read catches it.
	 */
	private int parseFileSize(String maxFileSizeStr) {
		int maxFileSize = Integer.parseInt(maxFileSizeStr.toLowerCase(Locale.getDefault()).substring(0,
				maxFileSizeStr.length() - 2));
		// kb 换算为 mb；当值比1000还要小时，就不用再除于1000了
		if (maxFileSizeStr.toLowerCase(Locale.getDefault()).endsWith("kb")) {
			if (maxFileSize < 1000) {
				maxFileSize = 1;
			} else {
				maxFileSize /= 1000;
			}
		}
		return maxFileSize;
	}

}
