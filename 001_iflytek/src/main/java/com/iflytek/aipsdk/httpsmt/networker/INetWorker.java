/*
 * Posts a JSON body with a token and timeout, either async through a callback or sync; the two
 * methods order token and json differently.
 */
package com.iflytek.aipsdk.httpsmt.networker;

import java.io.IOException;

public interface INetWorker {
    void executeAsyncRequest(String url, int timeOut, String json, String token, NetWorkerCallback callback);

    String executeSyncRequest(String url, int timeOut, String token, String json) throws IOException;

}
