package com.torrerio.services.util.log;

/**
 * The log type and the property keys that LogConfigReader reads the other settings under.
 */
class LogConfigParam {
    String logType;
    String consoleThreadshold;
    String logThreadshold;
    String logFilePath;
    String logMaxFileSize;
}
