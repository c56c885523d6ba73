package com.torrerio.services.util.log;

/**
 * Log settings read by LogConfigReader.
 */
class LogConfig {
    LogType logType;
    String consoleLevel;
    String fileLevel;
    String logFile;
    /** In MB. */
    int maxFileSize;
}
