/*
 * Callbacks through which ObsUploader reports transfer progress and the outcome of an upload or
 * download.
 */
package com.tortavio.quzhengbao.obs;

import com.obs.services.model.ProgressStatus;

public interface ObsTransferListener {
    void onProgress(ProgressStatus status);

    void onFailure(String errorCode);

    void onSuccess(String message,String url,String fileName);

    void onError();
}
