/*
 * Callback interface for the results of search requests and version checks, each delivered as its
 * own data object.
 */
package com.gx.im.sdk;

import com.gx.im.data.ImSearchResponse;
import com.gx.im.data.ImUpdateVersionInfo;

public interface IImListenerCommon{

    /**
     * 搜索结果
     * @param result
     */
    void onSearchResult(ImSearchResponse result);


    /**
     * 检查更新
     * @param versionInfo
     */
    void onCheckVersion(ImUpdateVersionInfo versionInfo);

}
