package com.torrerio.services.util.log;

/**
 * Where log output goes.
 */
enum LogType {
    CONSOLE, FILE, CONSOLE_AND_FILE
}
