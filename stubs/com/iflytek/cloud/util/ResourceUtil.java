// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud; the service is not rebuilt): names a
// local voice resource. The stand-in synthesizer reads no resources.
package com.iflytek.cloud.util;

import android.content.Context;

public class ResourceUtil {

    public enum RESOURCE_TYPE {
        assets
    }

    public static String generateResourcePath(Context context, RESOURCE_TYPE type, String path) {
        return type.name() + "/" + path;
    }
}
