package com.common.network;

/**
 * Request options and result states.
 */
public final class FProtocol {

    private FProtocol() {
    }

    public enum HttpMethod {
        GET,
        POST
    }

    public static final class NetDataProtocol {

        private NetDataProtocol() {
        }

        /**
         * Where a response comes from. The cache is keyed by url and all parameters.
         */
        public enum DataMode {
            /** From the network; the response is stored in the cache. */
            DATA_FROM_NET,
            /** From the network; nothing is stored. */
            DATA_FROM_NET_NO_CACHE,
            /** From the cache only; fails with NO_CACHE when nothing is stored. */
            DATA_FROM_CACHE,
            /** From the network once, replacing the cached response. */
            DATA_UPDATE_CACHE
        }

        /**
         * 请求结果的状态类型
         */
        public enum ResponseStatus {
            SUCCESS,
            /** No connection or the connection broke. */
            NET_ERROR,
            /** The server did not answer in time. */
            TIMEOUT,
            /** The server answered with a status outside 2xx. */
            HTTP_ERROR,
            /** DATA_FROM_CACHE found nothing stored. */
            NO_CACHE
        }
    }
}
