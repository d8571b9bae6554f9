package com.yr.gamesdk.utils;

import com.yr.gamesdk.config.GameSDKConfig;

import request.RequestParams;

public class ParamsSigner {
    /**
     * Adds "sign": the MD5 of the parameters sorted by name ("a=1&b=2") followed by the app key.
     */
    public static RequestParams sign(RequestParams params) {
        // Hashed before "sign" is added, so the signature never covers itself.
        String sign = Md5Util.md5(params.join(false) + GameSDKConfig.getInstance().getAppKey());
        return params.put("sign", sign);
    }
}
