package com.elvalio.net;

import com.elvalio.net.bean.ResponseWrapper;

/**
 * Answer of a RequestWrapper request: the parsed answer, or a failure (network error or an answer
 * that could not be read).
 */
public interface RequestListener {

    void onResponse(ResponseWrapper response);

    void onErrorResponse();
}
