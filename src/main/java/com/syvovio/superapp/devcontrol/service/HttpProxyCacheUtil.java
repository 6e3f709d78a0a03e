package com.syvovio.superapp.devcontrol.service;

import com.danikula.videocache.HttpProxyCacheServer;
import com.syvovio.superapp.SuperApplictacion;

/**
 * The local caching proxy through which music is streamed, so a track heard once plays from
 * the cache. It is the application's media proxy.
 */
class HttpProxyCacheUtil {

    static HttpProxyCacheServer getAudioProxy() {
        return SuperApplictacion.getProxy(SuperApplictacion.getApplication());
    }
}
