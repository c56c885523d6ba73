package com.torrerio.services.util;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Message texts of the common types, by key; {0}... are filled from the arguments.
 */
public class ResourceManager {
    private static ResourceManager commontypesResource;

    private Map<String, String> messages = new HashMap<>();

    private ResourceManager() {
    }

    public static synchronized ResourceManager getCommontypesResource() {
        if (commontypesResource == null) {
            commontypesResource = new ResourceManager();
            commontypesResource.messages.put("CommonUtil.checkArgument.null", "{0} must not be null or empty");
            commontypesResource.messages.put("File.notFound", "File not found: {0}");
        }
        return commontypesResource;
    }

    /**
     * The key itself when no text is known for it.
     */
    public String getMessage(String key, Object... args) {
        String pattern = messages.get(key);
        return pattern == null ? key : MessageFormat.format(pattern, args);
    }
}
